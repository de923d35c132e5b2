/*
 * Keeps a list of video stream configurations ordered from fewest to most pixels, plus a current
 * selection. A subclass fills the list in initConfigs; the constructor calls it, then sorts and
 * logs the list and makes the smallest entry current. selectConfig moves current to an exact size
 * match or to the largest entry that fits the requested area. updateConfig edits a named entry in
 * place.
 */
package live.player2;

import app.rtc.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class VideoConfigs {
    public List<VideoStreamConfig> configs = new ArrayList<>();
    public VideoStreamConfig current;

    public static final int MIN_FPS = 5;

    private static final String LOG_TAG = "VideoEncConfig";

    public static final String MOBILE_120X120 = "mobile120x120";
    public static final String MOBILE_160X90 = "mobile160x90";
    public static final String MOBILE_160X120 = "mobile160x120";
    public static final String MOBILE_160X160 = "mobile160x160";

    public static final String MOBILE_180X180 = "mobile180x180";
    public static final String MOBILE_240X180 = "mobile240x180";
    public static final String MOBILE_270X270 = "mobile270x270";
    public static final String MOBILE_256X144 = "mobile256x144";

    public static final String MOBILE_280X210 = "mobile280x210";
    public static final String MOBILE_320X180 = "mobile320x180";
    public static final String MOBILE_240X240 = "mobile240x240";
    public static final String MOBILE_400X300 = "mobile400x300";

    public static final String MOBILE_424X240 = "mobile424x240";
    public static final String MOBILE_480X270 = "mobile480x270";
    public static final String MOBILE_360X360 = "mobile360x360";
    public static final String MOBILE_480X360 = "mobile480x360";

    public static final String MOBILE_480X480 = "mobile480x480";
    public static final String MOBILE_640X360 = "mobile640x360";
    public static final String MOBILE_840X480 = "mobile840x480";

    public static final String MOBILE_960X540 = "mobile960x540";

    public static final String MOBILE_960X720 = "mobile960x720";

    public static final String MOBILE_QVGA = "mobileQVGA";
    public static final String MOBILE_VGA = "mobileVGA";
    public static final String MOBILE_HD = "mobileHD";
    public static final String MOBILE_FULLHD = "mobileFULLHD";


    public VideoConfigs() {
        // Runs before any subclass field initializer, so an initConfigs override cannot rely on
        // the subclass's own fields being set yet.
        initConfigs();

        // Sorts by pixel count through VideoStreamConfig.compareTo; the area scan in selectConfig
        // depends on this ascending order.
        Collections.sort(configs);

        logConfigs();

        // The list must not be empty, since get(0) throws on an empty list; the null check only
        // replaces a null first entry with a 320x240 default at 15 fps and 100 kbps.
        current = configs.get(0);
        if (current == null) current = new VideoStreamConfig(MOBILE_QVGA, new VideoStreamConfig.Resolution(), 15, 100);
    }

    public VideoStreamConfig getCurrent() {
        return current;
    }

    /**
     * Returns the entry matching both dimensions exactly, otherwise the smallest entry; current is
     * left unchanged.
     */
    public VideoStreamConfig findConfig(int width, int height) {
        for (VideoStreamConfig cfg : configs) {
            if (cfg.resolution.width == width && cfg.resolution.height == height) return cfg;
        }
        return configs.get(0);
    }

    public void logConfigs() {
        LogUtil.info(LOG_TAG, "Supported video configuration: ");
        for (VideoStreamConfig cfg : configs) {
            LogUtil.info(LOG_TAG, cfg.toString());
        }
    }

    /**
     * Select video match with width and height, or the first low resolution video.
     * @param width video frame width
     * @param height video frame height
     * @return true if parameter changed
     */
    public boolean selectConfig(int width, int height) {
        // Returns false only when current already has this exact size; every other path returns
        // true, even if the chosen entry turns out to be current.
        if (current.resolution.width == width && current.resolution.height == height) return false;

        boolean notDifferent = false;

        for (VideoStreamConfig cfg : configs) {
            if (cfg.resolution.width == width && cfg.resolution.height == height) {
                current = cfg;
                notDifferent = true;
                break;
            }
        }

        if(!notDifferent) {
            // Walks up the sorted list and keeps the last entry whose pixels do not exceed the
            // requested area; with 320x240, 640x360 and 960x540, a request for 800x450 (360000
            // pixels) selects 640x360.
            int area = width * height;
            for (VideoStreamConfig cfg : configs) {
                if (cfg.resolution.pixels <= area) {
                    current = cfg;
                    notDifferent = true;
                } else {
                    break;
                }
            }
        }

        // Reached when the request is smaller than every entry, e.g. 100x100 against a 320x240
        // minimum, so the smallest entry is used.
        if (!notDifferent) {
            current = configs.get(0);
        }

        return true;
    }

    /**
     * Changes only the first entry whose name matches ignoring case, and an unknown name changes
     * nothing. A kbps of zero or less keeps the old bitrate, and an fps below MIN_FPS becomes 5.
     * For a DefaultProfiles.Profile, min is capped at kbps, so kbps 300 with minkbps 400 gives min
     * 300. The list is not re-sorted afterwards.
     */
    public void updateConfig(String cfgName, int w, int h, int kbps, int fps, int minkbps) {
        for (VideoStreamConfig cfg : configs) {
            if (cfg.name.compareToIgnoreCase(cfgName) != 0) continue;

            int lastKbps = cfg.kbps;

            cfg.resolution.width = w;
            cfg.resolution.height = h;
            cfg.kbps = kbps > 0 ? kbps : lastKbps;
            cfg.fps = fps >= MIN_FPS ? fps : MIN_FPS;

            if (cfg instanceof DefaultProfiles.Profile) {
                DefaultProfiles.Profile p = (DefaultProfiles.Profile)cfg;
                if (minkbps > 0) p.min = minkbps;
                if (p.min > cfg.kbps) p.min = cfg.kbps;
            }

            cfg.refresh();
            LogUtil.info(LOG_TAG, "Video param updated: " + cfg.toString());
            return;
        }
    }


    public abstract void initConfigs();
}
