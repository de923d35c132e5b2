/*
 * Lazily creates one shared filter list holding a single custom_webpage entry that matches '*'.
 * Every caller receives that same list and can change it.
 */
package app.util;

import app.classroom.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class WebpageRegistry {

    static private ArrayList<KeyValuePair> webpageFilters;

    public static synchronized List<KeyValuePair> getDefaultWebpageFilters() {
        if (webpageFilters == null) {
            webpageFilters = new ArrayList<>();
            webpageFilters.add(new KeyValuePair("custom_webpage", "*"));
        }
        return webpageFilters;
    }

}
