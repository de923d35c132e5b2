/*
 * Maps between the six session kinds (camera, screen share and file transfer, each as master and
 * backup), their indexes 0 to 5, token key strings and integer stream ids. A stream id is a user
 * id plus a per-kind offset. The kind is read back from the id's last decimal digit, and
 * normalizing strips that digit back to a base id. Indexes, token keys and TOKEN_KEYS share one
 * order, which keeps getSessionType, getSessionIndex, getSessionToken and getTokenKeyByIndex
 * consistent. Out-of-range indexes and unknown keys fall back to the camera master kind instead of
 * failing.
 */
package rtc.stats;

public class SessionTokens {
    public static final String TOKEN_KEY= "token";
    public static final String TOKEN2_KEY= "token2";
    public static final String SCREEN_TOKEN_KEY= "screen_token";

    public static final String SCREEN_TOKEN2_KEY="screen_token2";
    public static final String FILE_TOKEN_KEY = "file_token";
    public static final String FILE_TOKEN2_KEY = "file_token2";
    public static final String WEBRTC_EXT_KEY="webrtc_ext";
    public static final String RESOLUTION_KEY = "resolution";
    public static final String WEBRTC_LOG_URL_KEY = "webrtc_log_url";
    public static final String APP_ID_KEY = "appId";
    public static final String VIDEO_KEYFRAME_INTERVAL_KEY = "video_keyframe_interval";
    public static final String AUTO_SWITCH_KEY = "auto_switch";
    public static final String SFU_AREA_KEY = "sfu_area";
    public static final String SINGLE_SFU_NAME_KEY = "single_sfu_name";
    public static final String SIGN_KEY = "sign";
    // 该结构对应了SessionType中的index，主流-备流-屏幕共享-屏幕共享备-文件传输-文件传输备
    public static final String[] TOKEN_KEYS = {TOKEN_KEY, TOKEN2_KEY, SCREEN_TOKEN_KEY,
    SCREEN_TOKEN2_KEY, FILE_TOKEN_KEY, FILE_TOKEN2_KEY};

    /**
     * Any index outside 0..5, including negatives, yields camera master, so
     * BJY_SESSION_TYPE_INITIAL is never returned.
     */
    public static SessionType getSessionType(int SessionIndex) {
        switch (SessionIndex) {
            case 0:
                return SessionType.BJY_SESSION_CAMERA_MASTER;
            case 1:
                return SessionType.BJY_SESSION_CAMERA_BACKUP;
            case 2:
                return SessionType.BJY_SESSION_SCREEN_MASTER;
            case 3:
                return SessionType.BJY_SESSION_SCREEN_BACKUP;
            case 4:
                return SessionType.BJY_SESSION_FILE_MASTER;
            case 5:
                return SessionType.BJY_SESSION_FILE_BACKUP;
            default:
                return SessionType.BJY_SESSION_CAMERA_MASTER;
        }
    }

    /**
     * The priority is also the offset that the stream id methods add to a user id. Example: index
     * 2 is screen master, with priority 3. Camera master and any out-of-range index get 0.
     */
    public static int getSessionPriority(int sessionIndex) {
        SessionType sessionType = getSessionType(sessionIndex);
        switch (sessionType) {
            case BJY_SESSION_CAMERA_BACKUP:
                return 1;
            case BJY_SESSION_SCREEN_BACKUP:
                return 5;
            case BJY_SESSION_SCREEN_MASTER:
                return 3;
            case BJY_SESSION_FILE_BACKUP:
                return 5;
            case BJY_SESSION_FILE_MASTER:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Inverse of getSessionType. Camera master and BJY_SESSION_TYPE_INITIAL both give 0, because
     * no case assigns them.
     */
    public static int getSessionIndex(SessionType type) {
        int index = 0;
        switch (type) {
            case BJY_SESSION_CAMERA_BACKUP:
                index = 1;
                break;
            case BJY_SESSION_SCREEN_MASTER:
                index = 2;
                break;
            case BJY_SESSION_SCREEN_BACKUP:
                index = 3;
                break;
            case BJY_SESSION_FILE_MASTER:
                index = 4;
                break;
            case BJY_SESSION_FILE_BACKUP:
                index = 5;
                break;
        }
        return index;
    }

    /**
     * BJY_SESSION_TYPE_INITIAL matches no case and falls through to TOKEN_KEY.
     */
    public static String getSessionToken(SessionType type) {
        switch (type) {
            case BJY_SESSION_CAMERA_MASTER:
                return TOKEN_KEY;
            case BJY_SESSION_CAMERA_BACKUP:
                return TOKEN2_KEY;
            case BJY_SESSION_SCREEN_MASTER:
                return SCREEN_TOKEN_KEY;
            case BJY_SESSION_SCREEN_BACKUP:
                return SCREEN_TOKEN2_KEY;
            case BJY_SESSION_FILE_MASTER:
                return FILE_TOKEN_KEY;
            case BJY_SESSION_FILE_BACKUP:
                return FILE_TOKEN2_KEY;
        }
        return TOKEN_KEY;
    }

    /**
     * Matching ignores case, so SCREEN_TOKEN gives screen master. An unrecognized key gives camera
     * master, and a null key throws NullPointerException.
     */
    public static SessionType parseSessionType(String key) {
        SessionType type = SessionType.BJY_SESSION_CAMERA_MASTER;
        if (key.compareToIgnoreCase(TOKEN2_KEY) == 0) {
            type = SessionType.BJY_SESSION_CAMERA_BACKUP;
        } else if (key.compareToIgnoreCase(SCREEN_TOKEN_KEY) == 0) {
            type = SessionType.BJY_SESSION_SCREEN_MASTER;
        } else if (key.compareToIgnoreCase(SCREEN_TOKEN2_KEY) == 0) {
            type = SessionType.BJY_SESSION_SCREEN_BACKUP;
        } else if (key.compareToIgnoreCase(FILE_TOKEN_KEY) == 0) {
            type = SessionType.BJY_SESSION_FILE_MASTER;
        } else if (key.compareToIgnoreCase(FILE_TOKEN2_KEY) == 0) {
            type = SessionType.BJY_SESSION_FILE_BACKUP;
        }
        // else is Camera Master or unknown;
        return type;
    }

    /**
     * Example: 1233 ends in 3, which is screen master and index 2. Ids ending in 6 to 9 give the
     * initial kind, which getSessionIndex turns into 0.
     */
    public static int getSessionIndexById(int streamId) {
        SessionType type = getSessionTypeById(streamId);
        return getSessionIndex(type);
    }

    /**
     * Rounds an id down to its base by removing the kind digit, with two exceptions: an id ending
     * in 1 is kept, and an id ending in 4 maps to the id ending in 1. Examples: 1233 gives 1230,
     * 1234 gives 1231 and 1231 stays 1231. Java's % keeps the sign, so -1233 gives -1230.
     */
    public static String normalizeStreamId(int streamId) {
        int mod = streamId % 10;
        if (mod == 1) {
            return Integer.valueOf(streamId).toString();
        } else if (mod == 4) {
            return Integer.valueOf(streamId - 3).toString();
        } else {
            return Integer.valueOf(streamId-mod).toString();
        }
    }

    /**
     * Same computation and results as normalizeStreamId.
     */
    public static String normalizeStreamIdValue(int streamId) {
        int mod = streamId % 10;
        if (mod == 1) {
            return Integer.valueOf(streamId).toString();
        } else if (mod == 4) {
            return Integer.valueOf(streamId - 3).toString();
        } else {
            return Integer.valueOf(streamId-mod).toString();
        }
    }

    /**
     * Same results as normalizeStreamId.
     */
    public static String normalizeStreamIdString(int streamId) {
        int mod = streamId % 10;
        if (mod == 1) {
            return Integer.valueOf(streamId).toString();
        } else if (mod == 4) {
            return Integer.valueOf(streamId - 3).toString();
        } else {
            return Integer.valueOf(streamId-mod).toString();
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException for non-numeric userId. Camera backup returns
     * the id unchanged, screen backup adds 3 and every other kind adds its priority. Example with
     * userId 1230: indexes 0 and 1 give 1230, indexes 2 and 3 give 1233, index 4 gives 1232 and
     * index 5 gives 1235.
     */
    public static int computeStreamId(String userId, int sessionIndex) {
        SessionType type = getSessionType(sessionIndex);
        int p = getSessionPriority(sessionIndex);
        int ret = Integer.valueOf(userId);
        if (type == SessionType.BJY_SESSION_CAMERA_BACKUP) {
            return ret;
        } else if (type == SessionType.BJY_SESSION_SCREEN_BACKUP) {
            ret += 3;
        } else {
            ret += p;
        }
        return ret;
    }

    /**
     * Differs from computeStreamId only for file backup, which adds 4 instead of its priority 5,
     * so userId 1230 with index 5 gives 1234.
     */
    public static String computeStreamIdString(String userId, int sessionIndex) {
        SessionType type = getSessionType(sessionIndex);
        int p = getSessionPriority(sessionIndex);
        int ret = Integer.valueOf(userId);
        if (type == SessionType.BJY_SESSION_CAMERA_BACKUP) {
            return String.valueOf(ret);
        } else if (type == SessionType.BJY_SESSION_SCREEN_BACKUP) {
            ret += 3;
            return String.valueOf(ret);
        } else if (type == SessionType.BJY_SESSION_FILE_BACKUP) {
            ret += 4;
            return String.valueOf(ret);
        } else {
            ret += p;
        }
        return String.valueOf(ret);
    }

    /**
     * Same branches and results as computeStreamIdString.
     */
    public static String computeStreamIdAsString(String userId, int sessionIndex) {
        SessionType type = getSessionType(sessionIndex);
        int p = getSessionPriority(sessionIndex);
        int ret = Integer.valueOf(userId);
        if (type == SessionType.BJY_SESSION_CAMERA_BACKUP) {
            return String.valueOf(ret);
        } else if (type == SessionType.BJY_SESSION_SCREEN_BACKUP) {
            ret += 3;
            return String.valueOf(ret);
        } else if (type == SessionType.BJY_SESSION_FILE_BACKUP) {
            ret += 4;
            return String.valueOf(ret);
        } else {
            ret += p;
        }
        return String.valueOf(ret);
    }

    /**
     * Reads the kind from the last decimal digit, in an order unlike the index order: 2 is file
     * master and 3 is screen master. Digits 6 to 9, and negative ids with their negative
     * remainder, keep BJY_SESSION_TYPE_INITIAL.
     */
    public static SessionType getSessionTypeById(int streamId) {
        SessionType type = SessionType.BJY_SESSION_TYPE_INITIAL;
        int mod = streamId % 10;
        switch (mod) {
            case 0:
                type = SessionType.BJY_SESSION_CAMERA_MASTER;
                break;
            case 1:
                type = SessionType.BJY_SESSION_CAMERA_BACKUP;
                break;
            case 2:
                type = SessionType.BJY_SESSION_FILE_MASTER;
                break;
            case 3:
                type = SessionType.BJY_SESSION_SCREEN_MASTER;
                break;
            case 4:
                type = SessionType.BJY_SESSION_SCREEN_BACKUP;
                break;
            case 5:
                type = SessionType.BJY_SESSION_FILE_BACKUP;
                break;
        }
        return type;
    }

    public static String toStringValue(int val) {
        return String.valueOf(val);
    }

    /**
     * Returns 0 for null or empty input and -1 for text that Integer.parseInt rejects, such as
     * 12a. An input of -1 also gives -1, so callers cannot tell the two cases apart.
     */
    public static int parseIntOrDefault(String str) {
        if (str == null || str.isEmpty()) {
            return 0;
        }

        int ret = -1;
        try {
            ret = Integer.parseInt(str);
        } catch(NumberFormatException e) {
            return ret;
        }
        return ret;
    }

    public static String getTokenKeyByIndex(int index) {
        switch (index) {
            case 0: {
                return TOKEN_KEY;
            }
            case 1: {
                return TOKEN2_KEY;
            }
            case 2: {
                return SCREEN_TOKEN_KEY;
            }
            case 3: {
                return SCREEN_TOKEN2_KEY;
            }
            case 4: {
                return FILE_TOKEN_KEY;
            }
            case 5: {
                return FILE_TOKEN2_KEY;
            }
            default: {
                return TOKEN_KEY;
            }
        }
    }

    /**
     * Each facing carries a numeric index, and toString returns its label, which here equals the
     * constant name.
     */
    public enum CameraFacing {
        FRONT(0, "FRONT"),
        BACK(1, "BACK");
        private String label;
        private int index;
        CameraFacing(int index, String str) {
            this.index = index;
            this.label = str;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public enum LogType {
        LOG_TYPE_DYNAMIC,
        LOG_TYPE_EVENTS,
        LOG_TYPE_CALLS,
        LOG_TYPE_ERRORS

    }

    /**
     * The first six constants are declared in index order, so their ordinal() equals the session
     * index. BJY_SESSION_TYPE_INITIAL has ordinal 6 but no index or token key of its own.
     */
    public enum SessionType {
        BJY_SESSION_CAMERA_MASTER,
        BJY_SESSION_CAMERA_BACKUP,
        BJY_SESSION_SCREEN_MASTER,
        BJY_SESSION_SCREEN_BACKUP,
        BJY_SESSION_FILE_MASTER,
        BJY_SESSION_FILE_BACKUP,
        BJY_SESSION_TYPE_INITIAL
    }
}
