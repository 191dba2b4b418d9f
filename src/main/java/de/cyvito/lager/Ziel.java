package de.cyvito.lager;

import java.util.Locale;

/**
 * Das Ziel: wieviel man von einer Sache haben will. Gezaehlt wird am Ende
 * in Stueck, aber eingegeben wird auch in Stapeln, Doppelkisten oder
 * Stufen. Stufen sind Potenzen von neun, geschrieben in
 * roemischen Zahlen.
 */
public class Ziel {

    public static final int STAPEL = 64;
    /** Eine Doppelkiste: 54 Stapel zu je 64 */
    public static final int DOPPELKISTE = 3456;

    public static final String[] EINHEITEN = {"Stueck", "Stapel", "Doppelkisten", "Stufen"};

    public static final int HOECHSTE_STUFE = 18;

    public String item = "";
    public long menge;
    public String einheit = "Stueck";
    /** Was eine Stufe ergibt; wenn gesetzt, gilt das statt des 9er-Schemas */
    public long jeStufe;

    public long schon;
    public long start;
    public long gesetzt;

    public boolean steht() {
        // inStueck() is checked as well, because a stage beyond 18 converts to 0 items.
        return !item.isEmpty() && menge > 0 && inStueck() > 0;
    }

    /** 9 hoch Stufe, fuer Stufen 1 bis 18, sonst 0. */
    public static long stufeInStueck(long stufe) {
        // For example, stage 3 gives 729. Stages outside 1 to 18 give 0, which makes steht()
        // false.
        if (stufe <= 0 || stufe > HOECHSTE_STUFE) return 0;
        long erg = 1;
        for (long i = 0; i < stufe; i++) erg *= 9;
        return erg;
    }

    /** Die Menge in Stueck, ganz gleich wie eingegeben. */
    public long inStueck() {
        if (einheit.equals("Stapel")) return menge * STAPEL;
        if (einheit.equals("Doppelkisten")) return menge * DOPPELKISTE;
        if (einheit.equals("Stufen")) {
            // A set jeStufe replaces the powers of nine. For example, 3 stages at 100 each give
            // 300.
            return jeStufe > 0 ? menge * jeStufe : stufeInStueck(menge);
        }
        return menge;
    }

    /** Wie das Ziel angezeigt wird. */
    public String beschriftung() {
        if (einheit.equals("Stufen")) return "Stufe " + roemisch(menge);
        if (einheit.equals("Stapel")) return menge + (menge == 1 ? " Stapel" : " Stapel");
        if (einheit.equals("Doppelkisten")) return menge + (menge == 1 ? " Doppelkiste" : " Doppelkisten");
        return menge + " Stueck";
    }

    /** Wechselt die Einheit um die angegebene Zahl an Stellen – umlaufend. */
    public void naechsteEinheit(int richtung) {
        int wo = 0;
        for (int i = 0; i < EINHEITEN.length; i++) if (EINHEITEN[i].equals(einheit)) wo = i;
        // Adding the length keeps the result non-negative when stepping back by one. An unknown
        // unit counts as position 0.
        wo = (wo + richtung + EINHEITEN.length) % EINHEITEN.length;
        einheit = EINHEITEN[wo];
    }

    // --- Roemische Zahlen ---------------------------------------------

    private static final int[] WERTE = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ZEICHEN = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    public static String roemisch(long zahl) {
        // Values outside 1 to 3999 are shown as plain digits.
        if (zahl <= 0 || zahl > 3999) return String.valueOf(zahl);
        StringBuilder sb = new StringBuilder();
        long rest = zahl;
        for (int i = 0; i < WERTE.length; i++) {
            while (rest >= WERTE[i]) {
                rest -= WERTE[i];
                sb.append(ZEICHEN[i]);
            }
        }
        return sb.toString();
    }

    /** Liest eine Menge als roemische Zahl wie XII oder aus ihren Ziffern. Sonst 0. */
    public static long alsZahl(String text) {
        if (text == null) return 0;
        // Upper-casing makes lower-case numerals like "xii" work.
        String t = text.trim().toUpperCase(Locale.GERMANY);
        if (t.isEmpty()) return 0;
        /* roemisch? */
        boolean roemisch = true;
        for (int i = 0; i < t.length(); i++) {
            // A single character outside these letters, such as a digit, switches to reading
            // digits.
            if ("MDCLXVI".indexOf(t.charAt(i)) < 0) { roemisch = false; break; }
        }
        if (roemisch) {
            long summe = 0, vorher = 0;
            for (int i = t.length() - 1; i >= 0; i--) {
                long wert = wertVon(t.charAt(i));
                // Going right to left, a value smaller than the largest one seen so far is
                // subtracted. XIV gives 5 - 1 + 10 = 14. Unusual forms are accepted too: IIX gives
                // 8.
                if (wert < vorher) summe -= wert; else { summe += wert; vorher = wert; }
            }
            return summe > 0 ? summe : 0;
        }
        /* Nur die Ziffern zaehlen, alles andere faellt weg */
        StringBuilder ziffern = new StringBuilder();
        for (int i = 0; i < t.length(); i++) {
            char k = t.charAt(i);
            if (k >= '0' && k <= '9') ziffern.append(k);
        }
        // Up to 18 digits always fit in a long. Non-digits are dropped first, so "1a2" reads as
        // 12.
        if (ziffern.length() == 0 || ziffern.length() > 18) return 0; // mehr Ziffern liefen ueber
        try { return Long.parseLong(ziffern.toString()); } catch (Exception e) { return 0; }
    }

    private static long wertVon(char k) {
        switch (k) {
            case 'M': return 1000;
            case 'D': return 500;
            case 'C': return 100;
            case 'L': return 50;
            case 'X': return 10;
            case 'V': return 5;
            case 'I': return 1;
            default: return 0;
        }
    }
}
