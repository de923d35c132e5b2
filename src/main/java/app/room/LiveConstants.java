/*
 * Holds process-wide room settings and the codes used across the live room. The static fields
 * carry values shared by every caller. A pair of lazily created maps caches logo and picture
 * drawables by name: putDrawable fills them, getDrawable reads them and clearDrawables drops both,
 * so a read after clearing returns null until the next put. Most nested enums pair each constant
 * with an int or string code, and @SerializedName lets Gson read and write those codes. Many enums
 * offer fromCode, which maps an incoming code back to a constant. Most of these fall back to a
 * fixed default for an unknown code, but CoursewareType returns null there and Definition returns
 * null for 0.
 */
package app.room;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.Nullable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import launch.RoomEnterConfig;

public class LiveConstants {
    /**
     * Not final, so any code may replace the whiteboard page address for the whole process, and
     * every later reader sees the new value.
     */
    public static String WHITEBOARD_URL = "https://live-cdn.live.example/js-sdk/webview-v3/whiteboard/webview.html";

    public static final String EMPTY_STRING = "";

    public static final String DOMAIN = "live.example";

    public static final String WWW_PREFIX = "www";

    public static final String AT_KEY = "at";

    public static final int RETRY_LIMIT = 10;

    public static final int MIN_HEIGHT = 400;

    /**
     * Unlike the final constants around them, these three dimensions are non-final statics, so an
     * assignment anywhere changes them for every reader in the process.
     */
    public static int DEFAULT_WIDTH = 720;
    public static int MAX_WIDTH = 1080;
    public static int DEFAULT_HEIGHT = 720;
    public static final String STREAM_PREFIX = "s_";
    public static final String UNDERSCORE = "_";
    public static final int TIMEOUT_SECONDS = 10;
    public static final int HEARTBEAT_SECONDS = 15;
    /**
     * Process-wide switch that stays false until some caller sets it.
     */
    public static boolean sDebugEnabled = false;
    public static final int VALUE_ZERO = 0;
    public static final int MODE_ZERO = 0;
    public static final int VALUE_ONE = 1;

    /**
     * Both flags start false, the Java default for an unassigned static boolean, and stay so until
     * a caller writes them.
     */
    public static boolean sAudioEnabled;

    public static boolean sVideoEnabled;
    public static final String PREVIEW_SUFFIX = "_preview";
    /**
     * Null until assigned, so readers must allow for a null array.
     */
    public static String[] sTags;
    /**
     * The player buffer settings and the publish resolution of the last room entered.
     */
    public static RoomEnterConfig.NetworkBufferConfig sPlayerOption;
    public static RoomEnterConfig.VideoResolution sPublishOption;

    /**
     * Logos cached by name. The map is created by the first putDrawable with the Logo kind and set
     * back to null by clearDrawables, so null here means nothing is cached.
     */
    private static Map<String, Drawable> sLogoDrawables;

    /**
     * Pictures cached by name. This map receives every kind other than Logo, and clearDrawables
     * resets it as it does the logo map.
     */
    private static Map<String, Drawable> sPictureDrawables;

    /**
     * Picks the map by kind and returns null when that map has not been created yet or holds no
     * entry for name. Only the Logo comparison selects the logo map, so Picture and also a null
     * kind read the picture map.
     */
    @Nullable
    public static Drawable getDrawable(String name, DrawableKind kind) {
        if (kind == DrawableKind.Logo) {
            if (sLogoDrawables == null) {
                return null;
            }
            return sLogoDrawables.get(name);
        } else {
            if (sPictureDrawables == null) {
                return null;
            }
            return sPictureDrawables.get(name);
        }
    }

    /**
     * Drops the logos and pictures of the last room, as leaving a room does.
     */
    public static void clearDrawables() {
        // Both maps are dropped rather than emptied, so the next putDrawable builds a fresh map
        // and any stale entry is gone.
        sLogoDrawables = null;
        sPictureDrawables = null;
    }

    /**
     * Ignores a null or empty name and a null drawable, so neither map ever holds such an entry.
     * Putting the same name twice replaces the earlier drawable. The target map is created on
     * first use, and a null kind lands in the picture map, matching getDrawable.
     */
    public static void putDrawable(String name, Drawable drawable, DrawableKind kind) {
        if (TextUtils.isEmpty(name) || drawable == null) {
            return;
        }
        if (kind == DrawableKind.Logo) {
            if (sLogoDrawables == null) {
                sLogoDrawables = new HashMap<>();
            }
            sLogoDrawables.put(name, drawable);
        } else {
            if (sPictureDrawables == null) {
                sPictureDrawables = new HashMap<>();
            }
            sPictureDrawables.put(name, drawable);
        }
    }

    public enum UserRole {
        @SerializedName("0")
        @Expose(serialize = true, deserialize = true)
        Student(0),
        @SerializedName("1")
        @Expose(serialize = true, deserialize = true)
        Teacher(1),
        @SerializedName("2")
        @Expose(serialize = true, deserialize = true)
        Assistant(2),
        @SerializedName("3")
        @Expose(serialize = true, deserialize = true)
        Visitor(3);

        private int code;

        UserRole(int code) {
            this.code = code;
        }

        /**
         * Any code outside 0 to 3, such as -1 or 7, becomes Student, the same result as code 0, so
         * a caller cannot tell an unknown code from a student.
         */
        public static UserRole fromCode(int code) {
            switch (code) {
                case 0:
                    return UserRole.Student;
                case 1:
                    return UserRole.Teacher;
                case 2:
                    return UserRole.Assistant;
                case 3:
                    return UserRole.Visitor;
                default:
                    return UserRole.Student;
            }
        }

        public int getCode() {
            return code;
        }
    }

    public enum TeachMode {
        None,
        @SerializedName("teach")
        Teach,
        @SerializedName("practice")
        Practice
    }

    public enum CoursewareType {
        @SerializedName("0")
        @Expose(serialize = true, deserialize = true)
        Origin(0),
        @SerializedName("1")
        @Expose(serialize = true, deserialize = true)
        H5(1),
        @Expose(serialize = true, deserialize = true)
        @SerializedName("2")
        Anim(2);

        /**
         * Public, unlike the code field of most enums here, so it can be read directly as well as
         * through getCode.
         */
        public int code;

        CoursewareType(int code) {
            this.code = code;
        }

        /**
         * Scans values() for a matching code and returns null when none matches; for example
         * fromCode(3) returns null, so callers must check the result.
         */
        public static CoursewareType fromCode(int code) {
            for (CoursewareType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    public enum RoomType {
        @SerializedName("0")
        None(0),
        @SerializedName("1")
        SelfStudy(1),
        @SerializedName("2")
        Discuss(2),
        @SerializedName("3")
        Tutor(3),
        @SerializedName("4")
        SingleTutor(4),
        @SerializedName("5")
        GroupTutor(5),
        ;

        private int code;

        RoomType(int code) {
            this.code = code;
        }

        /**
         * Code 0 and any unknown code, such as 6 or -1, both give None.
         */
        public static RoomType fromCode(int code) {
            switch (code) {
                case 1:
                    return SelfStudy;
                case 2:
                    return Discuss;
                case 3:
                    return Tutor;
                case 4:
                    return SingleTutor;
                case 5:
                    return GroupTutor;
                default:
                    return None;
            }
        }

        /**
         * True only for codes 1 and 2, that is SelfStudy and Discuss. None and the three tutor
         * types return false.
         */
        public boolean isInteractive() {
            return code == 1 || code == 2;
        }

        public int getCode() {
            return code;
        }
    }

    public enum ShowMode {
        SHOW_FULL_SCREEN(0),

        SHOW_COVERED(1);

        private int code;

        ShowMode(int code) {
            this.code = code;
        }

        /**
         * Any code other than 0 or 1 falls back to SHOW_FULL_SCREEN, the constant for code 0.
         */
        public static ShowMode fromCode(int code) {
            switch (code) {
                case 0:
                    return SHOW_FULL_SCREEN;
                case 1:
                    return SHOW_COVERED;
                default:
                    return SHOW_FULL_SCREEN;
            }
        }

        public int getCode() {
            return code;
        }
    }

    public enum RoomLayout {
        Single(1),
        Multi(2),
        SmallGroup(3),
        NewSmallGroup(4),
        DoubleTeachers(5),
        OneOnOne(6);

        private int code;

        RoomLayout(int code) {
            this.code = code;
        }

        /**
         * An unknown code, for example 0 or 9, yields Multi (code 2) rather than Single, the
         * lowest code.
         */
        public static RoomLayout fromCode(int code) {
            switch (code) {
                case 1:
                    return RoomLayout.Single;
                case 2:
                    return RoomLayout.Multi;
                case 3:
                    return RoomLayout.SmallGroup;
                case 4:
                    return RoomLayout.NewSmallGroup;
                case 5:
                    return DoubleTeachers;
                case 6:
                    return OneOnOne;
                default:
                    return RoomLayout.Multi;
            }
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Has no fromCode, so this enum only turns a constant into a code and cannot parse a code
     * back.
     */
    public enum Environment {
        Test(0),
        Beta(1),
        Product(2);

        private int code;

        Environment(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes skip 2, so the only Gson strings that map to a constant are "1" and "3".
     */
    public enum ClassMode {
        @SerializedName("1")
        DEFAULT(1),
        @SerializedName("3")
        ONEONONE(3);

        private int code;

        ClassMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum TransportProtocol {
        TCP(0),
        UDP(1);

        private int code;

        TransportProtocol(int code) {
            this.code = code;
        }

        /**
         * Any code other than 0 or 1 falls back to TCP.
         */
        public static TransportProtocol fromCode(int code) {
            switch (code) {
                case 0:
                    return TransportProtocol.TCP;
                case 1:
                    return TransportProtocol.UDP;
                default:
                    return TransportProtocol.TCP;
            }
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The Gson names equal the codes, so a quiz type travels as one of the strings "1" to "4";
     * there is no fromCode for int codes.
     */
    public enum QuizType {
        @SerializedName("1")
        SINGLE_CHOICE(1),
        @SerializedName("2")
        MUlTI_CHOICE(2),
        @SerializedName("3")
        SHORT_QUIZ(3),
        @SerializedName("4")
        JUDGEMENT_QUIZ(4);

        private int code;

        QuizType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Same scheme as QuizType: the actions travel as the strings "1" to "5", matching their codes.
     */
    public enum QuizAction {
        @SerializedName("1")
        QUIZ_ADD(1),
        @SerializedName("2")
        QUIZ_START(2),
        @SerializedName("3")
        QUIZ_END(3),
        @SerializedName("4")
        QUIZ_SOLUTION(4),
        @SerializedName("5")
        QUIZ_DELETE(5);

        private int code;

        QuizAction(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Only two scopes, 0 and 1, and like the quiz enums they travel as their code strings.
     */
    public enum ExamScope {
        @SerializedName("0")
        EXAM_ONLY(0),
        @SerializedName("1")
        EXAM_ALL(1);

        private int code;

        ExamScope(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum LimitType {
        @SerializedName("0")
        Free(0),
        @SerializedName("1")
        Limit(1);

        private int code;

        LimitType(int code) {
            this.code = code;
        }

        /**
         * The fallback is Limit, not Free, so an unknown code such as 2 or -1 is treated the same
         * as code 1.
         */
        public static LimitType fromCode(int code) {
            switch (code) {
                case 0:
                    return Free;
                case 1:
                    return Limit;
                default:
                    return Limit;
            }
        }

        public int getCode() {
            return code;
        }
    }

    public enum PresenceState {
        @SerializedName("0")
        Online(0),
        @SerializedName("1")
        Invisible(1);

        private int code;

        PresenceState(int code) {
            this.code = code;
        }

        /**
         * Any code other than 0 or 1 falls back to Online.
         */
        public static PresenceState fromCode(int code) {
            switch (code) {
                case 0:
                    return Online;
                case 1:
                    return Invisible;
                default:
                    return Online;
            }
        }

        public int getCode() {
            return code;
        }
    }

    public enum ClientPlatform {
        @SerializedName("0")
        PC_HTML(0),
        @SerializedName("1")
        PC_Client(1),
        @SerializedName("2")
        PC_H5(2),
        @SerializedName("3")
        iOS(3),
        @SerializedName("4")
        Android(4),
        @SerializedName("5")
        PC_MAC_Client(5);

        private int code;

        ClientPlatform(int code) {
            this.code = code;
        }

        /**
         * Any code outside 0 to 5 falls back to PC_HTML, whose code is 0.
         */
        public static ClientPlatform fromCode(int code) {
            switch (code) {
                case 0:
                    return PC_HTML;
                case 1:
                    return PC_Client;
                case 2:
                    return PC_H5;
                case 3:
                    return iOS;
                case 4:
                    return Android;
                case 5:
                    return PC_MAC_Client;
                default:
                    return PC_HTML;
            }
        }

        public int getCode() {
            return code;
        }
    }

    public enum DrinkOption {
        Cola(1),
        Coffee(2),
        OrangeJuice(3),
        IceTea(4),
        BarleyTea(5);

        private int code;

        DrinkOption(int code) {
            this.code = code;
        }

        /**
         * Codes start at 1, so 0 and every other unknown code fall back to Cola, the same as code
         * 1.
         */
        public static DrinkOption fromCode(int code) {
            switch (code) {
                case 1:
                    return Cola;
                case 2:
                    return Coffee;
                case 3:
                    return OrangeJuice;
                case 4:
                    return IceTea;
                case 5:
                    return BarleyTea;
                default:
                    return Cola;
            }
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes follow declaration order, not size: _360 has code 4, above _1080 with code 3.
     * Comparing codes therefore does not order resolutions.
     */
    public enum Resolution {
        LOW(0),
        HIGH(1),
        _720(2),
        _1080(3),
        _360(4);

        private int code;

        Resolution(int code) {
            this.code = code;
        }

        /**
         * Any code outside 0 to 4 falls back to LOW.
         */
        public static Resolution fromCode(int code) {
            switch (code) {
                case 0:
                    return LOW;
                case 1:
                    return HIGH;
                case 2:
                    return _720;
                case 3:
                    return _1080;
                case 4:
                    return _360;
                default:
                    return LOW;
            }
        }

        /**
         * Tests thresholds from 1080 down and returns the code of the first tier that definition
         * reaches. For example 600 fails 1080 and 720, passes 480 and returns HIGH's code 1. An
         * input of 360 gives 4 (_360), and anything below 360, including 0 or negatives, gives
         * LOW's 0. The result is a code, not a constant, and fromCode turns it back into one.
         */
        public static int codeFor(int definition) {
            if (definition >= 1080) {
                return _1080.code;
            }
            if (definition >= 720) {
                return _720.code;
            }
            if (definition >= 480) {
                return HIGH.code;
            }
            if (definition >= 360) {
                return _360.code;
            }
            return LOW.code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Paired with getHeight, each tier is a portrait size with width as the short side; for
         * example _720 is 720 by 1280 and LOW is 240 by 320.
         */
        public int getWidth() {
            switch (this) {
                case LOW:
                    return 240;
                case HIGH:
                    return 480;
                case _720:
                    return 720;
                case _1080:
                    return 1080;
                case _360:
                    return 360;
            }

            // No constant reaches this line, since every case above returns. Java still needs a
            // return after a switch with no default, and this one repeats LOW's width.
            return 240;
        }

        public int getHeight() {
            switch (this) {
                case LOW:
                    return 320;
                case HIGH:
                    return 640;
                case _720:
                    return 1280;
                case _1080:
                    return 1920;
                case _360:
                    return 480;
            }

            // Unreachable for the same reason as in getWidth; it repeats LOW's height.
            return 320;
        }
    }

    public enum MediaKind {
        Video(0),
        Audio(1);

        private int code;

        MediaKind(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes are not unique. Rect and RectSolid share 6, Oval and OvalSolid share 7, Triangle and
     * TriangleSolid share 5, StraightLine and DottedLine share 2, and Doodle and Mouse share 1. So
     * getCode cannot tell these pairs apart, and there is no fromCode to map a code back.
     */
    public enum ShapeType {
        StraightLine(2),
        Arrow(3),
        DoubleArrow(4),
        Rect(6),
        Oval(7),
        Triangle(5),
        RectSolid(6),
        OvalSolid(7),
        TriangleSolid(5),
        Text(9),
        Point(10),
        Bitmap(8),

        Doodle(1),
        DottedLine(2),
        MarkerDoodle(11),
        Mouse(1),
        ;

        private int code;

        ShapeType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes run from 0 to 4 in declaration order, with Normal at 0.
     */
    public enum BoardTool {
        Normal(0),
        SelectMode(1),
        ShapeMode(2),
        EraserMode(3),
        PPTTouchMode(4);

        private int code;

        BoardTool(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Carries no code, so only the constant itself identifies a content type.
     */
    public enum ContentType {
        Text,
        Image,
        Emoji,
        EmojiWithName,
        Reward
    }

    /**
     * Labels are strings, but fromCode takes ints 1 to 5 in rising quality: 1 is Std, 2 High, 3
     * Super, 4 _720P and 5 _1080P.
     */
    public enum Definition {
        _1080P("1080p"),
        _720P("720p"),
        Super("super"),
        High("high"),
        Std("std"),
        Low("low"),
        ;

        private String label;

        Definition(String label) {
            this.label = label;
        }

        /**
         * Code 0 returns null, so callers must handle a null result. Any other unlisted code,
         * including negatives and 6, returns Low, which no listed code reaches.
         */
        public static Definition fromCode(int code) {
            switch (code) {
                case 0:
                    return null;
                case 1:
                    return Std;
                case 2:
                    return High;
                case 3:
                    return Super;
                case 4:
                    return _720P;
                case 5:
                    return _1080P;
                default:
                    return Low;
            }
        }

        public String getLabel() {
            return label;
        }

    }

    /**
     * Each label repeats its Gson name, so getLabel yields the same string Gson writes, for
     * example "reposition".
     */
    public enum WindowAction {
        @SerializedName("add")
        ADD("add"),
        @SerializedName("remove")
        REMOVE("remove"),
        @SerializedName("reposition")
        REPOSITION("reposition"),
        @SerializedName("stick")
        STICK("stick"),
        @SerializedName("max")
        MAX("max"),
        @SerializedName("full")
        FULL("full"),
        @SerializedName("normal")
        NORMAL("normal");

        private String label;

        WindowAction (String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

    }

    /**
     * Codes rise with the level, from NONE at 0 to HIGH at 3.
     */
    public enum Level {
        NONE(0),
        LOW(1),
        MIDDLE(2),
        HIGH(3);

        private int code;

        Level(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes rise as the rating worsens: EXCELLENT is 0 and TERRIBLE is 3.
     */
    public enum Rating {
        EXCELLENT(0),
        GOOD(1),
        BAD(2),
        TERRIBLE(3);

        private int code;

        Rating(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum RenderView {
        SURFACE_VIEW,
        TEXTURE_VIEW
    }

    public enum ViewMode {
        GALLERY(1),
        BOARD(2),
        SPEECH(3);

        private int code;

        ViewMode(int code) {
            this.code = code;
        }

        /**
         * Any code other than 1 to 3, including 0, falls back to BOARD rather than GALLERY.
         */
        public static ViewMode fromCode(int code) {
            switch (code) {
                case 1:
                    return GALLERY;
                case 2:
                    return BOARD;
                case 3:
                    return SPEECH;
                default:
                    return BOARD;
            }
        }

        public int getCode() {
            return code;
        }
    }

    public enum VideoStream {
        MainCamera(0),
        ExtCamera(1),
        MainScreenShare(2),
        ExtScreenShare(3),
        Media(4),
        ExtMedia(5);

        private int code;

        VideoStream(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The switch has no default, so any unlisted code falls out of it and returns MainCamera,
         * the same as code 0.
         */
        public static VideoStream fromCode(int code) {
            switch (code) {
                case 0:
                    return MainCamera;
                case 1:
                    return ExtCamera;
                case 2:
                    return MainScreenShare;
                case 3:
                    return ExtScreenShare;
                case 4:
                    return Media;
                case 5:
                    return ExtMedia;
            }

            return MainCamera;
        }
    }

    public enum VideoSource {
        Camera(0),
        ScreenShare(1),
        MediaFile(2);

        private int code;

        VideoSource(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * As in VideoStream, a code outside 0 to 2 falls out of the switch and returns Camera.
         */
        public static VideoSource fromCode(int code) {
            switch (code) {
                case 0:
                    return Camera;
                case 1:
                    return ScreenShare;
                case 2:
                    return MediaFile;
            }

            return Camera;
        }
    }

    /**
     * Two modes only, VOICE_CALL at 0 and VOICE_MEDIA at 1, with no fromCode.
     */
    public enum AudioMode {
        VOICE_CALL(0),
        VOICE_MEDIA(1);

        private int code;

        AudioMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Responder's label begins with Answerer's, so a prefix match on "tool_answer" hits both; only
     * an exact match tells them apart.
     */
    public enum ToolType {
        Answerer("tool_answer"),
        Responder("tool_answer_racer"),
        Timer("tool_timer");

        private String label;

        ToolType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * getLabel returns the same camel-case string that Gson uses for the constant, for example
     * "liveWall" for LIVE_WALL.
     */
    public enum TemplateType {
        @SerializedName("elite")
        ELITE("elite"),
        @SerializedName("liveWall")
        LIVE_WALL("liveWall"),
        @SerializedName("doubleCamera")
        DOUBLE_CAMERA("doubleCamera"),
        @SerializedName("video")
        VIDEO("video");

        @SerializedName(value = "template_name", alternate = {"name"})
        private String label;

        TemplateType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Each label is the constant's name in lowercase, for example "gold" for GOLD.
     */
    public enum RewardType {
        LIKE("like"),
        GOLD("gold"),
        BOMB("bomb");

        private String label;

        RewardType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

    }

    /**
     * Chooses the drawable map in getDrawable and putDrawable. Only Logo is tested there, so
     * Picture is served by the else branch.
     */
    public enum DrawableKind {
        Logo,
        Picture,
    }

    /**
     * Codes 0 to 3 travel through Gson as the matching strings "0" to "3".
     */
    public enum ChatTarget {
        @SerializedName("0")
        TYPE_ALL(0),
        @SerializedName("1")
        TYPE_GROUP(1),
        @SerializedName("2")
        TYPE_MY(2),
        @SerializedName("3")
        TYPE_MY_GROUP(3);

        private int code;

        ChatTarget(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    public enum DeviceLinkType {
        TYPE_BLE(0),
        TYPE_SERIALPORT(1),
        TYPE_USB(2);

        private int code;

        DeviceLinkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Only codes 1 and 2 are tested. Code 0 and any unknown code both give TYPE_BLE.
         */
        public static DeviceLinkType fromCode(int code) {
            switch (code) {
                case 1:
                    return TYPE_SERIALPORT;
                case 2:
                    return TYPE_USB;
            }
            return TYPE_BLE;
        }
    }

    public enum ConnectStatus {
        CONNECT_STATUS_UNKOWN(-1),
        CONNECT_STATUS_DISCONNECT(0),
        CONNECT_STATUS_SUCCESS(1),
        CONNECT_STATUS_FAIL(2),
        CONNECT_STATUS_CONNECTING(3),
        CONNECT_STATUS_UNIT(4),
        CONNECT_STATUS_SLEEP(5);

        private int code;

        ConnectStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Codes 0 to 5 map directly. Anything else, including -1 and 6, gives
         * CONNECT_STATUS_UNKOWN, whose own code is -1, so getCode followed by fromCode returns the
         * same constant for every value.
         */
        public static ConnectStatus fromCode(int code) {
            switch (code) {
                case 0:
                    return CONNECT_STATUS_DISCONNECT;
                case 1:
                    return CONNECT_STATUS_SUCCESS;
                case 2:
                    return CONNECT_STATUS_FAIL;
                case 3:
                    return CONNECT_STATUS_CONNECTING;
                case 4:
                    return CONNECT_STATUS_UNIT;
                case 5:
                    return CONNECT_STATUS_SLEEP;
            }
            return CONNECT_STATUS_UNKOWN;
        }
    }

    /**
     * Carries no code; the states are identified only by the constants themselves.
     */
    public enum LifecycleState {
        INIT,
        START,
        RESUME,
        PAUSE,
        STOP,
        ERROR
    }

    /**
     * The Gson strings match the public codes, and None here is 5, not 0 as in RoomType.
     */
    public enum DeviceState {
        @SerializedName("0")
        Normal(0),
        @SerializedName("1")
        Unavailable(1),
        @SerializedName("2")
        PermissionDeny(2),
        @SerializedName("3")
        Occupied(3),
        @SerializedName("4")
        Backstage(4),
        @SerializedName("5")
        None(5);

        public int code;

        DeviceState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * The user's state in a self-study room, sent with study_room_change_trigger.
     */
    public enum StudyRoomStatus {
        Studying(0),
        Away(1),
        Tutoring(2);

        /**
         * Read through getValue, not the getCode used by most enums here.
         */
        private int value;

        StudyRoomStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RecordState {
        Stopped(0),
        Recording(1),
        Paused(2);

        /**
         * Public like DeviceState's code, so it can be read without getCode.
         */
        public int code;

        RecordState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes 0 to 2 with no fromCode, so a code cannot be parsed back here.
     */
    public enum PlaybackState {
        NOT_PLAY(0),
        PLAYING(1),
        PAUSE(2);

        private int code;

        PlaybackState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Two qualities, ORIGINAL at 0 and HIGH at 1, with no fromCode.
     */
    public enum VideoQuality {
        ORIGINAL(0),
        HIGH(1);

        private int code;

        VideoQuality(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    /**
     * Carries no code, unlike ChatTarget, whose TYPE_ALL and TYPE_GROUP share these names but have
     * codes 0 and 1.
     */
    public enum ScopeType{
        TYPE_ALL,
        TYPE_GROUP
    }

    public enum ScaleMode{
        Fit,//适应
        Fill,//填充
    }
}
