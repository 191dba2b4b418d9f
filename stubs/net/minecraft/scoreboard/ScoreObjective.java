// Stand-in des Spiels: eine Wertung, etwa die der Seitenleiste.
package net.minecraft.scoreboard;

public class ScoreObjective {
}
