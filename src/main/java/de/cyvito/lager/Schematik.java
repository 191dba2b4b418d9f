/*
 * Lets a player mark two corners of a box in the loaded client world, save every block inside it
 * as a classic gzip-compressed .schematic file and optionally upload that file. eckeSetzen fills
 * the corners alternately, and masse and anzahl derive the box size from them. speichern needs
 * both corners first: it checks the size limits, walks the box, fills the block, data and add-on
 * byte arrays plus block-entity tags, and updates nichtGeladen as it goes. The File it returns can
 * then be given to hochladen, which posts it on its own thread and reports the result in chat.
 */
package de.cyvito.lager;

import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;

/**
 * Schneidet einen Bauplan zwischen zwei Ecken aus der Welt und schreibt
 * ihn als .schematic in einen Ordner.
 */
public class Schematik {

    /** Groesste erlaubte Kantenlaenge. */
    private static final int MAX_KANTE = 256;
    /** Groesste erlaubte Zahl an Bloecken. */
    private static final int MAX_BLOECKE = 2000000;

    /**
     * Both corners are public and can also be set directly; the box between them is inclusive on
     * every axis.
     */
    public BlockPos ecke1, ecke2;
    /**
     * When true, the next eckeSetzen call fills corner 2, otherwise it replaces corner 1.
     */
    private boolean naechsteIstZwei;

    /** Wieviel auf der Strecke nicht geladen war und daher Luft blieb. */
    public int nichtGeladen;

    public boolean vollstaendig() {
        return ecke1 != null && ecke2 != null;
    }

    /** Setzt die naechste Ecke oder ersetzt die erste. 1 = Ecke 1, 2 = Ecke 2. */
    public int eckeSetzen(BlockPos pos) {
        // A null position leaves the corners and the flag unchanged.
        if (pos == null) return 0;
        // After corner 2 is set the flag is cleared, so clicks go 1, 2, 1, 2. A third click
        // replaces corner 1 while the old corner 2 stays, and the selection still counts as
        // complete.
        if (naechsteIstZwei && ecke1 != null) {
            ecke2 = pos;
            naechsteIstZwei = false;
            return 2;
        }
        ecke1 = pos;
        naechsteIstZwei = true;
        return 1;
    }

    public void loeschen() {
        ecke1 = null;
        ecke2 = null;
        naechsteIstZwei = false;
    }

    /** Breite (x), Hoehe (y), Tiefe (z). Null ohne beide Ecken. */
    public int[] masse() {
        // The sizes are inclusive: corners at x 3 and x 7 give a width of 5.
        if (!vollstaendig()) return null;
        return new int[]{
                Math.abs(ecke1.getX() - ecke2.getX()) + 1,
                Math.abs(ecke1.getY() - ecke2.getY()) + 1,
                Math.abs(ecke1.getZ() - ecke2.getZ()) + 1};
    }

    public long anzahl() {
        int[] m = masse();
        if (m == null) return 0;
        // The first factor is widened to long before multiplying, so a 2000 by 2000 by 2000 box
        // gives 8,000,000,000 instead of overflowing int.
        return (long) m[0] * m[1] * m[2];
    }

    /**
     * Schreibt die .schematic. Die oberen Bits von IDs ueber 255 landen im
     * AddBlocks-Feld des klassischen Formats.
     * Liefert die geschriebene Datei.
     */
    @SuppressWarnings("unchecked")
    public File speichern(File ordner, String hinweis) throws Exception {
        if (!vollstaendig()) throw new IllegalStateException("Es fehlt noch eine Ecke.");
        int[] m = masse();
        // Both limits are checked on the requested size, before any clipping and before the arrays
        // are allocated, so the arrays stay at or below 2,000,000 entries.
        if (m[0] > MAX_KANTE || m[1] > MAX_KANTE || m[2] > MAX_KANTE)
            throw new IllegalStateException("Zu gross: hoechstens " + MAX_KANTE
                    + " Bloecke je Kante.");
        if (anzahl() > MAX_BLOECKE)
            throw new IllegalStateException("Zu viele Bloecke (" + anzahl() + ").");
        // Blocks are read from the client's loaded world, so only what the client currently holds
        // can be saved.
        WorldClient welt = Minecraft.getMinecraft().theWorld;
        if (welt == null) throw new IllegalStateException("Keine Welt da.");

        // Only y is clipped; x and z start at the smaller corner as given.
        int ox = Math.min(ecke1.getX(), ecke2.getX());
        /* Nicht unter die Welt und nicht ueber Hoehe 256 hinaus */
        int oy = Math.max(Math.min(ecke1.getY(), ecke2.getY()), 0);
        int oz = Math.min(ecke1.getZ(), ecke2.getZ());
        int breit = m[0];
        // The height runs from oy to the upper corner and is cut so the top stays at or below 256.
        // For example, oy 250 and a height of 20 give 6 rows.
        int hoch = Math.min(Math.max(ecke1.getY(), ecke2.getY()) + 1, 256) - oy;
        int lang = m[2];

        // The arrays are indexed y first, then z, then x, which is the usual layout for this
        // format.
        byte[] bloecke = new byte[breit * hoch * lang];
        byte[] daten = new byte[bloecke.length];
        byte[] hoehere = null;
        NBTTagList blockEntities = new NBTTagList();
        // The counter is reset on every save, so after the call it holds the count for this run
        // only.
        nichtGeladen = 0;

        for (int y = 0; y < hoch; y++) {
            for (int z = 0; z < lang; z++) {
                for (int x = 0; x < breit; x++) {
                    BlockPos pos = new BlockPos(ox + x, oy + y, oz + z);
                    // Example: with breit 4 and lang 3, the position x 3, y 1, z 2 gives
                    // (1*3+2)*4+3 = 23.
                    int index = (y * lang + z) * breit + x;
                    /* Nicht geladene Bloecke bleiben Luft und werden nur gezaehlt. */
                    if (!welt.isBlockLoaded(pos)) {
                        nichtGeladen++;
                        continue;
                    }
                    IBlockState zustand = welt.getBlockState(pos);
                    Block block = zustand.getBlock();
                    int id = Block.getIdFromBlock(block);
                    int meta;
                    // If reading the metadata from the state throws, the block is stored with
                    // metadata 0 instead of aborting the save.
                    try { meta = block.getMetaFromState(zustand); }
                    catch (Throwable t) { meta = 0; }
                    bloecke[index] = (byte) (id & 0xFF);
                    // Only the low four bits of the metadata fit into the Data array.
                    daten[index] = (byte) (meta & 0x0F);
                    if (id > 0xFF) {
                        // The add-on array is only created once an ID above 255 appears, with one
                        // nibble per block, rounded up.
                        if (hoehere == null) hoehere = new byte[(bloecke.length + 1) / 2];
                        int wert = (id >> 8) & 0x0F;
                        // Even indexes use the low nibble and odd indexes the high one. For ID
                        // 0x1A3 at index 5, Blocks gets 0xA3 and hoehere[2] gets 1 in its high
                        // nibble.
                        if ((index & 1) == 0) hoehere[index >> 1] |= wert;
                        else hoehere[index >> 1] |= wert << 4;
                    }
                    TileEntity te = welt.getTileEntity(pos);
                    if (te != null) {
                        try {
                            NBTTagCompound tag = new NBTTagCompound();
                            te.writeToNBT(tag);
                            /* Koordinaten relativ zur Schematik, nicht zur Welt */
                            tag.setInteger("x", x);
                            tag.setInteger("y", y);
                            tag.setInteger("z", z);
                            blockEntities.appendTag(tag);
                        } catch (Throwable egal) { /* ein kaputter Block kippt nicht alles */ }
                    }
                }
            }
        }

        NBTTagCompound root = new NBTTagCompound();
        // The sizes are at most 256, so the casts to short never lose any value.
        root.setShort("Width", (short) breit);
        root.setShort("Height", (short) hoch);
        root.setShort("Length", (short) lang);
        root.setString("Materials", "Alpha");
        root.setByteArray("Blocks", bloecke);
        root.setByteArray("Data", daten);
        if (hoehere != null) root.setByteArray("AddBlocks", hoehere);
        // Only block entities are saved; the entity list is always empty.
        root.setTag("Entities", new NBTTagList());
        root.setTag("TileEntities", blockEntities);
        /* WorldEdit-Herkunft der Auswahl */
        root.setInteger("WEOriginX", ox);
        root.setInteger("WEOriginY", oy);
        root.setInteger("WEOriginZ", oz);
        // The offsets are zero, so the paste anchor is the box's lower corner.
        root.setInteger("WEOffsetX", 0);
        root.setInteger("WEOffsetY", 0);
        root.setInteger("WEOffsetZ", 0);

        // The return value of mkdirs is ignored; if the folder can't be made, opening the output
        // stream throws.
        ordner.mkdirs();
        File datei = new File(ordner, dateiname(hinweis));
        /* Erst ungepackt schreiben, dann den leeren Namen des Wurzel-Tags
           (Typbyte und zwei Laengenbytes) durch "Schematic" ersetzen und
           selbst packen. */
        java.io.ByteArrayOutputStream rohes = new java.io.ByteArrayOutputStream();
        DataOutputStream rawOut = new DataOutputStream(rohes);
        CompressedStreamTools.write(root, rawOut);
        rawOut.flush();
        byte[] alle = rohes.toByteArray();
        DataOutputStream aus = new DataOutputStream(
                new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(datei)));
        try {
            aus.writeByte(10); /* TAG_Compound */
            aus.writeUTF("Schematic");
            aus.write(alle, 3, alle.length - 3);
        } finally {
            // Closing the stream writes the gzip trailer; without it the file would be cut short.
            aus.close();
        }
        return datei;
    }

    /**
     * Keeps letters, digits, '-' and '_', turns spaces into '_' and drops everything else, up to
     * 40 kept characters. For example, "Mein Haus!" becomes "Mein_Haus". An empty result falls
     * back to "bau", and a timestamp is always appended.
     */
    private static String dateiname(String hinweis) {
        String saubern = "";
        if (hinweis != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hinweis.length() && sb.length() < 40; i++) {
                char c = hinweis.charAt(i);
                if (Character.isLetterOrDigit(c) || c == '-' || c == '_') sb.append(c);
                else if (c == ' ') sb.append('_');
            }
            saubern = sb.toString();
        }
        String zeit = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        return (saubern.isEmpty() ? "bau" : saubern) + "_" + zeit + ".schematic";
    }

    /**
     * Schickt die fertige Datei auf einem Hintergrundfaden an den Server.
     * Ohne Schluessel passiert nichts; das Ergebnis wird im Chat gemeldet,
     * die Datei liegt auf jeden Fall schon auf der Platte.
     */
    public static void hochladen(final File datei, final String grundadresse,
                                 final String schluessel) {
        // Without a key, no thread is started and the call returns at once.
        if (schluessel == null || schluessel.isEmpty()) return;
        Thread faden = new Thread(new Runnable() {
            @Override
            public void run() {
                java.io.OutputStream aus = null;
                java.io.FileInputStream ein = null;
                try {
                    // The file name is URL-encoded into the query, so spaces or other special
                    // characters can't break the address.
                    String ziel = grundadresse + "?name="
                            + java.net.URLEncoder.encode(datei.getName(), "UTF-8");
                    URL url = new URL(ziel);
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", "application/octet-stream");
                    c.setRequestProperty("X-Schluessel", schluessel);
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(20000);
                    c.setDoOutput(true);
                    aus = c.getOutputStream();
                    ein = new java.io.FileInputStream(datei);
                    byte[] puffer = new byte[8192];
                    int n;
                    while ((n = ein.read(puffer)) > 0) aus.write(puffer, 0, n);
                    aus.flush();
                    // Asking for the response code sends the request and waits for the answer,
                    // which is bounded by the 20-second read timeout.
                    int code = c.getResponseCode();
                    String antwort = "";
                    // The body is only read on status 200; other codes are only reported by
                    // number.
                    if (code == 200) {
                        java.io.InputStream eing = c.getInputStream();
                        if (eing != null) antwort = lesen(eing);
                    }
                    c.disconnect();
                    if (code == 200) {
                        LagerMod.sagen("\u00a78\u2026 liegt auch auf schematik-ablage.example/griefergames/schematik/");
                        /* Der Server nennt, was vor //paste einzugeben ist. */
                        String hinweis = zwischen(antwort, "\"hinweis\":\"", "\"");
                        if (hinweis != null && !hinweis.isEmpty())
                            LagerMod.sagen("\u00a77auf deinem Server: \u00a7f" + hinweis + " \u00a77und dann \u00a7f//paste");
                    } else {
                        LagerMod.sagen("\u00a78\u2026 hochladen ging nicht (" + code + ")");
                    }
                } catch (Throwable t) {
                    // Every failure, including bad addresses and timeouts, ends up in this single
                    // chat message.
                    LagerMod.sagen("\u00a78\u2026 hochladen ging nicht, die Datei liegt aber auf der Platte.");
                } finally {
                    // Both streams are closed quietly so that closing can't throw out of the
                    // thread.
                    try { if (aus != null) aus.close(); } catch (Exception e) { }
                    try { if (ein != null) ein.close(); } catch (Exception e) { }
                }
            }
        }, "Lager-Schematik");
        faden.start();
    }

    /** Liest hoechstens etwa 8 KiB einer Antwort als UTF-8. */
    private static String lesen(java.io.InputStream ein) {
        try {
            java.io.ByteArrayOutputStream sammler = new java.io.ByteArrayOutputStream();
            byte[] stuecke = new byte[512];
            int m;
            // The size is checked before each write, so the result can pass 8192 by up to one
            // chunk. At 8000 bytes, one more 512-byte chunk is still added, giving 8512.
            while ((m = ein.read(stuecke)) > 0 && sammler.size() < 8192)
                sammler.write(stuecke, 0, m);
            return new String(sammler.toByteArray(), "UTF-8");
        } catch (Throwable t) {
            return "";
        }
    }

    /** Holt den Text zwischen zwei Markern aus der Server-Antwort. */
    private static String zwischen(String alles, String anfang, String ende) {
        // Returns null when the text, the start marker or the end marker is missing.
        if (alles == null) return null;
        int a = alles.indexOf(anfang);
        if (a < 0) return null;
        int b = alles.indexOf(ende, a + anfang.length());
        if (b < 0) return null;
        // Example: in {"hinweis":"abc"} with the markers "hinweis":" and ", the result is abc.
        return alles.substring(a + anfang.length(), b);
    }
}
