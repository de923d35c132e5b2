/*
 * Carries the presenter's id, read from the presenter_id key.
 */
package app.model;

import app.base.BaseLoginMessage;

import com.google.gson.annotations.SerializedName;

public class PresenterRoomInfo extends BaseLoginMessage {
    @SerializedName("presenter_id")
    public String presenterId;
}
