/*
 * Maps each group key to the group's name, color and member list, as read from the payload's
 * groups object.
 */
package app.classroom.model;

import java.util.List;
import java.util.Map;
import com.google.gson.annotations.SerializedName;

public class GroupsModel extends BaseModel {

    @SerializedName("groups")
    public Map<String, GroupInfo> groups;

    public static class GroupInfo {

        @SerializedName("name")
        public String name;
        @SerializedName("color")
        public String color;
        /**
         * Members arrive as plain strings.
         */
        @SerializedName("members")
        public List<String> members;
    }
}
