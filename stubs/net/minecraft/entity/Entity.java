// Stand-in des Spiels: ein Wesen mit seiner Lage jetzt und beim letzten Tick.
package net.minecraft.entity;

import net.minecraft.util.BlockPos;

public class Entity {

    public double posX, posY, posZ;
    public double lastTickPosX, lastTickPosY, lastTickPosZ;

    /** Der Block, in dem die Fuesse stehen. */
    public BlockPos getPosition() {
        return new BlockPos((int) Math.floor(posX), (int) Math.floor(posY), (int) Math.floor(posZ));
    }
}
