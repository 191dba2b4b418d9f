// Stand-in von LWJGL 2: die Drehung des Mausrads, die der Wirt setzt.
package org.lwjgl.input;

public class Mouse {

    private static int drehung;

    public static int getEventDWheel() {
        return drehung;
    }

    /** Wirt. */
    public static void setEventDWheel(int d) {
        drehung = d;
    }
}
