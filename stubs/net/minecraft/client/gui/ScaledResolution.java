// Stand-in des Spiel-Clients: ein Fenster von 854 x 480 bei GUI-Massstab 2.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {

    public ScaledResolution(Minecraft mc) {
    }

    public int getScaledWidth() {
        return 427;
    }

    public int getScaledHeight() {
        return 240;
    }
}
