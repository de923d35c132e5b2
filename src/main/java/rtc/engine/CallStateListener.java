/*
 * Converts Android call-state changes into the three-value PhoneState enum and passes each one to
 * the PhoneStateCallback given at construction. The callback must be non-null, because every
 * recognised state dereferences it.
 */
package rtc.engine;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

/**
 * 通话状态监听
 */
public class CallStateListener extends PhoneStateListener {

    private Context context;
    private PhoneStateCallback callback;

    public enum PhoneState {
        PHONE_STATE_HANGUP,
        PHONE_STATE_RING,
        PHONE_STATE_CONNECT
    }
    public CallStateListener(Context context, PhoneStateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Any state other than idle, ringing or off-hook falls through the switch and is dropped
        // without a callback.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: //挂断
                callback.onPhoneStateChanged(PhoneState.PHONE_STATE_HANGUP);
                break;
            case TelephonyManager.CALL_STATE_RINGING: //响铃
                callback.onPhoneStateChanged(PhoneState.PHONE_STATE_RING);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: //接通
                callback.onPhoneStateChanged(PhoneState.PHONE_STATE_CONNECT);
                break;
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Service-state changes only go to the base class and never produce a PhoneState.
        super.onServiceStateChanged(serviceState);
    }

    public interface PhoneStateCallback {
        void onPhoneStateChanged(PhoneState state);
    }
}
