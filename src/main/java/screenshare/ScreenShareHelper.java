/*
 * Runs screen sharing for a live-room activity: it checks the overlay permission, starts a service
 * alongside the room client's screen share, shows a control dialog once sharing starts, and shows
 * a floating overlay while the activity is in the background. The constructor subscribes to
 * overlay clicks and to the room client's lifecycle and audio-state streams, all held in one
 * CompositeDisposable that onDestroy releases. A share begins with startScreenCapture, which may
 * detour through the settings screen and onActivityResult, and then reaches screenCapture. The
 * START lifecycle event marks sharing and opens the dialog, while STOP or ERROR tears everything
 * down. The host activity must forward onActivityResult, onResume, onStop and onDestroy for this
 * flow to work.
 */
package screenshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.toolbox.screenshare.FloatingView;
import com.baijiayun.liveuibase.toolbox.screenshare.ScreenShareService;

import android.util.Log;
import app.util.ViewUtils;

import dialog.DialogCloseListener;

import app.ui.drawable.DrawableBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import app.room.LiveConstants;
import app.room.RoomController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.res2.AppResources;

import app.image.ScreenUtils;
import app.image.ViewClicks;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;

public final class ScreenShareHelper {
    @NotNull
    public static final String TAG = "ScreenShareHelper";
    /**
     * Request code used when permission is asked for only to show the floating overlay;
     * onActivityResult answers it with showFloatingView.
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 66;
    /**
     * Request code used when permission is asked for before starting a share; onActivityResult
     * answers it with screenCapture.
     */
    public static final int OVERLAY_PERMISSION_SHARE_REQ_CODE = 67;
    @NotNull
    public static final Companion Companion = new Companion();

    @NotNull
    private final AppCompatActivity activity;
    @NotNull
    private final RoomController liveRoom;
    @Nullable
    private ScreenShareListener screenShareListener;
    /**
     * Set true only by the START lifecycle event and false by STOP, ERROR or onDestroy, not by
     * screenCapture itself; it blocks a second capture, gates the overlay in onStop and gates
     * audio updates to the overlay.
     */
    private boolean isScreenSharing;
    /**
     * A new dialog replaces this on every START event; it is closed through its
     * DialogCloseListener side.
     */
    @Nullable
    private ScreenShareDialog screenShareDialog;

    //用来记录可能会泄漏的rx，activity
    @Nullable
    private CompositeDisposable disposables;

    /**
     * Built on first access, which the constructor triggers at once. It is created with the
     * application context rather than the activity, and its background is a solid colour with 10dp
     * rounded corners.
     */
    @NotNull
    private final Lazy<FloatingView> floatingView$delegate = LazyKt.lazy(new Function0<FloatingView>() {
        @Override
        @NotNull
        public final FloatingView invoke() {
            FloatingView view = new FloatingView(ScreenShareHelper.this.activity.getApplicationContext(), AppResources.LayoutIds.screen_share_floating_view);
            view.setBackground(new DrawableBuilder().solidColor(ContextCompat.getColor(ScreenShareHelper.this.activity, AppResources.DimenIds.screen_share_floating_bg)).cornerRadius(ScreenUtils.dpToPx(ScreenShareHelper.this.activity, 10.0F)).build());
            return view;
        }
    });

    /**
     * Wires the overlay's buttons and subscribes to room-client streams; every subscription goes
     * into disposables so onDestroy can cancel them together.
     */
    public ScreenShareHelper(@NotNull AppCompatActivity activity, @NotNull RoomController liveRoom) {
        this.activity = activity;
        this.liveRoom = liveRoom;
        this.disposables = new CompositeDisposable();
        ((AppCompatImageView)this.getFloatingView().findViewById(AppResources.ViewIds.screen_share_audio_icon)).setImageDrawable(AppCompatResources.getDrawable(activity, AppResources.DrawableIds.screen_share_audio_selector));
        ((AppCompatImageView)this.getFloatingView().findViewById(AppResources.ViewIds.screen_share_stop_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ScreenShareHelper.this.stopScreenCapture();
            }
        });
        // The null checks always pass here because disposables was just assigned above.
        CompositeDisposable compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            // throttleFirst keeps only the first tap in each 500 ms window. A selected icon means
            // audio is off (see updateScreenShareAudioState), so tapping a selected icon starts
            // share audio and tapping an unselected one stops it.
            compositeDisposable.add(ViewClicks.clicks((AppCompatImageView)this.getFloatingView().findViewById(AppResources.ViewIds.screen_share_audio_icon)).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public final void accept(Integer it) {
                    if (((AppCompatImageView)ScreenShareHelper.this.getFloatingView().findViewById(AppResources.ViewIds.screen_share_audio_icon)).isSelected()) {
                        ScreenShareHelper.this.liveRoom.getRoomClient().startScreenShareAudio();
                    } else {
                        ScreenShareHelper.this.liveRoom.getRoomClient().stopScreenShareAudio();
                    }
                }
            }));
        }
        compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            // The external listener sees every lifecycle state before local handling. START marks
            // sharing and opens the dialog; STOP and ERROR clear the flag, hide the overlay, stop
            // the service and close the dialog; other states change nothing here.
            compositeDisposable.add(this.liveRoom.getRoomClient().lifecycleStateObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LiveConstants.LifecycleState>() {
                @Override
                public final void accept(LiveConstants.LifecycleState it) {
                    ScreenShareHelper.ScreenShareListener listener = ScreenShareHelper.this.getScreenShareListener();
                    if (listener != null) {
                        listener.onScreenShareState(it);
                    }

                    if (it == LiveConstants.LifecycleState.START) {
                        ScreenShareHelper.this.isScreenSharing = true;
                        ScreenShareHelper.this.showScreenShareDialog();
                    } else if (it == LiveConstants.LifecycleState.STOP || it == LiveConstants.LifecycleState.ERROR) {
                        ScreenShareHelper.this.isScreenSharing = false;
                        if (ScreenShareHelper.this.getFloatingView().isShown()) {
                            ScreenShareHelper.this.getFloatingView().dismiss();
                        }

                        ScreenShareHelper.this.stopScreenShareService();
                        DialogCloseListener closeListener = ScreenShareHelper.this.screenShareDialog;
                        if (closeListener != null) {
                            closeListener.onDialogClose();
                        }
                    }

                }
            }));
        }

        compositeDisposable = this.disposables;
        if (compositeDisposable != null) {
            // Audio changes go to the dialog if one exists and to the overlay, which
            // updateScreenShareAudioState only touches while sharing.
            compositeDisposable.add(this.liveRoom.getRoomClient().audioStateObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public final void accept(Boolean it) {
                    ScreenShareDialog currentDialog = ScreenShareHelper.this.screenShareDialog;
                    if (currentDialog != null) {
                        currentDialog.updateScreenShareAudioState(it);
                    }

                    ScreenShareHelper.this.updateScreenShareAudioState(it);
                }
            }));
        }

    }

    private final FloatingView getFloatingView() {
        return this.floatingView$delegate.getValue();
    }

    /**
     * Below API 23 no runtime overlay permission exists, so the overlay shows at once; otherwise
     * the settings screen opens and the answer returns through onActivityResult with code 66.
     */
    private final void requestDrawOverLays() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this.activity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.activity.getPackageName()));
            this.activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        } else {
            this.showFloatingView();
        }

    }

    /**
     * Returns false without doing anything if a share is already running. The service is started
     * before startScreenShare and stopped again if that call returns false, so a failed start
     * leaves no service behind.
     */
    private final boolean screenCapture() {
        if (this.isScreenSharing) {
            Log.w("ScreenShareHelper", "screen sharing");
            return false;
        } else {
            this.startScreenShareService();
            boolean started = this.liveRoom.getRoomClient().startScreenShare(null);
            Log.i("ScreenShareHelper", "startScreenCapture:" + started);
            if (!started) {
                this.stopScreenShareService();
            }
            return started;
        }
    }

    /**
     * After showing, the overlay's audio icon and text are synced to the client's current
     * share-audio state; this has no effect unless sharing is active.
     */
    private final void showFloatingView() {
        if (!this.getFloatingView().isShown()) {
            this.getFloatingView().show();
            this.updateScreenShareAudioState(this.liveRoom.getRoomClient().isScreenShareAudioOn());
        }

    }

    /**
     * Builds a fresh dialog, routes its buttons to the room client and the activity, seeds its
     * audio toggle, then shows it through the activity's fragment manager.
     */
    private final void showScreenShareDialog() {
        ScreenShareDialog newDialog = new ScreenShareDialog();
        this.screenShareDialog = newDialog;
        if (newDialog != null) {
            newDialog.setScreenShareListener(new ScreenShareDialog.ScreenShareListener() {
                @Override
                public void onScreenShareAudioOff() {
                    ScreenShareHelper.this.liveRoom.getRoomClient().stopScreenShareAudio();
                }

                @Override
                public void onScreenShareAudioOn() {
                    ScreenShareHelper.this.liveRoom.getRoomClient().startScreenShareAudio();
                }

                @Override
                public void onScreenShareBackToHome() {
                    // Launching the home screen moves the activity to the background, so its
                    // onStop then brings up the floating overlay while sharing.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.HOME");
                    ScreenShareHelper.this.activity.startActivity(intent);
                }

                @Override
                public void onScreenShareStop() {
                    // Stops capture first, then tells the external listener; the overlay's stop
                    // icon calls stopScreenCapture directly and never reaches this listener.
                    ScreenShareHelper.this.stopScreenCapture();
                    ScreenShareHelper.ScreenShareListener listener = ScreenShareHelper.this.getScreenShareListener();
                    if (listener != null) {
                        listener.onScreenShareStop();
                    }

                }
            });
        }

        ScreenShareDialog currentDialog = this.screenShareDialog;
        if (currentDialog != null) {
            // The dialog gets the current audio state before it is shown so its toggle starts
            // correct.
            currentDialog.setAudioOn(this.liveRoom.getRoomClient().isScreenShareAudioOn());
        }

        currentDialog = this.screenShareDialog;
        if (currentDialog != null) {
            currentDialog.showFragment(this.activity.getSupportFragmentManager(), "screenShareDialog");
        }

    }

    /**
     * startForegroundService is used only above API 26, so API 26 itself takes the startService
     * branch.
     */
    private final void startScreenShareService() {
        Intent intent = new Intent(this.activity, ScreenShareService.class);
        if (Build.VERSION.SDK_INT > 26) {
            this.activity.startForegroundService(intent);
        } else {
            this.activity.startService(intent);
        }

    }

    private final void stopScreenShareService() {
        this.activity.stopService(new Intent(this.activity, ScreenShareService.class));
    }

    /**
     * The icon's selected state is the inverse of audio-on, and the label switches between the on
     * and off strings; outside a share nothing changes.
     */
    private final void updateScreenShareAudioState(boolean isAudioOn) {
        if (this.isScreenSharing) {
            ((AppCompatImageView)this.getFloatingView().findViewById(AppResources.ViewIds.screen_share_audio_icon)).setSelected(!isAudioOn);
            ((TextView)this.getFloatingView().findViewById(AppResources.ViewIds.screen_share_audio_text)).setText(!isAudioOn ? this.activity.getString(AppResources.StringIds.screen_share_audio_off) : this.activity.getString(AppResources.StringIds.screen_share_audio_on));
        }

    }

    @Nullable
    public final ScreenShareListener getScreenShareListener() {
        return this.screenShareListener;
    }

    /**
     * Permission is re-checked instead of reading resultCode, because the settings screen gives no
     * grant result. A denial shows a short toast (duration 0 is Toast.LENGTH_SHORT); any other
     * request code is ignored.
     */
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        int sdkInt = Build.VERSION.SDK_INT;
        switch(requestCode) {
        case OVERLAY_PERMISSION_SHARE_REQ_CODE:
            if (sdkInt < 23 || Settings.canDrawOverlays(this.activity)) {
                this.screenCapture();
            } else {
                Activity context = this.activity;
                Toast.makeText(context, context.getString(AppResources.StringIds.overlay_permission_denied), 0).show();
            }
            break;
        case OVERLAY_PERMISSION_REQ_CODE:
            if (sdkInt < 23 || Settings.canDrawOverlays(this.activity)) {
                this.showFloatingView();
            } else {
                Activity context = this.activity;
                Toast.makeText(context, context.getString(AppResources.StringIds.overlay_permission_denied), 0).show();
            }
        }

    }

    /**
     * Subscriptions are disposed first so no stream callback runs during teardown. The dialog is
     * closed only if it is still attached.
     */
    public final void onDestroy() {
        this.isScreenSharing = false;
        ViewUtils.disposeIfActive(this.disposables);
        if (this.getFloatingView().isShown()) {
            this.getFloatingView().dismiss();
        }

        this.stopScreenShareService();
        ScreenShareDialog currentDialog = this.screenShareDialog;
        if (currentDialog != null && currentDialog.isAdded()) {
            DialogCloseListener closeListener = this.screenShareDialog;
            if (closeListener != null) {
                closeListener.onDialogClose();
            }
        }

    }

    // Back in the foreground: the floating overlay is no longer needed.
    public final void onResume() {
        if (this.getFloatingView().isShown()) {
            this.getFloatingView().dismiss();
        }

    }

    // While sharing, show the floating overlay once the activity leaves the foreground.
    public final void onStop() {
        if (this.isScreenSharing) {
            this.requestDrawOverLays();
        }

    }

    /**
     * Pass null to stop callbacks; the lifecycle subscriber checks for null before each call.
     */
    public final void setScreenShareListener(@Nullable ScreenShareListener screenShareListener) {
        this.screenShareListener = screenShareListener;
    }

    /**
     * Returns false both while permission is pending and when screenCapture refuses or fails. If
     * permission is granted later, the capture runs from onActivityResult and its result is not
     * passed back to this caller.
     */
    public final boolean startScreenCapture() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this.activity)) {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + this.activity.getPackageName()));
            this.activity.startActivityForResult(intent, OVERLAY_PERMISSION_SHARE_REQ_CODE);
            return false;
        } else {
            return this.screenCapture();
        }
    }

    /**
     * Does not clear isScreenSharing; that waits for the STOP or ERROR lifecycle event or for
     * onDestroy.
     */
    public final void stopScreenCapture() {
        this.liveRoom.getRoomClient().stopScreenShare();
        this.stopScreenShareService();
        DialogCloseListener closeListener = this.screenShareDialog;
        if (closeListener != null) {
            closeListener.onDialogClose();
        }

        this.getFloatingView().dismiss();
    }

    /**
     * onScreenShareState receives every lifecycle state the room client emits; onScreenShareStop
     * fires only when the user stops from the dialog.
     */
    public interface ScreenShareListener {
        void onScreenShareState(@NotNull LiveConstants.LifecycleState state);

        void onScreenShareStop();
    }

    /**
     * Holds no members; the shared constants are static fields of the outer class.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
