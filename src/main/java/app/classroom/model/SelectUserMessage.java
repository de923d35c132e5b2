/*
 * Message carrying a list of names and a selected user.
 */
package app.classroom.model;

import com.google.gson.annotations.SerializedName;

public class SelectUserMessage extends BaseModel {

    @SerializedName("name_list")
    public String[] nameList;

    @SerializedName("select_user")
    public UserModel selectUser;


    /**
     * Returns the held array itself, so changes made by callers show in this message.
     */
    public  String [] getNameList(){

        return nameList;
    };
}
