package anim;

import constant.ChatEnums;

import entity.BaseLoginMessage;

import lo.c_2;

/**
 * Body of the login_res reply. buildLoginResponse sets status to 0 and success to true.
 */
public class LoginMessage extends BaseLoginMessage {
  @c_2("speak_state")
  public ChatEnums.SpeakState speakState;
  @c_2("user_count")
  public int userCount;
  @c_2("link_type")
  public ChatEnums.LinkType linkType;
  @c_2("teacher_switchable")
  public int teacherSwitchable;
  @c_2("class_switch")
  public int classSwitch;
  @c_2("agent_policy")
  public int agentPolicy;
  @c_2("agent_id")
  public String agentId;
  @c_2("accumulative_user_count")
  public int accumulativeUserCount;
  @c_2("agent_send_to")
  public String agentSendTo;

  public int status;
  public boolean success;
}
