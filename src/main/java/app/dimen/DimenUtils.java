package app.dimen;

import app.image.ScreenUtils;

/**
 * The dp-to-pixel helpers of ScreenUtils (dpToPx) under the name the share dialog calls them by.
 */
public class DimenUtils extends ScreenUtils {
}
