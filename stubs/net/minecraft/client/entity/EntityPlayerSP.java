// Stand-in des Spiel-Clients: der eigene Spieler. Der Chat landet auf der Standardausgabe.
package net.minecraft.client.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentText;

public class EntityPlayerSP extends Entity {

    public final InventoryPlayer inventory = new InventoryPlayer();
    public final Container inventoryContainer = new Container();
    public Container openContainer = inventoryContainer;
    private boolean schleicht;

    /**
     * Indexes mainInventory directly; the game gives null when currentItem lies outside the hotbar
     * slots 0 to 8.
     */
    public ItemStack getHeldItem() {
        return inventory.mainInventory[inventory.currentItem];
    }

    public boolean isSneaking() {
        return schleicht;
    }

    public void setSneaking(boolean schleicht) {
        this.schleicht = schleicht;
    }

    public void addChatMessage(ChatComponentText text) {
        System.out.println("Chat     " + FontRenderer.withoutCodes(text.getUnformattedText()));
    }
}
