// Stand-in von Forge: der FML-Bus ist hier derselbe wie MinecraftForge.EVENT_BUS.
package net.minecraftforge.fml.common;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.EventBus;

public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANZ = new FMLCommonHandler();

    public static FMLCommonHandler instance() {
        return INSTANZ;
    }

    public EventBus bus() {
        return MinecraftForge.EVENT_BUS;
    }
}
