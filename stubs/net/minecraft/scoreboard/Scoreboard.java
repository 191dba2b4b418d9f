// Stand-in des Spiels: das Scoreboard. getSortedScores gibt die Zeilen von oben nach unten, also
// die mit den meisten Punkten zuerst.
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {

    private final Map<Integer, ScoreObjective> anzeige = new HashMap<Integer, ScoreObjective>();
    private final Map<ScoreObjective, Map<String, Score>> zeilen = new HashMap<ScoreObjective, Map<String, Score>>();
    private final Map<String, ScorePlayerTeam> teams = new HashMap<String, ScorePlayerTeam>();
    private final Map<String, ScorePlayerTeam> teamVon = new HashMap<String, ScorePlayerTeam>();

    public ScoreObjective getObjectiveInDisplaySlot(int platz) {
        return anzeige.get(platz);
    }

    public Collection<Score> getSortedScores(ScoreObjective wertung) {
        List<Score> liste = new ArrayList<Score>();
        if (zeilen.containsKey(wertung)) liste.addAll(zeilen.get(wertung).values());
        // Sorts by points, highest first, and ties keep the order in which the lines were created,
        // whereas the game's Scoreboard sorts ascending, fewest points first, and breaks ties by
        // player name.
        Collections.sort(liste, new Comparator<Score>() {
            @Override public int compare(Score a, Score b) { return Integer.compare(b.punkte, a.punkte); }
        });
        return liste;
    }

    public ScorePlayerTeam getPlayersTeam(String spieler) {
        return teamVon.get(spieler);
    }

    // ---- Wirt ----

    public void setObjectiveInDisplaySlot(int platz, ScoreObjective wertung) {
        anzeige.put(platz, wertung);
    }

    /** Die Zeile dieses Namens in der Wertung; fehlt sie, wird sie angelegt. */
    public Score getValueFromObjective(String spieler, ScoreObjective wertung) {
        Map<String, Score> z = zeilen.get(wertung);
        if (z == null) { z = new LinkedHashMap<String, Score>(); zeilen.put(wertung, z); }
        Score s = z.get(spieler);
        if (s == null) { s = new Score(spieler); z.put(spieler, s); }
        return s;
    }

    public ScorePlayerTeam createTeam(String name) {
        ScorePlayerTeam team = new ScorePlayerTeam();
        teams.put(name, team);
        return team;
    }

    public void addPlayerToTeam(String spieler, String team) {
        teamVon.put(spieler, teams.get(team));
    }
}
