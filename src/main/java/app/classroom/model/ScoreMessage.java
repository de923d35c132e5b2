/*
 * Message carrying a list of score and rank pairs.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import java.util.List;

public class ScoreMessage extends BaseMessage {
  public List<ScoreItem> items;

  public static class ScoreItem {
    public int score;
    public int rank;
  }
}
