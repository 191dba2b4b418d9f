/*
 * Screen for editing the farming goal held in mod.ziel: the item name, the amount in a selectable
 * unit, the pieces already done and, for the Stufen unit, the pieces per level. The unit button
 * changes mod.ziel.einheit directly. The preview in drawScreen turns the typed amount into pieces
 * through vorschauStueck, using that live unit. Only Enter or the "Ziel setzen" button copy the
 * fields into mod.ziel through uebernehmen and save. Escape drops the typed values and restores
 * the unit captured in the constructor.
 */
package de.cyvito.lager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;

public class GuiZiel extends GuiScreen {

    private static final DecimalFormat ZAHL;

    static {
        DecimalFormatSymbols symbole = new DecimalFormatSymbols(Locale.GERMANY);
        ZAHL = new DecimalFormat("#,##0", symbole);
    }

    private final LagerMod mod;
    private GuiTextField feldItem;
    private GuiTextField feldMenge;
    private GuiTextField feldJeStufe;
    private GuiTextField feldSchon;
    /**
     * Unit at the moment the screen was built; Escape restores it after unit clicks have changed
     * mod.ziel.einheit.
     */
    private final String einheitVorher;

    public GuiZiel(LagerMod mod) {
        this.mod = mod;
        this.einheitVorher = mod.ziel.einheit;
    }

    @Override
    public void initGui() {
        Keyboard.enableRepeatEvents(true);
        // Cleared first, so a repeated initGui call does not stack duplicate buttons.
        buttonList.clear();
        int mitte = this.width / 2;

        feldItem = neuesFeld(0, mitte - 40, 44, 170);
        feldItem.setText(mod.ziel.item);
        feldMenge = neuesFeld(1, mitte - 40, 70, 100);
        // Zero or negative stored values show as empty fields.
        feldMenge.setText(mod.ziel.menge <= 0 ? "" : String.valueOf(mod.ziel.menge));
        feldSchon = neuesFeld(2, mitte - 40, 118, 100);
        feldSchon.setText(mod.ziel.schon <= 0 ? "" : String.valueOf(mod.ziel.schon));
        feldJeStufe = neuesFeld(3, mitte - 40, 144, 100);
        feldJeStufe.setText(mod.ziel.jeStufe <= 0 ? "" : String.valueOf(mod.ziel.jeStufe));

        // The label starts as the current unit, and actionPerformed updates it on each click.
        buttonList.add(new GuiButton(0, mitte + 70, 68, 100, 20, mod.ziel.einheit));
        buttonList.add(new GuiButton(1, mitte - 40, 92, 170, 20, "Aus der Hand nehmen"));
        buttonList.add(new GuiButton(2, mitte - 100, this.height - 46, 110, 20, "Ziel setzen"));
        buttonList.add(new GuiButton(3, mitte + 15, this.height - 46, 90, 20, "Loeschen"));
    }

    /**
     * Builds a field 16 pixels high, limited to 40 characters.
     */
    private GuiTextField neuesFeld(int id, int x, int y, int breite) {
        GuiTextField feld = new GuiTextField(id, fontRendererObj, x, y, breite, 16);
        feld.setMaxStringLength(40);
        return feld;
    }

    /**
     * Closing saves nothing here; only uebernehmen and the delete button write mod.ziel, so any
     * other close leaves it unchanged apart from the unit.
     */
    @Override
    public void onGuiClosed() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    protected void actionPerformed(GuiButton knopf) {
        if (knopf.id == 0) {
            // This changes the unit in mod.ziel at once, before any saving, and the button label
            // follows it. Escape puts the unit from before back.
            mod.ziel.naechsteEinheit(1);
            knopf.displayString = mod.ziel.einheit;
            return;
        }
        if (knopf.id == 1) {
            // Takes the held stack's display name with formatting codes stripped; with no player
            // or an empty hand, the field stays as it was.
            ItemStack stapel = mc.thePlayer == null ? null : mc.thePlayer.getHeldItem();
            if (stapel != null) feldItem.setText(LagerMod.ohneFarben(stapel.getDisplayName()));
            return;
        }
        if (knopf.id == 2) {
            // Applies the fields before closing, since closing does not save on its own.
            uebernehmen();
            mc.displayGuiScreen(null);
            return;
        }
        if (knopf.id == 3) {
            // Only the item and the amount are cleared; unit, schon, jeStufe, start and gesetzt
            // keep their values.
            mod.ziel.item = "";
            mod.ziel.menge = 0;
            mod.sichernOeffentlich();
            mc.displayGuiScreen(null);
        }
    }

    /**
     * Copies the four fields into mod.ziel and saves. Changing the item (ignoring case) or the
     * amount, or a goal never set before (gesetzt 0), resets start to the item's current farmed
     * count and gesetzt to now; drawScreen subtracts that baseline. Changing only schon or jeStufe
     * keeps the old baseline. Example: the same item with the amount raised from 500 to 600
     * restarts counting from the current count.
     */
    private void uebernehmen() {
        String item = feldItem.getText().trim();
        long menge = Ziel.alsZahl(feldMenge.getText());
        // Nur ein geaendertes Ziel (Gegenstand oder Menge) setzt den Startwert neu.
        boolean neuesZiel = !item.equalsIgnoreCase(mod.ziel.item) || menge != mod.ziel.menge;
        mod.ziel.item = item;
        mod.ziel.menge = menge;
        mod.ziel.jeStufe = Ziel.alsZahl(feldJeStufe.getText());
        mod.ziel.schon = Ziel.alsZahl(feldSchon.getText());
        if (neuesZiel || mod.ziel.gesetzt == 0) {
            mod.ziel.start = mod.gefarmtVon(mod.ziel.item);
            mod.ziel.gesetzt = System.currentTimeMillis();
        }
        mod.sichernOeffentlich();
    }

    @Override
    public void drawScreen(int mausX, int mausY, float teil) {
        drawDefaultBackground();
        int mitte = this.width / 2;
        drawCenteredString(fontRendererObj, "\u00A76Farmziel", mitte, 14, 0xFFFFFF);

        fontRendererObj.drawStringWithShadow("\u00A77Gegenstand", mitte - 150, 48, 0xFFFFFF);
        fontRendererObj.drawStringWithShadow("\u00A77Wie viel", mitte - 150, 74, 0xFFFFFF);
        feldItem.drawTextBox();
        feldMenge.drawTextBox();

        // Compared against the live unit, so the Stufen rows appear or vanish as soon as the unit
        // button is clicked.
        boolean stufen = mod.ziel.einheit.equals("Stufen");

        fontRendererObj.drawStringWithShadow("\u00A77Davon schon geschafft", mitte - 150, 122, 0xFFFFFF);
        feldSchon.drawTextBox();

        if (stufen) {
            fontRendererObj.drawStringWithShadow("\u00A77Stueck je Stufe", mitte - 150, 148, 0xFFFFFF);
            feldJeStufe.drawTextBox();
            fontRendererObj.drawStringWithShadow(
                    "\u00A78Leer lassen: dann rechne ich mit den Neunerschritten", mitte - 150, 165, 0xFFFFFF);
            fontRendererObj.drawStringWithShadow(
                    "\u00A789 \u00B7 81 \u00B7 729 \u00B7 6.561 \u00B7 59.049 \u00B7 531.441 \u00B7 4.782.969", mitte - 150, 176, 0xFFFFFF);
        }

        // The preview moves below the two Stufen hint lines while they are shown.
        int zeileY = stufen ? 194 : 148;
        // Vorschau: rechnet das Ziel in Stueck und Stapel um.
        long ziel = vorschauStueck();
        if (ziel > 0) {
            String item = feldItem.getText().trim();
            if (item.isEmpty()) item = "davon";
            String von = stufen
                    ? "\u00A77Stufe " + Ziel.roemisch(Ziel.alsZahl(feldMenge.getText())) + " sind \u00A7f"
                    : "\u00A77Das Ziel sind \u00A7f";
            fontRendererObj.drawStringWithShadow(von + ZAHL.format(ziel) + " \u00A77Stueck " + item, mitte - 150, zeileY, 0xFFFFFF);
            // (n + 63) / 64 and (n + 3455) / 3456 are integer divisions rounded up, with 3456 = 64
            // × 54 pieces per double chest. Example: 100 pieces gives 2 stacks and 1 double chest.
            fontRendererObj.drawStringWithShadow("\u00A78= " + ZAHL.format((ziel + 63) / 64) + " Stapel  \u00B7  "
                    + ZAHL.format((ziel + 3455) / 3456) + " Doppelkisten", mitte - 150, zeileY + 12, 0xFFFFFF);

            long schon = Ziel.alsZahl(feldSchon.getText());
            // What was farmed since the goal was set is added to the typed count, but only once
            // the goal has a set time and while the field still names its item; a new item starts
            // from its own count.
            long dazu = Math.max(mod.gefarmtVon(feldItem.getText().trim()) - mod.ziel.start, 0);
            // Example: start 200, now 350 farmed and 100 typed as done gives schon 250, so a
            // 1000-piece goal shows 750 missing.
            if (mod.ziel.gesetzt > 0 && dazu > 0
                    && feldItem.getText().trim().equalsIgnoreCase(mod.ziel.item)) schon += dazu;
            // The missing line appears only once something counts as done; the remainder is
            // clamped at 0.
            if (schon > 0) {
                fontRendererObj.drawStringWithShadow("\u00A77Dann fehlen noch \u00A7e" + ZAHL.format(Math.max(ziel - schon, 0)),
                        mitte - 150, zeileY + 24, 0xFFFFFF);
            }
        } else if (stufen) {
            // Shown in Stufen mode while the amount field reads as 0 or less.
            fontRendererObj.drawStringWithShadow("\u00A7eStufe eintragen \u2014 I bis XVIII, oder 1 bis 18.",
                    mitte - 150, zeileY, 0xFFFFFF);
        }

        drawCenteredString(fontRendererObj, "\u00A78Gezaehlt wird ab dem Setzen  \u00B7  Enter uebernimmt", mitte, this.height - 20, 0xFFFFFF);
        super.drawScreen(mausX, mausY, teil);
    }

    /** Das Ziel in Stueck, damit Eingaben in Stapel und Stufen gleich behandelt werden. */
    private long vorschauStueck() {
        long menge = Ziel.alsZahl(feldMenge.getText());
        // A non-positive amount yields 0, which hides the preview.
        if (menge <= 0) return 0;
        String einheit = mod.ziel.einheit;
        // Stapel and Doppelkisten multiply by the unit sizes defined in Ziel; any other unit takes
        // the number as pieces.
        if (einheit.equals("Stapel")) return menge * Ziel.STAPEL;
        if (einheit.equals("Doppelkisten")) return menge * Ziel.DOPPELKISTE;
        if (einheit.equals("Stufen")) {
            long je = Ziel.alsZahl(feldJeStufe.getText());
            // A typed pieces-per-level value wins; an empty or zero field falls back to
            // Ziel.stufeInStueck.
            return je > 0 ? menge * je : Ziel.stufeInStueck(menge);
        }
        return menge;
    }

    @Override
    protected void keyTyped(char zeichen, int code) {
        // Escape (LWJGL code 1) undoes unit clicks and closes without applying the fields.
        if (code == 1) {
            mod.ziel.einheit = einheitVorher;
            mc.displayGuiScreen(null);
            return;
        }
        // Enter (28) and numpad Enter (156) apply and close, like the "Ziel setzen" button.
        if (code == 28 || code == 156) {
            uebernehmen();
            mc.displayGuiScreen(null);
            return;
        }
        if (code == 15) {
            // Tab moves focus to the next field in this order, wrapping around; feldJeStufe stays
            // in the cycle in every unit.
            GuiTextField[] felder = {feldItem, feldMenge, feldSchon, feldJeStufe};
            int jetzt = 0;
            for (int i = 0; i < felder.length; i++) {
                if (felder[i].isFocused()) jetzt = i;
                felder[i].setFocused(false);
            }
            felder[(jetzt + 1) % felder.length].setFocused(true);
            return;
        }
        // Every field receives the key; only the focused one changes.
        feldItem.textboxKeyTyped(zeichen, code);
        feldMenge.textboxKeyTyped(zeichen, code);
        feldSchon.textboxKeyTyped(zeichen, code);
        feldJeStufe.textboxKeyTyped(zeichen, code);
    }

    @Override
    protected void mouseClicked(int mausX, int mausY, int knopf) {
        try {
            // Button clicks reach actionPerformed through the base class; its exceptions are
            // dropped, so the fields still get the click.
            super.mouseClicked(mausX, mausY, knopf);
        } catch (Exception fehler) {
            // ignorieren
        }
        feldItem.mouseClicked(mausX, mausY, knopf);
        feldMenge.mouseClicked(mausX, mausY, knopf);
        feldSchon.mouseClicked(mausX, mausY, knopf);
        feldJeStufe.mouseClicked(mausX, mausY, knopf);
    }

    @Override
    public boolean doesGuiPauseGame() {
        return false;
    }
}
