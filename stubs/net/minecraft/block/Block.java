// Stand-in des Spiels: eine Blockart mit ihrer ID; ihr Zustand traegt die Metadaten.
package net.minecraft.block;

import net.minecraft.block.state.IBlockState;

public class Block {

    private final int id;

    public Block(int id) {
        this.id = id;
    }

    public static int getIdFromBlock(Block block) {
        return block == null ? 0 : block.id;
    }

    public int getMetaFromState(IBlockState zustand) {
        return ((Zustand) zustand).meta;
    }

    /**
     * Keeps any meta, unlike the game's base Block, which returns its default state.
     */
    public IBlockState getStateFromMeta(int meta) {
        return new Zustand(this, meta);
    }

    private static class Zustand implements IBlockState {
        private final Block block;
        private final int meta;

        Zustand(Block block, int meta) {
            this.block = block;
            this.meta = meta;
        }

        @Override
        public Block getBlock() {
            return block;
        }
    }
}
