/*
 * Login reply fields sent on top of those from BaseLoginMessage. buildLoginResponse also sets
 * type, docId, roomId and timestamp, which are inherited. status and success carry no annotation,
 * so their JSON keys are their Java names.
 */
package anim;

import app.room.LiveConstants;

import entity.BaseLoginMessage;

import com.google.gson.annotations.SerializedName;

public class LoginMessage extends BaseLoginMessage {
  @SerializedName("speak_state")
  public LiveConstants.LimitType speakState;
  @SerializedName("user_count")
  public int userCount;
  @SerializedName("link_type")
  public LiveConstants.TransportProtocol linkType;
  @SerializedName("teacher_switchable")
  public int teacherSwitchable;
  @SerializedName("class_switch")
  public int classSwitch;
  @SerializedName("agent_policy")
  public int agentPolicy;
  @SerializedName("agent_id")
  public String agentId;
  @SerializedName("accumulative_user_count")
  public int accumulativeUserCount;
  @SerializedName("agent_send_to")
  public String agentSendTo;

  public int status;
  public boolean success;
}
