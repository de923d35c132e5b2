/*
 * Listener that turns telephony call-state codes into a three-value PhoneState and passes each one
 * to the callback given at construction.
 */
package app.support;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public class PhoneStateMonitor extends PhoneStateListener {
    private Context context;
    private PhoneStateCallback callback;

    public interface PhoneStateCallback {
        void onStateChanged(PhoneState state);
    }

    public PhoneStateMonitor(Context context, PhoneStateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // IDLE maps to HANGUP, RINGING to RING and OFFHOOK to CONNECT; any other code is ignored.
        // callback is used without a null check, so it must be non-null.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                callback.onStateChanged(PhoneState.PHONE_STATE_HANGUP);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                callback.onStateChanged(PhoneState.PHONE_STATE_RING);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callback.onStateChanged(PhoneState.PHONE_STATE_CONNECT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Adds no handling of its own; service-state changes reach only the base listener.
        super.onServiceStateChanged(serviceState);
    }

    public enum PhoneState {
        PHONE_STATE_HANGUP,
        PHONE_STATE_RING,
        PHONE_STATE_CONNECT;
    }
}
