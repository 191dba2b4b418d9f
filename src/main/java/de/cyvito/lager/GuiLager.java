/*
 * Lists everything in nearby storage with its amount and the number of chests holding it, filtered
 * by a search field and sorted by amount. aktualisieren rebuilds the rows only when the screen
 * opens and when the search text changes, so the list is a snapshot, while the chest count in the
 * header is read fresh each frame. Clicking a row toggles pinning through the mod, keyed by the
 * raw name with colour codes. Key repeat is switched on in initGui and off again in onGuiClosed.
 */
package de.cyvito.lager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiLager extends GuiScreen {

    private final LagerMod mod;
    private GuiTextField suche;
    private int rollen;
    private List<Zeile> zeilen = new ArrayList<Zeile>();

    private static class Zeile {
        String name, roh;
        int menge;
        int truhen; // in wievielen Truhen der Umgebung steckt das
    }

    public GuiLager(LagerMod mod) { this.mod = mod; }

    @Override
    public void initGui() {
        Keyboard.enableRepeatEvents(true);
        suche = new GuiTextField(0, fontRendererObj, width / 2 - 150, 34, 300, 18);
        suche.setFocused(true);
        suche.setMaxStringLength(40);
        aktualisieren();
    }

    @Override
    public void onGuiClosed() { Keyboard.enableRepeatEvents(false); }

    private void aktualisieren() {
        // Matching is a case-insensitive substring test on the name without colour codes.
        String nach = suche == null ? "" : suche.getText().toLowerCase();
        Map<String, Integer> bestand = mod.gesamtbestand();
        List<LagerMod.Truhe> truhen = mod.truhenInDerNaehe();

        zeilen.clear();
        for (Map.Entry<String, Integer> e : bestand.entrySet()) {
            String n = ohneFarben(e.getKey());
            if (!nach.isEmpty() && !n.toLowerCase().contains(nach)) continue;
            Zeile z = new Zeile();
            z.name = n;
            z.roh = e.getKey();
            z.menge = e.getValue();
            z.truhen = 0;
            // Counts chests whose contents contain the raw key, not how many stacks each holds.
            for (LagerMod.Truhe t : truhen) if (t.inhalt.containsKey(e.getKey())) z.truhen++;
            zeilen.add(z);
        }
        Collections.sort(zeilen, new Comparator<Zeile>() {
            // Descending by amount; ties keep the order of the storage map.
            @Override public int compare(Zeile a, Zeile b) { return b.menge - a.menge; }
        });
        // A new filter can shorten the list, so scrolling starts over at the top.
        rollen = 0;
    }

    private static String ohneFarben(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A '§' and the character after it are dropped, so "§aStein" becomes "Stein"; a '§' at
            // the very end is kept.
            if (c == '§' && i + 1 < s.length()) { i++; continue; }
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    public void drawScreen(int mx, int my, float pt) {
        drawDefaultBackground();
        int mitte = width / 2;
        int truhen = mod.truhenInDerNaehe().size();

        drawCenteredString(fontRendererObj, "§6Lager", mitte, 12, 0xffffff);
        drawCenteredString(fontRendererObj,
                "§7" + truhen + " Truhen im Umkreis von " + LagerMod.UMKREIS + " Bloecken"
                + "   §8·   anklicken heftet an den Bildschirmrand", mitte, 22, 0xffffff);

        suche.drawTextBox();
        if (suche.getText().isEmpty())
            fontRendererObj.drawStringWithShadow("§8suchen …", suche.xPosition + 4, suche.yPosition + 5, 0xffffff);

        int oben = 62;
        // Rows are 12 px high, with 90 px reserved above and below; a height of 240 gives 12 rows.
        // mouseClicked and handleMouseInput use the same formula.
        int pro = (height - 90) / 12;

        if (zeilen.isEmpty()) {
            drawCenteredString(fontRendererObj,
                    truhen == 0 ? "§7Noch keine Truhen erfasst. Oeffne eine, dann steht sie hier." : "§7Nichts gefunden.",
                    mitte, oben + 20, 0xffffff);
        }

        for (int i = 0; i < pro && i + rollen < zeilen.size(); i++) {
            Zeile z = zeilen.get(i + rollen);
            int y = oben + i * 12;
            // Only even rows get the faint backdrop, which stripes the list.
            if ((i & 1) == 0) drawRect(mitte - 155, y - 1, mitte + 155, y + 10, 0x22ffffff);

            // Whole stacks of 64 are shown and the remainder dropped: 130 shows "(2×64)".
            String stapel = z.menge >= 64 ? " §8(" + (z.menge / 64) + "×64)" : "";

            // Pinning is keyed by the raw name, so entries differing only in colour codes are
            // pinned separately.
            boolean drauf = mod.angeheftet.contains(z.roh);
            fontRendererObj.drawStringWithShadow((drauf ? "§6● §f" : "§8○ §f") + z.name, mitte - 150, y, 0xffffff);
            fontRendererObj.drawStringWithShadow("§e" + z.menge + stapel, mitte + 60, y, 0xffffff);
            fontRendererObj.drawStringWithShadow("§7" + z.truhen + "×", mitte + 135, y, 0xffffff);
        }

        if (zeilen.size() > pro)
            drawCenteredString(fontRendererObj, "§8" + (rollen + 1) + "–" + Math.min(rollen + pro, zeilen.size())
                    + " von " + zeilen.size() + "   §8(Mausrad)", mitte, height - 22, 0xffffff);

        super.drawScreen(mx, my, pt);
    }

    @Override
    protected void keyTyped(char c, int key) {
        if (key == 1) { mc.displayGuiScreen(null); return; }
        // The list is rebuilt only when the text field accepted the key.
        if (suche.textboxKeyTyped(c, key)) aktualisieren();
    }

    @Override
    protected void mouseClicked(int mx, int my, int knopf) {
        // Exceptions from the base class handling are ignored here, so the text field and the row
        // click below still run.
        try { super.mouseClicked(mx, my, knopf); } catch (Exception ignore) {}
        suche.mouseClicked(mx, my, knopf);

        int mitte = width / 2;
        if (knopf == 0 && mx > mitte - 155 && mx < mitte + 155) {
            // Same layout as drawing: first row at 62, 12 px per row, pro rows shown.
            int i = (my - 62) / 12;
            int pro = (height - 90) / 12;
            // Integer division truncates toward zero, so clicks up to 11 px above the list would
            // give i = 0; the my >= 62 check rules them out, as i < pro does clicks below the last
            // shown row.
            if (i >= 0 && i < pro && i + rollen < zeilen.size() && my >= 62)
                mod.anheftenUmschalten(zeilen.get(i + rollen).roh);
        }
    }

    @Override
    public void handleMouseInput() {
        try { super.handleMouseInput(); } catch (Exception ignore) {}
        int d = Mouse.getEventDWheel();
        if (d != 0) {
            // Each wheel notch moves three rows; with 20 rows and 12 shown, rollen ends up between
            // 0 and 8, and it is 0 whenever all rows fit.
            rollen += d > 0 ? -3 : 3;
            int pro = (height - 90) / 12;
            if (rollen > zeilen.size() - pro) rollen = zeilen.size() - pro;
            if (rollen < 0) rollen = 0;
        }
    }

    @Override
    public boolean doesGuiPauseGame() { return false; }
}
