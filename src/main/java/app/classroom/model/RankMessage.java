package app.classroom.model;

import app.room.LiveConstants.ChatTarget;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RankMessage extends BaseModel {
  @SerializedName("rank_list") public List<RankItem> rankList;
  @SerializedName("type") public ChatTarget type;
  /**
   * Here remain_points is a long, while in RemainingPoints it is a string.
   */
  @SerializedName("remain_points") public long remainPoints;

  public static class RankItem {
    public String name;
    public String avatar;
    public long score;
    @SerializedName("ranking") public int ranking;
    /**
     * Colour of the group, for a group ranking; empty when the group has none.
     */
    @SerializedName("color") public String color;
  }
}
