/*
 * A titled board holding an array of RankUser entries.
 */
package app.classroom.model;

/**
 * Rank board.
 */
public class RankBoard {
    public String title;
    public RankUser[] ranks;
}
