// Stand-in des Spiel-Clients: Rechtecke und zentrierte Schrift. Der Stand-in-Renderer schreibt
// alles Gezeichnete als eine Zeile auf die Standardausgabe.
package net.minecraft.client.gui;

public class Gui {

    public static void drawRect(int links, int oben, int rechts, int unten, int farbe) {
        System.out.println("Rechteck (" + links + "," + oben + ")-(" + rechts + "," + unten + ") #"
                + String.format("%08X", farbe));
    }

    public static void drawCenteredString(FontRenderer schrift, String text, int x, int y, int farbe) {
        schrift.drawStringWithShadow(text, x - schrift.getStringWidth(text) / 2, y, farbe);
    }
}
