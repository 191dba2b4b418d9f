// Stand-in des Spiel-Clients: ein Knopf auf einem Bildschirm.
package net.minecraft.client.gui;

public class GuiButton {

    public int id;
    public int xPosition, yPosition;
    /**
     * The game names these protected fields width and height.
     */
    int breite, hoehe;
    public String displayString;

    public GuiButton(int id, int x, int y, int breite, int hoehe, String text) {
        this.id = id;
        this.xPosition = x;
        this.yPosition = y;
        this.breite = breite;
        this.hoehe = hoehe;
        this.displayString = text;
    }
}
