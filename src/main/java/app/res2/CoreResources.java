package app.res2;

import app.R;

/**
 * The core resource ids under the names the core code uses, taken from the one generated R.
 */
public final class CoreResources {

    private CoreResources() {
    }

    /** Strings. */
    public static final class StringIds {
        public static final int device_type = R.string.device_type;

        private StringIds() {
        }
    }
}
