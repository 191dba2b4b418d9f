/*
 * Screen that pairs a savings goal with a purchase calculator. When it opens, it fills five text
 * fields from the mod's stored values. On every frame it redraws a progress bar and piece counts
 * from whatever is typed. When it closes, it writes all five fields back to the mod and calls
 * sichernOeffentlich. Numbers are reparsed from the field text each time, through alsZahl (digits
 * only) and alsKomma (German decimal comma), so nothing reaches the mod before the screen closes.
 */
package de.cyvito.lager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

import org.lwjgl.input.Keyboard;

public class GuiRechner extends GuiScreen {

    /**
     * Whole numbers with German grouping: 1234567 prints as 1.234.567.
     */
    private static final DecimalFormat ZAHL;

    static {
        DecimalFormatSymbols symbole = new DecimalFormatSymbols(Locale.GERMANY);
        ZAHL = new DecimalFormat("#,##0", symbole);
    }

    private static final DecimalFormat GELD;

    static {
        DecimalFormatSymbols symbole = new DecimalFormatSymbols(Locale.GERMANY);
        GELD = new DecimalFormat("#,##0.00", symbole);
    }

    private final LagerMod mod;
    private GuiTextField feldZiel;
    private GuiTextField feldGuthaben;
    private GuiTextField feldItem;
    private GuiTextField feldPreis;
    private GuiTextField feldSchluessel;

    public GuiRechner(LagerMod mod) {
        this.mod = mod;
    }

    @Override
    public void initGui() {
        // Lets held keys repeat inside the text fields; onGuiClosed switches this off again.
        Keyboard.enableRepeatEvents(true);
        int mitte = this.width / 2;
        feldZiel = neuesFeld(0, mitte - 40, 46, 130);
        // A zero or negative goal shows as an empty field, which alsZahl reads back as 0 on close.
        feldZiel.setText(mod.sparziel <= 0 ? "" : String.valueOf(mod.sparziel));
        feldGuthaben = neuesFeld(1, mitte - 40, 68, 130);
        // Lieber das echte Scoreboard-Guthaben vorschlagen als den letzten Eintrag.
        long automatisch = mod.guthabenAusScoreboard();
        // A scoreboard value of 0 or less counts as unknown and falls back to the stored guthaben.
        feldGuthaben.setText(String.valueOf(automatisch > 0 ? automatisch : mod.guthaben));
        feldItem = neuesFeld(2, mitte - 40, 126, 130);
        feldItem.setText(mod.rechnerItem);
        feldPreis = neuesFeld(3, mitte - 40, 148, 130);
        // Mit Komma anzeigen, sonst liest alsKomma den Punkt als Tausendertrennzeichen.
        feldPreis.setText(mod.rechnerPreis <= 0 ? "" : String.valueOf(mod.rechnerPreis).replace('.', ','));
        feldSchluessel = neuesFeld(4, mitte - 40, 206, 130);
        feldSchluessel.setText(mod.webSchluessel);
    }

    /**
     * Builds a field 16 pixels high, limited to 20 characters; every later access goes through the
     * field references, not the id.
     */
    private GuiTextField neuesFeld(int id, int x, int y, int breite) {
        GuiTextField feld = new GuiTextField(id, fontRendererObj, x, y, breite, 16);
        feld.setMaxStringLength(20);
        return feld;
    }

    /**
     * Runs on every close, including Enter and Escape from keyTyped, so every way out saves.
     * Values are reparsed from text, so an unreadable number is stored as 0.
     */
    @Override
    public void onGuiClosed() {
        Keyboard.enableRepeatEvents(false);
        mod.sparziel = alsZahl(feldZiel.getText());
        mod.guthaben = alsZahl(feldGuthaben.getText());
        mod.rechnerItem = feldItem.getText();
        mod.rechnerPreis = alsKomma(feldPreis.getText());
        mod.webSchluessel = feldSchluessel.getText().trim();
        mod.sichernOeffentlich();
    }

    /** Nur Ziffern zaehlen, damit "1.000.000" oder "1,000,000" zu einer Zahl werden. */
    private static long alsZahl(String text) {
        if (text == null) return 0;
        StringBuilder rein = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char z = text.charAt(i);
            // Every non-digit is dropped, the minus sign too, so "-500" reads as 500 and "12,5" as
            // 125.
            if (z >= '0' && z <= '9') rein.append(z);
        }
        if (rein.length() == 0) return 0;
        // A digit string too large for long makes parseLong throw, and the result is then 0.
        try {
            return Long.parseLong(rein.toString());
        } catch (Exception fehler) {
            return 0;
        }
    }

    /** Preis in deutscher Schreibweise: Punkte trennen Tausender, das Komma die Nachkommastellen. */
    private static double alsKomma(String text) {
        if (text == null) return 0.0;
        // Example: "1.234,50" loses its dots to become "1234,50", then the comma turns into a
        // point, giving 1234.5. A price typed with a point as decimal mark, such as "2.5", becomes
        // 25.
        String sauber = text.replace(".", "").replace(',', '.').trim();
        StringBuilder rein = new StringBuilder();
        for (int i = 0; i < sauber.length(); i++) {
            char z = sauber.charAt(i);
            // Only digits and the decimal point survive, so "$ 3,99" reads as 3.99.
            if ((z >= '0' && z <= '9') || z == '.') rein.append(z);
        }
        // Empty text, or more than one comma as in "1,2,3" (which becomes "1.2.3"), is rejected by
        // parseDouble, so the price becomes 0.0.
        try {
            return Double.parseDouble(rein.toString());
        } catch (Exception fehler) {
            return 0.0;
        }
    }

    @Override
    public void drawScreen(int mausX, int mausY, float teil) {
        drawDefaultBackground();
        int mitte = this.width / 2;
        drawCenteredString(fontRendererObj, "\u00A76Sparziel und Rechner", mitte, 14, 0xFFFFFF);

        fontRendererObj.drawStringWithShadow("\u00A77Sparziel", mitte - 150, 50, 0xFFFFFF);
        fontRendererObj.drawStringWithShadow("\u00A77Guthaben", mitte - 150, 72, 0xFFFFFF);
        fontRendererObj.drawStringWithShadow("\u00A78$", mitte + 96, 50, 0xFFFFFF);
        fontRendererObj.drawStringWithShadow("\u00A78$", mitte + 96, 72, 0xFFFFFF);
        feldZiel.drawTextBox();
        feldGuthaben.drawTextBox();

        // Recomputed from the field text on every frame, so the bar and the counts follow typing
        // before anything is saved.
        long ziel = alsZahl(feldZiel.getText());
        long haben = alsZahl(feldGuthaben.getText());
        // Clamped at 0, so a balance above the goal means nothing is missing rather than a
        // negative amount.
        long fehlt = Math.max(ziel - haben, 0);

        // Fortschrittsbalken
        int breite = 300;
        int links = mitte - 150;
        // The dark track is drawn first; the filled part is drawn over it.
        drawRect(links, 92, links + breite, 100, 0x66000000);
        if (ziel > 0) {
            // Capped at 1.0 so the fill never runs past the track. Example: goal 1000 and balance
            // 250 give 0.25, a 75-pixel fill and "25 %". The ziel > 0 check above rules out
            // dividing by zero.
            double teilweise = Math.min((double) haben / ziel, 1.0);
            drawRect(links, 92, links + (int) (breite * teilweise), 100, 0xFF33CC55);
            String prozent = Math.round(teilweise * 100.0) + " %";
            drawCenteredString(fontRendererObj, "\u00A7f" + prozent, mitte, 103, 0xFFFFFF);
            if (fehlt > 0) {
                drawCenteredString(fontRendererObj, "\u00A77noch \u00A7e" + ZAHL.format(fehlt) + " $", mitte, 114, 0xFFFFFF);
            } else {
                drawCenteredString(fontRendererObj, "\u00A7aZiel erreicht", mitte, 114, 0xFFFFFF);
            }
        }

        // Rechner
        fontRendererObj.drawStringWithShadow("\u00A77Gegenstand", mitte - 150, 130, 0xFFFFFF);
        fontRendererObj.drawStringWithShadow("\u00A77Preis je Stueck", mitte - 150, 152, 0xFFFFFF);
        fontRendererObj.drawStringWithShadow("\u00A78$", mitte + 96, 152, 0xFFFFFF);
        feldItem.drawTextBox();
        feldPreis.drawTextBox();

        double preis = alsKomma(feldPreis.getText());
        int y = 180;
        // Needs both a price and a missing amount. Each count is rounded up, because a partial
        // item, stack or chest still has to be obtained.
        if (preis > 0 && fehlt > 0) {
            // Example: 750000 missing at price 12,5 gives 60000 pieces; 60000 / 64 = 937.5 rounds
            // up to 938 stacks; 938 / 54 is about 17.4, which rounds up to 18 double chests.
            long stueck = (long) Math.ceil(fehlt / preis);
            long stapel = (long) Math.ceil(stueck / 64.0);
            long doppel = (long) Math.ceil(stapel / 54.0);
            String name = feldItem.getText().trim();
            // Without a typed name, the word "davon" is shown instead, and the stock lookup below
            // compares against that word.
            if (name.isEmpty()) name = "davon";
            drawCenteredString(fontRendererObj, "\u00A77Du brauchst noch", mitte, y, 0xFFFFFF);
            drawCenteredString(fontRendererObj, "\u00A7e" + ZAHL.format(stueck) + " \u00A7f" + name, mitte, y + 14, 0xFFFFFF);
            drawCenteredString(fontRendererObj,
                    "\u00A77= \u00A7f" + ZAHL.format(stapel) + " \u00A77Stapel   \u00A78\u00B7   \u00A7f"
                            + ZAHL.format(doppel) + " \u00A77Doppelkisten", mitte, y + 28, 0xFFFFFF);
            // Wenn der Gegenstand im Lager liegt, bleibt nur der Rest zu farmen.
            Integer imLager = null;
            // Compares the typed name with each stock key after stripping formatting codes,
            // ignoring case; the first match wins.
            for (Map.Entry<String, Integer> eintrag : mod.gesamtbestand().entrySet()) {
                if (LagerMod.ohneFarben(eintrag.getKey()).equalsIgnoreCase(name)) {
                    imLager = eintrag.getValue();
                    break;
                }
            }
            if (imLager != null) {
                // Clamped at 0, so stock larger than the needed pieces shows nothing left to farm.
                long reststueck = Math.max(stueck - imLager, 0);
                drawCenteredString(fontRendererObj,
                        "\u00A78im Lager: " + ZAHL.format(imLager) + "  \u00B7  noch zu farmen: \u00A7e" + ZAHL.format(reststueck),
                        mitte, y + 44, 0xFFFFFF);
            }
        } else if (fehlt == 0 && ziel > 0) {
            // Reached when the balance meets or exceeds a positive goal, whatever the price field
            // holds.
            drawCenteredString(fontRendererObj, "\u00A7aNichts mehr zu tun.", mitte, y + 14, 0xFFFFFF);
        } else {
            // Shown when the goal or the price is missing, or when the price text reads as 0.
            drawCenteredString(fontRendererObj, "\u00A78Ziel und Preis eintragen, dann rechne ich.", mitte, y + 14, 0xFFFFFF);
        }

        fontRendererObj.drawStringWithShadow("\u00A77Webseiten-Passwort", mitte - 150, 210, 0xFFFFFF);
        feldSchluessel.drawTextBox();
        // Reads the saved mod.webSchluessel, not the field, so this status changes only after the
        // screen is closed and opened again.
        fontRendererObj.drawStringWithShadow(mod.webSchluessel.isEmpty()
                ? "\u00A78leer \u2014 die Webseite zeigt dich als offline" : "\u00A7a\u25CF meldet sich an lagerseite.example", mitte - 150, 228, 0xFFFFFF);

        drawCenteredString(fontRendererObj, "\u00A78Tab wechselt das Feld" +
                "  \u00B7  Enter oder Escape speichert und schliesst", mitte, this.height - 20, 0xFFFFFF);
        // The base class draws its button list last, over the fields and text.
        super.drawScreen(mausX, mausY, teil);
    }

    @Override
    protected void keyTyped(char zeichen, int code) {
        // LWJGL key codes: 1 is Escape, 28 Enter and 156 numpad Enter. Closing runs onGuiClosed,
        // which saves, so none of these keys discards input.
        if (code == 1 || code == 28 || code == 156) {
            mc.displayGuiScreen(null);
            return;
        }
        // 15 is Tab. The last focused field is found, all fields lose focus, and the next field in
        // array order gains it, wrapping at the end. With nothing focused, jetzt stays 0, so the
        // first Tab lands on feldGuthaben.
        if (code == 15) {
            GuiTextField[] felder = {feldZiel, feldGuthaben, feldItem, feldPreis, feldSchluessel};
            int jetzt = 0;
            for (int i = 0; i < felder.length; i++) {
                if (felder[i].isFocused()) jetzt = i;
                felder[i].setFocused(false);
            }
            felder[(jetzt + 1) % felder.length].setFocused(true);
            return;
        }
        // Every field receives the key; GuiTextField acts on typing only while it is focused, so
        // only the focused field changes.
        feldZiel.textboxKeyTyped(zeichen, code);
        feldGuthaben.textboxKeyTyped(zeichen, code);
        feldItem.textboxKeyTyped(zeichen, code);
        feldPreis.textboxKeyTyped(zeichen, code);
        feldSchluessel.textboxKeyTyped(zeichen, code);
    }

    @Override
    protected void mouseClicked(int mausX, int mausY, int knopf) {
        // Exceptions from the base class click handling are caught, so the fields below still
        // receive the click and update their focus.
        try {
            super.mouseClicked(mausX, mausY, knopf);
        } catch (Exception fehler) {
            // ignorieren
        }
        feldZiel.mouseClicked(mausX, mausY, knopf);
        feldGuthaben.mouseClicked(mausX, mausY, knopf);
        feldItem.mouseClicked(mausX, mausY, knopf);
        feldPreis.mouseClicked(mausX, mausY, knopf);
        feldSchluessel.mouseClicked(mausX, mausY, knopf);
    }

    @Override
    public boolean doesGuiPauseGame() {
        // Keeps the game running behind the screen.
        return false;
    }
}
