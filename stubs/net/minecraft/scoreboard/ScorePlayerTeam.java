// Stand-in des Spiels: ein Team, dessen Vor- und Nachsilbe um die Namen seiner Mitglieder steht.
package net.minecraft.scoreboard;

public class ScorePlayerTeam {

    private String vorsilbe = "", nachsilbe = "";

    public static String formatPlayerName(ScorePlayerTeam team, String name) {
        return team == null ? name : team.vorsilbe + name + team.nachsilbe;
    }

    public void setNamePrefix(String vorsilbe) {
        this.vorsilbe = vorsilbe;
    }

    public void setNameSuffix(String nachsilbe) {
        this.nachsilbe = nachsilbe;
    }
}
