// Stand-in von LWJGL 2: ohne Grafikkarte bleibt die Linienbreite ohne Wirkung.
package org.lwjgl.opengl;

public class GL11 {

    public static void glLineWidth(float breite) {
    }
}
