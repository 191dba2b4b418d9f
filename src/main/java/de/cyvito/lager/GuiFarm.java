/*
 * Builds a read-only summary screen from the mod's farm tracker, its scoreboard values and its
 * storage totals, and redraws everything each frame. drawScreen computes wealth and the money
 * rate, optionally shows a savings target, then calls sammeln to merge collected totals and
 * storage counts into rows sorted by rate. The scroll offset rollen is the only state the screen
 * keeps between frames: handleMouseInput moves it and drawScreen clamps it to the list size before
 * drawing. The game keeps running while the screen is open.
 */
package de.cyvito.lager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Mouse;

/**
 * Zeigt Vermoegen, Geld je Stunde, Sparziel und je Gegenstand, was
 * eingesammelt wurde, das Tempo und den Lagerbestand.
 */
public class GuiFarm extends GuiScreen {

    private final LagerMod mod;

    public GuiFarm(LagerMod mod) {
        this.mod = mod;
    }

    private static final DecimalFormat ZAHL;
    static {
        DecimalFormatSymbols de = new DecimalFormatSymbols(Locale.GERMANY);
        ZAHL = new DecimalFormat("#,##0", de);
    }

    private static class Zeile {
        String name;
        long gefarmt, imLager;
        Double proStunde;
    }

    private int rollen;

    /** Nach Tempo sortiert, dann nach eingesammelter Menge, dann nach Lagerbestand. */
    private List<Zeile> sammeln(long jetzt) {
        // The key set is the union of both maps, so an item collected but no longer stored still
        // gets a row, and a stored item never collected gets one with gefarmt 0.
        Map<String, Integer> lager = mod.gesamtbestand();
        Set<String> alle = new HashSet<String>();
        alle.addAll(mod.farm.gesamt.keySet());
        alle.addAll(lager.keySet());

        List<Zeile> liste = new ArrayList<Zeile>();
        for (String n : alle) {
            Zeile z = new Zeile();
            z.name = LagerMod.ohneFarben(n);
            Long g = mod.farm.gesamt.get(n);
            z.gefarmt = g == null ? 0 : g.longValue();
            Integer i = lager.get(n);
            z.imLager = i == null ? 0 : i.intValue();
            // Null when the curve has fewer than two points or less than a minute between the
            // first point inside the six-hour window and the last point.
            z.proStunde = mod.farm.gefarmtProStunde(n, jetzt);
            liste.add(z);
        }

        Collections.sort(liste, new Comparator<Zeile>() {
            @Override public int compare(Zeile a, Zeile b) {
                // Ohne Messung rutscht die Zeile nach unten.
                double pa = a.proStunde == null ? -1 : a.proStunde.doubleValue();
                double pb = b.proStunde == null ? -1 : b.proStunde.doubleValue();
                // Unmeasured rows count as -1, below any measured rate; collected totals only
                // grow, so their rates are never negative. Comparing pb to pa gives descending
                // order.
                if (pa != pb) return Double.compare(pb, pa);
                if (a.gefarmt != b.gefarmt) return Long.compare(b.gefarmt, a.gefarmt);
                return Long.compare(b.imLager, a.imLager);
            }
        });
        return liste;
    }

    @Override
    public void drawScreen(int mx, int my, float pt) {
        drawDefaultBackground();
        long jetzt = System.currentTimeMillis();
        int mitte = width / 2;

        drawCenteredString(fontRendererObj, "§6Farm", mitte, 10, 0xffffff);

        // --- Zahlen oben -------------------------------------------------
        long[] gb = mod.geldUndBankAusScoreboard();
        // Each of the first two scoreboard values is floored at zero before adding, so -500 and
        // 2000 give a wealth of 2000, not 1500.
        long vermoegen = Math.max(gb[0], 0) + Math.max(gb[1], 0);

        Double geldTempo = mod.farm.geldProStunde(jetzt);

        fontRendererObj.drawStringWithShadow("§7Vermoegen", 26, 30, 0xffffff);
        fontRendererObj.drawStringWithShadow("§f" + ZAHL.format(vermoegen) + " §7$", 26, 41, 0xffffff);

        fontRendererObj.drawStringWithShadow("§7Geld je Stunde", 200, 30, 0xffffff);
        if (geldTempo == null) {
            fontRendererObj.drawStringWithShadow("§8wird noch gemessen", 200, 41, 0xffffff);
        } else {
            // Zero counts as non-negative and shows as a green "+0".
            String v = geldTempo.doubleValue() >= 0
                    ? "§a+" + ZAHL.format(Math.round(geldTempo.doubleValue()))
                    : "§c" + ZAHL.format(Math.round(geldTempo.doubleValue()));
            // The minutes in brackets run from the earliest point still inside the window to the
            // newest point.
            fontRendererObj.drawStringWithShadow(v + " §7$/h §8(" + mod.farm.geldSpanneMinuten(jetzt) + " min)", 200, 41, 0xffffff);
        }

        // --- Sparziel, falls eins gesetzt ist ----------------------------
        int y = 60;
        if (mod.sparziel > 0) {
            long fehlt = Math.max(mod.sparziel - vermoegen, 0);
            if (fehlt == 0) {
                fontRendererObj.drawStringWithShadow("§aSparziel erreicht.", 26, y, 0xffffff);
            } else {
                fontRendererObj.drawStringWithShadow(
                        "§7Bis " + ZAHL.format(mod.sparziel) + " $ fehlen §e" + ZAHL.format(fehlt) + " §7$",
                        26, y, 0xffffff);
                // stundenBis returns null for a missing, zero or negative rate, so falling money
                // shows the "unknown" hint instead of a time.
                Double bis = Farm.stundenBis(fehlt, geldTempo);
                String rest = bis == null ? "§8Tempo noch unbekannt — spiel ein paar Minuten weiter."
                        : "§7In dem Tempo noch §f" + Farm.dauer(bis);
                fontRendererObj.drawStringWithShadow(rest, 200, y, 0xffffff);
            }
            y += 20;
        }

        // --- Spaltenkoepfe -----------------------------------------------
        fontRendererObj.drawStringWithShadow("§8Gegenstand",   26,  y, 0xffffff);
        fontRendererObj.drawStringWithShadow("§8eingesammelt",190,  y, 0xffffff);
        fontRendererObj.drawStringWithShadow("§8je Stunde",   275,  y, 0xffffff);
        fontRendererObj.drawStringWithShadow("§8im Lager",    355,  y, 0xffffff);
        y += 12;

        // --- der schiebbare Teil -----------------------------------------
        List<Zeile> liste = sammeln(jetzt);
        // Rows are 11 px high, with 46 px kept free for the footer, and at least one row always
        // fits; with height 240 and y at 72 that gives (240 - 46 - 72) / 11 = 11 rows.
        int platz = Math.max((height - 46 - y) / 11, 1);
        // The wheel can push rollen past the end, so it is clamped here every frame to between 0
        // and size - platz; with no more rows than fit it becomes 0.
        rollen = Math.max(Math.min(rollen, liste.size() - platz), 0);

        if (liste.isEmpty()) {
            fontRendererObj.drawStringWithShadow(
                    "§8Noch nichts gezaehlt. Bau was ab, dann steht es hier.", 26, y, 0xffffff);
        }
        for (int i = rollen; i < liste.size() && i - rollen < platz; i++) {
            Zeile z = liste.get(i);
            // Names over 28 characters become 27 characters plus an ellipsis, keeping every name
            // at 28 characters or fewer.
            String n = z.name.length() > 28 ? z.name.substring(0, 27) + "…" : z.name;
            fontRendererObj.drawStringWithShadow("§f" + n, 26, y, 0xffffff);
            fontRendererObj.drawStringWithShadow(z.gefarmt > 0 ? "§7" + ZAHL.format(z.gefarmt) : "§8—",
                    190, y, 0xffffff);

            String tempo = z.proStunde == null ? "§8—"
                    : "§a+" + ZAHL.format(Math.round(z.proStunde.doubleValue())) + " §8/h";
            fontRendererObj.drawStringWithShadow(tempo, 275, y, 0xffffff);

            fontRendererObj.drawStringWithShadow(z.imLager > 0 ? "§7" + ZAHL.format(z.imLager) : "§8—",
                    355, y, 0xffffff);
            y += 11;
        }

        if (liste.size() > platz) {
            // The hidden count is size - platz, whatever the current scroll position.
            drawCenteredString(fontRendererObj, "§8" + (liste.size() - platz) + " weitere — Mausrad rollt",
                    mitte, height - 40, 0xffffff);
        }

        drawCenteredString(fontRendererObj, "§8Gezaehlt wird, was wirklich bei dir ankommt — nicht der Klick.",
                mitte, height - 28, 0xffffff);
        drawCenteredString(fontRendererObj, "§8Beim Kistenschieben zaehle ich nicht mit  ·  Escape schliesst",
                mitte, height - 16, 0xffffff);
        super.drawScreen(mx, my, pt);
    }

    @Override
    public void handleMouseInput() {
        super.handleMouseInput();
        int d = Mouse.getEventDWheel();
        // Each wheel notch scrolls two rows; scrolling up stops at 0 here, scrolling down is
        // limited by the clamp in drawScreen.
        if (d > 0) rollen = Math.max(rollen - 2, 0);
        else if (d < 0) rollen += 2;
    }

    @Override
    protected void keyTyped(char c, int key) {
        // In LWJGL key codes, 1 is Escape, 28 is Return and 156 is the numpad Enter; closing sets
        // no new screen.
        if (key == 1 || key == 28 || key == 156) mc.displayGuiScreen(null);
    }

    @Override
    public boolean doesGuiPauseGame() { return false; }
}
