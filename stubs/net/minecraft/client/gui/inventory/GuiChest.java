// Stand-in des Spiel-Clients: der Bildschirm einer offenen Truhe. Beim Schliessen ist wieder das
// eigene Inventar der offene Container.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;

public class GuiChest extends GuiScreen {

    @Override
    public void onGuiClosed() {
        mc.thePlayer.openContainer = mc.thePlayer.inventoryContainer;
    }
}
