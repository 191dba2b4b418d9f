/*
 * End-to-end tests that start the mod through the MitWirt harness and drive it as the client
 * would, with key presses, right clicks, screens, wheel and text input, ticks and renders. Each
 * test checks the result in the mod's public fields, in the text captured from drawing and chat,
 * or in config/lager.txt as the mod wrote it. Several tests start from prepared save-file lines,
 * which shows the line formats the mod reads back. Two tests start a local Dashboard to check that
 * reports and schematic files arrive there.
 */
package de.cyvito.lager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dashboard.Dashboard;
import net.minecraft.block.Block;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** Je Aufgabe der Mod ein kurzer Test, durch die Mod, wie der Wirt sie laedt und treibt. */
public class LagerModTest extends MitWirt {

    /**
     * Typed character for key events where only the key code matters. In LWJGL numbering, code 1
     * is Escape, 14 Backspace, 15 Tab and 28 Enter.
     */
    private static final char KEIN = 0;

    @Test
    public void startTraegtSechsTastenEinUndLiestDieSpeicherdatei() throws Exception {
        // The line sets a savings goal of 500. The calculator test below shows the line's fields
        // are goal, balance, price and item.
        starten("ZIEL;500;0;0.0;");
        // The bindings come in a fixed order, L, K, N, M, F, H, and later tests use them for the
        // storage list, calculator, schematic corners, schematic save, farm view and farm goal.
        int[] codes = new int[mc.gameSettings.keyBindings.length];
        for (int i = 0; i < codes.length; i++) codes[i] = mc.gameSettings.keyBindings[i].getKeyCode();
        assertArrayEquals(new int[]{Keyboard.KEY_L, Keyboard.KEY_K, Keyboard.KEY_N, Keyboard.KEY_M,
                Keyboard.KEY_F, Keyboard.KEY_H}, codes);
        assertEquals(500, mod.sparziel);
    }

    @Test
    public void geoeffneteTruheStehtUnterIhrerPositionUndWirdBeimSchliessenGesichert() throws Exception {
        starten();
        // The two Weizen stacks sit in separate slots and must add up to one entry of 15.
        BlockPos wo = truhe(3, 64, 3, stapel("Weizen", 10), stapel("Eisen", 2), stapel("Weizen", 5));
        // The right click before the screen opens is what ties the chest screen to this position.
        mc.rightClickBlock(wo);
        mc.runTick();
        Map<String, Integer> erwartet = new LinkedHashMap<String, Integer>();
        erwartet.put("Weizen", 15);
        erwartet.put("Eisen", 2);
        assertEquals(erwartet, mod.truhen.get(wo).inhalt);
        // Nothing is written while the chest is still open; saving happens on close.
        assertFalse(speicherDatei().exists());

        // Escape closes the chest. The tick after it stores the chest as x;y;z;seen
        // time;amount;name and puts its amount on the chest curve in Farm.
        mc.currentScreen.handleKey(KEIN, 1);
        mc.runTick();
        assertTrue(gespeichert().contains("3;64;3;" + mod.truhen.get(wo).gesehen + ";15;Weizen"));
        List<Farm.Punkt> kurve = mod.farm.truhen.get("Weizen");
        assertEquals(15, kurve.get(kurve.size() - 1).menge);
    }

    @Test
    public void truheOhneRechtsklickWirdNichtGelesen() throws Exception {
        starten();
        BlockPos wo = truhe(3, 64, 3, stapel("Weizen", 10));
        // Opening the container and screen directly, without rightClickBlock, gives the mod no
        // position, so nothing is recorded.
        mc.thePlayer.openContainer = new ContainerChest((IInventory) mc.theWorld.getTileEntity(wo));
        mc.displayGuiScreen(new GuiChest());
        mc.runTick();
        assertTrue(mod.truhen.isEmpty());
        mc.currentScreen.handleKey(KEIN, 1);
        mc.runTick();

        // Ein Servermenue nach der Truhe, ohne neuen Klick: die Truhe bleibt, wie sie war.
        oeffnenUndSchliessen(wo);
        // This is a chest-style menu with no block behind it, opened without a new right click. It
        // must not overwrite the chest clicked last.
        TileEntityChest menue = new TileEntityChest();
        menue.setInventorySlotContents(0, stapel("Kompass", 1));
        mc.thePlayer.openContainer = new ContainerChest(menue);
        mc.displayGuiScreen(new GuiChest());
        mc.runTick();
        assertEquals(Collections.singletonMap("Weizen", 10), mod.truhen.get(wo).inhalt);
    }

    @Test
    public void doppeltruheStehtUnterEinerPositionGleichWelcheHaelfte() throws Exception {
        starten();
        Block art = new Block(54);
        // Two adjacent chest blocks along x share one 54-slot inventory in this test.
        BlockPos west = new BlockPos(3, 64, 3), ost = new BlockPos(4, 64, 3);
        mc.theWorld.setBlockState(west, art.getStateFromMeta(0));
        mc.theWorld.setBlockState(ost, art.getStateFromMeta(0));
        final ItemStack[] plaetze = new ItemStack[54];
        plaetze[0] = stapel("Weizen", 10);
        plaetze[40] = stapel("Weizen", 5);
        IInventory doppelt = new IInventory() {
            public int getSizeInventory() { return plaetze.length; }
            public ItemStack getStackInSlot(int platz) { return plaetze[platz]; }
        };
        // Whichever half is clicked, the contents must be filed under the same single position,
        // west, so the total stays 15 and is not counted twice.
        for (BlockPos haelfte : new BlockPos[]{ost, west}) {
            mc.rightClickBlock(haelfte);
            mc.thePlayer.openContainer = new ContainerChest(doppelt);
            mc.displayGuiScreen(new GuiChest());
            mc.runTick();
            mc.currentScreen.handleKey(KEIN, 1);
            mc.runTick();
        }
        assertEquals(Collections.singleton(west), mod.truhen.keySet());
        assertEquals(Integer.valueOf(15), mod.gesamtbestand().get("Weizen"));
    }

    @Test
    public void lagerZaehltDieTruhenImUmkreisFiltertUndHeftetAn() throws Exception {
        starten();
        // The player stands at (0.5, 64, 0.5), so this first chest is well within 60 blocks.
        oeffnenUndSchliessen(truhe(10, 64, 5, stapel("Weizen", 30), stapel("Diamant", 4)));
        // 36² + 48² ist genau 60²: zaehlt noch. Eins weiter nicht mehr.
        oeffnenUndSchliessen(truhe(36, 70, 48, stapel("Weizen", 12)));
        // 37² + 48² is 3673, which is over 3600. The chest just above it sits at height 70, six
        // above the player, and still counts, so height makes no difference.
        oeffnenUndSchliessen(truhe(37, 64, 48, stapel("Weizen", 99)));
        // Clears the captured output so that only the list screen's drawing is checked.
        ausgabe();

        taste(Keyboard.KEY_L);
        GuiScreen lager = mc.currentScreen;
        lager.drawScreen(0, 0, 0);
        String bild = ausgabe();
        // Weizen adds up to 30 + 12 = 42 from two chests, shown as 2×. The 99 from the far chest
        // is left out.
        assertTrue(bild, bild.contains("2 Truhen im Umkreis von 60 Bloecken"));
        assertTrue(bild, bild.contains("○ Weizen\n") && bild.contains(") 42\n") && bild.contains(") 2×\n"));
        assertTrue(bild, bild.contains("○ Diamant"));

        // The filter ignores case: WEI finds Weizen and hides Diamant.
        lager.handleText("WEI");
        lager.drawScreen(0, 0, 0);
        bild = ausgabe();
        assertTrue(bild, bild.contains("○ Weizen"));
        assertFalse(bild, bild.contains("Diamant"));

        // The first list row sits at about y = 62. Clicking it pins the item and writes an
        // ANGEHEFTET line to the file straight away.
        lager.handleClick(lager.width / 2, 62 + 5);
        assertEquals(Collections.singletonList("Weizen"), mod.angeheftet);
        assertTrue(gespeichert().contains("ANGEHEFTET;Weizen"));
    }

    @Test
    public void lagerRolltDreiZeilenJeRastInnerhalbDerListe() throws Exception {
        starten();
        // Amounts fall from 100 to 86, the expected order runs Sache0 to Sache14, and twelve rows
        // fit on one page.
        ItemStack[] inhalt = new ItemStack[15];
        for (int i = 0; i < inhalt.length; i++) inhalt[i] = stapel("Sache" + i, 100 - i);
        oeffnenUndSchliessen(truhe(1, 64, 1, inhalt));
        taste(Keyboard.KEY_L);
        GuiScreen lager = mc.currentScreen;
        // Drei Zeilen je Rast, aber nie ueber die letzte volle Seite hinaus und nie ueber den Anfang.
        String[] erwartet = {"4\u201315", "4\u201315", "1\u201312"};
        // A wheel delta of -120 is one notch down and moves three rows, so 1–12 becomes 4–15. The
        // second notch stops at the last full page, and +120 goes back to 1–12.
        int[] drehungen = {-120, -120, 120};
        for (int i = 0; i < drehungen.length; i++) {
            lager.handleWheel(drehungen[i]);
            lager.drawScreen(0, 0, 0);
            assertTrue(ausgabe().contains(") " + erwartet[i] + " von 15"));
        }
        // After one more notch down, the first visible row is the fourth item, Sache3, so that is
        // the one pinned.
        lager.handleWheel(-120);
        lager.handleClick(lager.width / 2, 62 + 5);
        assertEquals(Collections.singletonList("Sache3"), mod.angeheftet);
    }

    @Test
    public void angehefteteStehenMitBestandUndStapelnImHud() throws Exception {
        // Loads a pinned name with a colour code and a saved chest holding 130 of it. The HUD
        // drops the code and shows 130 as two full stacks of 64, leaving the remaining 2 out of
        // the stack count.
        starten("ANGEHEFTET;\u00a76Gold", "1;64;1;0;130;\u00a76Gold");
        mc.render(0);
        assertTrue(ausgabe().contains("(4,4) Gold  130 (2×64)\n"));
    }

    @Test
    public void rechnerBehaeltJedesFeldBeimSchliessenUndSichert() throws Exception {
        starten();
        taste(Keyboard.KEY_K);
        GuiScreen k = mc.currentScreen;
        // Clicks the first field, the savings goal. Each Tab then moves to the next field in the
        // order goal, balance, item, price, web key.
        k.handleClick(k.width / 2 - 38, 48);
        // Dots group thousands here, so this is 1000000.
        k.handleText("1.000.000");
        k.handleKey('\t', 15);
        k.handleKey(KEIN, 14);
        k.handleText("250");
        k.handleKey('\t', 15);
        k.handleText("Weizen");
        k.handleKey('\t', 15);
        // The comma is the decimal mark, giving 1234.5.
        k.handleText("1.234,5");
        k.handleKey('\t', 15);
        k.handleText("geheim");
        k.drawScreen(0, 0, 0);
        String bild = ausgabe();
        // 999.750 $ zu 1.234,5: 810 Stueck, 13 Stapel, eine Doppelkiste, jeweils aufgerundet.
        assertTrue(bild, bild.contains("810 Weizen") && bild.contains("= 13 Stapel   ·   1 Doppelkisten"));

        // Escape closes the calculator and still keeps and saves every field. The ZIEL line holds
        // goal, balance, price and item, and the WEB line holds the key followed by an empty
        // address.
        k.handleKey(KEIN, 1);
        assertEquals(1000000, mod.sparziel);
        assertEquals(250, mod.guthaben);
        assertEquals("Weizen", mod.rechnerItem);
        assertEquals(1234.5, mod.rechnerPreis, 0);
        assertEquals("geheim", mod.webSchluessel);
        assertTrue(gespeichert().contains("ZIEL;1000000;250;1234.5;Weizen\nWEB;geheim;"));
    }

    @Test
    public void sparzielImHudMitGespeichertemGuthaben() throws Exception {
        // A goal of 1000 with a saved balance of 250 is 25 percent, with 750 still missing. The
        // rectangle is expected with exactly these corners and this colour.
        starten("ZIEL;1000;250;0.0;");
        mc.render(0);
        String bild = ausgabe();
        assertTrue(bild, bild.contains("250 / 1.000 (25%)"));
        assertTrue(bild, bild.contains("Rechteck (313,24)-(341,28) #FFF0C674"));
        assertTrue(bild, bild.contains("noch 750 $"));
    }

    @Test
    public void farmZeigtGezaehltesTempoUndLager() throws Exception {
        long jetzt = System.currentTimeMillis();
        // Loads a saved total of 600, two farm points half an hour apart going from 0 to 600, and
        // a chest with 77. 600 in 0.5 h shows as +1.200 per hour.
        starten("FSUMME;600;Weizen", "FGEFARMT;" + (jetzt - 1800000) + ";0;Weizen",
                "FGEFARMT;" + jetzt + ";600;Weizen", "2;64;2;0;77;Weizen");
        taste(Keyboard.KEY_F);
        mc.currentScreen.drawScreen(0, 0, 0);
        String bild = ausgabe();
        assertTrue(bild, bild.contains(") Weizen\n") && bild.contains(") 600\n") && bild.contains(") +1.200 /h\n")
                && bild.contains(") 77\n"));
        // Some value on this screen lacks enough data and is marked as still being measured.
        assertTrue(bild, bild.contains("wird noch gemessen"));
    }

    @Test
    public void farmzielMitEnterGesetztMitEscapeVerworfen() throws Exception {
        starten("FSUMME;100;Weizen");
        taste(Keyboard.KEY_H);
        GuiScreen h = mc.currentScreen;
        // The item field sits at about y = 46 and the amount field at 72. The click at width/2 +
        // 72 selects the unit Stapel.
        h.handleClick(h.width / 2 - 38, 46);
        h.handleText("Weizen");
        h.handleClick(h.width / 2 - 38, 72);
        h.handleText("3");
        h.handleClick(h.width / 2 + 72, 70);
        // Enter sets the goal, with start taken from the saved total of 100 at this moment and
        // gesetzt holding the time it was set. The ZIEL3 line stores amount, unit, two zero
        // fields, start, time and item.
        h.handleKey('\r', 28);
        assertEquals("Weizen", mod.ziel.item);
        assertEquals(3, mod.ziel.menge);
        assertEquals("Stapel", mod.ziel.einheit);
        assertEquals(100, mod.ziel.start);
        assertTrue(mod.ziel.gesetzt > 0);
        assertTrue(gespeichert().contains("ZIEL3;3;Stapel;0;0;100;" + mod.ziel.gesetzt + ";Weizen"));

        taste(Keyboard.KEY_H);
        h = mc.currentScreen;
        h.handleClick(h.width / 2 - 38, 72);
        h.handleKey(KEIN, 14);
        h.handleText("9");
        // Escape after changing the amount to 9 throws the change away, so 3 remains.
        h.handleKey(KEIN, 1);
        assertEquals(3, mod.ziel.menge);
    }

    @Test
    public void farmzielImHudZaehltAbDemStart() throws Exception {
        // Farbcodes und Gross-/Kleinschreibung zaehlen beim Vergleich nicht.
        starten("ZIEL3;2;Stapel;0;10;100;1;Weizen", "FSUMME;130;\u00a7aweizen");
        // Two stacks are 128. The progress of 40 is the total 130 minus the start 100, plus the 10
        // from the line's fifth field. 40/128 is 31 percent, and the 88 left round up to 2 stacks.
        mc.render(0);
        String bild = ausgabe();
        assertTrue(bild, bild.contains("Weizen — 2 Stapel"));
        assertTrue(bild, bild.contains("40 / 128 (31%)"));
        assertTrue(bild, bild.contains("noch 88 Stueck (2 Stapel)"));
        assertTrue(bild, bild.contains("Tempo wird noch gemessen"));
    }

    @Test
    public void eingesammeltesZaehltNichtBeiOffenemBildschirm() throws Exception {
        starten();
        // The first ticks see only the Stein stack. After that the 12 Weizen appear and are
        // counted.
        ItemStack[] rucksack = mc.thePlayer.inventory.mainInventory;
        rucksack[0] = stapel("Stein", 1);
        ticks(5);
        rucksack[1] = stapel("Weizen", 12);
        ticks(5);
        assertEquals(Long.valueOf(12), mod.farm.gesamt.get("Weizen"));

        // Was bei offenem Bildschirm und in der Sekunde nach dem Schliessen kommt, zaehlt nicht.
        taste(Keyboard.KEY_L);
        // These 20 are picked up while the list screen is open and are absorbed without being
        // counted.
        rucksack[2] = stapel("Weizen", 20);
        ticks(5);
        mc.currentScreen.handleKey(KEIN, 1);
        // These 5 arrive right after Escape. The sleep waits past the one-second pause, and the 5
        // are still not counted.
        rucksack[4] = stapel("Weizen", 5);
        ticks(5);
        Thread.sleep(1100);
        ticks(5);
        assertEquals(Long.valueOf(12), mod.farm.gesamt.get("Weizen"));

        // These 7 count: 12 + 7 = 19.
        rucksack[3] = stapel("Weizen", 7);
        ticks(5);
        assertEquals(Long.valueOf(19), mod.farm.gesamt.get("Weizen"));

        // Auch in einen leeren Rucksack Eingesammeltes zaehlt.
        Arrays.fill(rucksack, null);
        // The ticks see the empty inventory first, so the 4 that follow are taken as new: 19 + 4 =
        // 23.
        ticks(5);
        rucksack[0] = stapel("Weizen", 4);
        ticks(5);
        assertEquals(Long.valueOf(23), mod.farm.gesamt.get("Weizen"));
    }

    @Test
    public void geldUndBankAusDemScoreboardMitgeschrieben() throws Exception {
        starten();
        // A money line with colour codes comes first, then a Bank heading whose value sits on the
        // next line. The stored money point is their sum, 1500 + 20000.
        seitenleiste("\u00a7eGeld: \u00a7f1.500 $", "\u00a77Bank", "\u00a7f20.000");
        mc.runTick();
        assertEquals(21500, mod.farm.geld.get(mod.farm.geld.size() - 1).menge);
    }

    @Test
    public void meldungErreichtDasDashboard() throws Exception {
        Dashboard dashboard = Dashboard.starten(0, ordner.newFolder("ablage"));
        try {
            // The quote and the backslash in the key must reach the dashboard intact for the
            // lookup below to find the report.
            String schluessel = "sch\"l\\ue";
            starten("WEB;" + schluessel + ";" + dashboard.adresse());
            seitenleiste("Geld: 1.500 $");
            mc.runTick();
            String meldung = null;
            // The report is sent in the background, so the test polls for up to 50 × 100 ms.
            for (int i = 0; i < 50 && meldung == null; i++) {
                Thread.sleep(100);
                meldung = dashboard.meldung(schluessel);
            }
            assertNotNull(meldung);
            assertTrue(meldung, meldung.contains("\"aus_dem_spiel\":true,\"geld\":1500}"));
        } finally {
            dashboard.stoppen();
        }
    }

    @Test
    public void schematicEckenMitChatRahmenUndStatus() throws Exception {
        starten();
        // With lastTickPosX 0 and posX 1, the player's drawn x depends on the partial tick.
        mc.thePlayer.lastTickPosX = 0;
        mc.thePlayer.posX = 1;
        mc.objectMouseOver = new MovingObjectPosition(new BlockPos(1, 64, 1));
        taste(Keyboard.KEY_N);
        assertTrue(ausgabe().contains("Ecke 1 bei 1 64 1 — jetzt die andere Ecke"));
        mc.render(0);
        assertTrue(ausgabe().contains("Schematic: Ecke 1 steht — N setzt Ecke 2"));

        // Ohne anvisierten Block gilt der Block unter den Fuessen.
        mc.objectMouseOver = null;
        // With the player at (1, 64, 0.5), the block under the feet is (1, 63, 0). Together with
        // (1, 64, 1) that makes 1 × 2 × 2 = 4 blocks.
        taste(Keyboard.KEY_N);
        assertTrue(ausgabe().contains("Ecke 2 bei 1 63 0 · 1×2×2 (4 Bloecke) · M zieht sie"));
        // At partial tick 0.5 the player x is 0.5, and the frame is drawn relative to the player:
        // x runs 1 − 0.5 to 2 − 0.5, y 63 − 64 to 65 − 64, and z 0 − 0.5 to 2 − 0.5.
        mc.render(0.5f);
        String bild = ausgabe();
        assertTrue(bild, bild.contains("Rahmen   (0.50 -1.00 -0.50)-(1.50 1.00 1.50) rgba 90 220 130 255"));
        assertTrue(bild, bild.contains("Schematic: 1×2×2 — M zieht sie"));

        // N while sneaking clears the selection, and the frame is no longer drawn.
        mc.thePlayer.setSneaking(true);
        taste(Keyboard.KEY_N);
        assertTrue(ausgabe().contains("Auswahl geloescht."));
        mc.render(0);
        assertFalse(ausgabe().contains("Rahmen"));
    }

    @Test
    public void schematicWirdGespeichertUndHochgeladen() throws Exception {
        File ablage = ordner.newFolder("ablage");
        Dashboard dashboard = Dashboard.starten(0, ablage);
        try {
            starten("WEB;k;" + dashboard.adresse());
            taste(Keyboard.KEY_M);
            // M without both corners set only prints a hint.
            assertTrue(ausgabe().contains("Erst zwei Ecken setzen — Taste N."));

            // Places the only non-air block in the two-block selection.
            mc.theWorld.setBlockState(new BlockPos(0, 64, 0), new Block(1).getStateFromMeta(0));
            mc.objectMouseOver = new MovingObjectPosition(new BlockPos(0, 64, 0));
            taste(Keyboard.KEY_N);
            mc.objectMouseOver = new MovingObjectPosition(new BlockPos(1, 64, 0));
            taste(Keyboard.KEY_N);
            taste(Keyboard.KEY_M);
            String chat = ausgabe();
            // Saving and upload finish in the background, so ticks keep running until the chat
            // mentions //paste or about 5 s have passed.
            for (int i = 0; i < 50 && !chat.contains("//paste"); i++) {
                Thread.sleep(100);
                mc.runTick();
                chat += ausgabe();
            }
            File[] gespeichert = new File(ordner.getRoot(), "schematics").listFiles();
            assertEquals(1, gespeichert.length);
            String name = gespeichert[0].getName();
            assertTrue(chat, chat.contains("Schematic gespeichert: " + name));
            assertTrue(chat, chat.contains("auf deinem Server: //schem load " + name.replace(".schematic", "")
                    + " und dann //paste"));
            // The dashboard's storage folder must hold a byte-for-byte copy under the same file
            // name.
            assertArrayEquals(Files.readAllBytes(gespeichert[0].toPath()),
                    Files.readAllBytes(new File(ablage, name).toPath()));
        } finally {
            dashboard.stoppen();
        }
    }

    @Test
    public void haltbarkeitDesWerkzeugsMitEinerWarnung() throws Exception {
        starten();
        // A max damage of 100 with damage 95 leaves 5 durability.
        mc.thePlayer.inventory.mainInventory[0] = new ItemStack(new Item("Spitzhacke").setMaxDamage(100), 1, 95);
        mc.render(0);
        mc.runTick();
        String bild = ausgabe();
        assertTrue(bild, bild.contains(") 5 / 100\n") && bild.contains(") Spitzhacke\n"));
        assertTrue(bild, bild.contains("Spitzhacke ist fast durch — nur noch 5 Haltbarkeit."));
        // The second round must not repeat the warning.
        mc.render(0);
        mc.runTick();
        assertFalse(ausgabe().contains("fast durch"));
    }

    @Test
    public void warnungKommtErstNachDemReparierenUeber25ProzentWieder() throws Exception {
        starten();
        ItemStack werkzeug = new ItemStack(new Item("Axt").setMaxDamage(100), 1, 95);
        mc.thePlayer.inventory.mainInventory[0] = werkzeug;
        // 95 warns. 80 leaves 20 percent, still under 25, so the 95 after it stays silent. 70
        // leaves 30 percent, which allows the warning again, so the last 95 warns.
        int[] schaeden = {95, 80, 95, 70, 95};
        StringBuilder verlauf = new StringBuilder();
        for (int schaden : schaeden) {
            werkzeug.setItemDamage(schaden);
            mc.render(0);
            mc.runTick();
            verlauf.append(ausgabe().contains("Axt ist fast durch") ? 'W' : '-');
        }
        assertEquals("W---W", verlauf.toString());
    }

    @Test
    public void speicherdateiNachDemNeustartWiederDa() throws Exception {
        starten();
        // This name contains the file's own separator, the semicolon, and the later checks expect
        // it to survive saving.
        BlockPos wo = truhe(5, 64, 5, stapel("Weizen", 7), stapel("Gold;Barren", 3));
        oeffnenUndSchliessen(wo);
        taste(Keyboard.KEY_L);
        // Pins the first row, Weizen, since its 7 rank above the 3 gold bars.
        mc.currentScreen.handleClick(mc.currentScreen.width / 2, 62 + 5);
        mc.currentScreen.handleKey(KEIN, 1);

        // The second start reuses the same folder without new lines, so it reads the file the
        // first run wrote.
        starten();
        // Item order inside the chest, the pinned list and the farm's chest curve all come back
        // from the file.
        assertEquals(Arrays.asList("Weizen", "Gold;Barren"),
                Arrays.asList(mod.truhen.get(wo).inhalt.keySet().toArray()));
        assertEquals(Integer.valueOf(3), mod.truhen.get(wo).inhalt.get("Gold;Barren"));
        assertEquals(Collections.singletonList("Weizen"), mod.angeheftet);
        assertEquals(7, mod.farm.truhen.get("Weizen").get(0).menge);
    }
}
