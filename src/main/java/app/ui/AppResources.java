/*
 * Republishes the ids that the Android resource compiler places in app.R as static int fields,
 * sorted into non-instantiable nested holder classes, so room UI code can write
 * AppResources.layout.dialog_confirm and the like instead of going to R. No state exists beyond
 * these fields, and there is no call order: each field is set when its holder class is initialised
 * and is only read after that. Every right-hand side names an R field, so renaming or deleting a
 * resource stops this file from compiling rather than failing at runtime. Several resource kinds
 * sit under more than one holder. One holder, Colors, mixes two kinds, and some holder names do
 * not match the kind they hold, so the R type on the right, not the holder's name, decides which
 * API an id fits.
 */
package app.ui;

import app.R;

/**
 * The resource ids under the names the room UI code uses. Each field is the id of the one R
 * that aapt generates from src/main/res, so the values stay compile-time constants.
 */
public final class AppResources {

    /**
     * The private constructor keeps the outer class from being instantiated. It and every holder
     * below are used only through their static fields, and because all of them are final, none can
     * be subclassed.
     */
    private AppResources() {
    }

    /** Theme attributes. */
    public static final class Attr {
        /**
         * Attr and attr are separate classes because Java names are case-sensitive, so a reference
         * must spell the holder exactly; both hold R.attr ids. An attribute id is not a value. It
         * must be resolved against the current theme, for example through Theme.resolveAttribute
         * or obtainStyledAttributes, before the colour or drawable it points to can be used.
         */
        public static final int dialogBackground = R.attr.dialogBackground;

        private Attr() {
        }
    }

    /** Theme attributes. */
    public static final class attr {
        /**
         * These are theme attribute ids, so what they yield depends on the theme of the Context
         * that resolves them, and the same id can give different colours under different themes.
         * Passing one straight to a colour lookup such as ContextCompat.getColor treats it as a
         * colour resource id, which it is not.
         */
        public static final int accent_color = R.attr.accent_color;
        public static final int board_tint_color = R.attr.board_tint_color;
        public static final int dialog_button_color = R.attr.dialog_button_color;
        public static final int lottery_dialog_button_color = R.attr.lottery_dialog_button_color;
        public static final int notice_text_color = R.attr.notice_text_color;
        public static final int qa_input_bg_color = R.attr.qa_input_bg_color;
        public static final int qa_tab_text_color = R.attr.qa_tab_text_color;

        private attr() {
        }
    }

    /** Drawables. */
    public static final class Attrs {
        /**
         * Despite the holder's name, this is an R.drawable id. It goes to drawable APIs such as
         * setBackgroundResource or ContextCompat.getDrawable and needs no theme resolution.
         */
        public static final int quick_reply_item_background = R.drawable.quick_reply_item_background;

        private Attrs() {
        }
    }

    /** Colours. */
    public static final class color {
        /**
         * R.color ids can be passed straight to ContextCompat.getColor or getColorStateList,
         * because each one names a colour resource directly rather than a theme attribute that
         * must be resolved first.
         */
        public static final int item_stroke_color = R.color.item_stroke_color;
        public static final int lottery_text_color = R.color.lottery_text_color;
        public static final int preview_status_bar = R.color.preview_status_bar;
        public static final int qa_input_stroke_color = R.color.qa_input_stroke_color;

        private color() {
        }
    }

    /** Colours. */
    public static final class ColorRes {
        /**
         * ColorRes, color, Palette and TextColors all hold R.color ids. The holder a caller picks
         * makes no difference to the value, which comes only from the R field on the right.
         */
        public static final int share_dialog_status_bar = R.color.share_dialog_status_bar;

        private ColorRes() {
        }
    }

    /** Theme attributes, colours. */
    public static final class Colors {
        /**
         * Colors mixes kinds. ACCENT is an R.color id and can be read directly, while the four
         * fields after it are R.attr ids and must first be resolved through a theme. Check the R
         * type on the right before using any field from this holder.
         */
        public static final int ACCENT = R.color.ACCENT;
        /**
         * An R.attr id like this one gives no colour by itself. Resolving it through the Context's
         * theme yields the colour or colour resource that the theme assigns to the attribute.
         */
        public static final int activeText = R.attr.activeText;
        public static final int input_bar_color = R.attr.input_bar_color;
        public static final int picker_theme_color = R.attr.picker_theme_color;
        public static final int target_text_color = R.attr.target_text_color;

        private Colors() {
        }
    }

    /** Dimensions. */
    public static final class dimen {
        /**
         * R.dimen ids. Resources.getDimension returns the value converted to pixels for the device
         * density as a float, and getDimensionPixelSize returns it as an int, so a corner radius
         * read this way already accounts for screen density.
         */
        public static final int qa_input_corner_radius = R.dimen.qa_input_corner_radius;

        private dimen() {
        }
    }

    /** Dimensions. */
    public static final class DimenRes {
        /**
         * share_dialog_width and share_dialog_height are separate dimensions, so changing one in
         * the resources leaves the other as it is. Both go through the same pixel conversion when
         * read.
         */
        public static final int share_dialog_height = R.dimen.share_dialog_height;
        public static final int share_dialog_width = R.dimen.share_dialog_width;

        private DimenRes() {
        }
    }

    /** Dimensions. */
    public static final class Dimens {
        /**
         * Dimens holds three more R.dimen ids, like dimen and DimenRes. The split across three
         * holders carries no difference in type or in how the values are read.
         */
        public static final int input_bar_corner_radius = R.dimen.input_bar_corner_radius;
        public static final int O4 = R.dimen.O4;
        public static final int X4 = R.dimen.X4;

        private Dimens() {
        }
    }

    /** Drawables. */
    public static final class drawable {
        /**
         * R.drawable ids go to image and background setters or to ContextCompat.getDrawable.
         * Reading the field only yields the int, and the drawable itself is loaded, for the
         * current configuration, when one of those calls runs.
         */
        public static final int base_ic_logo = R.drawable.base_ic_logo;
        public static final int ic_arrow_collapse = R.drawable.ic_arrow_collapse;
        public static final int ic_arrow_expand = R.drawable.ic_arrow_expand;
        public static final int ic_board_active = R.drawable.ic_board_active;
        public static final int lottery_bg_done = R.drawable.lottery_bg_done;
        public static final int lottery_bg_edit = R.drawable.lottery_bg_edit;
        public static final int lottery_bg_empty = R.drawable.lottery_bg_empty;
        public static final int lottery_bg_list = R.drawable.lottery_bg_list;
        public static final int lottery_falling = R.drawable.lottery_falling;
        public static final int lottery_icon = R.drawable.lottery_icon;
        public static final int lottery_icon_empty = R.drawable.lottery_icon_empty;
        public static final int lottery_landed = R.drawable.lottery_landed;

        private drawable() {
        }
    }

    /** Drawables. */
    public static final class DrawableRes {
        /**
         * DrawableRes and Drawables are two more drawable holders, and their values are R.drawable
         * ids all the same.
         */
        public static final int share_dialog_background = R.drawable.share_dialog_background;

        private DrawableRes() {
        }
    }

    /** Drawables. */
    public static final class Drawables {
        /**
         * The ids in Drawables come from R.drawable, so Drawables.eb and Drawables.gb are
         * unrelated to Ids.eb and Ids.gb, which come from R.id. Fields that share a name across
         * resource kinds can hold different values.
         */
        public static final int eb = R.drawable.eb;
        public static final int fb = R.drawable.fb;
        public static final int gb = R.drawable.gb;

        private Drawables() {
        }
    }

    /** Strings. */
    public static final class Features {
        /**
         * Despite the holder's name, these are R.string ids. They are read with getString or
         * passed to setText, and they are plain text resources, not permission constants.
         */
        public static final int linePermission = R.string.linePermission;
        public static final int playbackModePermission = R.string.playbackModePermission;
        public static final int speakerPermission = R.string.speakerPermission;

        private Features() {
        }
    }

    /** View ids. */
    public static final class Id {
        /**
         * Id, id, IdRes and Ids all hold R.id view ids. findViewById returns null when the id is
         * absent from the hierarchy it searches, so a view id finds a view only in a tree inflated
         * from a layout that declares it.
         */
        public static final int closeButton = R.id.closeButton;
        public static final int contentContainer = R.id.contentContainer;
        public static final int titleBar = R.id.titleBar;
        public static final int titleText = R.id.titleText;
        public static final int toggleButton = R.id.toggleButton;

        private Id() {
        }
    }

    /** View ids. */
    public static final class id {
        /**
         * id is the largest holder. A view id is only a lookup key, and many layouts may declare
         * the same one. If a single inflated hierarchy declares an id twice, findViewById returns
         * just one of the matching views.
         */
        public static final int A9 = R.id.A9;
        public static final int announcement_container = R.id.announcement_container;
        public static final int announcement_content = R.id.announcement_content;
        public static final int announcement_link_hint = R.id.announcement_link_hint;
        public static final int announcement_title = R.id.announcement_title;
        public static final int B9 = R.id.B9;
        public static final int Bf = R.id.Bf;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int bottom_panel = R.id.bottom_panel;
        public static final int C9 = R.id.C9;
        public static final int Ce = R.id.Ce;
        public static final int clContainer = R.id.clContainer;
        public static final int clLotteryCard = R.id.clLotteryCard;
        public static final int confirm_cancel = R.id.confirm_cancel;
        public static final int confirm_ok = R.id.confirm_ok;
        public static final int D9 = R.id.D9;
        public static final int E9 = R.id.E9;
        public static final int edit_panel = R.id.edit_panel;
        public static final int etPhone = R.id.etPhone;
        public static final int etUserName = R.id.etUserName;
        public static final int F9 = R.id.F9;
        public static final int flNext = R.id.flNext;
        public static final int fo = R.id.fo;
        public static final int G9 = R.id.G9;
        public static final int hc = R.id.hc;
        public static final int ho = R.id.ho;
        public static final int ic = R.id.ic;
        public static final int image_view = R.id.image_view;
        public static final int input_content = R.id.input_content;
        public static final int input_count = R.id.input_count;
        public static final int input_link = R.id.input_link;
        public static final int item_check = R.id.item_check;
        public static final int item_container = R.id.item_container;
        public static final int item_thumbnail = R.id.item_thumbnail;
        public static final int item_title = R.id.item_title;
        public static final int ivClose = R.id.ivClose;
        public static final int ivLotteryBg = R.id.ivLotteryBg;
        public static final int ivLotteryIcon = R.id.ivLotteryIcon;
        public static final int Kk = R.id.Kk;
        public static final int Kl = R.id.Kl;
        public static final int ko = R.id.ko;
        public static final int layout_anchor = R.id.layout_anchor;
        public static final int le = R.id.le;
        public static final int llWinners = R.id.llWinners;
        public static final int lock_button = R.id.lock_button;
        public static final int lottery_boom_image = R.id.lottery_boom_image;
        public static final int lottery_countdown_text = R.id.lottery_countdown_text;
        public static final int lottery_fall_image = R.id.lottery_fall_image;
        public static final int Md = R.id.Md;
        public static final int mf = R.id.mf;
        public static final int Ml = R.id.Ml;
        public static final int next_button = R.id.next_button;
        public static final int notice_content = R.id.notice_content;
        public static final int notice_link_hint = R.id.notice_link_hint;
        public static final int optional_panel = R.id.optional_panel;
        public static final int pd = R.id.pd;
        public static final int pe = R.id.pe;
        public static final int preview_cancel = R.id.preview_cancel;
        public static final int preview_image = R.id.preview_image;
        public static final int preview_status = R.id.preview_status;
        public static final int primary_list = R.id.primary_list;
        public static final int qa_close = R.id.qa_close;
        public static final int qa_send_question_btn = R.id.qa_send_question_btn;
        public static final int qa_tab_red_point = R.id.qa_tab_red_point;
        public static final int qa_tab_title = R.id.qa_tab_title;
        public static final int qa_tablayout = R.id.qa_tablayout;
        public static final int qa_viewpager = R.id.qa_viewpager;
        public static final int qd = R.id.qd;
        public static final int qe = R.id.qe;
        public static final int rd = R.id.rd;
        public static final int s9 = R.id.s9;
        public static final int sb = R.id.sb;
        public static final int secondary_list = R.id.secondary_list;
        public static final int secondary_panel = R.id.secondary_panel;
        public static final int selection_panel = R.id.selection_panel;
        public static final int Sh = R.id.Sh;
        public static final int Sl = R.id.Sl;
        public static final int t9 = R.id.t9;
        public static final int te = R.id.te;
        public static final int toggle_button = R.id.toggle_button;
        public static final int tvLotteryName = R.id.tvLotteryName;
        public static final int tvPhoneWarn = R.id.tvPhoneWarn;
        public static final int tvShowWinners = R.id.tvShowWinners;
        public static final int tvTip = R.id.tvTip;
        public static final int tvUserNameWarn = R.id.tvUserNameWarn;
        public static final int tvWinnerName = R.id.tvWinnerName;
        public static final int u9 = R.id.u9;
        public static final int ue = R.id.ue;
        public static final int Ui = R.id.Ui;
        public static final int v9 = R.id.v9;
        public static final int ve = R.id.ve;
        public static final int vg = R.id.vg;
        public static final int view_pager = R.id.view_pager;
        public static final int Vl = R.id.Vl;
        public static final int w9 = R.id.w9;
        public static final int Wl = R.id.Wl;
        public static final int x9 = R.id.x9;
        public static final int xg = R.id.xg;
        public static final int Xo = R.id.Xo;
        public static final int y9 = R.id.y9;
        public static final int ye = R.id.ye;
        public static final int Yi = R.id.Yi;
        public static final int Yo = R.id.Yo;
        public static final int z8 = R.id.z8;
        public static final int z9 = R.id.z9;
        public static final int ze = R.id.ze;
        public static final int Zl = R.id.Zl;
        public static final int Zo = R.id.Zo;

        private id() {
        }
    }

    /** View ids. */
    public static final class IdRes {
        public static final int share_channel_icon = R.id.share_channel_icon;
        public static final int share_channel_list = R.id.share_channel_list;
        public static final int share_channel_subtitle = R.id.share_channel_subtitle;
        public static final int share_channel_title = R.id.share_channel_title;

        private IdRes() {
        }
    }

    /** View ids. */
    public static final class Ids {
        /**
         * Every value in Ids is an R.id view id, including the short two-letter names. Passing any
         * of them to a drawable or string lookup targets the wrong resource table.
         */
        public static final int Aa = R.id.Aa;
        public static final int allCamerasOffButton = R.id.allCamerasOffButton;
        public static final int allCamerasOnButton = R.id.allCamerasOnButton;
        public static final int allCamerasRow = R.id.allCamerasRow;
        public static final int allMicsOffButton = R.id.allMicsOffButton;
        public static final int allMicsOnButton = R.id.allMicsOnButton;
        public static final int allMicsRow = R.id.allMicsRow;
        public static final int autoLineSwitch = R.id.autoLineSwitch;
        public static final int autoTurnOnSwitch = R.id.autoTurnOnSwitch;
        public static final int avatarFrame = R.id.avatarFrame;
        public static final int buttonLayout = R.id.buttonLayout;
        public static final int cb = R.id.cb;
        public static final int cdnIndicator = R.id.cdnIndicator;
        public static final int cdnNameText = R.id.cdnNameText;
        public static final int contentLayout = R.id.contentLayout;
        public static final int db = R.id.db;
        public static final int eb = R.id.eb;
        public static final int emoticon_container = R.id.emoticon_container;
        public static final int emoticon_picker_button = R.id.emoticon_picker_button;
        public static final int flagSwitch = R.id.flagSwitch;
        public static final int gb = R.id.gb;
        public static final int ib = R.id.ib;
        public static final int input_bar = R.id.input_bar;
        public static final int jb = R.id.jb;
        public static final int kb = R.id.kb;
        public static final int lineSwitch = R.id.lineSwitch;
        public static final int localToggleSwitch = R.id.localToggleSwitch;
        public static final int mention_button = R.id.mention_button;
        public static final int message_input = R.id.message_input;
        public static final int messageView = R.id.messageView;
        public static final int nameView = R.id.nameView;
        public static final int noiseSwitch = R.id.noiseSwitch;
        public static final int noiseSwitchLabel = R.id.noiseSwitchLabel;
        public static final int panelLayout = R.id.panelLayout;
        public static final int Pf = R.id.Pf;
        public static final int playbackModeSwitch = R.id.playbackModeSwitch;
        public static final int qualitySwitch = R.id.qualitySwitch;
        public static final int quick_phrase_container = R.id.quick_phrase_container;
        public static final int quick_reply_divider = R.id.quick_reply_divider;
        public static final int quick_reply_list = R.id.quick_reply_list;
        public static final int quick_reply_panel = R.id.quick_reply_panel;
        public static final int recordStateSwitch = R.id.recordStateSwitch;
        public static final int recyclerView = R.id.recyclerView;
        public static final int resolutionSwitch = R.id.resolutionSwitch;
        public static final int rotateVideoLabel = R.id.rotateVideoLabel;
        public static final int rotateVideoSwitch = R.id.rotateVideoSwitch;
        public static final int send_button = R.id.send_button;
        public static final int speakerSwitch = R.id.speakerSwitch;
        public static final int startButton = R.id.startButton;
        public static final int target_button = R.id.target_button;
        public static final int target_divider = R.id.target_divider;
        public static final int titleView = R.id.titleView;
        public static final int ua = R.id.ua;
        public static final int videoSwitch = R.id.videoSwitch;
        public static final int Xm = R.id.Xm;
        public static final int ya = R.id.ya;

        private Ids() {
        }
    }

    /** Layouts. */
    public static final class Layout {
        /**
         * Layout, layout, LayoutRes and Layouts hold R.layout ids, the input to
         * LayoutInflater.inflate or setContentView. Inflating with a null parent drops the root's
         * layout_ parameters, so callers that rely on them pass the parent with attachToRoot set
         * to false.
         */
        public static final int dialog = R.layout.dialog;

        private Layout() {
        }
    }

    /** Layouts. */
    public static final class layout {
        /**
         * Each inflate of one of these ids builds a new view tree, so views found in it belong to
         * that instance only. Two inflations of the same id give two independent sets of views.
         */
        public static final int dialog_confirm = R.layout.dialog_confirm;
        public static final int dialog_image_preview = R.layout.dialog_image_preview;
        public static final int fragment_doc_picker = R.layout.fragment_doc_picker;
        public static final int fragment_grid_pager = R.layout.fragment_grid_pager;
        public static final int fragment_input = R.layout.fragment_input;
        public static final int fragment_lottery = R.layout.fragment_lottery;
        public static final int fragment_lottery_anim = R.layout.fragment_lottery_anim;
        public static final int fragment_notice = R.layout.fragment_notice;
        public static final int fragment_presenter = R.layout.fragment_presenter;
        public static final int item_doc_picker = R.layout.item_doc_picker;
        public static final int item_grid_image = R.layout.item_grid_image;
        public static final int item_lottery_winner = R.layout.item_lottery_winner;
        public static final int layout_lottery_edit = R.layout.layout_lottery_edit;
        public static final int layout_lottery_empty = R.layout.layout_lottery_empty;
        public static final int layout_lottery_list = R.layout.layout_lottery_list;
        public static final int qa_custom_tab = R.layout.qa_custom_tab;
        public static final int qa_interactive_window = R.layout.qa_interactive_window;
        public static final int y1 = R.layout.y1;
        public static final int z1 = R.layout.z1;

        private layout() {
        }
    }

    /** Layouts. */
    public static final class LayoutRes {
        /**
         * LayoutRes holds two more layout ids. Only the holder keeps them apart from layout; their
         * type is the same.
         */
        public static final int dialog_share_channel = R.layout.dialog_share_channel;
        public static final int item_share_channel = R.layout.item_share_channel;

        private LayoutRes() {
        }
    }

    /** Layouts. */
    public static final class Layouts {
        /**
         * In Layouts, some field names differ from the resources they point to: optionPanel reads
         * R.layout.option_panel, profileItem reads R.layout.profile_item, and recyclerList reads
         * R.layout.recycler_count. Search the resources by the name on the right, not by the field
         * name.
         */
        public static final int fragment_quick_reply = R.layout.fragment_quick_reply;
        public static final int optionPanel = R.layout.option_panel;
        public static final int profileItem = R.layout.profile_item;
        public static final int recyclerList = R.layout.recycler_count;
        public static final int w0 = R.layout.w0;
        public static final int x0 = R.layout.x0;

        private Layouts() {
        }
    }

    /** Colours. */
    public static final class Palette {
        /**
         * Palette holds R.color ids, which are read directly and are not theme attributes.
         */
        public static final int input_bar_stroke_color = R.color.input_bar_stroke_color;
        public static final int target_selected_color = R.color.target_selected_color;

        private Palette() {
        }
    }

    /** Raw files. */
    public static final class Raws {
        /**
         * An R.raw id names a file packaged unchanged. Resources.openRawResource opens it as an
         * InputStream, which the caller must close. Raws holds a single such id.
         */
        public static final int n = R.raw.n;

        private Raws() {
        }
    }

    /** Strings. */
    public static final class string {
        /**
         * R.string ids. getString returns the text for the current locale. Where a string contains
         * format specifiers, getString(id, args) fills them, while the plain getString(id) returns
         * them unfilled.
         */
        public static final int announcement_empty = R.string.announcement_empty;
        public static final int board_busy_tip = R.string.board_busy_tip;
        public static final int board_dialog_cancel = R.string.board_dialog_cancel;
        public static final int board_dialog_confirm = R.string.board_dialog_confirm;
        public static final int board_dialog_content = R.string.board_dialog_content;
        public static final int board_dialog_title = R.string.board_dialog_title;
        public static final int board_prefix = R.string.board_prefix;
        public static final int image_load_failed = R.string.image_load_failed;
        public static final int link_detail_hint = R.string.link_detail_hint;
        public static final int lottery_exit_cancel = R.string.lottery_exit_cancel;
        public static final int lottery_exit_confirm = R.string.lottery_exit_confirm;
        public static final int lottery_exit_content = R.string.lottery_exit_content;
        public static final int lottery_list_tip = R.string.lottery_list_tip;
        public static final int lottery_name_empty = R.string.lottery_name_empty;
        public static final int lottery_no_winner = R.string.lottery_no_winner;
        public static final int lottery_phone_empty = R.string.lottery_phone_empty;
        public static final int lottery_phone_invalid = R.string.lottery_phone_invalid;
        public static final int lottery_result_tip = R.string.lottery_result_tip;
        public static final int no_permission_tip = R.string.no_permission_tip;
        public static final int notice_empty = R.string.notice_empty;
        public static final int qa_ask_question = R.string.qa_ask_question;
        public static final int qa_question_forbidden = R.string.qa_question_forbidden;
        public static final int qa_student_tab_all = R.string.qa_student_tab_all;
        public static final int qa_student_tab_published = R.string.qa_student_tab_published;
        public static final int qa_tab_published = R.string.qa_tab_published;
        public static final int qa_tab_to_answer = R.string.qa_tab_to_answer;
        public static final int qa_tab_to_publish = R.string.qa_tab_to_publish;

        private string() {
        }
    }

    /** Strings. */
    public static final class Strings {
        /**
         * Strings mixes upper-case, camelCase and short field names, but every value is an
         * R.string id. The case of a field's name has no bearing on what it holds.
         */
        public static final int ag = R.string.ag;
        public static final int alternateLabel = R.string.alternateLabel;
        public static final int bg = R.string.bg;
        public static final int cancelLabel = R.string.cancelLabel;
        public static final int CONFIRM_MESSAGE = R.string.CONFIRM_MESSAGE;
        public static final int CONFIRM_TEXT = R.string.CONFIRM_TEXT;
        public static final int confirmLabel = R.string.confirmLabel;
        public static final int confirmLabelAlt = R.string.confirmLabelAlt;
        public static final int countFormat = R.string.countFormat;
        public static final int DOC_CONFIRM_TITLE = R.string.DOC_CONFIRM_TITLE;
        public static final int hd = R.string.hd;
        public static final int HOMEWORK_TITLE = R.string.HOMEWORK_TITLE;
        public static final int input_hint = R.string.input_hint;
        public static final int input_too_long = R.string.input_too_long;
        public static final int REMIND_CONFIRM_TEXT = R.string.REMIND_CONFIRM_TEXT;
        public static final int REMIND_MESSAGE = R.string.REMIND_MESSAGE;
        public static final int REMIND_TITLE = R.string.REMIND_TITLE;
        public static final int reply_to_prefix = R.string.reply_to_prefix;
        public static final int retryLabel = R.string.retryLabel;
        public static final int send_not_allowed = R.string.send_not_allowed;
        public static final int titleLabel = R.string.titleLabel;
        public static final int UPLOAD_TITLE = R.string.UPLOAD_TITLE;
        public static final int VIDEO_UNSUPPORTED_TOAST = R.string.VIDEO_UNSUPPORTED_TOAST;
        public static final int Wf = R.string.Wf;
        public static final int Xf = R.string.Xf;
        public static final int Yf = R.string.Yf;
        public static final int Zf = R.string.Zf;

        private Strings() {
        }
    }

    /** Styles. */
    public static final class Style {
        /**
         * Style, style, StyleRes and Styles all hold R.style ids. A style passed to
         * Window.setWindowAnimations must define window animation attributes, while one passed as
         * a dialog's theme must be a theme, so how an id is used has to match how its style is
         * written.
         */
        public static final int dialogAnimation = R.style.dialogAnimation;
        public static final int dialogTheme = R.style.dialogTheme;

        private Style() {
        }
    }

    /** Styles. */
    public static final class style {
        /**
         * These are style ids as well. Like every style id here, they take effect only when passed
         * to an API that applies a style, such as a window or dialog setting.
         */
        public static final int bottom_dialog_animation = R.style.bottom_dialog_animation;
        public static final int image_preview_animation = R.style.image_preview_animation;

        private style() {
        }
    }

    /** Styles. */
    public static final class StyleRes {
        /**
         * StyleRes and Styles, below, each hold one more style id, read the same way as those
         * above.
         */
        public static final int share_dialog_animation = R.style.share_dialog_animation;

        private StyleRes() {
        }
    }

    /** Styles. */
    public static final class Styles {
        public static final int bottom_sheet_animation = R.style.bottom_sheet_animation;

        private Styles() {
        }
    }

    /** Colours. */
    public static final class TextColors {
        /**
         * TextColors holds one R.color id, which is read directly like those in color and Palette.
         */
        public static final int secondaryText = R.color.secondaryText;

        private TextColors() {
        }
    }
}
