/*
 * A switch message: on or off, read from the switch key, with its sender and receiver.
 */
package app.classroom.model;

import app.model2.BaseMessage;
import com.google.gson.annotations.SerializedName;

/**
 * 开关消息
 */

public class SwitchModel extends BaseMessage {

    @SerializedName("switch")
    public boolean switchOn;

    public UserModel sender, receiver;
}
