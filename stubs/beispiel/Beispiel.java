// Das Beispiel: spielt den Wirt, also Forge und den Client, fuer eine kurze Sitzung, die jede
// Aufgabe der Mod einmal beruehrt. Was Bildschirme, HUD und Chat dabei zeigen, schreibt der
// Stand-in-Renderer auf die Standardausgabe. Es gehoert zum Stand-in, nicht zur Mod.
package beispiel;

import java.io.File;
import java.io.PrintWriter;

import dashboard.Dashboard;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.fml.common.Loader;

import org.lwjgl.input.Keyboard;

public class Beispiel {

    private static final Item WEIZEN = new Item("Weizen");
    private static final Item DIAMANT = new Item("Diamant");
    private static final Item GOLD = new Item("Goldbarren");
    private static final Item EISEN = new Item("Eisen");
    private static final Block STEIN = new Block(1);
    private static final Block TRUHE = new Block(54);

    public static void main(String[] args) throws Exception {
        File daten = new File("target/beispiel").getAbsoluteFile();
        loeschen(daten);
        Dashboard dashboard = Dashboard.starten(0, new File(daten, "dashboard"));
        try {
            spielen(daten, dashboard);
        } finally {
            dashboard.stoppen();
        }
    }

    private static void spielen(File daten, Dashboard dashboard) throws Exception {
        // Die Einstellungen: das Dashboard auf diesem Rechner, dazu Messpunkte von vor einer Stunde.
        long vorEinerStunde = System.currentTimeMillis() - 3600000L;
        File speicher = new File(daten, "config/lager.txt");
        speicher.getParentFile().mkdirs();
        PrintWriter w = new PrintWriter(speicher, "UTF-8");
        w.println("WEB;beispiel-schluessel;" + dashboard.adresse());
        w.println("FSUMME;640;Weizen");
        w.println("FGEFARMT;" + vorEinerStunde + ";100;Weizen");
        w.println("FGEFARMT;" + (vorEinerStunde + 1800000L) + ";640;Weizen");
        w.println("FGELD;" + vorEinerStunde + ";40000");
        w.println("FGELD;" + (vorEinerStunde + 1800000L) + ";52000");
        w.close();

        Minecraft mc = Minecraft.start(daten);
        WorldClient welt = mc.theWorld;
        mc.thePlayer.posX = mc.thePlayer.lastTickPosX = 0.5;
        mc.thePlayer.posY = mc.thePlayer.lastTickPosY = 64;
        mc.thePlayer.posZ = mc.thePlayer.lastTickPosZ = 0.5;

        // Zwei Truhen in der Naehe, eine zu weit weg, ein Boden aus Stein.
        BlockPos nah1 = new BlockPos(10, 64, 5), nah2 = new BlockPos(-20, 64, 30), fern = new BlockPos(100, 64, 0);
        truhe(welt, nah1, new ItemStack(WEIZEN, 64, 0), new ItemStack(WEIZEN, 40, 0), new ItemStack(DIAMANT, 20, 0),
                new ItemStack(GOLD, 30, 0).setStackDisplayName("\u00a76Goldbarren"));
        truhe(welt, nah2, new ItemStack(WEIZEN, 64, 0), new ItemStack(WEIZEN, 64, 0), new ItemStack(EISEN, 50, 0));
        truhe(welt, fern, new ItemStack(DIAMANT, 64, 0));
        for (int x = 8; x <= 12; x++) {
            for (int z = 3; z <= 7; z++) welt.setBlockState(new BlockPos(x, 63, z), STEIN.getStateFromMeta(0));
        }

        // Die Seitenleiste des Servers: Geld in einer Zeile, die Bank unter ihrer Ueberschrift.
        Scoreboard board = welt.getScoreboard();
        ScoreObjective seite = new ScoreObjective();
        board.setObjectiveInDisplaySlot(1, seite);
        board.getValueFromObjective("\u00a7eGeld: \u00a7f12.345 $", seite).setScorePoints(4);
        board.getValueFromObjective("\u00a77Bank", seite).setScorePoints(3);
        board.getValueFromObjective("\u00a7f50.000", seite).setScorePoints(2);
        board.getValueFromObjective("\u00a78spiel.example", seite).setScorePoints(1);

        // Eine fast abgenutzte Spitzhacke in der Hand, etwas Weizen im Rucksack.
        mc.thePlayer.inventory.mainInventory[0] =
                new ItemStack(new Item("Diamantspitzhacke").setMaxDamage(1561), 1, 1420);
        mc.thePlayer.inventory.mainInventory[1] = new ItemStack(WEIZEN, 5, 0);

        abschnitt("Forge laedt die Mods");
        for (Object mod : Loader.loadMods()) System.out.println("geladen: " + mod.getClass().getName());
        mc.runTick();

        abschnitt("Die zwei nahen Truhen oeffnen und schliessen");
        for (BlockPos truhe : new BlockPos[]{nah1, nah2}) {
            mc.rightClickBlock(truhe);
            mc.runTick();
            mc.currentScreen.handleKey((char) 0, 1);
            mc.runTick();
        }

        abschnitt("Einsammeln: 12 Weizen kommen in den Rucksack");
        Thread.sleep(1100);
        ticks(mc, 5);
        mc.thePlayer.inventory.mainInventory[2] = new ItemStack(WEIZEN, 12, 0);
        ticks(mc, 5);

        abschnitt("L: das Lager, Suche \"wei\", die erste Zeile anheften");
        mc.pressKey(Keyboard.KEY_L);
        mc.runTick();
        GuiScreen lager = mc.currentScreen;
        lager.drawScreen(0, 0, 0);
        lager.handleText("wei");
        lager.drawScreen(0, 0, 0);
        lager.handleClick(lager.width / 2, 62 + 5);
        lager.handleKey((char) 0, 1);

        abschnitt("K: Sparziel 100.000, Weizen zu 2,5");
        mc.pressKey(Keyboard.KEY_K);
        mc.runTick();
        GuiScreen rechner = mc.currentScreen;
        rechner.handleClick(rechner.width / 2 - 38, 48);
        rechner.handleText("100.000");
        rechner.handleKey('\t', 15);
        rechner.handleKey('\t', 15);
        rechner.handleText("Weizen");
        rechner.handleKey('\t', 15);
        rechner.handleText("2,5");
        rechner.drawScreen(0, 0, 0);
        rechner.handleKey((char) 0, 1);

        abschnitt("F: die Farm");
        mc.pressKey(Keyboard.KEY_F);
        mc.runTick();
        mc.currentScreen.drawScreen(0, 0, 0);
        mc.currentScreen.handleKey((char) 0, 1);

        abschnitt("H: Farmziel 20 Weizen, Einheit einmal weiter (Stapel), Enter");
        mc.pressKey(Keyboard.KEY_H);
        mc.runTick();
        GuiScreen ziel = mc.currentScreen;
        ziel.handleClick(ziel.width / 2 - 38, 46);
        ziel.handleText("Weizen");
        ziel.handleClick(ziel.width / 2 - 38, 72);
        ziel.handleText("20");
        ziel.handleClick(ziel.width / 2 + 72, 70);
        ziel.drawScreen(0, 0, 0);
        ziel.handleKey('\r', 28);

        abschnitt("Das HUD: angeheftet, Sparziel, Farmziel, Haltbarkeit");
        mc.render(0);
        mc.runTick();

        abschnitt("N an zwei Bloecken, dann die Welt mit dem Rahmen");
        mc.objectMouseOver = new MovingObjectPosition(new BlockPos(8, 63, 3));
        mc.pressKey(Keyboard.KEY_N);
        mc.runTick();
        mc.objectMouseOver = new MovingObjectPosition(new BlockPos(12, 66, 7));
        mc.pressKey(Keyboard.KEY_N);
        mc.runTick();
        mc.render(0.5f);

        abschnitt("M: die Schematic ziehen und hochladen");
        mc.pressKey(Keyboard.KEY_M);
        mc.runTick();
        // Das Hochladen laeuft im Hintergrund; die Ticks bringen seine Antwort in den Chat.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            mc.runTick();
        }

        abschnitt("Dateien");
        System.out.println("Speicherdatei: " + speicher.getPath());
        File[] schematics = new File(daten, "schematics").listFiles();
        if (schematics != null) for (File f : schematics) System.out.println("Schematic:     " + f.getPath());
    }

    private static void truhe(WorldClient welt, BlockPos wo, ItemStack... inhalt) {
        TileEntityChest truhe = new TileEntityChest();
        for (int i = 0; i < inhalt.length; i++) truhe.setInventorySlotContents(i, inhalt[i]);
        welt.setBlockState(wo, TRUHE.getStateFromMeta(2));
        welt.setTileEntity(wo, truhe);
    }

    private static void ticks(Minecraft mc, int anzahl) {
        for (int i = 0; i < anzahl; i++) mc.runTick();
    }

    private static void abschnitt(String titel) {
        System.out.println();
        System.out.println("--- " + titel + " ---");
    }

    private static void loeschen(File f) {
        File[] kinder = f.listFiles();
        if (kinder != null) for (File k : kinder) loeschen(k);
        f.delete();
    }
}
