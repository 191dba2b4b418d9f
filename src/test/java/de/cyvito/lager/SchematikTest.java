/*
 * Tests for Schematik covering corner selection order and the gzip-compressed, named NBT file it
 * writes, read back with the adventure NBT reader. They check dimensions, origin, block index
 * order (x, then z, then y), and how block ids above 255 are split between Blocks and AddBlocks.
 * They also check tile entity offsets, unloaded chunks, the height cap, and the size limits with
 * their exact error messages.
 */
package de.cyvito.lager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.block.Block;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.BlockPos;

import org.junit.Test;

public class SchematikTest extends MitWirt {

    /**
     * JUnit creates a fresh test instance for each method, so every test starts with no corners
     * set.
     */
    private final Schematik s = new Schematik();

    /**
     * Sets a block with the given id and metadata in the client's world.
     */
    private void block(int x, int y, int z, int id, int meta) {
        mc.theWorld.setBlockState(new BlockPos(x, y, z), new Block(id).getStateFromMeta(meta));
    }

    /** Speichert und liest die Datei zurueck: Name der Wurzel und ihr Inhalt. */
    private Map.Entry<String, CompoundBinaryTag> speichern(BlockPos a, BlockPos b) throws Exception {
        s.eckeSetzen(a);
        s.eckeSetzen(b);
        // A null name lets the save choose the file name, and each call uses a new folder.
        File datei = s.speichern(ordner.newFolder(), null);
        InputStream ein = new FileInputStream(datei);
        try {
            return BinaryTagIO.reader().readNamed(ein, BinaryTagIO.Compression.GZIP);
        } finally {
            ein.close();
        }
    }

    @Test
    public void eckenReihenfolge() {
        BlockPos p1 = new BlockPos(1, 1, 1), p2 = new BlockPos(2, 2, 2), p3 = new BlockPos(3, 3, 3);
        // null is ignored and returns 0. After that, corners alternate 1, 2, 1, so a third corner
        // replaces corner 1 and keeps corner 2.
        assertEquals(0, s.eckeSetzen(null));
        assertEquals(1, s.eckeSetzen(p1));
        assertNull(s.masse());
        assertEquals(2, s.eckeSetzen(p2));
        assertEquals(1, s.eckeSetzen(p3));
        assertEquals(p3, s.ecke1);
        assertEquals(p2, s.ecke2);
        // From (3,3,3) to (2,2,2) each edge is 3 − 2 + 1 = 2 blocks, 8 in all.
        assertArrayEquals(new int[]{2, 2, 2}, s.masse());
        assertEquals(8, s.anzahl());
        s.loeschen();
        // After loeschen, the next corner set is corner 1 again.
        assertFalse(s.vollstaendig());
        assertEquals(1, s.eckeSetzen(p2));
    }

    @Test
    public void bloeckeXZuerstDannZDannYMitAddBlocksUndBlockEntities() throws Exception {
        starten();
        block(10, 64, 20, 1, 17);
        block(12, 64, 20, 513, 0);
        block(13, 64, 20, 300, 2);
        block(11, 66, 21, 5, 3);
        mc.theWorld.setTileEntity(new BlockPos(11, 65, 22), new TileEntityChest());
        // The corners may come in either order. The box spans x 10–13, y 64–66 and z 20–22, giving
        // width 4, height 3, length 3 and the origin at the minimum.
        Map.Entry<String, CompoundBinaryTag> datei = speichern(new BlockPos(13, 66, 22), new BlockPos(10, 64, 20));
        assertEquals("Schematic", datei.getKey());
        CompoundBinaryTag wurzel = datei.getValue();
        assertEquals("4 3 3 Alpha", wurzel.getShort("Width") + " " + wurzel.getShort("Height") + " "
                + wurzel.getShort("Length") + " " + wurzel.getString("Materials"));
        assertEquals("10 64 20", wurzel.getInt("WEOriginX") + " " + wurzel.getInt("WEOriginY") + " "
                + wurzel.getInt("WEOriginZ"));
        byte[] bloecke = wurzel.getByteArray("Blocks"), daten = wurzel.getByteArray("Data");
        assertEquals(36, bloecke.length);
        // Each block's index is (y × Length + z) × Width + x, counted from the origin, so the
        // block at the origin is index 0. Its data 17 keeps only the low four bits, 1.
        assertEquals(1, bloecke[0]);
        assertEquals(1, daten[0]);
        // (11, 66, 21) is y 2, z 1, x 1: (2 × 3 + 1) × 4 + 1 = 29.
        assertEquals(5, bloecke[29]);
        assertEquals(3, daten[29]);
        // 513 und 300: die unteren acht Bits in Blocks, die oberen als Halbbyte, gerade Stellen unten.
        assertEquals(1, bloecke[2]);
        // 513 = 2 × 256 + 1 and 300 = 256 + 44.
        assertEquals(44, bloecke[3]);
        byte[] hoehere = wurzel.getByteArray("AddBlocks");
        // There is one half byte per block, so 36 blocks need 18 bytes. Byte 1 covers indices 2
        // and 3: 0x12 holds the 1 from 300 in its high half and the 2 from 513 in its low half.
        assertEquals(18, hoehere.length);
        assertEquals(0x12, hoehere[1]);
        assertEquals(0, hoehere[0]);
        CompoundBinaryTag truhe = wurzel.getList("TileEntities").getCompound(0);
        // Tile entity coordinates are relative: (11, 65, 22) minus the origin (10, 64, 20).
        assertEquals("Chest 1 1 2", truhe.getString("id") + " " + truhe.getInt("x") + " " + truhe.getInt("y")
                + " " + truhe.getInt("z"));
        assertEquals(0, wurzel.getList("Entities").size());
    }

    @Test
    public void nichtGeladenesBleibtLuftUndWirdGezaehlt() throws Exception {
        starten();
        block(0, 64, 0, 1, 0);
        // x 16 lies in chunk 1, which is then unloaded. The selection spans both chunks and is 17
        // blocks wide.
        block(16, 64, 0, 1, 0);
        mc.theWorld.unloadChunk(1, 0);
        CompoundBinaryTag wurzel = speichern(new BlockPos(0, 64, 0), new BlockPos(16, 64, 0)).getValue();
        assertEquals(1, s.nichtGeladen);
        assertEquals(1, wurzel.getByteArray("Blocks")[0]);
        // The block in the unloaded chunk is written as air and counted once. With no id above
        // 255, no AddBlocks tag is written.
        assertEquals(0, wurzel.getByteArray("Blocks")[16]);
        assertFalse(wurzel.keySet().contains("AddBlocks"));
    }

    @Test
    public void hoeheEndetBei256() throws Exception {
        starten();
        // y 250 to 269 is cut at the world top, leaving 250 through 255, 6 blocks.
        CompoundBinaryTag wurzel = speichern(new BlockPos(0, 250, 0), new BlockPos(0, 269, 0)).getValue();
        assertEquals(6, wurzel.getShort("Height"));
        assertEquals(6, wurzel.getByteArray("Blocks").length);
    }

    @Test
    public void grenzenUndFehlendeEcken() throws Exception {
        starten();
        fehler("Es fehlt noch eine Ecke.");
        s.eckeSetzen(new BlockPos(0, 0, 0));
        // 0 to 256 is 257 blocks along one edge.
        s.eckeSetzen(new BlockPos(256, 0, 0));
        fehler("Zu gross: hoechstens 256 Bloecke je Kante.");
        s.eckeSetzen(new BlockPos(0, 0, 0));
        // 200 × 51 × 200 = 2040000 blocks is within the edge limit but over the block count limit.
        s.eckeSetzen(new BlockPos(199, 50, 199));
        fehler("Zu viele Bloecke (2040000).");
        s.loeschen();
        s.eckeSetzen(new BlockPos(0, 0, 0));
        // 256 is the longest edge allowed.
        s.eckeSetzen(new BlockPos(255, 0, 0));
        // The file name begins with Mein_Haus_ and continues with only digits, underscores and
        // hyphens before the extension.
        assertTrue(s.speichern(ordner.newFolder(), "Mein Haus!").getName().matches("Mein_Haus_[0-9_-]+\\.schematic"));
    }

    private void fehler(String meldung) throws Exception {
        try {
            // Saving must fail with an IllegalStateException carrying exactly this message; fail()
            // catches the case where it succeeds.
            s.speichern(ordner.getRoot(), null);
            fail();
        } catch (IllegalStateException e) {
            assertEquals(meldung, e.getMessage());
        }
    }
}
