// Stand-in des Spiels: eine offene Truhe.
package net.minecraft.inventory;

public class ContainerChest extends Container {

    private final IInventory truhe;

    public ContainerChest(IInventory truhe) {
        this.truhe = truhe;
    }

    public IInventory getLowerChestInventory() {
        return truhe;
    }
}
