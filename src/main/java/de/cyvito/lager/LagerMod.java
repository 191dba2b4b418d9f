/*
 * Tracks, on the client, what lies in chests the player opens, what enters the inventory while
 * farming and the money shown on the sidebar scoreboard, then draws this on the HUD and keeps it
 * in a semicolon text file. init registers the key bindings and event handlers and then loads the
 * file. Each end-of-tick reads an open chest, but only after a right-clicked block. When the chest
 * closes it hands the nearby totals to the farm statistics and saves. Each tick also polls the
 * inventory every fifth tick and the scoreboard at most every 30 seconds, shows queued chat
 * messages and may post money to a web address. The overlay and the world box read the same shared
 * maps: chests within UMKREIS blocks horizontally, pinned item names, the savings and farm goals,
 * and the schematic corners.
 */
package de.cyvito.lager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.Score;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

@Mod(modid = LagerMod.MODID, name = "Lager", version = LagerMod.VERSION)
public class LagerMod {

    public static final String MODID = "lager";
    public static final String VERSION = "1.0";
    /**
     * Horizontal radius in blocks for "nearby" chests. Only X and Z are compared, as squares
     * against 60*60 = 3600, so height is ignored.
     */
    public static final int UMKREIS = 60;

    /**
     * Set at the start of init and stays null before that.
     */
    public static LagerMod instanz;

    // Truhen, mit Position als Schlüssel
    public final Map<BlockPos, Truhe> truhen = new LinkedHashMap<BlockPos, Truhe>();

    // Items, die in der Anzeige stehen bleiben
    public final List<String> angeheftet = new ArrayList<String>();

    // Sparziel in Dollar
    public long sparziel = 0;

    // Gespeichertes Guthaben, falls das Scoreboard nichts liefert
    public long guthaben = 0;

    // Der Rechner
    public String rechnerItem = "";
    /**
     * Stored together with rechnerItem as fields 3 and 4 of the ZIEL line in the save file.
     */
    public double rechnerPreis = 0;

    /**
     * Each binding is created in init and polled once per tick with isPressed. The action only
     * runs when no screen is open.
     */
    private KeyBinding taste;
    private KeyBinding tasteRechner;
    private KeyBinding tasteEcke;
    private KeyBinding tasteSchematik;
    private KeyBinding tasteFarm;
    private KeyBinding tasteZiel;

    /**
     * Receives inventory gains, scoreboard money sums and chest totals, and all of its series are
     * written to and read back from the save file.
     */
    public final Farm farm = new Farm();
    public final Ziel ziel = new Ziel();

    /**
     * Holds the two corners that eckeSetzen fills; the overlay, the world box and schematikZiehen
     * read them.
     */
    public final Schematik schematik = new Schematik();

    /**
     * Position of the last right-clicked block, used as the key for the chest read next. It is
     * cleared when the chest screen closes, so every chest read needs its own fresh click.
     */
    private BlockPos zuletztAngeklickt;
    /**
     * Whether a chest screen was open in the previous tick. Comparing it with the current tick
     * detects the one tick in which the chest was closed.
     */
    private boolean warOffen;
    private File speicherDatei;

    /**
     * One remembered chest: its position, its contents by display name and the time of its last
     * read.
     */
    public static class Truhe {
        public final BlockPos ort;
        /**
         * Display name to count, summed over all stacks with that name. It is cleared and refilled
         * on each read, so items taken out disappear.
         */
        public final Map<String, Integer> inhalt = new LinkedHashMap<String, Integer>();
        public long gesehen; // wann das zuletzt aktuell war

        public Truhe(BlockPos ort) {
            this.ort = ort;
        }

        /**
         * Sums the counts over all names. An empty chest gives 0.
         */
        public int gesamt() {
            int s = 0;
            for (int n : inhalt.values()) s += n;
            return s;
        }
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        instanz = this;

        taste = new KeyBinding("Lager oeffnen", Keyboard.KEY_L, "Lager");
        ClientRegistry.registerKeyBinding(taste);

        tasteRechner = new KeyBinding("Sparziel und Rechner", Keyboard.KEY_K, "Lager");
        ClientRegistry.registerKeyBinding(tasteRechner);

        tasteEcke = new KeyBinding("Schematic: Ecke setzen (mit Schleichen: loeschen)",
                Keyboard.KEY_N, "Lager");
        ClientRegistry.registerKeyBinding(tasteEcke);

        tasteSchematik = new KeyBinding("Schematic ziehen", Keyboard.KEY_M, "Lager");
        ClientRegistry.registerKeyBinding(tasteSchematik);

        tasteFarm = new KeyBinding("Farm: was kommt wie schnell rein", Keyboard.KEY_F, "Lager");
        ClientRegistry.registerKeyBinding(tasteFarm);

        tasteZiel = new KeyBinding("Farmziel einstellen", Keyboard.KEY_H, "Lager");
        ClientRegistry.registerKeyBinding(tasteZiel);

        // Haltbarkeit zeichnet über Items.
        MinecraftForge.EVENT_BUS.register(new Haltbarkeit());
        // Registered on the Forge bus for interaction and render events and on the FML bus, which
        // carries the client tick event.
        MinecraftForge.EVENT_BUS.register(this);
        FMLCommonHandler.instance().bus().register(this);

        // The file lies in the game data folder under config. It must be set before laden and
        // sichern, because both use it.
        speicherDatei = new File(Minecraft.getMinecraft().mcDataDir, "config/lager.txt");
        laden();
    }

    // Merken, worauf zuletzt geklickt wurde. Nur dann darf eine Truhe gelesen werden.
    @SubscribeEvent
    public void beiKlick(PlayerInteractEvent e) {
        // Only a right-click on a block counts, so a chest screen opened any other way has no
        // position and is not read.
        if (e.action == PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK && e.pos != null) {
            zuletztAngeklickt = e.pos;
        }
    }

    @SubscribeEvent
    public void beiTick(TickEvent.ClientTickEvent e) {
        // Ticks fire in a START and an END phase, so this filter makes the work run once per tick.
        if (e.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.getMinecraft();
        // No player means no world is loaded, as on the main menu. Nothing is read or drawn then.
        if (mc.thePlayer == null) return;

        boolean offen = mc.currentScreen instanceof GuiChest;

        if (offen) {
            // The chest is read again every tick while it stays open, so moving items in or out
            // keeps its stored contents current.
            lesen(mc);
        } else if (warOffen) {
            // Gerade eben zugemacht: jetzt ist der Stand real.
            bestandMitschreiben();
            // The totals are handed to the farm statistics first, so the save that follows already
            // contains the new chest series.
            sichern();
            // The click belonged to this chest; a menu opened later without a click is not read.
            zuletztAngeklickt = null;
        }
        warOffen = offen;

        // isPressed is evaluated before the screen check, so a press made while a screen is open
        // is used up and does nothing.
        if (taste.isPressed() && mc.currentScreen == null) {
            mc.displayGuiScreen(new GuiLager(this));
        }
        if (tasteRechner.isPressed() && mc.currentScreen == null) {
            mc.displayGuiScreen(new GuiRechner(this));
        }

        // Schematic-Ecken: N setzt sie, M zieht die Schematik.
        if (tasteEcke.isPressed() && mc.currentScreen == null) eckeSetzen(mc);
        if (tasteSchematik.isPressed() && mc.currentScreen == null) schematikZiehen(mc);

        if (tasteFarm.isPressed() && mc.currentScreen == null) {
            mc.displayGuiScreen(new GuiFarm(this));
        }
        if (tasteZiel.isPressed() && mc.currentScreen == null) {
            mc.displayGuiScreen(new GuiZiel(this));
        }

        // Was gerade reinkommt, mitschreiben.
        einsammelnZaehlen(mc);
        geldMitschreiben();
        chatLeeren(mc);
        melden();
    }

    /**
     * Inventory snapshot from the previous pass, by display name. Gains are measured against it.
     */
    private final Map<String, Integer> vorherImRucksack = new HashMap<String, Integer>();
    /**
     * True until the first pass has set a baseline.
     */
    private boolean ersterBlick = true;
    /**
     * Time in milliseconds before which gains are not counted.
     */
    private long zaehlpause;
    private int tickZaehler;
    /**
     * Starts at 0, so the first scoreboard probe happens on the first tick.
     */
    private long letzteGeldprobe;

    // Alles im Inventar, nach Name gezaehlt. Was seit dem letzten Blick mehr
    // geworden ist, gilt als eingesammelt.
    private void einsammelnZaehlen(Minecraft mc) {
        // Rucksack absuchen kostet Zeit. Nicht jeden Tick.
        if (++tickZaehler < 5) return;
        // The inventory is scanned every fifth tick, which is four times per second at 20 ticks
        // per second.
        tickZaehler = 0;
        long jetzt = System.currentTimeMillis();

        Map<String, Integer> imRucksack = new HashMap<String, Integer>();
        ItemStack[] inv = mc.thePlayer.inventory.mainInventory;
        for (int i = 0; i < inv.length; i++) {
            ItemStack st = inv[i];
            if (st == null) continue;
            // The key is the display name, so a renamed item is counted separately from the plain
            // one.
            String name = st.getDisplayName();
            Integer h = imRucksack.get(name);
            imRucksack.put(name, (h == null ? 0 : h) + st.stackSize);
        }

        boolean bildschirmOffen = mc.currentScreen != null;
        // While any screen is open, and for 1000 ms after it closes, nothing is counted. Items
        // taken out of a chest therefore only become part of the baseline and never count as
        // farmed.
        if (bildschirmOffen) zaehlpause = jetzt + 1000; // nach dem Zumachen erst abwarten

        // Nothing is counted on the first pass, so the whole starting inventory is never counted
        // as farmed. An empty inventory later on is a baseline like any other.
        if (!bildschirmOffen && jetzt >= zaehlpause && !ersterBlick) {
            for (Map.Entry<String, Integer> eintrag : imRucksack.entrySet()) {
                Integer alt = vorherImRucksack.get(eintrag.getKey());
                // Only increases count. If Weizen goes from 10 to 74, then 64 is recorded; a drop
                // from 74 to 10 records nothing.
                long davon = eintrag.getValue() - (alt == null ? 0 : alt);
                if (davon > 0) farm.einsammeln(eintrag.getKey(), davon, jetzt);
            }
        }

        // The baseline is replaced on every pass, including paused ones. Counting therefore always
        // compares two consecutive scans.
        vorherImRucksack.clear();
        vorherImRucksack.putAll(imRucksack);
        ersterBlick = false;
    }

    // Geld und Bank aus dem Scoreboard fuer die Farm-Statistik mitschreiben.
    private void geldMitschreiben() {
        long jetzt = System.currentTimeMillis();
        // Hoechstens alle 30 Sekunden.
        if (jetzt - letzteGeldprobe < 30000) return;
        // The timestamp is set before reading, so a read that finds nothing also waits the full 30
        // seconds.
        letzteGeldprobe = jetzt;
        long[] gb = geldUndBankAusScoreboard();
        // -1 (not found) and negative values are clamped to 0. A total of 0 is not passed on to
        // the farm statistics.
        long geld = gb[0] > 0 ? gb[0] : 0;
        long bank = gb[1] > 0 ? gb[1] : 0;
        long summe = geld + bank;
        if (summe > 0) farm.merkenGeld(summe, jetzt);
    }

    // Bestand aller Truhen in der Naehe an die Farm-Statistik geben.
    private void bestandMitschreiben() {
        long jetzt = System.currentTimeMillis();
        // gesamtbestand only covers chests within UMKREIS, so chests far away are not reported.
        for (Map.Entry<String, Integer> e : gesamtbestand().entrySet()) {
            farm.ausTruhe(e.getKey(), e.getValue(), jetzt);
        }
    }

    // Ziel fuer die Ecke: der anvisierte Block, sonst der Block unter dem Spieler.
    private static BlockPos anvisiert(Minecraft mc) {
        MovingObjectPosition mop = mc.objectMouseOver;
        if (mop != null && mop.typeOfHit == MovingObjectPosition.MovingObjectType.BLOCK
                && mop.getBlockPos() != null) {
            return mop.getBlockPos();
        }
        // Used when no block is targeted, for example when looking at the sky or at an entity.
        return mc.thePlayer.getPosition().down();
    }

    private void eckeSetzen(Minecraft mc) {
        // Sneaking with the corner key clears the selection instead of setting a corner.
        if (mc.thePlayer.isSneaking()) {
            schematik.loeschen();
            sagen("\u00a7eAuswahl geloescht.");
            return;
        }
        BlockPos p = anvisiert(mc);
        // Returns the number of the corner that was set and is shown in the message. masse is null
        // while the selection is not yet complete.
        int e = schematik.eckeSetzen(p);
        String pos = p.getX() + " " + p.getY() + " " + p.getZ();
        int[] ma = schematik.masse();
        if (ma == null) {
            sagen("\u00a7aEcke " + e + " \u00a77bei " + pos + " \u00a78\u2014 jetzt die andere Ecke");
        } else {
            sagen("\u00a7aEcke " + e + " \u00a77bei " + pos + " \u00a78\u00b7 \u00a7f"
                    + ma[0] + "\u00d7" + ma[1] + "\u00d7" + ma[2] + " \u00a77(" + schematik.anzahl()
                    + " Bloecke) \u00a78\u00b7 M zieht sie");
        }
    }

    private void schematikZiehen(Minecraft mc) {
        if (!schematik.vollstaendig()) {
            sagen("\u00a7cErst zwei Ecken setzen \u2014 Taste N.");
            return;
        }
        try {
            File ordner = new File(mc.mcDataDir, "schematics");
            // The file is written into the schematics folder in the game data folder. Any error
            // here or in the upload is reported in chat by the catch below.
            File datei = schematik.speichern(ordner, null);
            sagen("\u00a7aSchematic gespeichert: \u00a7f" + datei.getName());
            sagen("\u00a78" + ordner.getAbsolutePath());
            if (schematik.nichtGeladen > 0) {
                sagen("\u00a7e" + schematik.nichtGeladen + " Bloecke waren nicht geladen und stehen als Luft drin. "
                        + "Sichtweite hoch, naeher hin, nochmal ziehen.");
            }
            // Only uploaded when a web key is set. The address is derived from the report address
            // by replacing its "/api/setzen" part, and it stays unchanged if that part is missing.
            if (!webSchluessel.isEmpty()) {
                Schematik.hochladen(datei,
                        webAdresse.replace("/api/setzen", "/api/schematik"), webSchluessel);
            }
        } catch (Throwable ex) {
            // Jeder Fehler, auch ein Error, landet im Chat.
            sagen("\u00a7cGing nicht: " + (ex.getMessage() == null ? ex.toString() : ex.getMessage()));
        }
    }

    // Die Auswahl sichtbar machen.
    @SubscribeEvent
    public void beiWeltZeichnen(RenderWorldLastEvent e) {
        // Nothing is drawn until both corners are set.
        if (!schematik.vollstaendig()) return;
        Entity kamera = Minecraft.getMinecraft().getRenderViewEntity();
        if (kamera == null) return;

        // The camera position is interpolated with partialTicks so that the box does not jitter
        // between ticks. Subtracting it converts world coordinates into the camera-relative space
        // of this render pass.
        double px = kamera.lastTickPosX + (kamera.posX - kamera.lastTickPosX) * e.partialTicks;
        double py = kamera.lastTickPosY + (kamera.posY - kamera.lastTickPosY) * e.partialTicks;
        double pz = kamera.lastTickPosZ + (kamera.posZ - kamera.lastTickPosZ) * e.partialTicks;

        BlockPos a = schematik.ecke1, b = schematik.ecke2;
        // min and max with +1 enclose both corner blocks completely. For example, corners at x=5
        // and x=2 give 2 to 6, a width of 4 blocks.
        AxisAlignedBB box = new AxisAlignedBB(
                Math.min(a.getX(), b.getX()) - px, Math.min(a.getY(), b.getY()) - py,
                Math.min(a.getZ(), b.getZ()) - pz,
                Math.max(a.getX(), b.getX()) + 1 - px, Math.max(a.getY(), b.getY()) + 1 - py,
                Math.max(a.getZ(), b.getZ()) + 1 - pz);

        GlStateManager.pushMatrix();
        GlStateManager.disableTexture2D();
        GlStateManager.disableLighting();
        // With depth writes off, the frame does not hide anything drawn later. All state changed
        // here is restored afterwards in reverse order.
        GlStateManager.depthMask(false);
        GL11.glLineWidth(2.0f);
        // Ein gruener Rahmen um die Auswahl.
        RenderGlobal.drawOutlinedBoundingBox(box, 90, 220, 130, 255);
        GlStateManager.depthMask(true);
        GlStateManager.enableLighting();
        GlStateManager.enableTexture2D();
        GlStateManager.popMatrix();
    }

    // Nachrichten koennen aus anderen Threads kommen: sammeln, im Tick anzeigen.
    private static final List<String> chatSchlange = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Only queues the text. It appears in chat on the next tick that has a player.
     */
    public static void sagen(String text) {
        chatSchlange.add(text);
    }

    private void chatLeeren(Minecraft mc) {
        // Quick exit without taking the lock. Messages stay queued while there is no player.
        if (chatSchlange.isEmpty() || mc.thePlayer == null) return;
        // Iterating a synchronized list needs a lock on the list itself, otherwise an add from
        // another thread could interfere with the loop.
        synchronized (chatSchlange) {
            for (String s : chatSchlange) {
                mc.thePlayer.addChatMessage(new ChatComponentText("\u00a78[Lager] \u00a7r" + s));
            }
            chatSchlange.clear();
        }
    }

    // Findet Geld UND Bank im Scoreboard und gibt [geld, bank] zurueck. Zeilen mit
    // "bank" gelten als Bank, mit "geld", "konto", "guthaben" oder "cash" als Geld.
    // Index 0 = Geld, 1 = Bank. Beide -1, wenn keins gefunden wurde.
    public long[] geldUndBankAusScoreboard() {
        long geld = -1, bank = -1;
        try {
            Minecraft mc = Minecraft.getMinecraft();
            // A lookup that finds nothing, and any exception, leave -1 in the result.
            if (mc.theWorld == null) return new long[]{-1, -1};
            Scoreboard board = mc.theWorld.getScoreboard();
            ScoreObjective seite =
                    board.getObjectiveInDisplaySlot(1); // DisplaySlot.sidebar
            if (seite == null) return new long[]{-1, -1};
            // Kind of the previous line if that line had no number, so a heading can give its kind
            // to the number line below it.
            int letzterArt = 0; // 0 unbekannt, 1 Geld, 2 Bank
            for (Score s : board.getSortedScores(seite)) {
                ScorePlayerTeam team =
                        board.getPlayersTeam(s.getPlayerName());
                // A sidebar line's text is made of team prefix, entry name and suffix, so it is
                // rebuilt that way before the colour codes are removed.
                String zeile = ohneFarben(ScorePlayerTeam.formatPlayerName(team, s.getPlayerName()));
                String klein = zeile.toLowerCase(Locale.GERMANY);
                // Art der Zeile bestimmen: Bank nur mit klarem Hinweis.
                int art = 0;
                // "bank" is checked first, so a line that contains both "bank" and "konto" counts
                // as bank.
                if (klein.indexOf("bank") >= 0) art = 2;
                else if (klein.indexOf("geld") >= 0 || klein.indexOf("konto") >= 0
                        || klein.indexOf("guthaben") >= 0 || klein.indexOf("cash") >= 0) art = 1;
                long betrag = betragAus(zeile);
                // A line without a number is treated as a heading. Example: "Kontostand:" sets
                // letzterArt to 1, and the next line "12.500$" then gives geld = 12500.
                if (betrag < 0) { letzterArt = art; continue; }
                // Ohne eigenen Hinweis gilt die Art der Zeile davor (Ueberschrift ohne
                // Zahl), sonst zaehlt eine Zahl mit Waehrungszeichen als Geld.
                if (art == 0) art = letzterArt;
                if (art == 0 && (zeile.indexOf('$') >= 0 || zeile.indexOf('\u00A2') >= 0)) art = 1;
                // Reset after every number line, so a heading only applies to the number line
                // directly below it.
                letzterArt = 0;
                // The first match of each kind wins and later lines of the same kind are skipped.
                // A number line whose kind stays 0 is ignored.
                if (art == 2 && bank < 0) { bank = betrag; continue; }
                if (art == 1 && geld < 0) { geld = betrag; continue; }
            }
        } catch (Throwable t) {
            // Scoreboard nicht lesbar: bisher Gefundenes zurueckgeben
        }
        return new long[]{geld, bank};
    }

    // Geld + Bank als Gesamt-Guthaben.
    public long guthabenAusScoreboard() {
        long[] gb = geldUndBankAusScoreboard();
        long s = 0;
        if (gb[0] > 0) s += gb[0];
        if (gb[1] > 0) s += gb[1];
        return s;
    }

    // Erste Zahl in einer Zeile, z.B. "$ 1.234,56" -> 1234 (Cent ignoriert).
    private static long betragAus(String zeile) {
        // Skips to the first digit, then collects digits while dropping dots and spaces, and stops
        // at any other character. "$ 1.234,56" reads "1.234", gives 1234 and stops at the comma. A
        // line without a digit gives -1.
        int i = 0;
        while (i < zeile.length() && (zeile.charAt(i) < '0' || zeile.charAt(i) > '9')) i++;
        if (i >= zeile.length()) return -1;
        StringBuilder z = new StringBuilder();
        while (i < zeile.length()) {
            char c = zeile.charAt(i);
            if (c >= '0' && c <= '9') z.append(c);
            else if (c == '.' || c == ' ') { /* Tausendertrenner ignorieren */ }
            else break;
            i++;
        }
        // At most 18 digits, so the value always fits in a long.
        if (z.length() == 0 || z.length() > 18) return -1;
        try { return Long.parseLong(z.toString()); } catch (Exception ex) { return -1; }
    }

    // Oeffentlich, damit die GUIs sofort speichern koennen.
    public void sichernOeffentlich() { sichern(); }

    // Web-Dashboard: Geld und Bank alle 30 Sekunden melden.
    public String webAdresse = "https://dashboard.example/griefergames/api/setzen";
    /**
     * An empty key turns off both the money report and the schematic upload. It is loaded from the
     * WEB line.
     */
    public String webSchluessel = "";
    private long letzteMeldung;

    private void melden() {
        if (webSchluessel.isEmpty()) return;
        long jetzt = System.currentTimeMillis();
        // Checked after the key test, so at most one report is sent every 30 seconds.
        if (jetzt - letzteMeldung < 30000) return; // alle 30 Sekunden
        letzteMeldung = jetzt;

        // Geld und Bank (Werte nur, wenn vorhanden)
        long[] gb = geldUndBankAusScoreboard();
        StringBuilder json = new StringBuilder();
        // Backslash and quote in the key are escaped so the JSON string stays closed. Example
        // body: {"schluessel":"k","aus_dem_spiel":true,"geld":500}.
        json.append("{\"schluessel\":\"")
            .append(webSchluessel.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",")
            .append("\"aus_dem_spiel\":true");
        // A value of -1 (not found) leaves the field out of the body.
        if (gb[0] >= 0) json.append(",\"geld\":").append(gb[0]);
        if (gb[1] >= 0) json.append(",\"bank\":").append(gb[1]);
        json.append("}");
        final String koerper = json.toString();

        // Asynchron, blockiert das Spiel nicht.
        new Thread(new Runnable() {
            public void run() {
                OutputStream out = null;
                try {
                    HttpURLConnection v = (HttpURLConnection) new URL(webAdresse).openConnection();
                    v.setRequestMethod("POST");
                    v.setRequestProperty("Content-Type", "application/json");
                    v.setConnectTimeout(5000);
                    v.setReadTimeout(5000);
                    v.setDoOutput(true);
                    out = v.getOutputStream();
                    out.write(koerper.getBytes("UTF-8"));
                    out.flush();
                    // Reading the status code sends the request and waits for the reply, up to the
                    // 5-second timeouts.
                    v.getResponseCode(); // explizit lesen, dann Verbindung frei
                    v.disconnect();
                } catch (Throwable t) {
                    // kein Server / Netzwerk weg — stillschweigend ignorieren
                } finally {
                    try { if (out != null) out.close(); } catch (Exception ex) { /* egal */ }
                }
            }
        }, "Lager-Meldung").start();
    }

    private void lesen(Minecraft mc) {
        // Without a right-click on a block since the last chest closed, there is no position to
        // store the contents under, so nothing is read.
        if (zuletztAngeklickt == null) return;
        // A chest screen without a chest container is skipped.
        if (!(mc.thePlayer.openContainer instanceof ContainerChest)) return;

        // The lower inventory is the chest side, so the player's own slots are not read as chest
        // contents.
        IInventory inv = ((ContainerChest) mc.thePlayer.openContainer).getLowerChestInventory();

        // A double chest is stored under its west or north half, whichever half was clicked.
        BlockPos ort = zuletztAngeklickt;
        // More than 27 slots means a double chest, which is stored under a single key for both
        // halves. Example: halves at x=10 and x=11; clicking 11 finds the same block at 10 and
        // uses 10, and clicking 10 finds no match to the west and stays at 10. North-south pairs
        // work the same way through the nord check.
        if (inv.getSizeInventory() > 27) {
            Block art = mc.theWorld.getBlockState(ort).getBlock();
            BlockPos west = new BlockPos(ort.getX() - 1, ort.getY(), ort.getZ());
            BlockPos nord = new BlockPos(ort.getX(), ort.getY(), ort.getZ() - 1);
            if (mc.theWorld.getBlockState(west).getBlock() == art) ort = west;
            else if (mc.theWorld.getBlockState(nord).getBlock() == art) ort = nord;
        }
        Truhe t = truhen.get(ort);
        if (t == null) {
            t = new Truhe(ort);
            truhen.put(ort, t);
        }
        // Contents are cleared before the slots are counted, so they always match the last read
        // exactly.
        t.inhalt.clear();

        for (int i = 0; i < inv.getSizeInventory(); i++) {
            ItemStack st = inv.getStackInSlot(i);
            if (st == null) continue;
            String name = st.getDisplayName();
            Integer h = t.inhalt.get(name);
            t.inhalt.put(name, (h == null ? 0 : h) + st.stackSize);
        }
        t.gesehen = System.currentTimeMillis();
    }

    /**
     * Returns the stored chests whose X/Z distance to the player is within UMKREIS. The result is
     * empty when there is no player.
     */
    public List<Truhe> truhenInDerNaehe() {
        List<Truhe> liste = new ArrayList<Truhe>();
        Minecraft mc = Minecraft.getMinecraft();
        if (mc.thePlayer == null) return liste;
        BlockPos wo = mc.thePlayer.getPosition();
        for (Truhe t : truhen.values()) {
            // The differences are longs, so squaring them cannot overflow.
            long dx = t.ort.getX() - wo.getX();
            long dz = t.ort.getZ() - wo.getZ();
            if (dx * dx + dz * dz <= UMKREIS * UMKREIS) liste.add(t);
        }
        return liste;
    }

    // Bestand ueber alle Truhen in der Naehe zusammen.
    public Map<String, Integer> gesamtbestand() {
        // Counts for the same display name in different chests are added together.
        Map<String, Integer> summe = new HashMap<String, Integer>();
        for (Truhe t : truhenInDerNaehe()) {
            for (Map.Entry<String, Integer> e : t.inhalt.entrySet()) {
                Integer h = summe.get(e.getKey());
                summe.put(e.getKey(), (h == null ? 0 : h) + e.getValue());
            }
        }
        return summe;
    }

    /**
     * Toggles whether the name is pinned and saves at once.
     */
    public void anheftenUmschalten(String itemName) {
        if (angeheftet.contains(itemName)) angeheftet.remove(itemName);
        else angeheftet.add(itemName);
        sichern();
    }

    @SubscribeEvent
    public void beiUeberlagerung(RenderGameOverlayEvent.Text e) {
        Minecraft mc = Minecraft.getMinecraft();
        // Hidden while the debug screen is shown.
        if (mc.thePlayer == null || mc.gameSettings.showDebugInfo) return;

        // Angeheftete Items oben links, darunter der Schematic-Status.
        int y = 4;
        if (!angeheftet.isEmpty()) {
            Map<String, Integer> bestand = gesamtbestand();
            for (String n : angeheftet) {
                Integer anz = bestand.get(n);
                String name = ohneFarben(n);
                String zeile = "\u00A77" + name + "  \u00A7e" + (anz == null ? 0 : anz);
                // 200 items show "(3×64)". The division is integer, so the remainder of 8 is
                // dropped.
                if (anz != null && anz >= 64) {
                    zeile += " \u00A78(" + (anz / 64) + "\u00D764)";
                }
                // Farmrate aus der laufenden Messung.
                Double pro = farm.gefarmtProStunde(n, System.currentTimeMillis());
                // The rate is rounded, and nothing is shown if it rounds to 0.
                if (pro != null && Math.round(pro) != 0) {
                    zeile += " \u00A7a+" + Math.round(pro) + "\u00A78/h";
                }
                mc.fontRendererObj.drawStringWithShadow(zeile, 4, y, 0xFFFFFF);
                y += 10;
            }
        }

        zielWidget(mc, e.resolution);

        // Status der Schematic-Auswahl, damit klar ist ob die Ecken gesetzt sind
        if (schematik.ecke1 != null) {
            int[] ma = schematik.masse();
            String zeile;
            if (ma == null) zeile = "\u00A77Schematic: \u00A7fEcke 1 steht \u00A78\u2014 N setzt Ecke 2";
            else zeile = "\u00A77Schematic: \u00A7f" + ma[0] + "\u00D7" + ma[1] + "\u00D7" + ma[2]
                    + " \u00A78\u2014 M zieht sie";
            mc.fontRendererObj.drawStringWithShadow(zeile, 4, y, 0xFFFFFF);
        }
    }

    // ---- Nach Items fragen ----

    private static final DecimalFormat WZAHL =
            new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.GERMANY));

    // Alles, was bisher unter diesem Namen gefarmt wurde, ohne Farbcodes und
    // ohne Gross-/Kleinschreibung verglichen.
    public long gefarmtVon(String item) {
        // Sums over every recorded name that matches after removing colour codes and ignoring
        // case, so the same item in different colours counts together. An empty query gives 0.
        if (item == null || item.trim().isEmpty()) return 0;
        String gesucht = ohneFarben(item).trim();
        long summe = 0;
        for (Map.Entry<String, Long> e : farm.gesamt.entrySet()) {
            if (ohneFarben(e.getKey()).trim().equalsIgnoreCase(gesucht)) summe += e.getValue();
        }
        return summe;
    }

    // Wie schnell dasselbe gerade reinkommt, pro Stunde. Null heißt: noch gar nichts bekannt.
    public Double tempoVon(String item, long jetzt) {
        // Adds the rates of all matching names. It stays null only when none of them has a rate,
        // which tells "unknown" apart from 0.
        if (item == null || item.trim().isEmpty()) return null;
        String gesucht = ohneFarben(item).trim();
        Double summe = null;
        for (String schluessel : farm.gefarmt.keySet()) {
            if (ohneFarben(schluessel).trim().equalsIgnoreCase(gesucht)) {
                Double pro = farm.gefarmtProStunde(schluessel, jetzt);
                if (pro != null) summe = (summe == null ? 0.0 : summe) + pro;
            }
        }
        return summe;
    }

    /**
     * Same matching as gefarmtVon, but over the contents of nearby chests.
     */
    public long imLagerVon(String item) {
        if (item == null || item.trim().isEmpty()) return 0;
        String gesucht = ohneFarben(item).trim();
        long summe = 0;
        for (Map.Entry<String, Integer> e : gesamtbestand().entrySet()) {
            if (ohneFarben(e.getKey()).trim().equalsIgnoreCase(gesucht)) summe += e.getValue();
        }
        return summe;
    }

    // Sparziel und Farmziel rechts oben untereinander.
    private void zielWidget(Minecraft mc, ScaledResolution sr) {
        // 4 px margin on the right. The savings goal returns the next free y, so the farm goal is
        // drawn below it.
        int rechts = sr.getScaledWidth() - 4;
        int y = sparzielWidget(mc, rechts, 4);
        farmzielWidget(mc, rechts, y);
    }

    private int sparzielWidget(Minecraft mc, int rechts, int y) {
        // No goal set means nothing is drawn and y is returned unchanged.
        if (sparziel <= 0) return y;

        long jetzt = System.currentTimeMillis();
        long[] gb = geldUndBankAusScoreboard();
        long liegtVor = (gb[0] > 0 ? gb[0] : 0) + (gb[1] > 0 ? gb[1] : 0);
        // If the scoreboard gives nothing, the stored guthaben is used instead.
        if (liegtVor <= 0) liegtVor = guthaben;

        // Example: goal 100000 with 25000 saved gives 75000 left and a share of 0.25. The bar is
        // 110 × 0.25 = 27.5 px, which rounds to 28. The share is capped at 1.0 so the bar never
        // overflows.
        long offen = Math.max(sparziel - liegtVor, 0);
        double anteil = Math.min((double) liegtVor / sparziel, 1.0);

        y = rechtsSchreiben(mc, "\u00A76Sparziel", rechts, y);
        y = rechtsSchreiben(mc, (offen == 0 ? "\u00A7a" : "\u00A7f") + WZAHL.format(liegtVor)
                + " \u00A77/ " + WZAHL.format(sparziel) + " \u00A78(" + Math.round(anteil * 100) + "%)", rechts, y);

        int breite = 110;
        int start = rechts - breite;
        // Dark background over the full width first, then the filled part drawn on top.
        Gui.drawRect(start, y, start + breite, y + 4, 0x80000000);
        Gui.drawRect(start, y, start + (int) Math.round(breite * anteil), y + 4,
                offen == 0 ? 0xFF55FF55 : 0xFFF0C674);
        y += 8;

        if (offen == 0) {
            y = rechtsSchreiben(mc, "\u00A7aSparziel erreicht.", rechts, y);
        } else {
            y = rechtsSchreiben(mc, "\u00A77noch \u00A7e" + WZAHL.format(offen) + " \u00A77$", rechts, y);
            // An estimated time is only shown when a positive rate is known.
            Double pro = farm.geldProStunde(jetzt);
            if (pro != null && pro > 0) {
                y = rechtsSchreiben(mc, "\u00A7a+" + WZAHL.format(Math.round(pro)) + "\u00A78$/h  "
                        + "\u00A77noch " + Farm.dauer(Farm.stundenBis(offen, pro)), rechts, y);
            }
        }
        return y + 4;
    }

    private void farmzielWidget(Minecraft mc, int rechts, int y) {
        // Nothing is drawn while no goal is set.
        if (!ziel.steht()) return;

        long jetzt = System.currentTimeMillis();
        long gesamt = ziel.inStueck();
        // Gezaehlt wird, was seit dem Start dazukam, plus der Stand ziel.schon.
        long gefarmt = ziel.schon + Math.max(gefarmtVon(ziel.item) - ziel.start, 0);
        long offen = Math.max(gesamt - gefarmt, 0);
        double anteil = Math.min((double) gefarmt / gesamt, 1.0);

        y = rechtsSchreiben(mc, "\u00A76" + ohneFarben(ziel.item) + " \u00A77\u2014 " + ziel.beschriftung(), rechts, y);
        y = rechtsSchreiben(mc, (offen == 0 ? "\u00A7a" : "\u00A7f") + WZAHL.format(gefarmt)
                + " \u00A77/ " + WZAHL.format(gesamt) + " \u00A78(" + Math.round(anteil * 100) + "%)", rechts, y);

        int breite = 110;
        int start = rechts - breite;
        Gui.drawRect(start, y, start + breite, y + 4, 0x80000000);
        Gui.drawRect(start, y, start + (int) Math.round(breite * anteil), y + 4,
                offen == 0 ? 0xFF55FF55 : 0xFF3B82F6);
        y += 8;

        if (offen == 0) {
            y = rechtsSchreiben(mc, "\u00A7aZiel geschafft.", rechts, y);
        } else {
            // Auch in Stapeln zu 64 nennen.
            long stapel = (offen + 63) / 64;
            y = rechtsSchreiben(mc, "\u00A77noch \u00A7e" + WZAHL.format(offen) + " \u00A77Stueck"
                    + " \u00A78(" + WZAHL.format(stapel) + " Stapel)", rechts, y);
            Double pro = tempoVon(ziel.item, jetzt);
            if (pro != null && pro > 0) {
                y = rechtsSchreiben(mc, "\u00A7a+" + WZAHL.format(Math.round(pro)) + "\u00A78/h  "
                        + "\u00A77noch " + Farm.dauer(Farm.stundenBis(offen, pro)), rechts, y);
            } else {
                // Shown while tempoVon has no positive rate yet.
                y = rechtsSchreiben(mc, "\u00A78Tempo wird noch gemessen", rechts, y);
            }
        }

        // Was davon in den Truhen in der Naehe liegt.
        long imLager = imLagerVon(ziel.item);
        if (imLager > 0) {
            rechtsSchreiben(mc, "\u00A78im Lager: " + WZAHL.format(imLager), rechts, y);
        }
    }

    /**
     * Right-aligns text at the rechts edge and returns the y of the next line, 10 px lower.
     */
    private static int rechtsSchreiben(Minecraft mc, String text, int rechts, int y) {
        int breite = mc.fontRendererObj.getStringWidth(text);
        mc.fontRendererObj.drawStringWithShadow(text, rechts - breite, y, 0xFFFFFF);
        return y + 10;
    }

    /**
     * Drops each § together with the character after it. A trailing § with nothing after it is
     * kept, and null gives "".
     */
    public static String ohneFarben(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00A7' && i + 1 < text.length()) { i++; continue; }
            sb.append(c);
        }
        return sb.toString();
    }

    // ---- Dateien ----

    private void sichern() {
        // Rewrites the whole file on each call. Every line kind has its own prefix, except chest
        // lines, which have none.
        try {
            speicherDatei.getParentFile().mkdirs();
            PrintWriter w = new PrintWriter(speicherDatei, "UTF-8");
            // Free text such as the item name is always the last field. laden splits with a limit,
            // so semicolons inside names survive.
            w.println("ZIEL;" + sparziel + ";" + guthaben + ";" + rechnerPreis + ";" + rechnerItem);
            // Schlüssel und Adresse fuers Web-Dashboard.
            w.println("WEB;" + webSchluessel + ";" + webAdresse);
            // The farm goal is only written while an item is set.
            if (!ziel.item.isEmpty()) {
                w.println("ZIEL3;" + ziel.menge + ";" + ziel.einheit + ";" + ziel.jeStufe
                        + ";" + ziel.schon + ";" + ziel.start + ";" + ziel.gesetzt + ";" + ziel.item);
            }
            for (Farm.Punkt p : farm.geld) {
                w.println("FGELD;" + p.zeit + ";" + p.menge);
            }
            for (Map.Entry<String, Long> e : farm.gesamt.entrySet()) {
                w.println("FSUMME;" + e.getValue() + ";" + e.getKey());
            }
            for (Map.Entry<String, List<Farm.Punkt>> e : farm.gefarmt.entrySet()) {
                for (Farm.Punkt p : e.getValue()) {
                    w.println("FGEFARMT;" + p.zeit + ";" + p.menge + ";" + e.getKey());
                }
            }
            for (Map.Entry<String, List<Farm.Punkt>> e : farm.truhen.entrySet()) {
                for (Farm.Punkt p : e.getValue()) {
                    w.println("FTRUHE;" + p.zeit + ";" + p.menge + ";" + e.getKey());
                }
            }
            for (String n : angeheftet) w.println("ANGEHEFTET;" + n);
            for (Truhe t : truhen.values()) {
                for (Map.Entry<String, Integer> e : t.inhalt.entrySet()) {
                    // Chest line: x;y;z;time;count;name. laden treats any unknown line with at
                    // least six fields as one of these.
                    w.println(t.ort.getX() + ";" + t.ort.getY() + ";" + t.ort.getZ() + ";"
                            + t.gesehen + ";" + e.getValue() + ";" + e.getKey());
                }
            }
            w.close();
        } catch (Exception ex) {
            // Fehler beim Speichern werden ignoriert.
        }
    }

    /**
     * Each line is sorted by its prefix. Values are added to what is already in memory, which at
     * init is the starting state.
     */
    private void laden() {
        if (!speicherDatei.exists()) return;
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(speicherDatei), "UTF-8"));
            String zeile;
            while ((zeile = r.readLine()) != null) {
                if (zeile.startsWith("ANGEHEFTET;")) {
                    angeheftet.add(zeile.substring("ANGEHEFTET;".length()));
                    continue;
                }
                if (zeile.startsWith("ZIEL3;")) {
                    String[] t = zeile.split(";", 8);
                    if (t.length >= 8) try {
                        ziel.menge = Long.parseLong(t[1]);
                        ziel.einheit = t[2];
                        ziel.jeStufe = Long.parseLong(t[3]);
                        ziel.schon = Long.parseLong(t[4]);
                        ziel.start = Long.parseLong(t[5]);
                        ziel.gesetzt = Long.parseLong(t[6]);
                        ziel.item = t[7];
                    } catch (Exception ex) { /* Zeile unbrauchbar */ }
                    continue;
                }
                // This kind has no schon field, so ziel.schon keeps its current value.
                if (zeile.startsWith("ZIEL2;")) {
                    String[] t = zeile.split(";", 7);
                    if (t.length >= 7) try {
                        ziel.menge = Long.parseLong(t[1]);
                        ziel.einheit = t[2];
                        ziel.jeStufe = Long.parseLong(t[3]);
                        ziel.start = Long.parseLong(t[4]);
                        ziel.gesetzt = Long.parseLong(t[5]);
                        ziel.item = t[6];
                    } catch (Exception ex) { /* Zeile unbrauchbar */ }
                    continue;
                }
                if (zeile.startsWith("FGELD;")) {
                    String[] t = zeile.split(";", 3);
                    if (t.length >= 3) try {
                        farm.geld.add(new Farm.Punkt(Long.parseLong(t[1]), Long.parseLong(t[2])));
                    } catch (Exception ex) { /* Zeile unbrauchbar */ }
                    continue;
                }
                if (zeile.startsWith("FSUMME;")) {
                    String[] t = zeile.split(";", 3);
                    if (t.length >= 3) try {
                        farm.gesamt.put(t[2], Long.parseLong(t[1]));
                    } catch (Exception ex) { /* Zeile unbrauchbar */ }
                    continue;
                }
                if (zeile.startsWith("FGEFARMT;") || zeile.startsWith("FTRUHE;")) {
                    boolean gefarmt = zeile.startsWith("FGEFARMT;");
                    String[] t = zeile.split(";", 4);
                    if (t.length >= 4) try {
                        // The local name ziel refers to the chosen farm map and hides the field of
                        // the same name inside this block.
                        Map<String, List<Farm.Punkt>> ziel = gefarmt ? farm.gefarmt : farm.truhen;
                        List<Farm.Punkt> reihe = ziel.get(t[3]);
                        if (reihe == null) { reihe = new ArrayList<Farm.Punkt>(); ziel.put(t[3], reihe); }
                        reihe.add(new Farm.Punkt(Long.parseLong(t[1]), Long.parseLong(t[2])));
                    } catch (Exception ex) { /* Zeile unbrauchbar */ }
                    continue;
                }
                if (zeile.startsWith("WEB;")) {
                    String[] t = zeile.split(";", 3);
                    // The key is always taken from the line. An empty address keeps the built-in
                    // default.
                    if (t.length >= 2) webSchluessel = t[1];
                    if (t.length >= 3 && !t[2].isEmpty()) webAdresse = t[2];
                    continue;
                }
                if (zeile.startsWith("ZIEL;")) {
                    String[] t = zeile.split(";", 5);
                    if (t.length >= 5) try {
                        sparziel = Long.parseLong(t[1]);
                        guthaben = Long.parseLong(t[2]);
                        rechnerPreis = Double.parseDouble(t[3]);
                        rechnerItem = t[4];
                    } catch (Exception ex) { /* Zeile unbrauchbar */ }
                    continue;
                }
                // Chest line. Unlike the prefixed kinds, a number error here is only caught by the
                // outer handler, which stops reading the rest of the file.
                String[] t = zeile.split(";", 6);
                if (t.length < 6) continue;
                BlockPos ort = new BlockPos(Integer.parseInt(t[0]), Integer.parseInt(t[1]), Integer.parseInt(t[2]));
                Truhe tr = truhen.get(ort);
                if (tr == null) { tr = new Truhe(ort); truhen.put(ort, tr); }
                tr.gesehen = Long.parseLong(t[3]);
                // A repeated name at the same position overwrites the earlier count rather than
                // adding to it.
                tr.inhalt.put(t[5], Integer.parseInt(t[4]));
            }
            r.close();
        } catch (Exception ex) {
            // Datei unlesbar: mit dem bisher Geladenen weitermachen.
        }
    }
}
