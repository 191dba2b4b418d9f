/*
 * Base class for tests that need a running client, giving each test its own temporary folder.
 * starten writes optional save-file lines into that folder, starts the client on it, places the
 * player and then loads the mod. System.out is redirected before the mod loads, so everything
 * drawing and chat print afterwards can be read back with ausgabe, and the stream is restored
 * after each test. The helpers place chests, fill the sidebar and press keys, each key press
 * followed by the tick that lets the mod react.
 */
package de.cyvito.lager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.BlockPos;
import net.minecraftforge.fml.common.Loader;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Der Wirt der Tests: startet den Stand-in-Client in einem frischen Ordner, laedt die Mod wie
 * Forge und faengt, was Renderer und Chat ausgeben.
 */
public abstract class MitWirt {

    /**
     * Kept so that konsoleZurueck can restore the real stream after each test.
     */
    private static final PrintStream KONSOLE = System.out;

    @Rule
    public final TemporaryFolder ordner = new TemporaryFolder();

    protected Minecraft mc;
    protected LagerMod mod;
    private ByteArrayOutputStream gefangen;

    /** Schreibt die Zeilen (falls welche da sind) nach config/lager.txt und startet den Client. */
    protected void starten(String... zeilen) throws Exception {
        File speicher = speicherDatei();
        // Without lines no file is written, so a second call in the same test reads what the mod
        // saved earlier.
        if (zeilen.length > 0) {
            speicher.getParentFile().mkdirs();
            PrintWriter w = new PrintWriter(speicher, "UTF-8");
            for (String z : zeilen) w.println(z);
            w.close();
        }
        // The file has to exist before this start and before the mod loads below.
        mc = Minecraft.start(ordner.getRoot());
        // Setting the lastTick positions equal to the positions keeps the interpolated player
        // fixed at the centre of block (0, 64, 0) for any partial tick.
        mc.thePlayer.posX = mc.thePlayer.lastTickPosX = 0.5;
        mc.thePlayer.posY = mc.thePlayer.lastTickPosY = 64;
        mc.thePlayer.posZ = mc.thePlayer.lastTickPosZ = 0.5;
        gefangen = new ByteArrayOutputStream();
        // Redirected after the client starts, so output from loading the mod and all later drawing
        // and chat lands in gefangen.
        System.setOut(new PrintStream(gefangen, true, "UTF-8"));
        // The first loaded mod is cast to LagerMod; if it is anything else the cast throws.
        mod = (LagerMod) Loader.loadMods().get(0);
    }

    @After
    public void konsoleZurueck() {
        System.setOut(KONSOLE);
    }

    /** Was seit dem letzten Aufruf gezeichnet und in den Chat geschrieben wurde. */
    protected String ausgabe() throws Exception {
        String s = gefangen.toString("UTF-8");
        // Resetting makes each call return only what came after the previous call.
        gefangen.reset();
        return s;
    }

    protected void ticks(int anzahl) {
        for (int i = 0; i < anzahl; i++) mc.runTick();
    }

    protected void taste(int code) {
        // Each press is followed by one tick, so the mod's reaction is already there when taste
        // returns.
        mc.pressKey(code);
        mc.runTick();
    }

    protected File speicherDatei() {
        return new File(ordner.getRoot(), "config/lager.txt");
    }

    protected String gespeichert() throws Exception {
        return new String(Files.readAllBytes(speicherDatei().toPath()), StandardCharsets.UTF_8);
    }

    protected static ItemStack stapel(String name, int anzahl) {
        // Damage 0, with a new Item per stack identified by the given name.
        return new ItemStack(new Item(name), anzahl, 0);
    }

    protected BlockPos truhe(int x, int y, int z, ItemStack... inhalt) {
        BlockPos wo = new BlockPos(x, y, z);
        TileEntityChest t = new TileEntityChest();
        // Stacks fill slots from 0 upwards. Only the tile entity is placed, not a block state.
        for (int i = 0; i < inhalt.length; i++) t.setInventorySlotContents(i, inhalt[i]);
        mc.theWorld.setTileEntity(wo, t);
        return wo;
    }

    /** Rechtsklick, ein Tick mit offener Truhe, Escape, der Tick des Schliessens. */
    protected void oeffnenUndSchliessen(BlockPos wo) {
        mc.rightClickBlock(wo);
        mc.runTick();
        // Code 1 with character 0 is Escape.
        mc.currentScreen.handleKey((char) 0, 1);
        mc.runTick();
    }

    /** Die Seitenleiste, von oben nach unten. */
    protected Scoreboard seitenleiste(String... zeilen) {
        Scoreboard board = mc.theWorld.getScoreboard();
        ScoreObjective seite = new ScoreObjective();
        // Display slot 1 is the sidebar.
        board.setObjectiveInDisplaySlot(1, seite);
        // Scores count down from the number of lines, so the first line has the highest score and
        // shows at the top.
        for (int i = 0; i < zeilen.length; i++) board.getValueFromObjective(zeilen[i], seite).setScorePoints(zeilen.length - i);
        return board;
    }
}
