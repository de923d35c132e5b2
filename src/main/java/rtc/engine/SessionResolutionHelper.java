/*
 * Converts session types between the stats and RTC enums, and turns a standard height or a preset
 * level into a fixed video resolution. Every path returns a non-null result: an unmatched input
 * maps to BJY_SESSION_TYPE_UNKNOWN or to 320×240.
 */
package rtc.engine;

import bjy.rtc.RtcConstants;
import rtc.stats.SessionTokens;
import live.player2.VideoStreamConfig;

public class SessionResolutionHelper {

    /**
     * Each backup session type maps to the matching slave type. A null argument throws from the
     * enum switch.
     */
    public static RtcConstants.SessionType toSessionType(SessionTokens.SessionType sessionType) {
        RtcConstants.SessionType type = RtcConstants.SessionType.BJY_SESSION_TYPE_UNKNOWN;
        switch (sessionType) {
        case BJY_SESSION_CAMERA_MASTER:
            type = RtcConstants.SessionType.BJY_SESSION_CAMERA_MASTER;
            break;
        case BJY_SESSION_CAMERA_BACKUP:
            type = RtcConstants.SessionType.BJY_SESSION_CAMERA_SLAVE;
            break;
        case BJY_SESSION_SCREEN_MASTER:
            type = RtcConstants.SessionType.BJY_SESSION_SCREEN_MASTER;
            break;
        case BJY_SESSION_SCREEN_BACKUP:
            type = RtcConstants.SessionType.BJY_SESSION_SCREEN_SLAVE;
            break;
        case BJY_SESSION_FILE_MASTER:
            type = RtcConstants.SessionType.BJY_SESSION_FILE_MASTER;
            break;
        case BJY_SESSION_FILE_BACKUP:
            type = RtcConstants.SessionType.BJY_SESSION_FILE_SLAVE;
            break;
        default:
            break;
        }
        return type;
    }
    public static VideoStreamConfig.Resolution computeSizeForHeight(int ratio, int standardHeight) {
        int outH = standardHeight;
        int outW = 0;
        // Ratio 0 selects 4:3 and any other value selects 16:9. For example, height 720 gives a
        // width of 960 or 1280.
        if (ratio == 0) {
            outW = standardHeight * 4 / 3;
        }else {
            outW = standardHeight * 16 / 9;
        }
        // The switch on height overrides the computed width. Heights 1080, 480, 270 and 240 ignore
        // the ratio, so 1080 always gives 1920 wide.
        switch (standardHeight) {
            case 1080:
                outW = 1920;
                break;
            case 720:
                // A 4:3 value of 960 maps to 960 and a 16:9 value of 1280 maps to 1280. The same
                // rule applies to 360 (480 or 640) and 180 (240 or 320).
                if (outW <= 960 || (outW > 960 && outW < 1280)) {
                    outW = 960;
                }else if (outW >= 1280) {
                    outW = 1280;
                }
                break;
            case 480:
                outW = 640;
                break;
            case 360:
                if (outW <= 480 || (outW > 480 && outW < 640)) {
                    outW = 480;
                }else if (outW >= 640) {
                    outW = 640;
                }
                break;
            case 270:
                outW = 480;
                break;
            case 240:
                outW = 320;
                break;
            case 180:
                if (outW <= 240 || (outW > 240 && outW < 320)) {
                    outW = 240;
                }else if (outW >= 320) {
                    outW = 320;
                }
                break;

            // Any height not listed, such as 540, returns 320×240 and replaces the requested
            // height as well.
            default:
                outW = 320;
                outH = 240;
                break;
        }
        return new VideoStreamConfig.Resolution(outW, outH);
    }

    public static VideoStreamConfig.Resolution getPresetSize(int presetLevel) {
        VideoStreamConfig.Resolution res;
        // Levels 0 to 4 map to 320×240, 640×480, 1280×720, 1920×1080 and 480×360. Any other level
        // falls back to 320×240.
        switch (presetLevel) {
        case 0:
            res = new VideoStreamConfig.Resolution(320, 240);
            break;
        case 1:
            res  = new VideoStreamConfig.Resolution(640, 480);
            break;
        case 2:
            res = new VideoStreamConfig.Resolution(1280, 720);
            break;
        case 3:
            res = new VideoStreamConfig.Resolution(1920, 1080);
            break;
        case 4:
            res = new VideoStreamConfig.Resolution(480, 360);
            break;
        default:
            res = new VideoStreamConfig.Resolution(320, 240);
            break;
        }
        return res;
    }
}
