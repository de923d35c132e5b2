/*
 * Envelope for replies to the view. type names the reply channel, and data carries the payload as
 * a JSON object.
 */
package anim;

import app.classroom.model.BaseModel;

import com.google.gson.JsonObject;

public class SignalMessage extends BaseModel {

  public JsonObject data;
  public String type;

}
