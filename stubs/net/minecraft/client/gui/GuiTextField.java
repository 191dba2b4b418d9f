// Stand-in des Spiel-Clients: ein Textfeld, das wirklich editiert: Zeichen bei Fokus, Rueckschritt,
// die Hoechstlaenge; ein Klick hinein gibt ihm den Fokus, ein Klick daneben nimmt ihn.
package net.minecraft.client.gui;

public class GuiTextField {

    private final FontRenderer schrift;
    public int xPosition, yPosition;
    private final int breite, hoehe;
    private String text = "";
    private int hoechstens = 32;
    private boolean fokus;

    public GuiTextField(int id, FontRenderer schrift, int x, int y, int breite, int hoehe) {
        this.schrift = schrift;
        this.xPosition = x;
        this.yPosition = y;
        this.breite = breite;
        this.hoehe = hoehe;
    }

    public void setFocused(boolean fokus) {
        this.fokus = fokus;
    }

    public boolean isFocused() {
        return fokus;
    }

    public void setMaxStringLength(int laenge) {
        hoechstens = laenge;
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String neu) {
        text = neu.length() > hoechstens ? neu.substring(0, hoechstens) : neu;
    }

    public void drawTextBox() {
        schrift.drawStringWithShadow("[" + text + (fokus ? "_" : "") + "]", xPosition, yPosition, 0xE0E0E0);
    }

    /** Nimmt die Taste, wenn das Feld den Fokus hat; 14 ist der Rueckschritt. */
    public boolean textboxKeyTyped(char zeichen, int taste) {
        if (!fokus) return false;
        if (taste == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
            return true;
        }
        if (zeichen < ' ' || zeichen == 127 || zeichen == '\u00a7') return false;
        setText(text + zeichen);
        return true;
    }

    public void mouseClicked(int x, int y, int knopf) {
        fokus = x >= xPosition && x < xPosition + breite && y >= yPosition && y < yPosition + hoehe;
    }
}
