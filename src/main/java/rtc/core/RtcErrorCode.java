/*
 * Holds the integer result codes shared by the engine API. SUCCESS is 0 and FAILURE is -1, and
 * each ERR_n constant is the negation of the number in its name, e.g. ERR_100013 is -100013.
 */
package rtc.core;

public class RtcErrorCode {
    /**
     * Every other constant in this class is negative, so a sign check separates SUCCESS from all
     * listed failures.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;
    public static final int ERR_3301 = -3301;
    public static final int ERR_3302 = -3302;
    public static final int ERR_3316 = -3316;
    public static final int ERR_3317 = -3317;
    public static final int ERR_3318 = -3318;
    public static final int ERR_3319 = -3319;
    public static final int ERR_3320 = -3320;
    public static final int ERR_3308 = -3308;
    public static final int ERR_100013 = -100013;
    public static final int ERR_1301 = -1301;
    public static final int ERR_1314 = -1314;
    public static final int ERR_1315 = -1315;
    public static final int ERR_1316 = -1316;
    public static final int ERR_1302 = -1302;
    public static final int ERR_1317 = -1317;
    public static final int ERR_1318 = -1318;
    public static final int ERR_1319 = -1319;
    public static final int ERR_1320 = -1320;
    public static final int ERR_1321 = -1321;
    public static final int ERR_1322 = -1322;
    public static final int ERR_1323 = -1323;
    public static final int ERR_1308 = -1308;
    public static final int ERR_1309 = -1309;
    public static final int ERR_7001 = -7001;
    public static final int ERR_2001 = -2001;
    public static final int ERR_2002 = -2002;
    public static final int ERR_2003 = -2003;

    public RtcErrorCode() {
    }
}
