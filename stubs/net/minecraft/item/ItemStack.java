// Stand-in des Spiels: ein Stapel eines Gegenstands. Ein eigener Name ersetzt den des Gegenstands.
package net.minecraft.item;

public class ItemStack {

    public int stackSize;
    private final Item item;
    private int itemDamage;
    private String eigenerName;

    public ItemStack(Item item, int stackSize, int itemDamage) {
        this.item = item;
        this.stackSize = stackSize;
        this.itemDamage = itemDamage;
    }

    public String getDisplayName() {
        return eigenerName != null ? eigenerName : item.name;
    }

    public ItemStack setStackDisplayName(String name) {
        eigenerName = name;
        return this;
    }

    public Item getItem() {
        return item;
    }

    public boolean isItemStackDamageable() {
        return item.maxDamage > 0;
    }

    public int getMaxDamage() {
        return item.maxDamage;
    }

    public int getItemDamage() {
        return itemDamage;
    }

    /**
     * Negative damage is stored as given here, whereas the game's ItemStack raises it to 0.
     */
    public void setItemDamage(int itemDamage) {
        this.itemDamage = itemDamage;
    }
}
