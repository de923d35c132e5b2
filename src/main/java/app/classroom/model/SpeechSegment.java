/*
 * Serializable segment with an id, duration and sensitivity.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class SpeechSegment extends BaseModel implements Serializable {

  @SerializedName("id") public String segmentId;
  @SerializedName("duration") public int duration;
  /**
   * Gson uses the no-argument constructor, so JSON without sensitivity keeps 1.0f.
   */
  @SerializedName("sensitivity") public float sensitivity = 1.0f;

  public SpeechSegment() {}

  public SpeechSegment(String segmentId, int duration) {
    this();
    this.segmentId = segmentId;
    this.duration = duration;
  }
}
