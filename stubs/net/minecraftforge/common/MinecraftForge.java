// Stand-in von Forge: der Ereignisbus. Nicht final, damit ein neu gestarteter Client des Wirts
// (Minecraft.start) mit einem leeren Bus beginnt.
package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class MinecraftForge {

    public static EventBus EVENT_BUS = new EventBus();
}
