// Stand-in von Forge: traegt eine Tastenbelegung in die Einstellungen des Clients ein.
package net.minecraftforge.fml.client.registry;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

public class ClientRegistry {

    public static void registerKeyBinding(KeyBinding taste) {
        GameSettings einstellungen = Minecraft.getMinecraft().gameSettings;
        einstellungen.keyBindings = Arrays.copyOf(einstellungen.keyBindings, einstellungen.keyBindings.length + 1);
        einstellungen.keyBindings[einstellungen.keyBindings.length - 1] = taste;
    }
}
