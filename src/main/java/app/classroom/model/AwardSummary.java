/*
 * Award totals from JSON: award_all maps each key to a count, and award maps each key to its
 * AwardItem.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

public class AwardSummary {
  @SerializedName("award_all") public HashMap<String, Integer> awardCounts;
  @SerializedName("award") public HashMap<String, AwardItem> awards;
}
