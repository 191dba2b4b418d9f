// Stand-in von Forge: der Spieler klickt einen Block an.
package net.minecraftforge.event.entity.player;

import net.minecraft.util.BlockPos;

public class PlayerInteractEvent {

    public enum Action { RIGHT_CLICK_BLOCK }

    public final Action action;
    public final BlockPos pos;

    public PlayerInteractEvent(Action action, BlockPos pos) {
        this.action = action;
        this.pos = pos;
    }
}
