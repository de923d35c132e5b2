package app.base;

import app.classroom.model.BaseModel;
import app.model.Member;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the room messages that carry the user who sent or caused them, read from "user".
 */
public class BaseLoginMessage extends BaseModel {

    @SerializedName("user")
    public Member user;

    public Member getUser() {
        return user;
    }
}
