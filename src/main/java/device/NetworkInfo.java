/*
 * Reports Wi-Fi signal strength through one process-wide instance. The instance keeps the first
 * caller's application context.
 */
package device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi signal facts for the statistics reports.
 */
public class NetworkInfo {
    private static NetworkInfo instance;
    private final Context context;

    private NetworkInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkInfo getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkInfo(context);
        }
        return instance;
    }

    /**
     * Signal level of the current Wi-Fi connection from 0 to 4, or 0 without Wi-Fi.
     */
    public int getStrength() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return 0;
        }
        WifiInfo info = wifi.getConnectionInfo();
        // A network id of -1 means no configured network is connected, so the level is 0.
        if (info == null || info.getNetworkId() == -1) {
            return 0;
        }
        // Maps the RSSI onto five levels, 0 to 4, with stronger signals giving higher levels.
        return WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }
}
