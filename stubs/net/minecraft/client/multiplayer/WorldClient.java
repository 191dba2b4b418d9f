// Stand-in des Spiel-Clients: die Welt mit Bloecken, Block-Entities und Scoreboard, die der Wirt
// setzt. Wo nichts gesetzt ist, steht Luft (ID 0); ein vom Wirt entladener Chunk ist nicht geladen.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;

public class WorldClient {

    private static final IBlockState LUFT = new Block(0).getStateFromMeta(0);

    private final Map<BlockPos, IBlockState> bloecke = new HashMap<BlockPos, IBlockState>();
    private final Map<BlockPos, TileEntity> blockEntities = new HashMap<BlockPos, TileEntity>();
    private final Set<String> entladen = new HashSet<String>();
    private final Scoreboard scoreboard = new Scoreboard();

    public boolean isBlockLoaded(BlockPos pos) {
        return !entladen.contains((pos.getX() >> 4) + ";" + (pos.getZ() >> 4));
    }

    /**
     * Blocks set in a chunk marked unloaded still come back from here, and only isBlockLoaded
     * shows the unloading, whereas the game's client world reads an unloaded chunk as air.
     */
    public IBlockState getBlockState(BlockPos pos) {
        IBlockState zustand = bloecke.get(pos);
        return zustand == null ? LUFT : zustand;
    }

    public TileEntity getTileEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    // ---- Wirt ----

    public void setBlockState(BlockPos pos, IBlockState zustand) {
        bloecke.put(pos, zustand);
    }

    public void setTileEntity(BlockPos pos, TileEntity te) {
        te.setPos(pos);
        blockEntities.put(pos, te);
    }

    public void unloadChunk(int chunkX, int chunkZ) {
        entladen.add(chunkX + ";" + chunkZ);
    }
}
