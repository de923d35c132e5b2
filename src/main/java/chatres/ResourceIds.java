/*
 * Re-exports resource ids from app.R as constants, grouped in nested classes named like R's own,
 * so the chat list code can reach them through this package. Each nested class has only static
 * fields and a private constructor, so none is ever instantiated.
 */
package chatres;

import app.R;

/**
 * The chat list's resource ids, taken from the one R that aapt generates from src/main/res.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /** Colours. */
    public static final class color {
        /**
         * Each constant is read from app.R when its class initialises, so it holds the same int as
         * the R field it names.
         */
        public static final int chat_teacher_name = R.color.chat_teacher_name;
        public static final int chat_text = R.color.chat_text;
        public static final int chat_text_portrait = R.color.chat_text_portrait;
        public static final int chat_user_name = R.color.chat_user_name;

        private color() {
        }
    }

    /** Drawables. */
    public static final class drawable {
        public static final int border_rectangle = R.drawable.border_rectangle;
        public static final int border_rectangle_portrait = R.drawable.border_rectangle_portrait;
        public static final int default_avatar_people = R.drawable.default_avatar_people;

        private drawable() {
        }
    }

    /** View ids. */
    public static final class id {
        public static final int contentView = R.id.contentView;
        public static final int giftLayout = R.id.giftLayout;
        public static final int iconView = R.id.iconView;
        public static final int imageview = R.id.imageview;
        public static final int txtChat = R.id.txtChat;
        public static final int txtChatLayout = R.id.txtChatLayout;
        public static final int txtImageName = R.id.txtImageName;
        public static final int txtName = R.id.txtName;

        private id() {
        }
    }

    /** Layouts. */
    public static final class layout {
        public static final int item_gift_layout = R.layout.item_gift_layout;
        /**
         * item_image takes the id of R.layout.chat_item_image, so this constant's name differs
         * from the layout it points to; code using it gets the chat_item_image layout.
         */
        public static final int item_image = R.layout.chat_item_image;
        public static final int item_text = R.layout.item_text;

        private layout() {
        }
    }
}
