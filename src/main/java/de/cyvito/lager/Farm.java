package de.cyvito.lager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fuehrt Messpunkt-Kurven fuer eingesammelte Mengen, Truhenbestaende und Geld
 * und rechnet daraus Raten je Stunde.
 */
public class Farm {

    /**
     * Nur Messpunkte der letzten sechs Stunden zaehlen fuer die Rate.
     */
    private static final long FENSTER = 6L * 60L * 60L * 1000L;

    /**
     * Enger als dieser Abstand liegen keine zwei Messpunkte; ein naeherer
     * Punkt ersetzt die Menge des letzten.
     */
    private static final long PUNKT_ABSTAND = 30L * 1000L;

    /**
     * Mindestens so viel Zeit muss zwischen erstem und letztem Punkt liegen,
     * damit eine Rate berechnet wird.
     */
    private static final long MINDEST_SPANNE = 60L * 1000L;

    /**
     * With points at least 30 seconds apart, 120 points span only about an hour, so frequent
     * updates trim the curve well before the six-hour window applies.
     */
    private static final int MAX_PUNKTE = 120;
    /**
     * Upper limit on names per curve map; aufraeumen enforces it after every update.
     */
    private static final int MAX_SACHEN = 60;

    public static class Punkt {
        public final long zeit;
        public final long menge;
        public Punkt(long z, long m) { zeit = z; menge = m; }
    }

    /** Was gerade in den Truhen der Umgebung liegt, als Kurve. */
    public final Map<String, List<Punkt>> truhen = new LinkedHashMap<String, List<Punkt>>();
    /** Was du selbst eingesammelt hast, als Kurve. */
    public final Map<String, List<Punkt>> gefarmt = new LinkedHashMap<String, List<Punkt>>();
    /** Was insgesamt eingesammelt wurde. Zählt weiter, auch wenn die Kurve kürzt. */
    public final Map<String, Long> gesamt = new LinkedHashMap<String, Long>();
    /** Geldstand als Kurve. */
    public final List<Punkt> geld = new ArrayList<Punkt>();

    /** Seit wann gezählt wird. */
    public long start = System.currentTimeMillis();

    /** Zaehlt eine eingesammelte Menge zum Gesamtwert und zur Kurve. */
    public void einsammeln(String name, long menge, long jetzt) {
        // Zero and negative amounts are ignored, so running totals never shrink.
        if (menge <= 0) return;

        Long ist = gesamt.get(name);
        // The total keeps counting after aufraeumen drops a name's curve, because gesamt is never
        // trimmed.
        long neu = (ist == null ? 0 : ist.longValue()) + menge;
        gesamt.put(name, Long.valueOf(neu));

        // The curve stores running totals, so a rate is the difference between two totals.
        punktSetzen(gefarmt, name, neu, jetzt);
        aufraeumen(gefarmt);
    }

    /**
     * Merkt sich den Bestand einer Sache in den Truhen.
     */
    public void ausTruhe(String name, long menge, long jetzt) {
        // Sinkt der Bestand, beginnt die Kurve neu.
        List<Punkt> kurve = truhen.get(name);
        if (kurve != null && !kurve.isEmpty()) {
            Punkt zuletzt = kurve.get(kurve.size() - 1);
            // Any drop empties the curve, so a withdrawal never yields a negative rate. The new
            // point is then the only one, and the rate is null until another arrives.
            if (menge < zuletzt.menge) kurve.clear();
        }
        punktSetzen(truhen, name, menge, jetzt);
        aufraeumen(truhen);
    }

    public void merkenGeld(long betrag, long jetzt) {
        // Unveraenderter Betrag innerhalb des Punktabstands wird nicht erneut gemerkt.
        if (!geld.isEmpty()) {
            Punkt zuletzt = geld.get(geld.size() - 1);
            // Only an unchanged amount is skipped; a changed amount is always appended, even
            // within 30 seconds.
            if (zuletzt.menge == betrag && jetzt - zuletzt.zeit < PUNKT_ABSTAND) return;
        }
        geld.add(new Punkt(jetzt, betrag));
        stutzen(geld);
    }

    /** Verbiegt die Kurve nicht: nah dran wird ersetzt, nicht angehängt. */
    private static void punktSetzen(Map<String, List<Punkt>> karte, String name, long menge, long jetzt) {
        List<Punkt> kurve = karte.get(name);
        if (kurve == null) {
            kurve = new ArrayList<Punkt>();
            karte.put(name, kurve);
        }
        if (!kurve.isEmpty()) {
            Punkt zuletzt = kurve.get(kurve.size() - 1);
            // The kept point retains its original timestamp. Updates at 0, 10, 20 and 35 s give
            // two points: at 0 s with the amount from 20 s, and at 35 s.
            if (jetzt - zuletzt.zeit < PUNKT_ABSTAND) {
                // Derselbe Punkt bekommt die neue Menge.
                kurve.set(kurve.size() - 1, new Punkt(zuletzt.zeit, menge));
                return;
            }
        }
        kurve.add(new Punkt(jetzt, menge));
        stutzen(kurve);
    }

    private static void stutzen(List<Punkt> kurve) {
        while (kurve.size() > MAX_PUNKTE) kurve.remove(0);
    }

    /** Wirft die am laengsten nicht gesehene Sache raus, bis hoechstens MAX_SACHEN bleiben. */
    private static void aufraeumen(Map<String, List<Punkt>> karte) {
        while (karte.size() > MAX_SACHEN) {
            String aeltester = null;
            long faelligst = Long.MAX_VALUE;
            for (Map.Entry<String, List<Punkt>> e : karte.entrySet()) {
                List<Punkt> k = e.getValue();
                // An empty curve counts as seen at time 0, so it goes first. On a tie, the first
                // entry in insertion order is removed.
                long gesehenZu = k.isEmpty() ? 0 : k.get(k.size() - 1).zeit;
                if (gesehenZu < faelligst) { faelligst = gesehenZu; aeltester = e.getKey(); }
            }
            // Stops the loop if no entry qualifies; otherwise the map would never shrink.
            if (aeltester == null) return;
            karte.remove(aeltester);
        }
    }

    public Double gefarmtProStunde(String name, long jetzt) { return proStunde(gefarmt.get(name), jetzt); }
    public Double truheProStunde(String name, long jetzt)   { return proStunde(truhen.get(name), jetzt); }
    public Double geldProStunde(long jetzt)                 { return proStunde(geld, jetzt); }

    public long geldSpanneMinuten(long jetzt) {
        return spanne(geld, jetzt);
    }
    public long gefarmtSpanneMinuten(String name, long jetzt) {
        return spanne(gefarmt.get(name), jetzt);
    }

    /**
     * Rechnet nach dem ersten und dem letzten Messpunkt innerhalb des
     * Fensters — solange mindestens eine Minute dazwischen liegt.
     */
    private static Double proStunde(List<Punkt> kurve, long jetzt) {
        if (kurve == null || kurve.size() < 2) return null;
        Punkt letzter = kurve.get(kurve.size() - 1);

        Punkt erster = null;
        for (Punkt p : kurve) {
            // Points are in time order, so the first match is the oldest point inside the window.
            if (jetzt - p.zeit <= FENSTER) { erster = p; break; }
        }
        // A single point inside the window gives no rate.
        if (erster == null || erster == letzter) return null;

        long dauer = letzter.zeit - erster.zeit;
        if (dauer < MINDEST_SPANNE) return null;

        // Example: 0 to 600 over 30 minutes (1,800,000 ms) gives 600 × 3,600,000 / 1,800,000 =
        // 1200 per hour. Money can yield a negative rate.
        return (letzter.menge - erster.menge) * 3600000.0 / dauer;
    }

    /** Wie weit reicht das Fenster zurueck, in Minuten. */
    private static long spanne(List<Punkt> kurve, long jetzt) {
        if (kurve == null || kurve.size() < 2) return 0;
        Punkt letzter = kurve.get(kurve.size() - 1);
        for (Punkt p : kurve) {
            if (jetzt - p.zeit <= FENSTER)
                return Math.max((letzter.zeit - p.zeit) / 60000L, 0);
        }
        return 0;
    }

    /** Wie lange noch bis {@code menge} erreicht ist. */
    public static Double stundenBis(long menge, Double proStunde) {
        if (menge <= 0 || proStunde == null || proStunde <= 0) return null;
        // Example: 5000 at 1250 per hour gives 4.0 hours.
        return menge / proStunde.doubleValue();
    }

    /** Von Menschen lesbar. "42 min", "3 h 20 min", "12 Tage 4 h". */
    public static String dauer(Double stunden) {
        if (stunden == null) return "—";
        // Minutes are rounded first, so 0.999 h becomes 60 min and shows as "1 h 0 min".
        long min = Math.round(stunden.doubleValue() * 60);
        if (min < 60) return min + " min";
        // Leftover minutes are dropped: 3138 min shows as "2 Tage 4 h".
        if (min / 24 / 60 > 0) return (min / 24 / 60) + " Tage " + (min / 60 % 24) + " h";
        return (min / 60) + " h " + (min % 60) + " min";
    }
}
