package app.util2;

import app.util.DensityUtil;

/**
 * The density helpers under the name the answer screens call; dpToPx and the rest come from
 * DensityUtil.
 */
public class DensityUtils extends DensityUtil {
}
