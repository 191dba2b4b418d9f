// Stand-in des Spiels: eine Zeile einer Wertung mit ihren Punkten.
package net.minecraft.scoreboard;

public class Score {

    private final String spieler;
    int punkte;

    Score(String spieler) {
        this.spieler = spieler;
    }

    public String getPlayerName() {
        return spieler;
    }

    public void setScorePoints(int punkte) {
        this.punkte = punkte;
    }
}
