// Stand-in von Forge: das HUD wird gezeichnet.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;

public class RenderGameOverlayEvent {

    public final ScaledResolution resolution;

    protected RenderGameOverlayEvent(ScaledResolution resolution) {
        this.resolution = resolution;
    }

    /**
     * Carries no left or right text lists, unlike Forge's Text event.
     */
    public static class Text extends RenderGameOverlayEvent {
        public Text(ScaledResolution resolution) {
            super(resolution);
        }
    }
}
