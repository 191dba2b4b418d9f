/*
 * Tests how the mod reads money and bank from the sidebar lines. They cover colour codes, German
 * number format, headings on their own line, keyword priority, and team prefixes and suffixes.
 */
package de.cyvito.lager;

import static org.junit.Assert.assertArrayEquals;

import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Scoreboard;

import org.junit.Test;

/** Geld und Bank aus der Seitenleiste: Index 0 Geld, 1 Bank, -1 fuer nicht gefunden. */
public class ScoreboardTest extends MitWirt {

    private long[] lesen(String... zeilen) throws Exception {
        // Each call starts a fresh client, so two calls in one test do not share a scoreboard.
        starten();
        seitenleiste(zeilen);
        return mod.geldUndBankAusScoreboard();
    }

    @Test
    public void ueberschriftGiltNurFuerDieNaechsteZeileMitZahl() throws Exception {
        // A heading on its own line applies to the next line with a number, so Bank takes 50.000
        // and Geld takes 1.234. In the second case, the line with $ counts as money.
        assertArrayEquals(new long[]{1234, 50000}, lesen("\u00a77Bank", "\u00a7f50.000", "Geld", "1.234"));
        assertArrayEquals(new long[]{34, 12}, lesen("Bank", "12", "34 $"));
    }

    @Test
    public void bankGehtVorGeldUndNurDieErsteZaehlt() throws Exception {
        // Bankgeld contains Geld yet counts as bank, and Konto gives money 7. The later Guthaben
        // and Bank lines are ignored.
        assertArrayEquals(new long[]{7, 5}, lesen("Bankgeld: 5", "Konto: 7", "Guthaben: 8", "Bank 9"));
    }

    @Test
    public void eineZahlMitWaehrungszeichenIstGeldOhneHinweisNichts() throws Exception {
        // The decimals after the comma are dropped. Numbers without any money hint, such as a
        // player count, are ignored.
        assertArrayEquals(new long[]{1234, -1}, lesen("Spieler: 12", "$ 1.234,56"));
        assertArrayEquals(new long[]{-1, -1}, lesen("Spieler: 12", "Online 3"));
    }

    @Test
    public void ohneSeitenleisteBeideMinusEins() throws Exception {
        starten();
        assertArrayEquals(new long[]{-1, -1}, mod.geldUndBankAusScoreboard());
    }

    @Test
    public void teamVorUndNachsilbeGehoerenZurZeile() throws Exception {
        starten();
        Scoreboard board = seitenleiste("\u00a71");
        // The visible line is prefix, entry name and suffix. The entry §1 is only a colour code,
        // so the line reads Geld: 2.500.
        ScorePlayerTeam team = board.createTeam("t");
        team.setNamePrefix("\u00a7eGeld: \u00a7f");
        team.setNameSuffix("2.500");
        board.addPlayerToTeam("\u00a71", "t");
        assertArrayEquals(new long[]{2500, -1}, mod.geldUndBankAusScoreboard());
    }
}
