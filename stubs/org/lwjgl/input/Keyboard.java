// Stand-in von LWJGL 2: die Tastencodes, die src/main nennt.
package org.lwjgl.input;

public class Keyboard {

    public static final int KEY_F = 33;
    public static final int KEY_H = 35;
    public static final int KEY_K = 37;
    public static final int KEY_L = 38;
    public static final int KEY_N = 49;
    public static final int KEY_M = 50;

    /** Ohne echte Tastatur wiederholt sich nichts; der Wirt reicht jede Taste einzeln herein. */
    public static void enableRepeatEvents(boolean an) {
    }
}
