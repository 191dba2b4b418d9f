// Stand-in des Spiels: ein Block-Entity; es schreibt seine Art und seine Weltkoordinaten.
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.BlockPos;

public class TileEntity {

    private final String art;
    private BlockPos pos;

    public TileEntity(String art) {
        this.art = art;
    }

    public void setPos(BlockPos pos) {
        this.pos = pos;
    }

    public void writeToNBT(NBTTagCompound tag) {
        tag.setString("id", art);
        tag.setInteger("x", pos.getX());
        tag.setInteger("y", pos.getY());
        tag.setInteger("z", pos.getZ());
    }
}
