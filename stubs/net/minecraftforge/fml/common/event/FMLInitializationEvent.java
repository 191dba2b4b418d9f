// Stand-in von Forge: das Ereignis, mit dem der Wirt eine Mod initialisiert.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
