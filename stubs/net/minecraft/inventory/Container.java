// Stand-in des Spiels: was der Spieler gerade offen hat.
package net.minecraft.inventory;

public class Container {
}
