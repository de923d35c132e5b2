/*
 * Routes call audio through the system audio service and keeps it in communication mode until
 * stop. The constructor saves the mode and speaker state, registers for headset and Bluetooth
 * broadcasts, and runs updateRoutes. Each broadcast runs updateRoutes again, which rebuilds the
 * available set and applies the preferred route or a fallback. A listener hears the current route
 * and the available set after each update or route change. stop restores the saved state and must
 * be called to unregister the receiver.
 */
package audio;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Routes the audio of a WebRTC call: keeps the system in communication mode, follows wired and
 * Bluetooth headsets as they come and go, and plays through the chosen route when it is available
 * (else a headset, else the speaker).
 */
public class AudioManager {
    private final Context context;
    private final android.media.AudioManager systemAudio;
    private final boolean processingEnabled;
    private AudioRouter.Route preferredRoute = AudioRouter.Route.SPEAKER_PHONE;
    private AudioRouter.Route currentRoute = AudioRouter.Route.NONE;
    /**
     * Rebuilt from scratch by updateRoutes; applyRoute refuses any route that is not in here.
     */
    private final Set<AudioRouter.Route> routes = EnumSet.noneOf(AudioRouter.Route.class);
    private AudioRouter.RouteListener routeListener;
    /**
     * Stays MODE_INVALID when the audio service was missing at start, so stop then leaves the mode
     * alone.
     */
    private int savedMode = android.media.AudioManager.MODE_INVALID;
    private boolean savedSpeakerphone;
    private boolean receiverRegistered;

    /**
     * Any of the three registered broadcasts triggers a full recompute rather than a change for
     * that device alone.
     */
    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateRoutes();
        }
    };

    /**
     * @param enableProcessing whether the platform's echo cancellation and noise suppression are
     *                         wanted for the call
     */
    public AudioManager(Context context, boolean enableProcessing) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.systemAudio = (android.media.AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.processingEnabled = enableProcessing;
        start();
    }

    private void start() {
        if (systemAudio != null) {
            savedMode = systemAudio.getMode();
            savedSpeakerphone = systemAudio.isSpeakerphoneOn();
            // The previous mode and speaker state are read before this, so stop can put them back.
            systemAudio.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(android.media.AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(headsetReceiver, filter);
        // Guards stop, so a second stop does not unregister the receiver twice.
        receiverRegistered = true;
        updateRoutes();
    }

    /**
     * The route to use whenever it is available.
     */
    public void setRoute(AudioRouter.Route route) {
        if (route != null) {
            preferredRoute = route;
        }
    }

    public AudioRouter.Route getRoute() {
        return currentRoute;
    }

    public Set<AudioRouter.Route> getRoutes() {
        // Returns an unmodifiable snapshot, so listeners cannot change the live set; an empty set
        // is reported as NONE alone.
        return Collections.unmodifiableSet(EnumSet.copyOf(routes.isEmpty() ? EnumSet.of(AudioRouter.Route.NONE) : routes));
    }

    public void setRouteListener(AudioRouter.RouteListener listener) {
        this.routeListener = listener;
        if (listener != null) {
            // The new listener hears the current state at once instead of waiting for the next
            // change.
            listener.onRouteChange(currentRoute, getRoutes());
        }
    }

    public void setSpeakerphoneOn(boolean on) {
        preferredRoute = on ? AudioRouter.Route.SPEAKER_PHONE : AudioRouter.Route.EARPIECE;
        // Turning the speaker off prefers a wired headset, then Bluetooth, then the earpiece; with
        // only the speaker available it stays on the speaker.
        applyRoute(on ? AudioRouter.Route.SPEAKER_PHONE : fallbackRoute(false));
    }

    /**
     * Plays through route now if it is available.
     */
    public void applyRoute(AudioRouter.Route route) {
        // An unavailable route is ignored, so the current route and the listener stay unchanged.
        if (systemAudio == null || route == null || !routes.contains(route)) {
            return;
        }
        switch (route) {
            case SPEAKER_PHONE:
                stopBluetooth();
                systemAudio.setSpeakerphoneOn(true);
                break;
            case BLUETOOTH:
                systemAudio.setSpeakerphoneOn(false);
                systemAudio.startBluetoothSco();
                systemAudio.setBluetoothScoOn(true);
                break;
            default:
                stopBluetooth();
                systemAudio.setSpeakerphoneOn(false);
                break;
        }
        // The listener is told only when the route actually changes.
        if (currentRoute != route) {
            currentRoute = route;
            notifyListener();
        }
    }

    /**
     * Gives the system its mode and speaker state back and stops following headsets.
     */
    public void stop() {
        if (receiverRegistered) {
            context.unregisterReceiver(headsetReceiver);
            receiverRegistered = false;
        }
        if (systemAudio != null) {
            stopBluetooth();
            systemAudio.setSpeakerphoneOn(savedSpeakerphone);
            // Skipped when the mode was never saved.
            if (savedMode != android.media.AudioManager.MODE_INVALID) {
                systemAudio.setMode(savedMode);
            }
        }
        // Clearing the listener stops further callbacks once the call audio is released.
        routeListener = null;
    }

    @SuppressWarnings("deprecation")
    private void updateRoutes() {
        // The speaker is always added, so the set is never empty after an update.
        routes.clear();
        routes.add(AudioRouter.Route.SPEAKER_PHONE);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            routes.add(AudioRouter.Route.EARPIECE);
        }
        if (systemAudio != null) {
            if (systemAudio.isWiredHeadsetOn()) {
                routes.add(AudioRouter.Route.WIRED_HEADSET);
            }
            if (systemAudio.isBluetoothScoAvailableOffCall() && systemAudio.isBluetoothA2dpOn()) {
                routes.add(AudioRouter.Route.BLUETOOTH);
            }
        }
        // The earpiece is never taken directly here. A preferred wired headset that was unplugged
        // falls back to Bluetooth, then the earpiece, then the speaker.
        AudioRouter.Route target = routes.contains(preferredRoute) && preferredRoute != AudioRouter.Route.EARPIECE
                ? preferredRoute : fallbackRoute(preferredRoute == AudioRouter.Route.SPEAKER_PHONE);
        // The earpiece is kept only when no headset is present. With preferred EARPIECE and a
        // wired headset plugged, the target is WIRED_HEADSET; once it is unplugged, the target
        // returns to EARPIECE.
        if (preferredRoute == AudioRouter.Route.EARPIECE && routes.contains(AudioRouter.Route.EARPIECE)
                && !routes.contains(AudioRouter.Route.WIRED_HEADSET) && !routes.contains(AudioRouter.Route.BLUETOOTH)) {
            target = AudioRouter.Route.EARPIECE;
        }
        AudioRouter.Route before = currentRoute;
        applyRoute(target);
        // applyRoute notified nothing when the route stayed the same, yet the available set may
        // have changed, so listeners hear of it here; each update yields one notification.
        if (before == currentRoute) {
            notifyListener();
        }
    }

    /**
     * A headset when one is plugged, else the speaker or the earpiece.
     */
    private AudioRouter.Route fallbackRoute(boolean speaker) {
        // Headsets win over both the speaker and the earpiece; the speaker argument only decides
        // between those two.
        if (routes.contains(AudioRouter.Route.WIRED_HEADSET)) {
            return AudioRouter.Route.WIRED_HEADSET;
        }
        if (routes.contains(AudioRouter.Route.BLUETOOTH)) {
            return AudioRouter.Route.BLUETOOTH;
        }
        if (!speaker && routes.contains(AudioRouter.Route.EARPIECE)) {
            return AudioRouter.Route.EARPIECE;
        }
        return AudioRouter.Route.SPEAKER_PHONE;
    }

    private void stopBluetooth() {
        // SCO is turned off only when it is on, so routing to the speaker or earpiece leaves an
        // idle Bluetooth link alone.
        if (systemAudio != null && systemAudio.isBluetoothScoOn()) {
            systemAudio.setBluetoothScoOn(false);
            systemAudio.stopBluetoothSco();
        }
    }

    private void notifyListener() {
        // Reads the field once, so the listener checked for null is the same one called.
        AudioRouter.RouteListener listener = routeListener;
        if (listener != null) {
            listener.onRouteChange(currentRoute, getRoutes());
        }
    }
}
