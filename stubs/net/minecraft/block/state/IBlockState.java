// Stand-in des Spiels: der Zustand eines Blocks in der Welt.
package net.minecraft.block.state;

import net.minecraft.block.Block;

public interface IBlockState {

    Block getBlock();
}
