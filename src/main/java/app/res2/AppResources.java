/*
 * Gathers the app's generated resource ids into static nested holder classes, so UI code reads
 * AppResources.Holder.name instead of going to R directly. Every field copies one field of app.R,
 * of one of these kinds: theme attribute, colour, dimension, drawable, view id, layout, string or
 * style. A holder's name does not fix the kind: several holders mix kinds, and the same simple
 * name can mean different resources in different holders. The R reference on the right of each
 * field is therefore the one to trust. There is no state or behaviour beyond these fields, which
 * are set when each holder class initializes.
 */
package app.res2;

import app.R;

/**
 * The resource ids under the names the UI code uses. Each field is the id of the one R that
 * aapt generates from src/main/res, so the values stay compile-time constants.
 */
public final class AppResources {

    /**
     * Private so no instance can be made; every holder below closes itself the same way.
     */
    private AppResources() {
    }

    /** Theme attributes, colours. */
    public static final class ColorIds {
        /**
         * From here through colorWindowBackground every entry is an R.attr, whose value depends on
         * the active theme. Read it through Theme.resolveAttribute or obtainStyledAttributes,
         * because passing an attribute id to Resources.getColor or ContextCompat.getColor throws
         * Resources.NotFoundException. Each field here is an int, so the compiler cannot tell an
         * attribute from a colour.
         */
        public static final int againButtonTextColor = R.attr.againButtonTextColor;
        public static final int backgroundColor = R.attr.backgroundColor;
        public static final int checkedFillColor = R.attr.checkedFillColor;
        public static final int checkedTextColor = R.attr.checkedTextColor;
        /**
         * Entries are placed alphabetically, not grouped by kind, so check whether each
         * initializer uses R.attr or R.color before choosing how to read it.
         */
        public static final int colorAccent = R.attr.colorAccent;
        public static final int colorContentText = R.attr.colorContentText;
        public static final int colorDisabled = R.attr.colorDisabled;
        public static final int colorDisabledText = R.attr.colorDisabledText;
        public static final int colorDivider = R.attr.colorDivider;
        public static final int colorNormalText = R.attr.colorNormalText;
        public static final int colorPrimary = R.attr.colorPrimary;
        public static final int colorTitleText = R.attr.colorTitleText;
        public static final int colorToastBackground = R.attr.colorToastBackground;
        public static final int colorWarning = R.attr.colorWarning;
        /**
         * colorWindowBackground resolves through the theme, whereas DimenIds.WINDOW_BACKGROUND is
         * a fixed colour resource; they are separate ids and can yield different colours.
         */
        public static final int colorWindowBackground = R.attr.colorWindowBackground;
        /**
         * D0 is an attribute like the entries above, so the theme lookup applies to it as well.
         */
        public static final int D0 = R.attr.D0;
        public static final int dialog_background = R.attr.dialog_background;
        /**
         * e1 is the first R.color entry. Colour resources are read directly with
         * ContextCompat.getColor or Resources.getColor, with no attribute lookup first.
         */
        public static final int e1 = R.color.e1;
        /**
         * emptyTextColor and floating_chat_name are back to R.attr, so the lookup must be chosen
         * entry by entry, not for the whole holder.
         */
        public static final int emptyTextColor = R.attr.emptyTextColor;
        public static final int floating_chat_name = R.attr.floating_chat_name;
        /**
         * I0 is an attribute id; the fields right after it switch to R.color.
         */
        public static final int I0 = R.attr.I0;
        /**
         * j1 here is a colour, while DimenIds2 has a j1 that is a dimension. Statically importing
         * both holders makes the simple name ambiguous, so callers must qualify it.
         */
        public static final int j1 = R.color.j1;
        public static final int k1 = R.color.k1;
        public static final int l1 = R.color.l1;
        /**
         * m1 is a colour here and a drawable in DrawableIds; the two fields hold different
         * resource ids.
         */
        public static final int m1 = R.color.m1;
        public static final int n1 = R.color.n1;
        public static final int p1 = R.color.p1;
        /**
         * tabTextNormal and unCheckedTextColor are attributes again, placed by name among the
         * colours.
         */
        public static final int tabTextNormal = R.attr.tabTextNormal;
        public static final int unCheckedTextColor = R.attr.unCheckedTextColor;
        /**
         * z0 closes the holder and is a colour resource, read without a theme lookup.
         */
        public static final int z0 = R.color.z0;

        private ColorIds() {
        }
    }

    /** Colours, dimensions. */
    public static final class DimenIds {
        /**
         * Despite the holder's name, every entry except rankButtonTextSize is an R.color; read
         * them as colours, not dimensions.
         */
        public static final int borderColor = R.color.borderColor;
        public static final int checkedColor = R.color.checkedColor;
        public static final int disabledColor = R.color.disabledColor;
        public static final int highlightColor = R.color.highlightColor;
        /**
         * The only dimension here. Resources.getDimension and getDimensionPixelSize return pixels,
         * so set a text size from it with TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value).
         * The one-argument setTextSize takes sp and would scale the value a second time.
         */
        public static final int rankButtonTextSize = R.dimen.rankButtonTextSize;
        /**
         * screen_share_floating_bg is a colour, like the other snake_case entries in this holder.
         */
        public static final int screen_share_floating_bg = R.color.screen_share_floating_bg;
        public static final int selected_item_background = R.color.selected_item_background;
        /**
         * statusError and statusNormal are plain colour resources, not theme attributes.
         */
        public static final int statusError = R.color.statusError;
        public static final int statusNormal = R.color.statusNormal;
        /**
         * V and Y keep upper case in R because colour names come from values XML, which allows it.
         */
        public static final int V = R.color.V;
        /**
         * WINDOW_BACKGROUND is a fixed colour, independent of ColorIds.colorWindowBackground,
         * which follows the theme.
         */
        public static final int WINDOW_BACKGROUND = R.color.WINDOW_BACKGROUND;
        public static final int Y = R.color.Y;

        private DimenIds() {
        }
    }

    /** Dimensions. */
    public static final class DimenIds2 {
        /**
         * Every entry in DimenIds2 is an R.dimen. getDimensionPixelSize rounds to whole pixels,
         * while getDimension keeps the fraction.
         */
        public static final int cornerRadius = R.dimen.cornerRadius;
        public static final int dialog_corner_radius = R.dimen.dialog_corner_radius;
        /**
         * A dimension in dp becomes pixels by screen density: 300dp read with
         * getDimensionPixelSize gives 900 px at density 3.0. dialog_height and dialog_width are
         * converted separately.
         */
        public static final int dialog_height = R.dimen.dialog_height;
        public static final int dialog_width = R.dimen.dialog_width;
        /**
         * j1 is a dimension here and a colour in ColorIds; the holder in the reference decides
         * which one is meant.
         */
        public static final int j1 = R.dimen.j1;
        /**
         * rollCallWidth is a dimension; ViewIds.rollCallButton is a view id, a different kind of
         * value despite the shared words.
         */
        public static final int rollCallWidth = R.dimen.rollCallWidth;

        private DimenIds2() {
        }
    }

    /** Drawables. */
    public static final class DrawableIds {
        /**
         * DrawableIds and Drawables both hold R.drawable ids and are split by name only. Either
         * kind of value goes to setImageResource or ContextCompat.getDrawable.
         */
        public static final int c6 = R.drawable.c6;
        public static final int d6 = R.drawable.d6;
        /**
         * The field is camelCase but the resource is empty_icon. Drawable names come from file
         * names, which aapt accepts only as lowercase letters, digits and underscores, so search
         * the res folder for the snake_case form.
         */
        public static final int emptyIcon = R.drawable.empty_icon;
        public static final int i4 = R.drawable.i4;
        /**
         * ic_download_failed and ic_download_start keep the file name as the field name, like the
         * ic_file_* entries below.
         */
        public static final int ic_download_failed = R.drawable.ic_download_failed;
        public static final int ic_download_start = R.drawable.ic_download_start;
        /**
         * Each ic_file_* entry is its own drawable, with ic_file_default beside them. A new file
         * kind needs both a drawable file and a field here, in alphabetical place.
         */
        public static final int ic_file_audio = R.drawable.ic_file_audio;
        public static final int ic_file_bds = R.drawable.ic_file_bds;
        public static final int ic_file_default = R.drawable.ic_file_default;
        public static final int ic_file_doc = R.drawable.ic_file_doc;
        public static final int ic_file_folder = R.drawable.ic_file_folder;
        public static final int ic_file_html = R.drawable.ic_file_html;
        public static final int ic_file_image = R.drawable.ic_file_image;
        public static final int ic_file_pdf = R.drawable.ic_file_pdf;
        public static final int ic_file_ppt = R.drawable.ic_file_ppt;
        /**
         * ic_file_ppt_anim is a separate drawable from ic_file_ppt, with its own id.
         */
        public static final int ic_file_ppt_anim = R.drawable.ic_file_ppt_anim;
        public static final int ic_file_txt = R.drawable.ic_file_txt;
        public static final int ic_file_video = R.drawable.ic_file_video;
        public static final int ic_file_xls = R.drawable.ic_file_xls;
        public static final int ic_file_zip = R.drawable.ic_file_zip;
        /**
         * m1 is a drawable here; ColorIds.m1 is a colour with the same simple name and a different
         * value.
         */
        public static final int m1 = R.drawable.m1;
        /**
         * A single resource id. If the XML behind it is a state list, the view's state picks the
         * image, not this field.
         */
        public static final int screen_share_audio_selector = R.drawable.screen_share_audio_selector;
        /**
         * W4 and X4 point at w4 and x4 because drawable file names must be lowercase. StringIds
         * has its own W4 and X4, which are strings.
         */
        public static final int W4 = R.drawable.w4;
        public static final int X4 = R.drawable.x4;

        private DrawableIds() {
        }
    }

    /** Drawables. */
    public static final class Drawables {
        /**
         * Maps camelCase names to snake_case files, e.g. leftIconNormal to left_icon_normal. The
         * normal and selected entries are separate drawables, so switching between them means
         * swapping ids or using a state-list drawable.
         */
        public static final int leftIconNormal = R.drawable.left_icon_normal;
        public static final int leftIconSelected = R.drawable.left_icon_selected;
        public static final int rightIconNormal = R.drawable.right_icon_normal;
        public static final int rightIconSelected = R.drawable.right_icon_selected;
        /**
         * seekBarThumb maps to seek_bar_thumb. It is an id, not a Drawable, so load it before
         * passing it to SeekBar.setThumb.
         */
        public static final int seekBarThumb = R.drawable.seek_bar_thumb;

        private Drawables() {
        }
    }

    /** View ids. */
    public static final class id {
        /**
         * The holder is named id, like R.id. Inside AppResources the bare name id means this
         * class, so references here spell out R.id. Its values are view ids, the same kind as
         * those in Ids and ViewIds.
         */
        public static final int banner_layout = R.id.banner_layout;
        /**
         * findViewById returns null when the inflated layout has no view with the requested id, so
         * each banner_* id must match a view in the layout being searched.
         */
        public static final int banner_subtitle = R.id.banner_subtitle;
        public static final int banner_title = R.id.banner_title;
        /**
         * header_content, header_time and header_title are different ids from the header_* ids in
         * ViewIds, such as header_content_layout, despite the shared prefix.
         */
        public static final int header_content = R.id.header_content;
        public static final int header_time = R.id.header_time;
        public static final int header_title = R.id.header_title;
        /**
         * image_caption, image_left and image_right are separate from ViewIds.left_image and
         * right_image, which swap the word order.
         */
        public static final int image_caption = R.id.image_caption;
        public static final int image_left = R.id.image_left;
        public static final int image_right = R.id.image_right;

        private id() {
        }
    }

    /** View ids. */
    public static final class Ids {
        /**
         * Ids is a third holder of R.id values. An id's value is the same whichever holder exposes
         * it, so moving a field between holders changes only the reference path.
         */
        public static final int brightnessSeekBar = R.id.brightnessSeekBar;
        public static final int cameraOption = R.id.cameraOption;
        public static final int chatLabel = R.id.chatLabel;
        /**
         * The *Label and *Option names such as chatLabel and chatOption are separate ids, one per
         * view.
         */
        public static final int chatOption = R.id.chatOption;
        public static final int copyRoomIdButton = R.id.copyRoomIdButton;
        public static final int fullscreenOption = R.id.fullscreenOption;
        public static final int groupOption = R.id.groupOption;
        public static final int handOption = R.id.handOption;
        public static final int horizontalMirrorLabel = R.id.horizontalMirrorLabel;
        /**
         * horizontalMirrorLabel, horizontalMirrorOff and horizontalMirrorOn are three distinct
         * ids, like the vertical trio below, so each view must be found by its own id.
         */
        public static final int horizontalMirrorOff = R.id.horizontalMirrorOff;
        public static final int horizontalMirrorOn = R.id.horizontalMirrorOn;
        public static final int leftIcon = R.id.leftIcon;
        public static final int muteOption = R.id.muteOption;
        public static final int previewLabel = R.id.previewLabel;
        public static final int previewOption = R.id.previewOption;
        public static final int recordingOption = R.id.recordingOption;
        public static final int rightIcon = R.id.rightIcon;
        public static final int roomIdText = R.id.roomIdText;
        public static final int safeModeOption = R.id.safeModeOption;
        public static final int settingContentContainer = R.id.settingContentContainer;
        public static final int settingSwitch = R.id.settingSwitch;
        /**
         * The settingTab* fields here are view ids, while Layouts has fields with the same names
         * that are layout ids. Both are plain int, so the compiler accepts one where the other is
         * meant. Inflating a view id as a layout then fails at run time with
         * Resources.NotFoundException.
         */
        public static final int settingTabFive = R.id.settingTabFive;
        public static final int settingTabFour = R.id.settingTabFour;
        public static final int settingTabOne = R.id.settingTabOne;
        public static final int settingTabThree = R.id.settingTabThree;
        public static final int settingTabTwo = R.id.settingTabTwo;
        public static final int settingTabWhiteboard = R.id.settingTabWhiteboard;
        /**
         * speakerLabel/speakerOption, torchLabel/torchOption and visibleLabel/visibleOption follow
         * the same label-plus-option naming, each id a separate view.
         */
        public static final int speakerLabel = R.id.speakerLabel;
        public static final int speakerOption = R.id.speakerOption;
        public static final int torchLabel = R.id.torchLabel;
        public static final int torchOption = R.id.torchOption;
        /**
         * transportOption and udpOption are two separate view ids.
         */
        public static final int transportOption = R.id.transportOption;
        public static final int udpOption = R.id.udpOption;
        public static final int verticalMirrorLabel = R.id.verticalMirrorLabel;
        public static final int verticalMirrorOff = R.id.verticalMirrorOff;
        public static final int verticalMirrorOn = R.id.verticalMirrorOn;
        public static final int visibleLabel = R.id.visibleLabel;
        public static final int visibleOption = R.id.visibleOption;
        /**
         * volumeSeekBar, like brightnessSeekBar above, is a view id, not a drawable or layout.
         */
        public static final int volumeSeekBar = R.id.volumeSeekBar;

        private Ids() {
        }
    }

    /** Layouts. */
    public static final class layout {
        /**
         * item_header here maps to item_header2, while LayoutIds.item_header maps to item_header.
         * The same field name inflates a different layout depending on the holder.
         */
        public static final int item_banner = R.layout.item_banner;
        public static final int item_header = R.layout.item_header2;
        /**
         * item_banner and item_image keep their file names; pass them to LayoutInflater.inflate,
         * not findViewById.
         */
        public static final int item_image = R.layout.item_image;

        private layout() {
        }
    }

    /** Layouts. */
    public static final class LayoutIds {
        /**
         * The main layout holder; its values go to LayoutInflater.inflate or setContentView. Some
         * fields are snake_case copies of the file name and others are camelCase renamings, so
         * search for the R name on the right.
         */
        public static final int answerer_chart = R.layout.answerer_chart;
        /**
         * answerResultItem maps to answer_result_item; camelCase fields map to snake_case files
         * because layout file names must be lowercase.
         */
        public static final int answerResultItem = R.layout.answer_result_item;
        public static final int cameraPanel = R.layout.camera_panel;
        public static final int chat_message = R.layout.chat_message;
        public static final int chat_settings = R.layout.chat_settings;
        public static final int checkBoxItem = R.layout.check_box_item;
        public static final int color_picker_item = R.layout.color_picker_item;
        /**
         * colorPicker and color_picker_item are two different layouts.
         */
        public static final int colorPicker = R.layout.color_picker;
        public static final int constraintImageText = R.layout.constraint_image_text;
        public static final int contact_form = R.layout.contact_form;
        public static final int container = R.layout.container;
        public static final int control_panel = R.layout.control_panel;
        /**
         * countdownLayout is a layout here, and ViewIds has a view id with the same name and a
         * different value.
         */
        public static final int countdownLayout = R.layout.countdown_layout;
        public static final int customToast = R.layout.custom_toast;
        public static final int detailPanel = R.layout.detail_panel;
        public static final int dialog_action = R.layout.dialog_action;
        public static final int dialog_buttons = R.layout.dialog_buttons;
        /**
         * DIALOG_LAYOUT maps to dialog_base and dialogLayout to dialog_layout. The names differ
         * only in case and style but inflate different files.
         */
        public static final int DIALOG_LAYOUT = R.layout.dialog_base;
        public static final int dialogLayout = R.layout.dialog_layout;
        /**
         * dialogRedPacket is a layout; StyleIds.redPacketDialogAnimation is a style. Only the
         * words are shared.
         */
        public static final int dialogRedPacket = R.layout.dialog_red_packet;
        public static final int dualSwitch = R.layout.dual_switch;
        public static final int edit_form = R.layout.edit_form;
        public static final int form_panel = R.layout.form_panel;
        public static final int frame_text = R.layout.frame_text;
        public static final int frameOverlay = R.layout.frame_overlay;
        public static final int icon_row = R.layout.icon_row;
        public static final int image_grid = R.layout.image_grid;
        public static final int image_pair = R.layout.image_pair;
        public static final int image_two_text = R.layout.image_two_text;
        public static final int imageOverlay = R.layout.image_overlay;
        public static final int imageTextRow = R.layout.image_text_row;
        public static final int info_panel = R.layout.info_panel;
        public static final int inputBar = R.layout.input_bar;
        public static final int item_file_list = R.layout.item_file_list;
        /**
         * item_header maps to item_header, while the layout holder's field of the same name maps
         * to item_header2.
         */
        public static final int item_header = R.layout.item_header;
        public static final int item_row = R.layout.item_row;
        public static final int itemInfoLayout = R.layout.item_info_layout;
        /**
         * label is a layout here and a view id in ViewIds.
         */
        public static final int label = R.layout.label;
        public static final int linearImage = R.layout.linear_image;
        public static final int linearText = R.layout.linear_text;
        public static final int linearThreeText = R.layout.linear_three_text;
        /**
         * list_panel maps to list_panel, while listPanel below maps to list_panel2; one letter of
         * case style separates two layouts.
         */
        public static final int list_panel = R.layout.list_panel;
        public static final int listPanel = R.layout.list_panel2;
        public static final int loadingWindow = R.layout.loading_window;
        /**
         * mainPager is a layout; ViewIds.pager is a view id.
         */
        public static final int mainPager = R.layout.main_pager;
        public static final int message = R.layout.message;
        public static final int multi_field_panel = R.layout.multi_field_panel;
        /**
         * N maps to n. Layout file names are lowercase, so the upper-case field points at a
         * lower-case R name.
         */
        public static final int N = R.layout.n;
        public static final int optionLayout = R.layout.option_layout;
        /**
         * panel also names a view id in ViewIds, with a different value.
         */
        public static final int panel = R.layout.panel;
        public static final int player_controls = R.layout.player_controls;
        public static final int playerPanel = R.layout.player_panel;
        public static final int profile = R.layout.profile;
        public static final int profileCard = R.layout.profile_card;
        public static final int progress_panel = R.layout.progress_panel;
        public static final int progressButtons = R.layout.progress_buttons;
        /**
         * q2, s2, t2 and u2 are layouts whose field and file names match.
         */
        public static final int q2 = R.layout.q2;
        public static final int recordListLayout = R.layout.record_list_layout;
        public static final int recyclerFrame = R.layout.recycler_frame;
        public static final int recyclerList = R.layout.recycler_list;
        public static final int relative_text = R.layout.relative_text;
        public static final int relative_two_image = R.layout.relative_two_image;
        public static final int relativeContainer = R.layout.relative_container;
        public static final int relativeTextImage = R.layout.relative_text_image;
        /**
         * resultLayout is a layout here and a view id in ViewIds under the same name.
         */
        public static final int resultLayout = R.layout.result_layout;
        public static final int s2 = R.layout.s2;
        public static final int scanner = R.layout.scanner;
        public static final int scanner_decorated = R.layout.scanner_decorated;
        /**
         * Other screen_share_* names appear in DimenIds, DrawableIds, StringIds and ViewIds; they
         * are independent resources of other kinds.
         */
        public static final int screen_share_floating_view = R.layout.screen_share_floating_view;
        public static final int scroll_form = R.layout.scroll_form;
        public static final int scrollContent = R.layout.scroll_content;
        public static final int search_field = R.layout.search_field;
        public static final int seekBarSettings = R.layout.seek_bar_settings;
        public static final int settings = R.layout.settings;
        public static final int settingsRow = R.layout.settings_row;
        public static final int simpleText = R.layout.simple_text;
        public static final int state_text_list = R.layout.state_text_list;
        /**
         * stateText, stateTextPanel and state_text_list are three separate layouts.
         */
        public static final int stateText = R.layout.state_text;
        public static final int stateTextPanel = R.layout.state_text_panel;
        public static final int stats_row = R.layout.stats_row;
        public static final int status_bar = R.layout.status_bar;
        public static final int statusRow = R.layout.status_row;
        public static final int switchSettings = R.layout.switch_settings;
        public static final int t2 = R.layout.t2;
        public static final int title_bar = R.layout.title_bar;
        public static final int titleSubtitle = R.layout.title_subtitle;
        public static final int titleTextLayout = R.layout.title_text_layout;
        public static final int toolbarActions = R.layout.toolbar_actions;
        /**
         * tripleSwitch and dualSwitch are layouts; the tripleSwitch* and dualSwitch* fields in
         * ViewIds are view ids.
         */
        public static final int tripleSwitch = R.layout.triple_switch;
        public static final int two_button_panel = R.layout.two_button_panel;
        public static final int u2 = R.layout.u2;
        public static final int viewer_panel = R.layout.viewer_panel;
        /**
         * webPage and webPanel are two layouts; ViewIds has webPage* and webPanel* view ids.
         */
        public static final int webPage = R.layout.web_page;
        public static final int webPanel = R.layout.web_panel;

        private LayoutIds() {
        }
    }

    /** Layouts. */
    public static final class Layouts {
        /**
         * Holds the setting_tab_* layouts and setting_window. The tab fields share names with view
         * ids in Ids, so check the holder before passing a value to an inflater.
         */
        public static final int settingTabFive = R.layout.setting_tab_five;
        public static final int settingTabFour = R.layout.setting_tab_four;
        public static final int settingTabOne = R.layout.setting_tab_one;
        public static final int settingTabThree = R.layout.setting_tab_three;
        public static final int settingTabTwo = R.layout.setting_tab_two;
        public static final int settingTabWhiteboard = R.layout.setting_tab_whiteboard;
        /**
         * settingWindow has no same-named view id in Ids, unlike the tab entries.
         */
        public static final int settingWindow = R.layout.setting_window;

        private Layouts() {
        }
    }

    /** Strings. */
    public static final class string {
        /**
         * The holder is named string, like R.string, so R.string is written out in full here.
         * result_error is its only entry and does not appear in StringIds.
         */
        public static final int result_error = R.string.result_error;

        private string() {
        }
    }

    /** Strings. */
    public static final class StringIds {
        /**
         * Values go to Context.getString or Resources.getString. When a string contains format
         * specifiers, pass the arguments with getString(id, args...).
         */
        public static final int A1 = R.string.A1;
        public static final int a5 = R.string.a5;
        /**
         * ackCountFormat and nackCountFormat are separate strings; ViewIds.ackTab and nackTab are
         * view ids.
         */
        public static final int ackCountFormat = R.string.ackCountFormat;
        public static final int b5 = R.string.b5;
        public static final int c5 = R.string.c5;
        /**
         * cancel and confirm are string ids; ViewIds.confirm_button and the CANCEL ids are view
         * ids with unrelated values.
         */
        public static final int cancel = R.string.cancel;
        public static final int confirm = R.string.confirm;
        public static final int continueEnter = R.string.continueEnter;
        public static final int coolDownFormat = R.string.coolDownFormat;
        public static final int countdownDurationFormat = R.string.countdownDurationFormat;
        public static final int D4 = R.string.D4;
        public static final int d5 = R.string.d5;
        /**
         * deniedTip, permissionDenied and overlay_permission_denied are three different strings.
         */
        public static final int deniedTip = R.string.deniedTip;
        public static final int deviceCheckFailed = R.string.deviceCheckFailed;
        public static final int deviceChecking = R.string.deviceChecking;
        public static final int deviceCheckPassed = R.string.deviceCheckPassed;
        public static final int deviceInfoUnavailable = R.string.deviceInfoUnavailable;
        public static final int e5 = R.string.e5;
        public static final int emptyText = R.string.emptyText;
        public static final int exit = R.string.exit;
        public static final int f5 = R.string.f5;
        /**
         * Three entries: cash_prefix, cash_suffix and gift_prefix. No gift_suffix is declared.
         */
        public static final int floating_chat_reward_cash_prefix = R.string.floating_chat_reward_cash_prefix;
        public static final int floating_chat_reward_cash_suffix = R.string.floating_chat_reward_cash_suffix;
        public static final int floating_chat_reward_gift_prefix = R.string.floating_chat_reward_gift_prefix;
        public static final int hideLoadingTip = R.string.hideLoadingTip;
        public static final int i5 = R.string.i5;
        public static final int j4 = R.string.j4;
        public static final int loadingProgress = R.string.loadingProgress;
        public static final int nackCountFormat = R.string.nackCountFormat;
        /**
         * NEGATIVE_LABEL and POSITIVE_LABEL keep upper case in R because string names come from
         * values XML, which allows it, unlike drawable or layout file names.
         */
        public static final int NEGATIVE_LABEL = R.string.NEGATIVE_LABEL;
        public static final int noChoices = R.string.noChoices;
        public static final int noTransportTip = R.string.noTransportTip;
        public static final int o5 = R.string.o5;
        public static final int opening_file = R.string.opening_file;
        public static final int overlay_permission_denied = R.string.overlay_permission_denied;
        public static final int permissionDenied = R.string.permissionDenied;
        public static final int platformTipFormat = R.string.platformTipFormat;
        public static final int POSITIVE_LABEL = R.string.POSITIVE_LABEL;
        public static final int recheck = R.string.recheck;
        public static final int redPacketRankTitle = R.string.redPacketRankTitle;
        public static final int remainingCountFormat = R.string.remainingCountFormat;
        public static final int resetTip = R.string.resetTip;
        /**
         * resolution1080, resolution360 and resolution720 sort as text, so 1080 comes before 360.
         */
        public static final int resolution1080 = R.string.resolution1080;
        public static final int resolution360 = R.string.resolution360;
        public static final int resolution720 = R.string.resolution720;
        public static final int resolutionHigh = R.string.resolutionHigh;
        public static final int resolutionLow = R.string.resolutionLow;
        /**
         * roomIdCopied and roomIdFormat are strings; Ids.roomIdText and copyRoomIdButton are view
         * ids.
         */
        public static final int roomIdCopied = R.string.roomIdCopied;
        public static final int roomIdFormat = R.string.roomIdFormat;
        /**
         * screen_share_audio_off and screen_share_audio_on are two separate strings.
         */
        public static final int screen_share_audio_off = R.string.screen_share_audio_off;
        public static final int screen_share_audio_on = R.string.screen_share_audio_on;
        public static final int settingTitle = R.string.settingTitle;
        public static final int startButtonText = R.string.startButtonText;
        public static final int T4 = R.string.T4;
        public static final int task_cancelled = R.string.task_cancelled;
        public static final int timeUsedLabel = R.string.timeUsedLabel;
        /**
         * translate_failed and translating, like upload_failed, upload_success and uploading
         * below, are each their own string.
         */
        public static final int translate_failed = R.string.translate_failed;
        public static final int translating = R.string.translating;
        public static final int U4 = R.string.U4;
        public static final int upload_failed = R.string.upload_failed;
        public static final int upload_success = R.string.upload_success;
        public static final int uploading = R.string.uploading;
        /**
         * V4, W4, X4 and Y4 are strings; W4 and X4 also name drawables in DrawableIds.
         */
        public static final int V4 = R.string.V4;
        public static final int visitorTip = R.string.visitorTip;
        public static final int W4 = R.string.W4;
        public static final int X4 = R.string.X4;
        public static final int Y4 = R.string.Y4;
        /**
         * Z1 and Z4 close the holder in case-insensitive order.
         */
        public static final int Z1 = R.string.Z1;
        public static final int Z4 = R.string.Z4;

        private StringIds() {
        }
    }

    /** Styles. */
    public static final class StyleIds {
        /**
         * Style ids. A style used for window animations goes to Window.setWindowAnimations; a
         * dialog theme goes to the Dialog constructor's themeResId.
         */
        public static final int dialog_animation = R.style.dialog_animation;
        /**
         * DIALOG_STYLE and dialog_animation are two different styles despite the shared word.
         */
        public static final int DIALOG_STYLE = R.style.DIALOG_STYLE;
        public static final int redPacketDialogAnimation = R.style.redPacketDialogAnimation;

        private StyleIds() {
        }
    }

    /** View ids. */
    public static final class ViewIds {
        /**
         * The largest R.id holder. Its values are for findViewById, which returns null rather than
         * throwing when the layout lacks the id.
         */
        public static final int a4 = R.id.a4;
        public static final int A6 = R.id.A6;
        public static final int ackTab = R.id.ackTab;
        /**
         * ACTION_BUTTON is upper case in R; ids declared with @+id may use it.
         */
        public static final int ACTION_BUTTON = R.id.ACTION_BUTTON;
        public static final int actionIcon = R.id.actionIcon;
        public static final int actionLabel = R.id.actionLabel;
        public static final int actionRow = R.id.actionRow;
        public static final int againButton = R.id.againButton;
        public static final int answerer_bar_chart = R.id.answerer_bar_chart;
        public static final int answerer_footer = R.id.answerer_footer;
        public static final int answerer_state = R.id.answerer_state;
        public static final int answerer_subtitle = R.id.answerer_subtitle;
        public static final int answerer_title = R.id.answerer_title;
        public static final int b4 = R.id.b4;
        public static final int B6 = R.id.B6;
        public static final int backIcon = R.id.backIcon;
        public static final int bg = R.id.bg;
        public static final int bottomBar = R.id.bottomBar;
        public static final int btnLeft = R.id.btnLeft;
        public static final int btnRight = R.id.btnRight;
        public static final int c4 = R.id.c4;
        public static final int C6 = R.id.C6;
        public static final int cameraFrame = R.id.cameraFrame;
        public static final int cameraView = R.id.cameraView;
        /**
         * CANCEL_BUTTON and cancel_button are two different ids. Java names are case-sensitive, so
         * confusing them compiles and then finds no view.
         */
        public static final int CANCEL_BUTTON = R.id.CANCEL_BUTTON;
        public static final int cancel_button = R.id.cancel_button;
        public static final int cancel_text = R.id.cancel_text;
        public static final int caption = R.id.caption;
        public static final int cg = R.id.cg;
        /**
         * chat_first_icon and chat_second_icon are separate from the chat_settings_* ids below,
         * which form a large naming group of their own.
         */
        public static final int chat_first_icon = R.id.chat_first_icon;
        public static final int chat_second_icon = R.id.chat_second_icon;
        public static final int chat_settings_avatar = R.id.chat_settings_avatar;
        public static final int chat_settings_bottom = R.id.chat_settings_bottom;
        public static final int chat_settings_buttons = R.id.chat_settings_buttons;
        public static final int chat_settings_cancel = R.id.chat_settings_cancel;
        public static final int chat_settings_color = R.id.chat_settings_color;
        public static final int chat_settings_content = R.id.chat_settings_content;
        public static final int chat_settings_delete = R.id.chat_settings_delete;
        public static final int chat_settings_description = R.id.chat_settings_description;
        public static final int chat_settings_divider = R.id.chat_settings_divider;
        public static final int chat_settings_email = R.id.chat_settings_email;
        public static final int chat_settings_footer = R.id.chat_settings_footer;
        public static final int chat_settings_header = R.id.chat_settings_header;
        /**
         * chat_settings_label_1 and chat_settings_label_2 use digits, while other groups spell
         * numbers out.
         */
        public static final int chat_settings_label_1 = R.id.chat_settings_label_1;
        public static final int chat_settings_label_2 = R.id.chat_settings_label_2;
        public static final int chat_settings_left = R.id.chat_settings_left;
        public static final int chat_settings_list = R.id.chat_settings_list;
        public static final int chat_settings_name = R.id.chat_settings_name;
        public static final int chat_settings_ok = R.id.chat_settings_ok;
        public static final int chat_settings_phone = R.id.chat_settings_phone;
        public static final int chat_settings_reset = R.id.chat_settings_reset;
        public static final int chat_settings_right = R.id.chat_settings_right;
        public static final int chat_settings_save = R.id.chat_settings_save;
        public static final int chat_settings_status = R.id.chat_settings_status;
        public static final int chat_settings_subtitle = R.id.chat_settings_subtitle;
        public static final int chat_settings_title = R.id.chat_settings_title;
        public static final int chat_title_text = R.id.chat_title_text;
        public static final int checkBoxItemCheckBox = R.id.checkBoxItemCheckBox;
        public static final int checkBoxItemLabel = R.id.checkBoxItemLabel;
        public static final int choicesText = R.id.choicesText;
        public static final int closeButton = R.id.closeButton;
        public static final int closedLayout = R.id.closedLayout;
        /**
         * color_first_text, color_second_text and color_third_text are three ids with ordinal
         * names.
         */
        public static final int color_first_text = R.id.color_first_text;
        public static final int color_second_text = R.id.color_second_text;
        public static final int color_third_text = R.id.color_third_text;
        public static final int color_view = R.id.color_view;
        /**
         * The colorPicker* ids are camelCase while the color_* ids above are snake_case; both are
         * view ids.
         */
        public static final int colorPickerBackIcon = R.id.colorPickerBackIcon;
        public static final int colorPickerColorView = R.id.colorPickerColorView;
        public static final int colorPickerDivider = R.id.colorPickerDivider;
        public static final int colorPickerSubtitle = R.id.colorPickerSubtitle;
        public static final int colorPickerTitle = R.id.colorPickerTitle;
        public static final int confirm_button = R.id.confirm_button;
        public static final int constraintImageTextImage = R.id.constraintImageTextImage;
        public static final int constraintImageTextText = R.id.constraintImageTextText;
        /**
         * contact_* ids: email and phone each have a label and a value id; name and address each
         * have a label and an input id.
         */
        public static final int contact_actions = R.id.contact_actions;
        public static final int contact_address_input = R.id.contact_address_input;
        public static final int contact_address_label = R.id.contact_address_label;
        public static final int contact_email_label = R.id.contact_email_label;
        public static final int contact_email_value = R.id.contact_email_value;
        public static final int contact_name_input = R.id.contact_name_input;
        public static final int contact_name_label = R.id.contact_name_label;
        public static final int contact_notes = R.id.contact_notes;
        public static final int contact_phone_label = R.id.contact_phone_label;
        public static final int contact_phone_value = R.id.contact_phone_value;
        public static final int contact_summary = R.id.contact_summary;
        public static final int container_layout = R.id.container_layout;
        /**
         * R.id.content here is the app's own id, not android.R.id.content. CONTENT_CONTAINER is
         * yet another id.
         */
        public static final int content = R.id.content;
        public static final int CONTENT_CONTAINER = R.id.CONTENT_CONTAINER;
        /**
         * The control_panel_* ids share a prefix but each is its own view id.
         */
        public static final int control_panel_back_icon = R.id.control_panel_back_icon;
        public static final int control_panel_bottom_layout = R.id.control_panel_bottom_layout;
        public static final int control_panel_brightness_icon = R.id.control_panel_brightness_icon;
        public static final int control_panel_camera_icon = R.id.control_panel_camera_icon;
        public static final int control_panel_count_text = R.id.control_panel_count_text;
        public static final int control_panel_divider = R.id.control_panel_divider;
        public static final int control_panel_duration_text = R.id.control_panel_duration_text;
        public static final int control_panel_error_text = R.id.control_panel_error_text;
        public static final int control_panel_exit_icon = R.id.control_panel_exit_icon;
        public static final int control_panel_footer_layout = R.id.control_panel_footer_layout;
        public static final int control_panel_fullscreen_icon = R.id.control_panel_fullscreen_icon;
        public static final int control_panel_header_layout = R.id.control_panel_header_layout;
        public static final int control_panel_hint_text = R.id.control_panel_hint_text;
        public static final int control_panel_loading_text = R.id.control_panel_loading_text;
        public static final int control_panel_lock_icon = R.id.control_panel_lock_icon;
        public static final int control_panel_mute_icon = R.id.control_panel_mute_icon;
        public static final int control_panel_next_icon = R.id.control_panel_next_icon;
        public static final int control_panel_play_icon = R.id.control_panel_play_icon;
        public static final int control_panel_prev_icon = R.id.control_panel_prev_icon;
        /**
         * control_panel_progress_circle and control_panel_progress_icon are two distinct ids.
         */
        public static final int control_panel_progress_circle = R.id.control_panel_progress_circle;
        public static final int control_panel_progress_icon = R.id.control_panel_progress_icon;
        public static final int control_panel_quality_layout = R.id.control_panel_quality_layout;
        public static final int control_panel_retry_layout = R.id.control_panel_retry_layout;
        public static final int control_panel_settings_icon = R.id.control_panel_settings_icon;
        public static final int control_panel_share_icon = R.id.control_panel_share_icon;
        public static final int control_panel_speed_text = R.id.control_panel_speed_text;
        public static final int control_panel_state_text = R.id.control_panel_state_text;
        public static final int control_panel_status_text = R.id.control_panel_status_text;
        public static final int control_panel_subtitle_text = R.id.control_panel_subtitle_text;
        public static final int control_panel_time_text = R.id.control_panel_time_text;
        public static final int control_panel_title_text = R.id.control_panel_title_text;
        public static final int control_panel_volume_icon = R.id.control_panel_volume_icon;
        public static final int controlFrame = R.id.controlFrame;
        public static final int countdownContainer = R.id.countdownContainer;
        /**
         * countdownLayout is a view id here and a layout id in LayoutIds under the same name.
         * countdownContainer, countdownText and countdownTextView are further ids.
         */
        public static final int countdownLayout = R.id.countdownLayout;
        public static final int countdownText = R.id.countdownText;
        public static final int countdownTextView = R.id.countdownTextView;
        public static final int create_time_text = R.id.create_time_text;
        public static final int D6 = R.id.D6;
        public static final int detailPanelActionButton = R.id.detailPanelActionButton;
        public static final int detailPanelCaptionText = R.id.detailPanelCaptionText;
        public static final int detailPanelConstraintLayout = R.id.detailPanelConstraintLayout;
        /**
         * The detailPanelImage* fields sort by spelled number: Eight, Five, Four, One, Seven, Six,
         * Three, Two. That is eight entries, not in numeric order.
         */
        public static final int detailPanelImageEight = R.id.detailPanelImageEight;
        public static final int detailPanelImageFive = R.id.detailPanelImageFive;
        public static final int detailPanelImageFour = R.id.detailPanelImageFour;
        public static final int detailPanelImageOne = R.id.detailPanelImageOne;
        public static final int detailPanelImageSeven = R.id.detailPanelImageSeven;
        public static final int detailPanelImageSix = R.id.detailPanelImageSix;
        public static final int detailPanelImageThree = R.id.detailPanelImageThree;
        public static final int detailPanelImageTwo = R.id.detailPanelImageTwo;
        public static final int detailPanelInfoText = R.id.detailPanelInfoText;
        public static final int detailPanelLabelText = R.id.detailPanelLabelText;
        public static final int detailPanelLinearLayout = R.id.detailPanelLinearLayout;
        public static final int detailPanelSecondButton = R.id.detailPanelSecondButton;
        public static final int dg = R.id.dg;
        /**
         * dialog_* ids: cancel, close, confirm, a content layout, first and second buttons, and
         * first to fourth texts.
         */
        public static final int dialog_cancel = R.id.dialog_cancel;
        public static final int dialog_close = R.id.dialog_close;
        public static final int dialog_confirm = R.id.dialog_confirm;
        public static final int dialog_content_layout = R.id.dialog_content_layout;
        public static final int dialog_first_button = R.id.dialog_first_button;
        public static final int dialog_first_text = R.id.dialog_first_text;
        public static final int dialog_fourth_text = R.id.dialog_fourth_text;
        public static final int dialog_second_button = R.id.dialog_second_button;
        public static final int dialog_second_text = R.id.dialog_second_text;
        public static final int dialog_third_text = R.id.dialog_third_text;
        public static final int doc_action = R.id.doc_action;
        public static final int doc_desc = R.id.doc_desc;
        public static final int doc_layout = R.id.doc_layout;
        public static final int doc_lock = R.id.doc_lock;
        public static final int doc_next = R.id.doc_next;
        public static final int doc_size = R.id.doc_size;
        public static final int done_icon = R.id.done_icon;
        /**
         * dualSwitch* ids pair a label with a switch, for first and second.
         */
        public static final int dualSwitchFirstLabel = R.id.dualSwitchFirstLabel;
        public static final int dualSwitchFirstSwitch = R.id.dualSwitchFirstSwitch;
        public static final int dualSwitchSecondLabel = R.id.dualSwitchSecondLabel;
        public static final int dualSwitchSecondSwitch = R.id.dualSwitchSecondSwitch;
        public static final int durationText = R.id.durationText;
        public static final int E6 = R.id.E6;
        /**
         * edit_form_image_1 to edit_form_image_5 use digits, so they sort in numeric order.
         */
        public static final int edit_form_caption = R.id.edit_form_caption;
        public static final int edit_form_container = R.id.edit_form_container;
        public static final int edit_form_first_input = R.id.edit_form_first_input;
        public static final int edit_form_footer = R.id.edit_form_footer;
        public static final int edit_form_guideline = R.id.edit_form_guideline;
        public static final int edit_form_image_1 = R.id.edit_form_image_1;
        public static final int edit_form_image_2 = R.id.edit_form_image_2;
        public static final int edit_form_image_3 = R.id.edit_form_image_3;
        public static final int edit_form_image_4 = R.id.edit_form_image_4;
        public static final int edit_form_image_5 = R.id.edit_form_image_5;
        public static final int edit_form_label = R.id.edit_form_label;
        public static final int edit_form_second_input = R.id.edit_form_second_input;
        public static final int edit_form_subtitle = R.id.edit_form_subtitle;
        public static final int edit_form_title = R.id.edit_form_title;
        public static final int edit_form_value = R.id.edit_form_value;
        /**
         * error_text and control_panel_error_text are different ids.
         */
        public static final int error_text = R.id.error_text;
        public static final int f4 = R.id.f4;
        public static final int F6 = R.id.F6;
        /**
         * file_* ids; file_size_label and file_size_text are separate views.
         */
        public static final int file_delete = R.id.file_delete;
        public static final int file_layout = R.id.file_layout;
        public static final int file_name = R.id.file_name;
        public static final int file_open = R.id.file_open;
        public static final int file_size_label = R.id.file_size_label;
        public static final int file_size_text = R.id.file_size_text;
        public static final int file_time_text = R.id.file_time_text;
        public static final int file_type_icon = R.id.file_type_icon;
        public static final int finishedLayout = R.id.finishedLayout;
        public static final int finishedRankButton = R.id.finishedRankButton;
        public static final int flashButton = R.id.flashButton;
        public static final int folder_layout = R.id.folder_layout;
        public static final int footerPanel = R.id.footerPanel;
        /**
         * form_* ids: the first and second rows have icon, label and row ids; the third and fourth
         * have hint and label ids.
         */
        public static final int form_enable_switch = R.id.form_enable_switch;
        public static final int form_first_icon = R.id.form_first_icon;
        public static final int form_first_label = R.id.form_first_label;
        public static final int form_first_row = R.id.form_first_row;
        public static final int form_fourth_hint = R.id.form_fourth_hint;
        public static final int form_fourth_label = R.id.form_fourth_label;
        public static final int form_name_input = R.id.form_name_input;
        public static final int form_second_icon = R.id.form_second_icon;
        public static final int form_second_label = R.id.form_second_label;
        public static final int form_second_row = R.id.form_second_row;
        public static final int form_third_hint = R.id.form_third_hint;
        public static final int form_third_label = R.id.form_third_label;
        public static final int form_value_input = R.id.form_value_input;
        public static final int frame_subtitle = R.id.frame_subtitle;
        public static final int frame_title = R.id.frame_title;
        public static final int frameOverlayDividerView = R.id.frameOverlayDividerView;
        public static final int frameOverlayFrameLayout = R.id.frameOverlayFrameLayout;
        public static final int frameOverlayImageView = R.id.frameOverlayImageView;
        public static final int frameOverlayTitleText = R.id.frameOverlayTitleText;
        public static final int g4 = R.id.g4;
        public static final int h4 = R.id.h4;
        /**
         * These header_* ids differ from the id holder's header_content, header_time and
         * header_title.
         */
        public static final int header_content_layout = R.id.header_content_layout;
        public static final int header_divider = R.id.header_divider;
        public static final int header_icon = R.id.header_icon;
        public static final int header_info_layout = R.id.header_info_layout;
        public static final int header_label_text = R.id.header_label_text;
        public static final int headerBar = R.id.headerBar;
        public static final int hintText = R.id.hintText;
        public static final int I3 = R.id.I3;
        public static final int i4 = R.id.i4;
        /**
         * ICON is upper case; there is no lower-case icon id here.
         */
        public static final int ICON = R.id.ICON;
        public static final int icon_row_label_text = R.id.icon_row_label_text;
        public static final int icon_row_left_icon = R.id.icon_row_left_icon;
        public static final int icon_row_right_icon = R.id.icon_row_right_icon;
        public static final int iconFirst = R.id.iconFirst;
        public static final int iconSecond = R.id.iconSecond;
        public static final int image = R.id.image;
        /**
         * image_grid_* ids include three dividers and six icons, numbered with digits.
         */
        public static final int image_grid_back = R.id.image_grid_back;
        public static final int image_grid_caption = R.id.image_grid_caption;
        public static final int image_grid_close = R.id.image_grid_close;
        public static final int image_grid_content = R.id.image_grid_content;
        public static final int image_grid_divider_1 = R.id.image_grid_divider_1;
        public static final int image_grid_divider_2 = R.id.image_grid_divider_2;
        public static final int image_grid_divider_3 = R.id.image_grid_divider_3;
        public static final int image_grid_frame = R.id.image_grid_frame;
        public static final int image_grid_icon_1 = R.id.image_grid_icon_1;
        public static final int image_grid_icon_2 = R.id.image_grid_icon_2;
        public static final int image_grid_icon_3 = R.id.image_grid_icon_3;
        public static final int image_grid_icon_4 = R.id.image_grid_icon_4;
        public static final int image_grid_icon_5 = R.id.image_grid_icon_5;
        public static final int image_grid_icon_6 = R.id.image_grid_icon_6;
        public static final int image_pair_label = R.id.image_pair_label;
        public static final int imageOverlayContainer = R.id.imageOverlayContainer;
        public static final int imageOverlayDivider = R.id.imageOverlayDivider;
        public static final int imageOverlayIcon = R.id.imageOverlayIcon;
        public static final int imageOverlayImage1 = R.id.imageOverlayImage1;
        public static final int imageOverlayImage2 = R.id.imageOverlayImage2;
        public static final int imageOverlayOverlay = R.id.imageOverlayOverlay;
        public static final int imageOverlayPanel = R.id.imageOverlayPanel;
        public static final int imageTextRowBadgeImage = R.id.imageTextRowBadgeImage;
        public static final int imageTextRowLeftImage = R.id.imageTextRowLeftImage;
        public static final int imageTextRowRightImage = R.id.imageTextRowRightImage;
        public static final int imageTextRowTitleText = R.id.imageTextRowTitleText;
        public static final int includedBar = R.id.includedBar;
        public static final int info_panel_count_text = R.id.info_panel_count_text;
        public static final int info_panel_date_text = R.id.info_panel_date_text;
        public static final int info_panel_name_text = R.id.info_panel_name_text;
        public static final int info_panel_status_text = R.id.info_panel_status_text;
        public static final int info_panel_time_text = R.id.info_panel_time_text;
        public static final int info_panel_value_text = R.id.info_panel_value_text;
        public static final int inputContainer = R.id.inputContainer;
        public static final int inputField = R.id.inputField;
        /**
         * item_row_* ids: extra, primary, secondary and tertiary texts, and a thumb image.
         */
        public static final int item_row_extra_text = R.id.item_row_extra_text;
        public static final int item_row_primary_text = R.id.item_row_primary_text;
        public static final int item_row_secondary_text = R.id.item_row_secondary_text;
        public static final int item_row_tertiary_text = R.id.item_row_tertiary_text;
        public static final int item_row_thumb_image = R.id.item_row_thumb_image;
        public static final int itemInfoIconView = R.id.itemInfoIconView;
        public static final int itemInfoSubtitleText = R.id.itemInfoSubtitleText;
        public static final int itemInfoTitleText = R.id.itemInfoTitleText;
        public static final int itemInfoValueText = R.id.itemInfoValueText;
        /**
         * Each iv* id has a *Result twin: camera, device info, mic and speaker.
         */
        public static final int ivCamera = R.id.ivCamera;
        public static final int ivCameraResult = R.id.ivCameraResult;
        public static final int ivDeviceInfo = R.id.ivDeviceInfo;
        public static final int ivDeviceInfoResult = R.id.ivDeviceInfoResult;
        public static final int ivMic = R.id.ivMic;
        public static final int ivMicResult = R.id.ivMicResult;
        public static final int ivSpeaker = R.id.ivSpeaker;
        public static final int ivSpeakerResult = R.id.ivSpeakerResult;
        public static final int J3 = R.id.J3;
        public static final int k4 = R.id.k4;
        public static final int L3 = R.id.L3;
        public static final int l4 = R.id.l4;
        /**
         * label is a view id here; LayoutIds.label is a layout with a different value.
         */
        public static final int label = R.id.label;
        public static final int left_image = R.id.left_image;
        public static final int linearImageImage = R.id.linearImageImage;
        public static final int linearTextText = R.id.linearTextText;
        public static final int linearThreeTextFirst = R.id.linearThreeTextFirst;
        public static final int linearThreeTextSecond = R.id.linearThreeTextSecond;
        public static final int linearThreeTextThird = R.id.linearThreeTextThird;
        /**
         * The list_* and listPanel* ids are separate groups.
         */
        public static final int list_empty_state_text = R.id.list_empty_state_text;
        public static final int list_footer_text = R.id.list_footer_text;
        public static final int list_header_text = R.id.list_header_text;
        public static final int list_message_list = R.id.list_message_list;
        public static final int listPanelFooter = R.id.listPanelFooter;
        public static final int listPanelHeader = R.id.listPanelHeader;
        public static final int listPanelListView = R.id.listPanelListView;
        public static final int llStatusButtons = R.id.llStatusButtons;
        public static final int llUserContainer = R.id.llUserContainer;
        public static final int m4 = R.id.m4;
        public static final int maskView = R.id.maskView;
        public static final int menuIcon = R.id.menuIcon;
        public static final int message_view = R.id.message_view;
        public static final int messageText = R.id.messageText;
        public static final int N3 = R.id.N3;
        public static final int nackTab = R.id.nackTab;
        public static final int nameText = R.id.nameText;
        public static final int o4 = R.id.o4;
        public static final int overlayFrame = R.id.overlayFrame;
        public static final int owner_text = R.id.owner_text;
        /**
         * pager is a view id; LayoutIds.mainPager is a layout.
         */
        public static final int pager = R.id.pager;
        /**
         * panel also names a layout in LayoutIds.
         */
        public static final int panel = R.id.panel;
        public static final int panel_button_one = R.id.panel_button_one;
        public static final int panel_button_two = R.id.panel_button_two;
        public static final int panel_content = R.id.panel_content;
        /**
         * panel_image_* covers one to eleven but sorts by spelling: eight, eleven, five, four,
         * nine, one, seven, six, ten, three, two.
         */
        public static final int panel_image_eight = R.id.panel_image_eight;
        public static final int panel_image_eleven = R.id.panel_image_eleven;
        public static final int panel_image_five = R.id.panel_image_five;
        public static final int panel_image_four = R.id.panel_image_four;
        public static final int panel_image_nine = R.id.panel_image_nine;
        public static final int panel_image_one = R.id.panel_image_one;
        public static final int panel_image_seven = R.id.panel_image_seven;
        public static final int panel_image_six = R.id.panel_image_six;
        public static final int panel_image_ten = R.id.panel_image_ten;
        public static final int panel_image_three = R.id.panel_image_three;
        public static final int panel_image_two = R.id.panel_image_two;
        public static final int panel_layout_one = R.id.panel_layout_one;
        public static final int panel_layout_three = R.id.panel_layout_three;
        public static final int panel_layout_two = R.id.panel_layout_two;
        /**
         * panel_text_* holds every number from one to twenty_one, sorted by spelling, so
         * twenty_one follows twenty and two comes last.
         */
        public static final int panel_text_eight = R.id.panel_text_eight;
        public static final int panel_text_eighteen = R.id.panel_text_eighteen;
        public static final int panel_text_eleven = R.id.panel_text_eleven;
        public static final int panel_text_fifteen = R.id.panel_text_fifteen;
        public static final int panel_text_five = R.id.panel_text_five;
        public static final int panel_text_four = R.id.panel_text_four;
        public static final int panel_text_fourteen = R.id.panel_text_fourteen;
        public static final int panel_text_nine = R.id.panel_text_nine;
        public static final int panel_text_nineteen = R.id.panel_text_nineteen;
        public static final int panel_text_one = R.id.panel_text_one;
        public static final int panel_text_seven = R.id.panel_text_seven;
        public static final int panel_text_seventeen = R.id.panel_text_seventeen;
        public static final int panel_text_six = R.id.panel_text_six;
        public static final int panel_text_sixteen = R.id.panel_text_sixteen;
        public static final int panel_text_ten = R.id.panel_text_ten;
        public static final int panel_text_thirteen = R.id.panel_text_thirteen;
        public static final int panel_text_three = R.id.panel_text_three;
        public static final int panel_text_twelve = R.id.panel_text_twelve;
        public static final int panel_text_twenty = R.id.panel_text_twenty;
        public static final int panel_text_twenty_one = R.id.panel_text_twenty_one;
        public static final int panel_text_two = R.id.panel_text_two;
        /**
         * player_* ids are snake_case; the playerPanel* ids below are camelCase and distinct.
         */
        public static final int player_close_image = R.id.player_close_image;
        public static final int player_control_panel = R.id.player_control_panel;
        public static final int player_cover_image = R.id.player_cover_image;
        public static final int player_name_text = R.id.player_name_text;
        public static final int player_play_button = R.id.player_play_button;
        public static final int player_retry_button = R.id.player_retry_button;
        public static final int player_status_text = R.id.player_status_text;
        public static final int player_subtitle_text = R.id.player_subtitle_text;
        public static final int player_time_text = R.id.player_time_text;
        public static final int player_video_surface = R.id.player_video_surface;
        /**
         * playerPanelSlot* has One, Two, Three, Four and Six; there is no Five.
         */
        public static final int playerPanelIcon = R.id.playerPanelIcon;
        public static final int playerPanelImageLeft = R.id.playerPanelImageLeft;
        public static final int playerPanelImageOne = R.id.playerPanelImageOne;
        public static final int playerPanelImageRight = R.id.playerPanelImageRight;
        public static final int playerPanelImageThree = R.id.playerPanelImageThree;
        public static final int playerPanelImageTop = R.id.playerPanelImageTop;
        public static final int playerPanelImageTwo = R.id.playerPanelImageTwo;
        public static final int playerPanelIncluded = R.id.playerPanelIncluded;
        public static final int playerPanelLabel = R.id.playerPanelLabel;
        public static final int playerPanelLayout = R.id.playerPanelLayout;
        public static final int playerPanelLeft = R.id.playerPanelLeft;
        public static final int playerPanelList = R.id.playerPanelList;
        public static final int playerPanelRight = R.id.playerPanelRight;
        public static final int playerPanelSlotFour = R.id.playerPanelSlotFour;
        public static final int playerPanelSlotOne = R.id.playerPanelSlotOne;
        public static final int playerPanelSlotSix = R.id.playerPanelSlotSix;
        public static final int playerPanelSlotThree = R.id.playerPanelSlotThree;
        public static final int playerPanelSlotTwo = R.id.playerPanelSlotTwo;
        public static final int playerPanelSubtitle = R.id.playerPanelSubtitle;
        public static final int playerPanelSurface = R.id.playerPanelSurface;
        public static final int playerPanelText = R.id.playerPanelText;
        /**
         * playerPanelText* has One to Four as well as the plain playerPanelText above.
         */
        public static final int playerPanelTextFour = R.id.playerPanelTextFour;
        public static final int playerPanelTextOne = R.id.playerPanelTextOne;
        public static final int playerPanelTextThree = R.id.playerPanelTextThree;
        public static final int playerPanelTextTwo = R.id.playerPanelTextTwo;
        public static final int playerPanelTitle = R.id.playerPanelTitle;
        public static final int primary_text = R.id.primary_text;
        /**
         * profile_* and camelCase profile* are separate groups, e.g. profile_badge and
         * profileBadge are two ids.
         */
        public static final int profile_avatar = R.id.profile_avatar;
        public static final int profile_badge = R.id.profile_badge;
        public static final int profile_date = R.id.profile_date;
        public static final int profile_icon = R.id.profile_icon;
        public static final int profile_name = R.id.profile_name;
        public static final int profile_status = R.id.profile_status;
        public static final int profile_subtitle = R.id.profile_subtitle;
        public static final int profile_summary = R.id.profile_summary;
        public static final int profile_time = R.id.profile_time;
        public static final int profileBadge = R.id.profileBadge;
        public static final int profileIcon = R.id.profileIcon;
        public static final int profileSubtitle = R.id.profileSubtitle;
        public static final int profileTitle = R.id.profileTitle;
        /**
         * progress_* ids: images named by position, several texts, a loading progress view and a
         * retry button.
         */
        public static final int progress_bottom_image = R.id.progress_bottom_image;
        public static final int progress_caption_text = R.id.progress_caption_text;
        public static final int progress_content_layout = R.id.progress_content_layout;
        public static final int progress_corner_image = R.id.progress_corner_image;
        public static final int progress_detail_text = R.id.progress_detail_text;
        public static final int progress_hint_text = R.id.progress_hint_text;
        public static final int progress_lead_image = R.id.progress_lead_image;
        public static final int progress_left_image = R.id.progress_left_image;
        public static final int progress_loading_progress = R.id.progress_loading_progress;
        public static final int progress_middle_image = R.id.progress_middle_image;
        public static final int progress_retry_button = R.id.progress_retry_button;
        public static final int progress_right_image = R.id.progress_right_image;
        public static final int progress_subtitle_text = R.id.progress_subtitle_text;
        public static final int progress_title_text = R.id.progress_title_text;
        public static final int progress_top_image = R.id.progress_top_image;
        public static final int progress_trail_image = R.id.progress_trail_image;
        public static final int progress_view = R.id.progress_view;
        public static final int progressButtonsAvatarImage = R.id.progressButtonsAvatarImage;
        public static final int progressButtonsCoverImage = R.id.progressButtonsCoverImage;
        public static final int progressButtonsNameText = R.id.progressButtonsNameText;
        public static final int progressButtonsPrimaryButton = R.id.progressButtonsPrimaryButton;
        public static final int progressButtonsProgressBar = R.id.progressButtonsProgressBar;
        public static final int progressButtonsSecondaryButton = R.id.progressButtonsSecondaryButton;
        public static final int progressButtonsStatusText = R.id.progressButtonsStatusText;
        public static final int progressButtonsSubtitleText = R.id.progressButtonsSubtitleText;
        public static final int progressButtonsTimeText = R.id.progressButtonsTimeText;
        public static final int Q3 = R.id.Q3;
        public static final int R3 = R.id.R3;
        public static final int r4 = R.id.r4;
        /**
         * rank* ids; finishedRankButton and resultRankButton are further ids with Rank in the
         * name.
         */
        public static final int rankButton = R.id.rankButton;
        public static final int rankCloseButton = R.id.rankCloseButton;
        public static final int rankEmptyView = R.id.rankEmptyView;
        public static final int rankLayout = R.id.rankLayout;
        public static final int rankListView = R.id.rankListView;
        public static final int rankTitleView = R.id.rankTitleView;
        /**
         * recordList* ids; LayoutIds.recordListLayout is a layout, not one of these views.
         */
        public static final int recordListBackIcon = R.id.recordListBackIcon;
        public static final int recordListBottomPanel = R.id.recordListBottomPanel;
        public static final int recordListCountText = R.id.recordListCountText;
        public static final int recordListDateText = R.id.recordListDateText;
        public static final int recordListDirText = R.id.recordListDirText;
        public static final int recordListDivider = R.id.recordListDivider;
        public static final int recordListEmptyStateText = R.id.recordListEmptyStateText;
        public static final int recordListFooterText = R.id.recordListFooterText;
        public static final int recordListFooterView = R.id.recordListFooterView;
        public static final int recordListHintText = R.id.recordListHintText;
        public static final int recordListLeftBox = R.id.recordListLeftBox;
        public static final int recordListLeftPanel = R.id.recordListLeftPanel;
        public static final int recordListLogList = R.id.recordListLogList;
        public static final int recordListMoreIcon = R.id.recordListMoreIcon;
        public static final int recordListNativeStartIcon = R.id.recordListNativeStartIcon;
        public static final int recordListPathText = R.id.recordListPathText;
        public static final int recordListPrimaryStateText = R.id.recordListPrimaryStateText;
        public static final int recordListRefreshLayout = R.id.recordListRefreshLayout;
        public static final int recordListResetIcon = R.id.recordListResetIcon;
        public static final int recordListRightBox = R.id.recordListRightBox;
        public static final int recordListRightPanel = R.id.recordListRightPanel;
        public static final int recordListSearchPanel = R.id.recordListSearchPanel;
        public static final int recordListSecondaryStateText = R.id.recordListSecondaryStateText;
        public static final int recordListSelectCheckBox = R.id.recordListSelectCheckBox;
        public static final int recordListSendIcon = R.id.recordListSendIcon;
        public static final int recordListTitleText = R.id.recordListTitleText;
        public static final int recyclerFrameRecyclerView = R.id.recyclerFrameRecyclerView;
        public static final int recyclerListLabel = R.id.recyclerListLabel;
        public static final int recyclerListList = R.id.recyclerListList;
        public static final int relativeContainerBody = R.id.relativeContainerBody;
        public static final int relativeContainerTitleBar = R.id.relativeContainerTitleBar;
        public static final int relativeTextImageIcon = R.id.relativeTextImageIcon;
        public static final int relativeTextImageSubtitle = R.id.relativeTextImageSubtitle;
        public static final int relativeTextImageTitle = R.id.relativeTextImageTitle;
        public static final int resultLayout = R.id.resultLayout;
        public static final int resultRankButton = R.id.resultRankButton;
        public static final int retry_icon = R.id.retry_icon;
        public static final int right_image = R.id.right_image;
        public static final int rollCallButton = R.id.rollCallButton;
        /**
         * row_layout and rowLayout are two different ids.
         */
        public static final int row_layout = R.id.row_layout;
        public static final int rowFooter = R.id.rowFooter;
        public static final int rowFrame = R.id.rowFrame;
        public static final int rowHeader = R.id.rowHeader;
        public static final int rowIcon = R.id.rowIcon;
        public static final int rowLabelFirst = R.id.rowLabelFirst;
        public static final int rowLabelSecond = R.id.rowLabelSecond;
        public static final int rowLayout = R.id.rowLayout;
        public static final int rowSubtitle = R.id.rowSubtitle;
        public static final int rowTitle = R.id.rowTitle;
        public static final int S3 = R.id.S3;
        public static final int s4 = R.id.s4;
        /**
         * scannerView, scannerViewfinder and scannerBarcodeView are separate ids.
         */
        public static final int scannerBarcodeView = R.id.scannerBarcodeView;
        public static final int scannerView = R.id.scannerView;
        public static final int scannerViewfinder = R.id.scannerViewfinder;
        public static final int scoreTextView = R.id.scoreTextView;
        public static final int screen_share_audio_icon = R.id.screen_share_audio_icon;
        public static final int screen_share_audio_text = R.id.screen_share_audio_text;
        public static final int screen_share_stop_icon = R.id.screen_share_stop_icon;
        public static final int scroll_form_action = R.id.scroll_form_action;
        public static final int scroll_form_body = R.id.scroll_form_body;
        public static final int scroll_form_detail_icon = R.id.scroll_form_detail_icon;
        public static final int scroll_form_divider = R.id.scroll_form_divider;
        public static final int scroll_form_footer = R.id.scroll_form_footer;
        public static final int scroll_form_header = R.id.scroll_form_header;
        public static final int scroll_form_heading = R.id.scroll_form_heading;
        public static final int scroll_form_image = R.id.scroll_form_image;
        public static final int scroll_form_list = R.id.scroll_form_list;
        public static final int scroll_form_scroll = R.id.scroll_form_scroll;
        public static final int scroll_form_separator = R.id.scroll_form_separator;
        public static final int scrollContentDivider = R.id.scrollContentDivider;
        public static final int scrollContentFooter = R.id.scrollContentFooter;
        /**
         * scrollContentLabel1 to scrollContentLabel7, with two scroll views numbered 1 and 2.
         */
        public static final int scrollContentLabel1 = R.id.scrollContentLabel1;
        public static final int scrollContentLabel2 = R.id.scrollContentLabel2;
        public static final int scrollContentLabel3 = R.id.scrollContentLabel3;
        public static final int scrollContentLabel4 = R.id.scrollContentLabel4;
        public static final int scrollContentLabel5 = R.id.scrollContentLabel5;
        public static final int scrollContentLabel6 = R.id.scrollContentLabel6;
        public static final int scrollContentLabel7 = R.id.scrollContentLabel7;
        public static final int scrollContentScrollView1 = R.id.scrollContentScrollView1;
        public static final int scrollContentScrollView2 = R.id.scrollContentScrollView2;
        public static final int scrollContentTitle = R.id.scrollContentTitle;
        public static final int search_edit = R.id.search_edit;
        public static final int search_submit = R.id.search_submit;
        public static final int second_image = R.id.second_image;
        public static final int secondary_text = R.id.secondary_text;
        /**
         * seekBarSettingsSeekBar and seekBarSettingsVolumeSeekBar are two ids.
         */
        public static final int seekBarSettingsCloseIcon = R.id.seekBarSettingsCloseIcon;
        public static final int seekBarSettingsIcon = R.id.seekBarSettingsIcon;
        public static final int seekBarSettingsSeekBar = R.id.seekBarSettingsSeekBar;
        public static final int seekBarSettingsSubtitle = R.id.seekBarSettingsSubtitle;
        public static final int seekBarSettingsSwitch = R.id.seekBarSettingsSwitch;
        public static final int seekBarSettingsTitle = R.id.seekBarSettingsTitle;
        public static final int seekBarSettingsValue = R.id.seekBarSettingsValue;
        public static final int seekBarSettingsVolumeSeekBar = R.id.seekBarSettingsVolumeSeekBar;
        public static final int selected_badge = R.id.selected_badge;
        public static final int sendButton = R.id.sendButton;
        public static final int separatorA = R.id.separatorA;
        public static final int separatorB = R.id.separatorB;
        public static final int separatorC = R.id.separatorC;
        /**
         * settings_* ids: camera, chat, mic, push and record each have a label and a switch; mic
         * also has a hint.
         */
        public static final int settings_camera_label = R.id.settings_camera_label;
        public static final int settings_camera_switch = R.id.settings_camera_switch;
        public static final int settings_chat_label = R.id.settings_chat_label;
        public static final int settings_chat_switch = R.id.settings_chat_switch;
        public static final int settings_mic_hint = R.id.settings_mic_hint;
        public static final int settings_mic_label = R.id.settings_mic_label;
        public static final int settings_mic_switch = R.id.settings_mic_switch;
        public static final int settings_push_label = R.id.settings_push_label;
        public static final int settings_push_switch = R.id.settings_push_switch;
        public static final int settings_record_label = R.id.settings_record_label;
        public static final int settings_record_switch = R.id.settings_record_switch;
        public static final int Sg = R.id.Sg;
        public static final int share_button = R.id.share_button;
        public static final int share_icon = R.id.share_icon;
        public static final int simpleTextLabel = R.id.simpleTextLabel;
        public static final int star_icon = R.id.star_icon;
        /**
         * state_second_state_text and state_second_text are different ids despite their
         * near-identical names.
         */
        public static final int state_first_state_text = R.id.state_first_state_text;
        public static final int state_fourth_text = R.id.state_fourth_text;
        public static final int state_icon = R.id.state_icon;
        public static final int state_second_state_text = R.id.state_second_state_text;
        public static final int state_second_text = R.id.state_second_text;
        public static final int state_third_text = R.id.state_third_text;
        public static final int stateTextLabel1 = R.id.stateTextLabel1;
        public static final int stateTextLabel2 = R.id.stateTextLabel2;
        public static final int stateTextPanelContentLayout = R.id.stateTextPanelContentLayout;
        public static final int stateTextPanelHeaderLayout = R.id.stateTextPanelHeaderLayout;
        public static final int stateTextPanelIconImage = R.id.stateTextPanelIconImage;
        public static final int stateTextPanelStateTextLeft = R.id.stateTextPanelStateTextLeft;
        public static final int stateTextPanelStateTextRight = R.id.stateTextPanelStateTextRight;
        public static final int stateTextPanelTextOne = R.id.stateTextPanelTextOne;
        public static final int stateTextPanelTextThree = R.id.stateTextPanelTextThree;
        public static final int stateTextPanelTextTwo = R.id.stateTextPanelTextTwo;
        public static final int stateTextPanelTitleText = R.id.stateTextPanelTitleText;
        public static final int stateTextRow = R.id.stateTextRow;
        public static final int stateTextState1 = R.id.stateTextState1;
        public static final int stateTextState2 = R.id.stateTextState2;
        /**
         * stats_first_text to stats_fourth_text, ordered by spelling.
         */
        public static final int stats_first_text = R.id.stats_first_text;
        public static final int stats_fourth_text = R.id.stats_fourth_text;
        public static final int stats_second_text = R.id.stats_second_text;
        public static final int stats_third_text = R.id.stats_third_text;
        /**
         * status_bar_* ids differ from statusBar; status_text and statusText are also two ids.
         */
        public static final int status_bar_container_layout = R.id.status_bar_container_layout;
        public static final int status_bar_state_text = R.id.status_bar_state_text;
        public static final int status_bar_subtitle_text = R.id.status_bar_subtitle_text;
        public static final int status_bar_title_text = R.id.status_bar_title_text;
        public static final int status_text = R.id.status_text;
        public static final int statusBar = R.id.statusBar;
        public static final int statusRowContainer = R.id.statusRowContainer;
        public static final int statusRowIcon = R.id.statusRowIcon;
        public static final int statusRowLabel = R.id.statusRowLabel;
        public static final int statusRowPanel = R.id.statusRowPanel;
        public static final int statusText = R.id.statusText;
        public static final int surfaceView = R.id.surfaceView;
        /**
         * Sorted as text, so Label10 to Label12 come right after Label1. There are twelve labels
         * but six switches.
         */
        public static final int switchSettingsLabel1 = R.id.switchSettingsLabel1;
        public static final int switchSettingsLabel10 = R.id.switchSettingsLabel10;
        public static final int switchSettingsLabel11 = R.id.switchSettingsLabel11;
        public static final int switchSettingsLabel12 = R.id.switchSettingsLabel12;
        public static final int switchSettingsLabel2 = R.id.switchSettingsLabel2;
        public static final int switchSettingsLabel3 = R.id.switchSettingsLabel3;
        public static final int switchSettingsLabel4 = R.id.switchSettingsLabel4;
        public static final int switchSettingsLabel5 = R.id.switchSettingsLabel5;
        public static final int switchSettingsLabel6 = R.id.switchSettingsLabel6;
        public static final int switchSettingsLabel7 = R.id.switchSettingsLabel7;
        public static final int switchSettingsLabel8 = R.id.switchSettingsLabel8;
        public static final int switchSettingsLabel9 = R.id.switchSettingsLabel9;
        public static final int switchSettingsSwitch1 = R.id.switchSettingsSwitch1;
        public static final int switchSettingsSwitch2 = R.id.switchSettingsSwitch2;
        public static final int switchSettingsSwitch3 = R.id.switchSettingsSwitch3;
        public static final int switchSettingsSwitch4 = R.id.switchSettingsSwitch4;
        public static final int switchSettingsSwitch5 = R.id.switchSettingsSwitch5;
        public static final int switchSettingsSwitch6 = R.id.switchSettingsSwitch6;
        public static final int T3 = R.id.T3;
        public static final int tabs = R.id.tabs;
        public static final int tagColor = R.id.tagColor;
        public static final int tagContainer = R.id.tagContainer;
        public static final int tagExtraView = R.id.tagExtraView;
        public static final int tagName = R.id.tagName;
        /**
         * timeOption0 to timeOption3 count from zero, unlike the groups numbered from one.
         */
        public static final int timeOption0 = R.id.timeOption0;
        public static final int timeOption1 = R.id.timeOption1;
        public static final int timeOption2 = R.id.timeOption2;
        public static final int timeOption3 = R.id.timeOption3;
        public static final int timeText = R.id.timeText;
        /**
         * TITLE, title_view, titleText and titleTextLabel are four separate ids.
         */
        public static final int TITLE = R.id.TITLE;
        public static final int title_bar_action_icon = R.id.title_bar_action_icon;
        public static final int title_bar_title_text = R.id.title_bar_title_text;
        public static final int title_view = R.id.title_view;
        public static final int titleSubtitleFirstText = R.id.titleSubtitleFirstText;
        public static final int titleSubtitleSecondText = R.id.titleSubtitleSecondText;
        public static final int titleText = R.id.titleText;
        public static final int titleTextLabel = R.id.titleTextLabel;
        /**
         * toast* ids: content, icon, message and shadow.
         */
        public static final int toastContent = R.id.toastContent;
        public static final int toastIcon = R.id.toastIcon;
        public static final int toastMessage = R.id.toastMessage;
        public static final int toastShadow = R.id.toastShadow;
        /**
         * torchButton is separate from Ids.torchOption and torchLabel.
         */
        public static final int torchButton = R.id.torchButton;
        public static final int translate_icon = R.id.translate_icon;
        /**
         * tripleSwitch* ids: a label and a switch for first, second and third.
         */
        public static final int tripleSwitchFirstLabel = R.id.tripleSwitchFirstLabel;
        public static final int tripleSwitchFirstSwitch = R.id.tripleSwitchFirstSwitch;
        public static final int tripleSwitchSecondLabel = R.id.tripleSwitchSecondLabel;
        public static final int tripleSwitchSecondSwitch = R.id.tripleSwitchSecondSwitch;
        public static final int tripleSwitchThirdLabel = R.id.tripleSwitchThirdLabel;
        public static final int tripleSwitchThirdSwitch = R.id.tripleSwitchThirdSwitch;
        public static final int tvProgress = R.id.tvProgress;
        public static final int tvStatus = R.id.tvStatus;
        public static final int U3 = R.id.U3;
        public static final int upload_layout = R.id.upload_layout;
        public static final int value_text = R.id.value_text;
        public static final int viewer_action_button = R.id.viewer_action_button;
        public static final int viewer_avatar_image = R.id.viewer_avatar_image;
        public static final int viewer_comment_text = R.id.viewer_comment_text;
        public static final int viewer_count_text = R.id.viewer_count_text;
        public static final int viewer_cover_image = R.id.viewer_cover_image;
        public static final int viewer_detail_text = R.id.viewer_detail_text;
        public static final int viewer_duration_text = R.id.viewer_duration_text;
        public static final int viewer_extra_text = R.id.viewer_extra_text;
        public static final int viewer_footer_text = R.id.viewer_footer_text;
        public static final int viewer_like_text = R.id.viewer_like_text;
        public static final int viewer_more_image = R.id.viewer_more_image;
        public static final int viewer_name_text = R.id.viewer_name_text;
        public static final int viewer_share_image = R.id.viewer_share_image;
        public static final int viewer_status_text = R.id.viewer_status_text;
        public static final int viewer_subtitle_text = R.id.viewer_subtitle_text;
        public static final int viewer_time_text = R.id.viewer_time_text;
        public static final int viewer_title_text = R.id.viewer_title_text;
        public static final int viewer_views_text = R.id.viewer_views_text;
        /**
         * webPage* ids: back button, footer and footer text, refresh and share icons, title,
         * toolbar and web view.
         */
        public static final int webPageBackButton = R.id.webPageBackButton;
        public static final int webPageFooter = R.id.webPageFooter;
        public static final int webPageFooterText = R.id.webPageFooterText;
        public static final int webPageRefreshIcon = R.id.webPageRefreshIcon;
        public static final int webPageShareIcon = R.id.webPageShareIcon;
        public static final int webPageTitle = R.id.webPageTitle;
        public static final int webPageToolbar = R.id.webPageToolbar;
        public static final int webPageWebView = R.id.webPageWebView;
        public static final int webPanelProgressBar = R.id.webPanelProgressBar;
        public static final int webPanelWebView = R.id.webPanelWebView;
        /**
         * These short ids keep R's case exactly; X3 and x6 are unrelated fields.
         */
        public static final int X3 = R.id.X3;
        public static final int x6 = R.id.x6;
        public static final int Y0 = R.id.Y0;
        public static final int Y3 = R.id.Y3;
        public static final int y6 = R.id.y6;

        private ViewIds() {
        }
    }
}
