// Stand-in for the Bluetooth handwriting-board (pen) SDK's manager. No board can be reached here: it
// records what it was asked (link type, drawing area, listeners), and answers connections and scans
// on the main thread as the SDK does when no board is found (connecting, then failed; a scan that
// starts and ends without a device). The SDK's own short member names are kept.
package e0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class g_2 {

    private static final int STATUS_DISCONNECTED = 0;
    private static final int STATUS_FAILED = 2;
    private static final int STATUS_CONNECTING = 3;

    /** Link type: 0 Bluetooth LE, 1 serial port, 2 USB. */
    public static int a;

    private static Context context;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<au.a_2> scanCallbacks = new CopyOnWriteArrayList<>();
    private static final List<e_2> statusListeners = new CopyOnWriteArrayList<>();
    private static c_2 dataCallback;
    private static a_2 connectedDevice;
    private static int status = STATUS_DISCONNECTED;
    private static boolean scanning;
    private static boolean sleepEnabled;
    private static int areaX;
    private static int areaY;
    private static int areaWidth;
    private static int areaHeight;
    private static boolean touchMode;

    /** Prepares the SDK for the given link type. */
    public static void d(Context appContext, int linkType) {
        context = appContext;
        a = linkType;
    }

    /** Opens the serial port board. */
    public static void f(int port, boolean open) {
        a = 1;
        connect();
    }

    /** Connects the Bluetooth board of the given address. */
    public static void e(String address) {
        a = 0;
        connect();
    }

    /** Opens the USB board. */
    public static void g(int device, boolean open) {
        a = 2;
        connect();
    }

    private static void connect() {
        postStatus(STATUS_CONNECTING);
        // No board answers here.
        postStatus(STATUS_FAILED);
    }

    private static void postStatus(int newStatus) {
        status = newStatus;
        handler.post(() -> {
            f_2 event = new f_2(newStatus, false);
            for (e_2 listener : statusListeners) {
                listener.a(event);
            }
        });
    }

    /** Disconnects the board, if one is connected or connecting. */
    public static void b() {
        connectedDevice = null;
        if (status != STATUS_DISCONNECTED) {
            postStatus(STATUS_DISCONNECTED);
        }
    }

    /** The connected board, or null. */
    public static a_2 c() {
        return connectedDevice;
    }

    /** Sets the drawing area the pen data is mapped to. */
    public static void i(int x, int y, int width, int height, boolean isTouch) {
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
        touchMode = isTouch;
    }

    /** Enables or disables the board's sleep. */
    public static void j(boolean enabled) {
        sleepEnabled = enabled;
    }

    /** Starts a Bluetooth scan; without a radio it ends at once with nothing found. */
    public static void r() {
        scanning = true;
        handler.post(() -> {
            for (au.a_2 callback : scanCallbacks) {
                callback.b();
            }
        });
        m();
    }

    /** Stops the Bluetooth scan. */
    public static void m() {
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.post(() -> {
            for (au.a_2 callback : scanCallbacks) {
                callback.a();
            }
        });
    }

    public static void n(au.a_2 callback) {
        if (callback != null && !scanCallbacks.contains(callback)) {
            scanCallbacks.add(callback);
        }
    }

    public static void k(au.a_2 callback) {
        scanCallbacks.remove(callback);
    }

    public static void q(e_2 listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public static void l(e_2 listener) {
        statusListeners.remove(listener);
    }

    public static void p(c_2 callback) {
        dataCallback = callback;
    }
}
