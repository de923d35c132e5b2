/*
 * One row of a score table: a name, level, score and rank.
 */
package app.classroom.model;

public class ScoreEntry {
    public String name;
    public int level, score, rank;

    public ScoreEntry(String name, int score, int rank) {
        this.name = name;
        this.score = score;
        this.rank = rank;
    }

    public ScoreEntry(String name, int level, int score, int rank) {
        this.name = name;
        this.level = level;
        this.score = score;
        this.rank = rank;
    }

    /**
     * Compares name, score and rank only. Level takes no part, so entries that differ just in
     * level are equal, and hashCode uses the same three fields to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ScoreEntry) {
            ScoreEntry entry = (ScoreEntry) o;
            return this.name.equals(entry.name) && this.score == entry.score && this.rank == entry.rank;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, score, rank);
    }
}
