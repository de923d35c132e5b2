package events;

import android.os.Bundle;

/**
 * Makes the bundles that carry player event arguments ("int_arg1", "string_data", ...).
 */
public class BundleFactory {

    private BundleFactory() {
    }

    public static Bundle create() {
        return new Bundle();
    }

    /**
     * A bundle holding one int under key, e.g. a saved position.
     */
    public static Bundle createBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
