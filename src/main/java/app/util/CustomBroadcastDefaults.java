package app.util;

import app.classroom.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom broadcast keys every room accepts before the partner whitelist is added to them.
 */
public class CustomBroadcastDefaults {

    /**
     * Each key carries "*" as its value; h5_doc is the key that is never restricted.
     */
    public static List<KeyValuePair> getDefaultKeys() {
        List<KeyValuePair> keys = new ArrayList<>();
        keys.add(new KeyValuePair("h5_doc", "*"));
        return keys;
    }
}
