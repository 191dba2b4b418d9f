// Stand-in des Spiels: eine Art Gegenstand, mit Namen und, bei Werkzeugen, seiner Haltbarkeit.
package net.minecraft.item;

public class Item {

    final String name;
    int maxDamage;

    public Item(String name) {
        this.name = name;
    }

    public Item setMaxDamage(int maxDamage) {
        this.maxDamage = maxDamage;
        return this;
    }
}
