// Stand-in des Spiel-Clients: die Schrift. Jeder Text geht ohne Farbcodes mit seiner Stelle auf
// die Standardausgabe; ein Zeichen ist 6 Pixel breit.
package net.minecraft.client.gui;

public class FontRenderer {

    public int drawStringWithShadow(String text, float x, float y, int farbe) {
        System.out.println("Text     (" + (int) x + "," + (int) y + ") " + withoutCodes(text));
        return (int) x + getStringWidth(text);
    }

    public int getStringWidth(String text) {
        return withoutCodes(text).length() * 6;
    }

    /** Der Text, wie er zu sehen ist: jedes Paar aus '§' und Code faellt weg. */
    public static String withoutCodes(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
