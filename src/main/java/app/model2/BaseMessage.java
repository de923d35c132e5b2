package app.model2;

import app.classroom.model.BaseModel;
import lo.c_2;
import model2.Labeled2;

/**
 * Labeled2 view: the title is classId, the url is messageType and the tag is userId.
 */
public class BaseMessage extends BaseModel implements Labeled2, Comparable<BaseMessage> {

  @c_2("message_type")
  public String messageType;

  @c_2("class_id")
  public String classId;

  @c_2("user_id")
  public String userId;

  @c_2("user_group")
  public int userGroup;

  @c_2("signal_send_by")
  public SignalInfo signalSendBy;

  public long timestamp;
  public String remark;

  /**
   * Inner class, not static, so every SignalInfo needs an enclosing BaseMessage instance.
   */
  public class SignalInfo {

  public int level;
  public int priority;
  @c_2("end_type")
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
   * Compares by timestamp: timestamps 100 and 250 give -150, so the first sorts earlier.
   */
  @Override
  public int compareTo(BaseMessage o) {
    return (int) (timestamp - o.timestamp);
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
