// Stand-in von Forge: die Welt ist gezeichnet, Mods zeichnen darueber.
package net.minecraftforge.client.event;

public class RenderWorldLastEvent {

    public final float partialTicks;

    public RenderWorldLastEvent(float partialTicks) {
        this.partialTicks = partialTicks;
    }
}
