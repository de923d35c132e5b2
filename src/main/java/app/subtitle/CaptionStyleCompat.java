package app.subtitle;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.Nullable;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Immutable subtitle style with the same fields as the platform CaptionStyle, usable on API levels
 * before 21.
 */
public final class CaptionStyleCompat {

    /**
     * The types of edges that can be applied to subtitles.
     */

    /**
     * Edge type indicating no edge effects.
     */
    public static final int EDGE_NONE = 0;

    /**
     * Edge type indicating an outline edge effect.
     */
    public static final int EDGE_OUTLINE = 1;

    /**
     * Edge type indicating a drop shadow edge effect.
     */
    public static final int EDGE_DROP_SHADOW = 2;

    /**
     * Edge type indicating a raised edge effect.
     */
    public static final int EDGE_RAISED = 3;

    /**
     * Edge type indicating a depressed edge effect.
     */
    public static final int EDGE_DEPRESSED = 4;

    public static final int STYLE_FLAG = 1;

    /**
     * Default CaptionStyleCompat, used for every value a caption style does not set.
     */
    public static final CaptionStyleCompat DEFAULT_STYLE =
            new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, EDGE_NONE,
                    Color.WHITE, null);

    /**
     * The background color for subtitle text. May be {@link Color#TRANSPARENT} to explicitly
     * disable the color. The default value is {@link Color#TRANSPARENT}.
     *
     * @see android.view.accessibility.CaptioningManager.CaptionStyle#backgroundColor
     */
    public final int backgroundColor;

    /**
     * The foreground color to use for subtitle text. May be {@link Color#TRANSPARENT} to explicitly
     * disable the color. The default value is {@link Color#WHITE}.
     *
     * @see android.view.accessibility.CaptioningManager.CaptionStyle#foregroundColor
     */
    public final int foregroundColor;

    /**
     * Specifies the type of the edge applied to subtitles, which may be one of the following:
     * <ul>
     * <li>{@link #EDGE_NONE}
     * <li>{@link #EDGE_OUTLINE}
     * <li>{@link #EDGE_DROP_SHADOW}
     * <li>{@link #EDGE_RAISED}
     * <li>{@link #EDGE_DEPRESSED}
     * </ul>
     * The default value is {@link #EDGE_NONE}.
     *
     * @see android.view.accessibility.CaptioningManager.CaptionStyle#edgeType
     */
    public final int edgeType;

    /**
     * The edge color to use for subtitle text, if the edge type requires one. May be
     * {@link android.graphics.Color#TRANSPARENT} to explicitly disable the color. The default
     * value is {@link android.graphics.Color#WHITE}.
     *
     * @see android.view.accessibility.CaptioningManager.CaptionStyle#edgeColor
     */
    public final int edgeColor;

    /**
     * The color to use for the caption window background. May be
     * {@link android.graphics.Color#TRANSPARENT} to explicitly disable the color. The default
     * value is {@link android.graphics.Color#TRANSPARENT}.
     *
     * @see android.view.accessibility.CaptioningManager.CaptionStyle#windowColor
     */
    public final int windowColor;

    /**
     * The preferred {@link Typeface} to use when rendering subtitle text.
     *
     * @see android.view.accessibility.CaptioningManager.CaptionStyle#getTypeface()
     */
    @Nullable
    public final Typeface typeface;

    /**
     * Arguments are stored unchanged, and edgeType is not checked against the EDGE_ constants. The
     * argument order is foreground, background, window, edge type, edge color, typeface, which is
     * not the order the fields are declared in.
     */
    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
                              int edgeColor, @Nullable Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    /**
     * Creates a {@link CaptionStyleCompat} from a
     * {@link android.view.accessibility.CaptioningManager.CaptionStyle}.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static CaptionStyleCompat fromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        // The has*() checks and windowColor exist only from API 21, so older releases take the
        // legacy path.
        return SubtitleUtil.sdkInt >= 21 ? fromCaptionStyleV21(captionStyle)
                : fromLegacyCaptionStyle(captionStyle);
    }


    /**
     * Copies values even where the user set none. The window color is always transparent, since
     * this API level has no window color.
     */
    @TargetApi(19)
    public static CaptionStyleCompat fromLegacyCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor,
                Color.TRANSPARENT, captionStyle.edgeType, captionStyle.edgeColor,
                captionStyle.getTypeface());
    }

    /**
     * Each unset property falls back to DEFAULT_STYLE; the typeface is passed on as it is and may
     * be null.
     */
    @TargetApi(21)
    public static CaptionStyleCompat fromCaptionStyleV21(CaptioningManager.CaptionStyle captionStyle) {
        return new CaptionStyleCompat(
                captionStyle.hasForegroundColor() ? captionStyle.foregroundColor
                        : DEFAULT_STYLE.foregroundColor,
                captionStyle.hasBackgroundColor() ? captionStyle.backgroundColor
                        : DEFAULT_STYLE.backgroundColor,
                captionStyle.hasWindowColor() ? captionStyle.windowColor : DEFAULT_STYLE.windowColor,
                captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT_STYLE.edgeType,
                captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT_STYLE.edgeColor,
                captionStyle.getTypeface());
    }

    /**
     * Source retention only, so it is dropped at compile time; it lists no allowed values itself.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface EdgeType {
    }
}
