// Stand-in des Renderers: ohne Grafikkarte aendern diese Zustaende nichts.
package net.minecraft.client.renderer;

public class GlStateManager {

    public static void pushMatrix() {
    }

    public static void popMatrix() {
    }

    public static void disableTexture2D() {
    }

    public static void enableTexture2D() {
    }

    public static void disableLighting() {
    }

    public static void enableLighting() {
    }

    public static void depthMask(boolean schreiben) {
    }
}
