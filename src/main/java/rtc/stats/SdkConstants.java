/*
 * Holds fixed values used across the package: the SDK version string, the WebSocket subprotocol
 * name, a default server address and an encoded public key. It also defines two small enums for
 * connection and signaling states.
 */
package rtc.stats;

public class SdkConstants {
    /**
     * A zero-length array has no elements to change, so callers can share this one instead of
     * allocating a new one.
     */
    public static final String EMPTY_STRINGS[] = new String[0];
    //config related constants
    public static final String VERSION = "2.1.44";
    public static final String SUBPROTOCOL = "rtcat-protocol";
    public static final String SERVER_URL = "wss://test-webrtc.rtcvendor.example:3010";
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3HMB4ZxYBKLf+hQdbQ3iswXSkxqKqoYLpyb2zWWkx3a/tILV0HMVyZHkL0IE5fliJ87M3jf5LZzxF6Es5w1Ulte8Qx34Sg9Y9o6AqqJ8muDFY2vC819u2axJA30P7QQicuU4ERD4P7bRPWMVpBw9L/Jc7NbWQTRM7OmJlU9qVYxP1KpFclsNQngh7fqObHkSd5w4WFS12clHNII/zwP0W4aDgm3juSI3IBd6kup46o1t1s7SoV7kcElnOlboWFSG6/ZMjkyZOP+X7OssyCxHlDWWIE3A5AfAeQOwIaXIXfGHMXwylhnvAGxfV+AjUImOW6JJolQeu782azI1s/nUuwIDAQAB";

    /**
     * Connection States.
     */
    public enum ConnectionState {
        INIT, CONNECTED, DISPOSED, DISCONNECTED
    }

    public enum SignalState {
        CONNECTED, CONNECTING, DISCONNECTED
    }

}
