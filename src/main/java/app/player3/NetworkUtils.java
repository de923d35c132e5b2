package app.player3;

import android.content.Context;

import app.core2.DeviceInfo;

/**
 * Network type codes for the play statistics. Below NETWORK_MOBILE there is no usable network, and
 * PlayerStatistics sends nothing then.
 */
public class NetworkUtils {
    public static final int NETWORK_UNKNOWN = 0;
    public static final int NETWORK_NONE = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_WIFI = 3;
    public static final int NETWORK_2G = 4;
    public static final int NETWORK_3G = 5;
    public static final int NETWORK_4G = 6;

    /**
     * The active network as one of the codes above; a mobile network of unknown generation is
     * NETWORK_MOBILE, and a connection that is neither Wi-Fi nor mobile is NETWORK_UNKNOWN.
     */
    public static int getNetworkType(Context context) {
        if (!player.util.NetworkUtils.isNetworkAvailable(context)) {
            return NETWORK_NONE;
        }
        String type = DeviceInfo.getNetworkType(context);
        switch (type) {
            case "WI-FI":
                return NETWORK_WIFI;
            case "4G":
                return NETWORK_4G;
            case "3G":
                return NETWORK_3G;
            case "2G":
                return NETWORK_2G;
            case "Unknown":
                return NETWORK_MOBILE;
            default:
                return NETWORK_UNKNOWN;
        }
    }
}
