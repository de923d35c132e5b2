package vg;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Settings of a recorded class. Besides the fixed fields it carries a JSON object of further
 * settings ("ali_log_url", "ali_log_level", ...) that parse() reads for getString and getInt.
 */
public class RoomConfig {
    @SerializedName("urls")
    public List<String> urls;
    @SerializedName("web_url")
    public String webUrl;
    @SerializedName("mode")
    public int mode;
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("extra")
    public JsonElement extra;

    private transient JsonObject values;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the further settings; an absent or malformed object leaves none.
     */
    public void parse() {
        values = new JsonObject();
        if (extra == null || extra.isJsonNull()) {
            return;
        }
        try {
            JsonElement element = extra.isJsonPrimitive() ? JsonParser.parseString(extra.getAsString()) : extra;
            if (element.isJsonObject()) {
                values = element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The setting as text, or "" when absent.
     */
    public String getString(String key) {
        if (values == null) {
            parse();
        }
        JsonElement value = values.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * The setting as a number, or 0 when absent or not a number.
     */
    public int getInt(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
