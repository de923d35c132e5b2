package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private preference file holding string values.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Written asynchronously; a read right after sees the new value.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
