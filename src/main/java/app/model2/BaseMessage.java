/*
 * Common header for room messages parsed by Gson: message type, class, sender and user group, plus
 * timestamp and remark, which lack SerializedName and map by field name. Through Labeled2 it
 * exposes classId as title, messageType as url and userId as tag, and it orders messages by
 * timestamp.
 */
package app.model2;

import app.classroom.model.BaseModel;
import com.google.gson.annotations.SerializedName;
import model2.Labeled2;

public class BaseMessage extends BaseModel implements Labeled2, Comparable<BaseMessage> {

  @SerializedName("message_type")
  public String messageType;

  @SerializedName("class_id")
  public String classId;

  @SerializedName("user_id")
  public String userId;

  @SerializedName("user_group")
  public int userGroup;

  @SerializedName("signal_send_by")
  public SignalInfo signalSendBy;

  public long timestamp;
  public String remark;

  /**
   * Non-static, so creating one outside Gson needs an enclosing BaseMessage instance.
   */
  public class SignalInfo {

  public int level;
  public int priority;
  @SerializedName("end_type")
  public int endType; // 终端类型

  public String deviceId;

  public String deviceName;

  public String osVersion;
  }

  @Override
  public String getTitle() {
    return classId;
  }

  /**
   * Compares by timestamp: timestamps 100 and 250 give a negative result, so the first sorts earlier.
   */
  @Override
  public int compareTo(BaseMessage o) {
    return Long.compare(timestamp, o.timestamp);
  }

  @Override
  public String getUrl() {
    return messageType;
  }

  @Override
  public String getTag() {
    return userId;
  }
}
