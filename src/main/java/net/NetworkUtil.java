package net;

import rtc.monitor.NetworkMonitor;

/**
 * Network facts for reports, read from the engines' network monitor.
 */
public class NetworkUtil {

    /**
     * The current network type, or "unknown" while no engine monitors the network.
     */
    public static String getNetworkType() {
        NetworkMonitor monitor = NetworkMonitor.peek();
        return monitor != null ? monitor.getNetworkType() : "unknown";
    }

    public static String getCarrierName() {
        NetworkMonitor monitor = NetworkMonitor.peek();
        return monitor != null ? monitor.getCarrierName() : "";
    }
}
