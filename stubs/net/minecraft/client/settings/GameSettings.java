// Stand-in des Spiel-Clients: die Einstellungen, mit den eingetragenen Tastenbelegungen.
package net.minecraft.client.settings;

public class GameSettings {

    public boolean showDebugInfo;
    public KeyBinding[] keyBindings = new KeyBinding[0];
}
