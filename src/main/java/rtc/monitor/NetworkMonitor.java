package rtc.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Follows the device's connectivity while at least one engine runs, so reports can name the
 * current network. start and stop are counted: the receiver stays registered until every start
 * has been matched by a stop.
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;

    private final Context context;
    private int users;
    private volatile String networkType = "unknown";
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    private NetworkMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    /**
     * The monitor of the running engines, or null before any engine created one.
     */
    public static synchronized NetworkMonitor peek() {
        return instance;
    }

    public synchronized void start() {
        if (users++ == 0) {
            update();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void stop() {
        if (users > 0 && --users == 0) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * "wifi", "ethernet", "2g", "3g", "4g", "5g", "mobile" for other cellular types, "none"
     * without a connection.
     */
    public String getNetworkType() {
        return networkType;
    }

    /**
     * The network type as a number for native code: 0 none or unknown, 1 wifi, 2 2g, 3 3g, 4 4g,
     * 5 5g, 6 ethernet, 7 other cellular.
     */
    public int getNetworkTypeCode() {
        update();
        switch (networkType) {
            case "wifi":
                return 1;
            case "2g":
                return 2;
            case "3g":
                return 3;
            case "4g":
                return 4;
            case "5g":
                return 5;
            case "ethernet":
                return 6;
            case "mobile":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Name of the current mobile operator, empty when unknown.
     */
    public String getCarrierName() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony != null ? telephony.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }

    private void update() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            networkType = "none";
            return;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                networkType = "wifi";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkType = "ethernet";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                networkType = mobileGeneration(info.getSubtype());
                break;
            default:
                networkType = info.getTypeName().toLowerCase();
                break;
        }
    }

    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
