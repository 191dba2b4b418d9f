// Stand-in des Spiel-Clients: ein Bildschirm. Der Wirt reicht Tasten, Klicks und das Mausrad
// herein; ein Linksklick auf einen Knopf ruft actionPerformed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui {

    protected Minecraft mc;
    public int width, height;
    protected FontRenderer fontRendererObj;
    protected List<GuiButton> buttonList = new ArrayList<GuiButton>();

    public void initGui() {
    }

    public void onGuiClosed() {
    }

    /** Zeichnet die Knoepfe, als Beschriftung in eckigen Klammern. */
    public void drawScreen(int mausX, int mausY, float teil) {
        for (GuiButton knopf : buttonList) {
            fontRendererObj.drawStringWithShadow("[" + knopf.displayString + "]", knopf.xPosition, knopf.yPosition, 0xFFFFFF);
        }
    }

    /**
     * Draws nothing here; the game dims the world behind the screen, or draws dirt when there is
     * no world.
     */
    public void drawDefaultBackground() {
    }

    /** Escape schliesst. */
    protected void keyTyped(char zeichen, int taste) {
        if (taste == 1) mc.displayGuiScreen(null);
    }

    /**
     * Stops at the first hit and plays no sound; the game also checks enabled and visible and
     * walks the whole list.
     */
    protected void mouseClicked(int mausX, int mausY, int knopf) {
        if (knopf != 0) return;
        for (GuiButton b : buttonList) {
            if (mausX >= b.xPosition && mausX < b.xPosition + b.breite
                    && mausY >= b.yPosition && mausY < b.yPosition + b.hoehe) {
                actionPerformed(b);
                return;
            }
        }
    }

    public void handleMouseInput() {
    }

    protected void actionPerformed(GuiButton knopf) {
    }

    public boolean doesGuiPauseGame() {
        return true;
    }

    // ---- Wirt ----

    public void setWorldAndResolution(Minecraft mc, int width, int height) {
        this.mc = mc;
        this.fontRendererObj = mc.fontRendererObj;
        this.width = width;
        this.height = height;
        buttonList.clear();
        initGui();
    }

    public void handleKey(char zeichen, int taste) {
        keyTyped(zeichen, taste);
    }

    /** Tippt jedes Zeichen einzeln. */
    public void handleText(String text) {
        for (char c : text.toCharArray()) keyTyped(c, 0);
    }

    /** Ein Linksklick. */
    public void handleClick(int x, int y) {
        mouseClicked(x, y, 0);
    }

    public void handleWheel(int drehung) {
        Mouse.setEventDWheel(drehung);
        handleMouseInput();
        Mouse.setEventDWheel(0);
    }
}
