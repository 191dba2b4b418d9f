/*
 * Checks how the mod reads and writes its line-per-entry save. Each test hands raw lines to
 * starten from MitWirt and then inspects fields of mod. The tests cover every line kind, the older
 * ZIEL2 line after ZIEL3, broken lines that must not harm the rest, and a save that must come back
 * word for word after reloading.
 */
package de.cyvito.lager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import net.minecraft.util.BlockPos;

import org.junit.Test;

/** Die Zeilen von config/lager.txt; der Name steht immer zuletzt und darf ';' enthalten. */
public class SpeicherTest extends MitWirt {

    @Test
    public void jedeZeilenartWirdGelesen() throws Exception {
        // The WEB line has an empty key and no address; the assertions expect the key to stay
        // empty and the address to keep its default.
        starten("ZIEL;100;20;2.5;Gold;Barren", "WEB;;", "ZIEL3;5;Stapel;6;3;10;99;A;B", "FGELD;1000;50",
                "FSUMME;7;x;y", "FGEFARMT;1000;7;x;y", "FTRUHE;2000;4;Eisen", "ANGEHEFTET;Eisen;roh",
                "1;2;3;44;5;Stein;grau");
        assertEquals(100, mod.sparziel);
        assertEquals(20, mod.guthaben);
        assertEquals(2.5, mod.rechnerPreis, 0);
        assertEquals("Gold;Barren", mod.rechnerItem);
        assertEquals("", mod.webSchluessel);
        assertEquals("https://dashboard.example/griefergames/api/setzen", mod.webAdresse);
        Ziel z = mod.ziel;
        // Joined in the order of the ZIEL3 fields, so one assertion shows that each value landed
        // in its own field.
        assertEquals("5 Stapel 6 3 10 99 A;B", z.menge + " " + z.einheit + " " + z.jeStufe + " " + z.schon + " "
                + z.start + " " + z.gesetzt + " " + z.item);
        assertEquals(50, mod.farm.geld.get(0).menge);
        assertEquals(1000, mod.farm.geld.get(0).zeit);
        assertEquals(Long.valueOf(7), mod.farm.gesamt.get("x;y"));
        assertEquals(7, mod.farm.gefarmt.get("x;y").get(0).menge);
        assertEquals(2000, mod.farm.truhen.get("Eisen").get(0).zeit);
        assertEquals(Collections.singletonList("Eisen;roh"), mod.angeheftet);
        // The line with no keyword is a chest: position 1,2,3, seen at 44, holding 5 of
        // Stein;grau.
        LagerMod.Truhe t = mod.truhen.get(new BlockPos(1, 2, 3));
        assertEquals(44, t.gesehen);
        assertEquals(Collections.singletonMap("Stein;grau", 5), t.inhalt);
    }

    @Test
    public void alteZiel2ZeileLaesstSchonStehen() throws Exception {
        // ZIEL2 has one field fewer; it replaces everything but schon, which stays at the 3 from
        // ZIEL3.
        starten("ZIEL3;5;Stapel;0;3;10;99;Alt", "ZIEL2;4;Stufen;9;11;12;Neu");
        Ziel z = mod.ziel;
        assertEquals("4 Stufen 9 3 11 12 Neu", z.menge + " " + z.einheit + " " + z.jeStufe + " " + z.schon + " "
                + z.start + " " + z.gesetzt + " " + z.item);
    }

    @Test
    public void kaputteZeilenWerdenUebersprungen() throws Exception {
        // Each broken line is expected to be skipped on its own, while the valid FGELD and WEB
        // lines after them still apply.
        starten("ZIEL;abc;1;1.0;x", "FGELD;x;1", "FSUMME;y;a", "ZIEL3;1;2", "unsinn", "FGELD;5;6",
                "WEB;;http://127.0.0.1:1/api/setzen");
        assertEquals(0, mod.sparziel);
        assertEquals("", mod.rechnerItem);
        assertEquals(1, mod.farm.geld.size());
        assertTrue(mod.farm.gesamt.isEmpty());
        assertEquals("", mod.ziel.item);
        assertEquals("http://127.0.0.1:1/api/setzen", mod.webAdresse);
    }

    @Test
    public void geschriebenUndWiederGelesenBleibtAlles() throws Exception {
        starten();
        mod.sparziel = 10;
        mod.rechnerItem = "a;b";
        mod.ziel.item = "c;d";
        mod.ziel.menge = 2;
        mod.farm.einsammeln("e;f", 3, 1000);
        mod.farm.merkenGeld(40, 2000);
        mod.farm.ausTruhe("g;h", 5, 3000);
        mod.sichernOeffentlich();
        String vorher = gespeichert();

        // The second starten must read what was saved above, as it expects a;b back; saving again
        // must then give the same text, which also covers fields not checked one by one.
        starten();
        assertEquals("a;b", mod.rechnerItem);
        assertEquals("c;d", mod.ziel.item);
        mod.sichernOeffentlich();
        assertEquals(vorher, gespeichert());
    }
}
