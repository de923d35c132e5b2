/*
 * Message listing groups, each a static GroupItem with an id, member count, title, color and cache
 * flag under their JSON keys.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class GroupListMessage extends BaseMessage {
    @SerializedName("groups")
    public GroupItem[] groups;

    /**
     * Returns a new item with only the id set on each call; nothing is added to groups.
     */
    public GroupItem createGroup(int id) {
        return new GroupItem(id);
    }

    public static class GroupItem {
        /**
         * id组id
         */
        @SerializedName("id")
        public int id = 0;
        /**
         * count组用户数
         */
        @SerializedName("count")
        public int count;
        /**
         * name 组标题
         */
        @SerializedName("name")
        public String name;

        @SerializedName("color")
        public String color;

        @SerializedName("cache_group")
        public boolean cacheGroup;

        public GroupItem(int id) {
            this.id = id;
        }
    }
}
