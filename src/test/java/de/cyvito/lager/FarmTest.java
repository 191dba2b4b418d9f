/*
 * Unit tests that drive a Farm directly with explicit millisecond timestamps, so every rate and
 * window check is deterministic. They cover how collected amounts become a running-total curve,
 * how per-hour rates and the six-hour money window are computed, how falling chest stock restarts
 * a curve, the cap on tracked names, and the static helpers that turn a rate into hours and a
 * readable duration.
 */
package de.cyvito.lager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class FarmTest {

    private static final long MIN = 60000L, STUNDE = 3600000L;

    @Test
    public void punkteInnerhalbVon30SekundenWerdenZusammengelegt() {
        // The three amounts within 30 s of time 0 merge into one point that keeps time 0 and holds
        // the running total 1 + 2 + 3 = 6. The amount at 35000 comes more than 30 s after 0, so it
        // starts a second point at 6 + 4 = 10, and the zero at 36000 merges into that point.
        Farm f = new Farm();
        f.einsammeln("Weizen", 1, 0);
        f.einsammeln("Weizen", 2, 10000);
        f.einsammeln("Weizen", 3, 20000);
        f.einsammeln("Weizen", 4, 35000);
        f.einsammeln("Weizen", 0, 36000);
        List<Farm.Punkt> kurve = f.gefarmt.get("Weizen");
        assertEquals(2, kurve.size());
        assertEquals(0, kurve.get(0).zeit);
        assertEquals(6, kurve.get(0).menge);
        assertEquals(35000, kurve.get(1).zeit);
        assertEquals(10, kurve.get(1).menge);
        assertEquals(Long.valueOf(10), f.gesamt.get("Weizen"));
    }

    @Test
    public void eineRateBrauchtMindestensEineMinute() {
        Farm f = new Farm();
        f.einsammeln("Weizen", 10, 0);
        // 59999 ms is more than 30 s after 0, so this starts a second point, but the span is still
        // under a minute and no rate is given.
        f.einsammeln("Weizen", 10, MIN - 1);
        assertNull(f.gefarmtProStunde("Weizen", MIN));
        // The first point's 10 serves as the base; only what came after it counts towards the
        // rate.
        f.einsammeln("Weizen", 10, 2 * MIN);
        // 20 in zwei Minuten: 600 je Stunde.
        assertEquals(600.0, f.gefarmtProStunde("Weizen", 2 * MIN), 1e-9);
        assertNull(f.gefarmtProStunde("Gibtsnicht", 2 * MIN));
    }

    @Test
    public void nurDieLetztenSechsStundenZaehlen() {
        Farm f = new Farm();
        long jetzt = 10 * STUNDE;
        // The point at 3 h lies outside the six hours before jetzt = 10 h, so only 1000 at 9 h and
        // 1500 at 10 h count: 500 in 60 minutes.
        f.merkenGeld(0, jetzt - 7 * STUNDE);
        f.merkenGeld(1000, jetzt - STUNDE);
        f.merkenGeld(1500, jetzt);
        assertEquals(500.0, f.geldProStunde(jetzt), 1e-9);
        assertEquals(60, f.geldSpanneMinuten(jetzt));
        // Liegt nur noch ein Punkt im Fenster, gibt es keine Rate.
        assertNull(f.geldProStunde(jetzt + 5 * STUNDE + 1));
    }

    @Test
    public void geldGleichInnerhalbVon30SekundenNichtNochmal() {
        Farm f = new Farm();
        // 100 again at 29999 ms is dropped as an unchanged value within 30 s. 90 at the same time
        // is kept because it differs, and 90 at 60000 is 30001 ms after it, so three points
        // remain.
        f.merkenGeld(100, 0);
        f.merkenGeld(100, 29999);
        f.merkenGeld(90, 29999);
        f.merkenGeld(90, 60000);
        assertEquals(3, f.geld.size());
    }

    @Test
    public void fallenderBestandBeginntDieKurveNeu() {
        Farm f = new Farm();
        f.ausTruhe("Weizen", 100, 0);
        f.ausTruhe("Weizen", 150, MIN);
        // 100 to 150 in one minute gives 50 × 60 = 3000 per hour.
        assertEquals(50 * 60.0, f.truheProStunde("Weizen", MIN), 1e-9);
        f.ausTruhe("Weizen", 40, 2 * MIN);
        assertEquals(1, f.truhen.get("Weizen").size());
        assertNull(f.truheProStunde("Weizen", 2 * MIN));
    }

    @Test
    public void ueber60NamenFliegtDerAmLaengstenNichtGeseheneRaus() {
        Farm f = new Farm();
        // Once the 59 names from minute 10 bring the count to 61, "b" is the name seen longest
        // ago. Only it leaves gefarmt, while gesamt keeps all 61 totals.
        f.einsammeln("a", 1, 5 * MIN);
        f.einsammeln("b", 1, MIN);
        for (int i = 0; i < 59; i++) f.einsammeln("n" + i, 1, 10 * MIN + i);
        assertEquals(60, f.gefarmt.size());
        assertFalse(f.gefarmt.containsKey("b"));
        assertTrue(f.gefarmt.containsKey("a"));
        assertEquals(61, f.gesamt.size());
    }

    @Test
    public void dauerUndStundenBis() {
        // 5000 at 1250 per hour is 4 hours. A zero rate, nothing left or no rate at all each give
        // null.
        assertEquals(4.0, Farm.stundenBis(5000, 1250.0), 1e-9);
        assertNull(Farm.stundenBis(5000, 0.0));
        assertNull(Farm.stundenBis(0, 10.0));
        assertNull(Farm.stundenBis(5000, null));
        assertEquals("—", Farm.dauer(null));
        // 0.7 h is 42 min, and 0.999 h is 59.94 min, which rounds to 60 and shows as 1 h 0 min.
        // 3138 min is 2 days plus 258 min, and once days appear only the whole hours, 4, are
        // shown.
        assertEquals("42 min", Farm.dauer(0.7));
        assertEquals("1 h 0 min", Farm.dauer(0.999));
        assertEquals("3 h 20 min", Farm.dauer(3 + 20 / 60.0));
        assertEquals("2 Tage 4 h", Farm.dauer(3138 / 60.0));
    }
}
