/*
 * Tests how Ziel turns an amount and unit into single items, its labels, the unit cycle, and the
 * parsing helpers roemisch and alsZahl. The helper ziel sets only name, amount and unit, so
 * jeStufe stays at its default.
 */
package de.cyvito.lager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ZielTest {

    private static Ziel ziel(String item, long menge, String einheit) {
        Ziel z = new Ziel();
        z.item = item;
        z.menge = menge;
        z.einheit = einheit;
        return z;
    }

    @Test
    public void einheitenInStueckUndBeschriftung() {
        assertEquals(7, ziel("x", 7, "Stueck").inStueck());
        assertEquals(3 * 64, ziel("x", 3, "Stapel").inStueck());
        assertEquals(2 * 3456, ziel("x", 2, "Doppelkisten").inStueck());
        // One Doppelkiste drops the plural n, and Stufen are labelled with a Roman numeral, 14 as
        // XIV.
        assertEquals("1 Doppelkiste", ziel("x", 1, "Doppelkisten").beschriftung());
        assertEquals("2 Doppelkisten", ziel("x", 2, "Doppelkisten").beschriftung());
        assertEquals("Stufe XIV", ziel("x", 14, "Stufen").beschriftung());
        assertEquals("5 Stueck", ziel("x", 5, "Stueck").beschriftung());
    }

    @Test
    public void stufenSindNeunerpotenzenOderJeStufe() {
        // Without jeStufe, level 3 is 9^3 = 729 and level 18 is 9^18; level 19 is expected to give
        // 0 and so not to stand, as with an empty name.
        assertEquals(729, ziel("x", 3, "Stufen").inStueck());
        assertEquals(150094635296999121L, Ziel.stufeInStueck(18));
        assertEquals(0, Ziel.stufeInStueck(19));
        assertFalse(ziel("x", 19, "Stufen").steht());
        assertTrue(ziel("x", 18, "Stufen").steht());
        assertFalse(ziel("", 3, "Stufen").steht());
        Ziel je = ziel("x", 3, "Stufen");
        // A set jeStufe replaces the power: 3 levels of 100 make 300.
        je.jeStufe = 100;
        assertEquals(300, je.inStueck());
    }

    @Test
    public void einheitWechseltUmlaufend() {
        Ziel z = ziel("x", 1, "Stueck");
        // The cycle wraps: back from Stueck is Stufen, and an unknown unit steps forward to
        // Stapel, as Stueck does.
        z.naechsteEinheit(-1);
        assertEquals("Stufen", z.einheit);
        z.naechsteEinheit(1);
        z.naechsteEinheit(1);
        assertEquals("Stapel", z.einheit);
        z.einheit = "Unbekannt";
        z.naechsteEinheit(1);
        assertEquals("Stapel", z.einheit);
    }

    @Test
    public void roemischeZahlenInBeideRichtungen() {
        assertEquals("XIV", Ziel.roemisch(14));
        assertEquals("MMMCMXCIX", Ziel.roemisch(3999));
        // 4000 and 0 come back as plain digits.
        assertEquals("4000", Ziel.roemisch(4000));
        assertEquals("0", Ziel.roemisch(0));
        assertEquals(14, Ziel.alsZahl("xiv"));
        assertEquals(3999, Ziel.alsZahl(" MMMCMXCIX "));
        assertEquals(8, Ziel.alsZahl("IIX"));
    }

    @Test
    public void alsZahlLiestSonstDieZiffern() {
        assertEquals(12, Ziel.alsZahl("1a2"));
        assertEquals(1000000, Ziel.alsZahl("1.000.000"));
        assertEquals(0, Ziel.alsZahl("abc"));
        assertEquals(0, Ziel.alsZahl(""));
        assertEquals(0, Ziel.alsZahl(null));
        // 19 digits give 0 even though this value fits in a long; 18 digits are still read.
        assertEquals(0, Ziel.alsZahl("1234567890123456789"));
        assertEquals(123456789012345678L, Ziel.alsZahl("123456789012345678"));
    }
}
