// Stand-in des Spiels: das Inventar des Spielers; currentItem ist der Platz in der Hand.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {

    public ItemStack[] mainInventory = new ItemStack[36];
    public int currentItem;
}
