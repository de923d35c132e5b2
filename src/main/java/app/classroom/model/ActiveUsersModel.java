/*
 * Carries an id, a name, a count and the user ids listed under the payload's user_actived key.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class ActiveUsersModel extends BaseModel {

    public String id;
    public String name;
    public int count;

    @SerializedName("user_actived")
    public String[] activeUserIds;

    public ActiveUsersModel(String id) {
        this.id = id;
    }
}
