package anim;

import app.model.BaseMessage;

import com.google.gson.JsonObject;

/**
 * Reply envelope, whose type is "ms_receive" or "rs_receive" in AnimPptPresenter.
 */
public class SignalMessage extends BaseMessage {

  public JsonObject data;
  public String type;

}
