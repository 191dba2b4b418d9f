// Stand-in des Spiels: eine Truhe mit 27 Plaetzen.
package net.minecraft.tileentity;

import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class TileEntityChest extends TileEntity implements IInventory {

    private final ItemStack[] plaetze = new ItemStack[27];

    public TileEntityChest() {
        super("Chest");
    }

    @Override
    public int getSizeInventory() {
        return plaetze.length;
    }

    @Override
    public ItemStack getStackInSlot(int platz) {
        return plaetze[platz];
    }

    /**
     * Stored as given, whereas the game's chest trims an oversized stack and marks itself changed.
     */
    public void setInventorySlotContents(int platz, ItemStack stapel) {
        plaetze[platz] = stapel;
    }
}
