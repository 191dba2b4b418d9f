// Stand-in des Spiels: ein Inventar mit Plaetzen.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

public interface IInventory {

    int getSizeInventory();

    ItemStack getStackInSlot(int platz);
}
