/*
 * Keeps a set of version tags and, each time one is added, hands the log reporter a user agent
 * made of the system http.agent property, a bar, and all tags joined by bars.
 */
package app.util;

import logging.LogReporter;

import java.util.HashSet;
import java.util.Set;

public class LiveUserAgent {
    public static final String APP_TAG = "APP";
    public static final String BJLIVE_UI_S_TAG = "BJLiveUISClass";
    public static final String BJLIVE_UI_TAG = "BJLiveUI";
    private static final String CORE_TAG = "BJLiveCore";
    private static final Set<String> versionTags = new HashSet();

    static {
        addVersionTag("BJLiveCore3.6.1");
    }

    public static String getVersionTags() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // A HashSet has no fixed order, so the tags may come out in any order; the bar goes
        // between tags only, so tags A and B give "A|B" or "B|A".
        for (String str : versionTags) {
            sb.append(str);
            if (i != versionTags.size() - 1) {
                sb.append("|");
            }
            i++;
        }
        return sb.toString();
    }

    public static void addVersionTag(String tag) {
        // A duplicate tag leaves the set as it was but still sends the user agent again.
        versionTags.add(tag);
        LogReporter.getInstance().setUserAgent(System.getProperty("http.agent") + "|" + getVersionTags());
    }
}
