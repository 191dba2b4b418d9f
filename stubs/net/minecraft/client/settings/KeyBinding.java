// Stand-in des Spiel-Clients: eine Tastenbelegung. Jeder Druck des Wirts macht isPressed()
// einmal wahr.
package net.minecraft.client.settings;

public class KeyBinding {

    private final int taste;
    private int gedrueckt;

    public KeyBinding(String beschreibung, int taste, String kategorie) {
        this.taste = taste;
    }

    public boolean isPressed() {
        if (gedrueckt == 0) return false;
        gedrueckt--;
        return true;
    }

    public int getKeyCode() {
        return taste;
    }

    /** Wirt: die Taste wurde gedrueckt. */
    public void press() {
        gedrueckt++;
    }
}
