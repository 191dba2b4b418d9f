// Stand-in des Renderers: der Rahmen um eine Box geht als eine Zeile auf die Standardausgabe.
package net.minecraft.client.renderer;

import java.util.Locale;

import net.minecraft.util.AxisAlignedBB;

public class RenderGlobal {

    public static void drawOutlinedBoundingBox(AxisAlignedBB box, int rot, int gruen, int blau, int alpha) {
        System.out.println(String.format(Locale.ROOT, "Rahmen   (%.2f %.2f %.2f)-(%.2f %.2f %.2f) rgba %d %d %d %d",
                box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, rot, gruen, blau, alpha));
    }
}
