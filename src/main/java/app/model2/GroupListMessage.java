package app.model2;

import lo.c_2;

public class GroupListMessage extends BaseMessage {
    @c_2("groups")
    public GroupItem[] groups;

    /**
     * Builds a GroupItem with the given id only; the item is not added to groups.
     */
    public GroupItem createGroup(int id) {
        GroupItem g = new GroupItem(id);
        return g;
    }

    /**
     * Besides id, count starts at 0 and name and color at null until set.
     */
    public static class GroupItem {
        /**
         * id组id
         */
        @c_2("id")
        public int id = 0;
        /**
         * count组用户数
         */
        @c_2("count")
        public int count;
        /**
         * name 组标题
         */
        @c_2("name")
        public String name;

        @c_2("color")
        public String color;

        @c_2("cache_group")
        public boolean cacheGroup;

        public GroupItem(int id) {
            this.id = id;
        }
    }
}
