/*
 * Builds the base settings popup for a live room: a titled window whose tabs are filled partly
 * here and partly by subclass loaders, with presenter state shown on option views that viewBinder
 * finds by id. The constructor sets the title, calls the abstract loadTabPageTwo, then calls
 * initViews. initViews fills the room-id row, opens tab one and wires the tab buttons. Each tab
 * click empties tabContainer, inflates that tab's layout and runs its loader; one tab is set up
 * here by initSettingSwitch. settingPresenter supplies room data and receives seek bar values, so
 * it must be set before initViews runs. The Display2 callbacks only change checked, enabled or
 * visible state of views, and showThrottledToast keeps a two second guard per message text.
 */
package com.baijiayun.liveuibase.widgets.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import app.classroom.model.MirrorConfig;
import app.image.ThemeColors;
import app.mvp.ViewBinder;
import app.res2.AppResources;
import app.room.LiveConstants;
import app.room3.LiveRoomContract;
import app.room3.LiveRoomPresenter;
import app.ui.drawable.StateListDrawableBuilder;
import app.util.ViewUtils;

import com.baijiayun.liveuibase.base.BaseTitleWindow;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.SwitchCompat.MultiSwitchCompat;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the presenter through createPresenter and the tab pages through the
 * loadTabPage methods, all called from this class. The first loader runs during construction,
 * before the subclass constructor body and its field initializers have run.
 */
public abstract class BaseSettingWindow extends BaseTitleWindow implements LiveRoomContract.Display2 {
    public Context context;
    /**
     * Tab label currently highlighted. The showTabPage methods read it to un-highlight the
     * previous tab before the onSelect handlers overwrite it.
     */
    private TextView selectedTab;
    public AppCompatSeekBar volumeSeekBar;
    public AppCompatSeekBar brightnessSeekBar;
    public SettingSwitch settingSwitch;
    /**
     * Assigned in inflateSettingLayout or setSettingPresenter. initViews, initSettingSwitch and
     * setMirror dereference it without a null check.
     */
    public LiveRoomContract.Presenter settingPresenter;
    private ViewGroup tabContainer;
    /**
     * Fractions of the seek bar range (progress / max), remembered so onSwitchChanged can restore
     * the bars after they were zeroed. volumeValue is what is sent to setZoom and brightnessValue
     * to setBrightness; 0.5 becomes progress 50 when multiplied by 100.
     */
    private float volumeValue = 0.5f;
    private float brightnessValue = 0.5f;
    private ClipboardManager clipboardManager;
    /**
     * Holds only the most recently started guard timer. Each new guard in showThrottledToast
     * overwrites it, so onDestroy and resetClickGuard dispose at most that one.
     */
    private Disposable delayedDisposable;
    /**
     * True until initSettingSwitch first runs with a mirrored presenter. That first run takes the
     * switch state from isStable; later runs keep switchChecked as onSwitchChanged left it.
     */
    private boolean initialized = true;
    private boolean pendingFlag = false;
    /**
     * Their selected state, set in setSeekBarsEnabled, picks the selected image from the
     * StateListDrawable built in initSettingSwitch.
     */
    public AppCompatImageView leftIconView, rightIconView;

    @Override
    public void reset() {
        showToast(getString(AppResources.StringIds.resetTip));
    }

    /**
     * The Display2 callbacks below each look up one option view by id and change its checked,
     * enabled or visibility state. Several ids are driven by two callbacks: torchOption is checked
     * by setTorch and enabled by setWatermark, and groupOption is checked by setGroupEnabled and
     * enabled by setFlip.
     */
    @Override
    public void setTorch(boolean torch) {
        viewBinder.find(AppResources.Ids.torchOption).setChecked(torch);
    }

    @Override
    public void setFlip(boolean flip) {
        viewBinder.find(AppResources.Ids.groupOption).setEnabledIfPresent(flip);
    }

    @Override
    public void setMicEnabled(boolean hasMic) {
        // Routes through setMirror, so this flag ends up enabling recordingOption only while the
        // room is not locked.
        setMirror(hasMic);
    }

    @Override
    public void setSafeMode(boolean safeMode) {
        viewBinder.find(AppResources.Ids.safeModeOption).setChecked(safeMode);
    }

    @Override
    public void setBeautyEnabled(boolean beautyEnabled) {
        viewBinder.find(AppResources.Ids.chatOption).setEnabledIfPresent(beautyEnabled);
    }

    @Override
    public void setWatermark(boolean watermark) {
        viewBinder.find(AppResources.Ids.torchOption).setEnabledIfPresent(watermark);
    }

    @Override
    public void setGroupEnabled(boolean groupEnabled) {
        viewBinder.find(AppResources.Ids.groupOption).setChecked(groupEnabled);
    }

    @Override
    public void setZoomEnabled(boolean zoomEnabled) {
        viewBinder.find(AppResources.Ids.safeModeOption).setEnabledIfPresent(zoomEnabled);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        viewBinder.find(AppResources.Ids.fullscreenOption).setEnabledIfPresent(fullscreen);

    }

    @Override
    public void showVisitorView() {
        showToast(getString(AppResources.StringIds.visitorTip));
    }

    @Override
    public void setUdpActive(boolean udpConnected) {
        viewBinder.find(AppResources.Ids.udpOption).setChecked(udpConnected);
    }

    @Override
    public void setHandIndicator(boolean isOn) {
        viewBinder.find(AppResources.Ids.handOption).setChecked(isOn);
    }

    @Override
    public void setSpeakerIndicator(boolean isOn) {
        viewBinder.find(AppResources.Ids.speakerOption).setEnabledIfPresent(isOn);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        viewBinder.find(AppResources.Ids.cameraOption).setEnabledIfPresent(isEnabled);
    }

    @Override
    public void setAudioIndicator(boolean isOn) {
        viewBinder.find(AppResources.Ids.transportOption).setEnabledIfPresent(isOn);
    }

    @Override
    public void setLiveIndicator(boolean isOn) {
        viewBinder.find(AppResources.Ids.udpOption).setEnabledIfPresent(isOn);
    }

    @Override
    public void setMirror(boolean isOn) {
        // A locked room overrides a true input: with isOn true and isRoomLocked true,
        // recordingOption is disabled.
        setQualityMode(isOn && !settingPresenter.isRoomLocked());
    }

    @Override
    public void setQualityMode(boolean isHigh) {
        viewBinder.find(AppResources.Ids.recordingOption).setEnabledIfPresent(isHigh);
    }

    @Override
    public void setRecordingIndicator(boolean isRecording) {
        viewBinder.find(AppResources.Ids.recordingOption).setChecked(isRecording);
    }

    @Override
    public void setPreviewVisible(boolean isVisible) {
        viewBinder.find(AppResources.Ids.previewOption).setChecked(isVisible);
    }

    @Override
    public void setCameraIndicator(boolean isFrontCamera) {
        viewBinder.find(AppResources.Ids.cameraOption).setChecked(isFrontCamera);
    }

    @Override
    public void setShareIndicator(boolean isOn) {
        viewBinder.find(AppResources.Ids.previewOption).setEnabledIfPresent(isOn);
    }

    @Override
    public void setVisible(boolean isShown) {
        viewBinder.find(AppResources.Ids.visibleOption).setChecked(isShown);
    }

    @Override
    public void showLoading() {
        // Label and option are hidden as a pair for both the chat row and the speaker row.
        viewBinder.find(AppResources.Ids.chatLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.chatOption).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.speakerLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.speakerOption).setVisibility(View.GONE);
    }

    @Override
    public void hidePreviewRows() {
        viewBinder.find(AppResources.Ids.previewLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.previewOption).setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        showToast(getString(AppResources.StringIds.hideLoadingTip));
    }

    @Override
    public void showNoTransport() {
        showToast(getString(AppResources.StringIds.noTransportTip));
    }

    @Override
    public void showError() {
        viewBinder.find(AppResources.Ids.chatOption).setEnabledIfPresent(false);
    }

    @Override
    public void setRecordEnabled(boolean recording) {
        viewBinder.find(AppResources.Ids.visibleOption).setEnabledIfPresent(recording);
    }

    @Override
    public void setVideoStatus(boolean locked) {
        viewBinder.find(AppResources.Ids.muteOption).setEnabledIfPresent(locked);
    }

    @Override
    public void setNetworkBadge(boolean locked) {
        viewBinder.find(AppResources.Ids.handOption).setEnabledIfPresent(locked);
    }

    @Override
    public void setLocked(boolean locked) {
        // Applies one flag to two rows: muteOption through setVideoStatus and handOption through
        // setNetworkBadge.
        setVideoStatus(locked);
        setNetworkBadge(locked);
    }

    @Override
    public void setChatEnabled(boolean isEnabled) {
        viewBinder.find(AppResources.Ids.chatOption).setChecked(isEnabled);
    }

    @Override
    public void showDefaultView() {
        // Checks chatOption and, through setZoomEnabled(false), disables safeModeOption.
        viewBinder.find(AppResources.Ids.chatOption).setChecked(true);
        setZoomEnabled(false);
    }

    @Override
    public void notifyDenied() {
        showToast(getString(AppResources.StringIds.deniedTip));
    }

    @Override
    public void setMuteIndicator(boolean isMuted) {
        viewBinder.find(AppResources.Ids.muteOption).setChecked(isMuted);
    }

    @Override
    public void setTransportTcp(boolean isTcp) {
        viewBinder.find(AppResources.Ids.transportOption).setChecked(isTcp);
    }

    public BaseSettingWindow(Context context) {
        super(context);
        // Set after super(context) returns; inflateSettingLayout clears it once the layout has
        // been inflated.
        super.pendingInflate = true;
        this.context = context;
        setTitle(getString(AppResources.StringIds.settingTitle));
        // Abstract loader called before initViews. An override runs before its own class's field
        // initializers have been applied.
        loadTabPageTwo();
        // Comes last because it reads settingPresenter and looks up views of the inflated layout.
        initViews();
    }

    /**
     * Callback of the guard started in showThrottledToast. It re-arms the flag and disposes
     * delayedDisposable only when no other message's guard is still pending.
     */
    private void resetClickGuard(final AtomicBoolean flag, Long aLong) throws Exception {
        // Re-arms this message, so the next showThrottledToast call for it returns true again.
        // Example: a call at 0 s returns true, a call at 1 s shows the toast and returns false,
        // and after the 2 s timer fires a call returns true again.
        flag.set(true);
        // If any guard is still disarmed, delayedDisposable stays alive; it is disposed only once
        // every guard in the map is armed.
        for (AtomicBoolean other : clickGuards.values()) {
            if (!other.get()) {
                return;
            }
        }
        ViewUtils.disposeIfActive(delayedDisposable);
    }

    private void onSelectWhiteboardTab(View tab) {
        showTabPageFour(tab);
        // selectedTab is updated only after showTabPageFour, because that method needs the
        // previous tab to reset its colour and selection.
        selectedTab = (TextView) viewBinder.find(AppResources.Ids.settingTabWhiteboard).get();
    }

    private void onSelectTabFive(View tab) {
        showTabPageOne(tab);
        // Tab five opens the switch and seek bar page through showTabPageOne.
        selectedTab = (TextView) viewBinder.find(AppResources.Ids.settingTabFive).get();
    }

    private void copyRoomId(TextView roomId, View data) {
        // Copies the text shown in roomId, which is the roomIdFormat string with the session id
        // filled in, not the bare id. clipboardManager must already be set by
        // inflateSettingLayout.
        ClipData clipData = ClipData.newPlainText("roomId", roomId.getText().toString());
        clipboardManager.setPrimaryClip(clipData);
        showToast(context.getResources().getString(AppResources.StringIds.roomIdCopied));

    }

    private void onSelectTabOne(View data) {
        // Handler, show method and layout do not share numbers. Tab one uses showTabPageTwo with
        // the settingTabOne layout and loadTabPageOne. Tab two uses showTabPageThree and
        // loadTabPageThree, tab three showTabPageSix and loadTabPageSix, and tab four
        // showTabPageFive and loadTabPageFive.
        showTabPageTwo(data);
        selectedTab = (TextView) viewBinder.find(AppResources.Ids.settingTabOne).get();
    }

    private void onSelectTabTwo(View data) {
        showTabPageThree(data);
        selectedTab = (TextView) viewBinder.find(AppResources.Ids.settingTabTwo).get();
    }

    private void onSelectTabThree(View data) {
        showTabPageSix(data);
        selectedTab = (TextView) viewBinder.find(AppResources.Ids.settingTabThree).get();
    }

    private void onSelectTabFour(View data) {

        showTabPageFive(data);
        selectedTab = (TextView) viewBinder.find(AppResources.Ids.settingTabFour).get();
    }


    private void onSwitchChanged(CompoundButton buttonView, int state) {
        // State 0 restores the remembered fractions to the bars (0.5 becomes progress 50) and
        // resends them to the presenter. Any other state zeroes both the bars and the presenter
        // values but leaves volumeValue and brightnessValue untouched, so a later state 0 can
        // restore them.
        if (state == 0) {
            volumeSeekBar.setProgress((int) (volumeValue * 100));
            settingPresenter.setZoom(volumeValue);
            brightnessSeekBar.setProgress((int) (brightnessValue * 100));
            settingPresenter.setBrightness(brightnessValue);
        } else {
            volumeSeekBar.setProgress(0);
            brightnessSeekBar.setProgress(0);
            settingPresenter.setZoom(0f);
            settingPresenter.setBrightness(0f);
        }
        // The bars are usable only in state 0. switchChecked stores the same outcome for the next
        // initSettingSwitch call.
        setSeekBarsEnabled(state == 0);
        switchChecked = state == 0;
    }

    private void setSeekBarsEnabled(boolean enabled) {
        // Selected icons show their selected image from the state lists built in
        // initSettingSwitch.
        rightIconView.setSelected(enabled);
        leftIconView.setSelected(enabled);
        volumeSeekBar.setEnabled(enabled);
        brightnessSeekBar.setEnabled(enabled);
        // A disabled bar gets a transparent thumb, so only the track shows; enabling loads the
        // thumb drawable again.
        if (enabled) {
            volumeSeekBar.setThumb(ContextCompat.getDrawable(context, AppResources.Drawables.seekBarThumb));
            brightnessSeekBar.setThumb(ContextCompat.getDrawable(context, AppResources.Drawables.seekBarThumb));
        } else {
            volumeSeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
            brightnessSeekBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Last switch outcome, true for state 0. initSettingSwitch reads it when it runs again after
     * the tab is re-inflated.
     */
    private boolean switchChecked;

    /**
     * One guard per message text; true means armed. Entries are only ever added, so every distinct
     * message keeps its flag for the life of the window.
     */
    private final Map<String, AtomicBoolean> clickGuards = new ConcurrentHashMap<>();

    // Returns true when the message is not throttled and starts a 2 second guard; otherwise shows it as a toast.
    public boolean showThrottledToast(String message) {
        // A message seen for the first time starts armed, so its first call passes.
        if (!clickGuards.containsKey(message))
            clickGuards.put(message, new AtomicBoolean(true));
        final AtomicBoolean flag = clickGuards.get(message);
        if (flag != null && flag.get()) {
            // Disarming before the timer starts makes calls during the next 2 seconds fall through
            // to the toast.
            flag.set(false);
            // The new subscription replaces delayedDisposable. An earlier message's timer is no
            // longer referenced there, but it keeps running and still re-arms its own flag.
            delayedDisposable = Observable.timer(2L, TimeUnit.SECONDS).subscribe(aLong -> resetClickGuard(flag, aLong));
            return true;
        }
        showToast(message);
        return false;
    }

    private void initViews() {
        tabContainer = (ViewGroup) viewBinder.find(AppResources.Ids.settingContentContainer).get();
        TextView roomId = (TextView) viewBinder.find(AppResources.Ids.roomIdText).get();
        // The room id row shows the session id inserted into roomIdFormat.
        roomId.setText(context.getResources().getString(AppResources.StringIds.roomIdFormat, settingPresenter.getSessionId()));
        ((TextView) viewBinder.find(AppResources.Ids.copyRoomIdButton).get()).setOnClickListener(v -> copyRoomId(roomId, v));
        // The window opens on tab one. selectedTab is pointed at it so that the first click on
        // another tab un-highlights it.
        showTabPageTwo(viewBinder.find(AppResources.Ids.settingTabOne).get());
        selectedTab = (TextView) viewBinder.find(AppResources.Ids.settingTabOne).get();
        // The whiteboard tab is hidden when liveEnableUseHandWritingBoard is false; its click
        // listener is still attached below.
        if (!settingPresenter.getNetworkStats().liveEnableUseHandWritingBoard) {
            viewBinder.find(AppResources.Ids.settingTabWhiteboard).setVisibility(View.GONE);
        }
        viewBinder.find(AppResources.Ids.settingTabOne).setOnClickListener(v -> onSelectTabOne(v));
        viewBinder.find(AppResources.Ids.settingTabTwo).setOnClickListener(v -> onSelectTabTwo(v));
        viewBinder.find(AppResources.Ids.settingTabThree).setOnClickListener(v -> onSelectTabThree(v));
        viewBinder.find(AppResources.Ids.settingTabFour).setOnClickListener(v -> onSelectTabFour(v));
        viewBinder.find(AppResources.Ids.settingTabFive).setOnClickListener(v -> onSelectTabFive(v));
        viewBinder.find(AppResources.Ids.settingTabWhiteboard).setOnClickListener(v -> onSelectWhiteboardTab(v));
        // Shows or hides tab five from the presenter's resolution value.
        updateLiveStatusVisibility();
        // In NewSmallGroup rooms tab two is hidden. Tab three is hidden too unless the user is a
        // teacher or assistant or the partner config enables enableOperateAllMic.
        if (settingPresenter.getRoomController().getRoomType() == LiveConstants.RoomLayout.NewSmallGroup) {
            viewBinder.find(AppResources.Ids.settingTabTwo).setVisibility(View.GONE);
            if (!settingPresenter.getRoomController().isTeacherOrAssistant() && !settingPresenter.getRoomController().getPartnerConfig().enableOperateAllMic) {
                viewBinder.find(AppResources.Ids.settingTabThree).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Last non-null config passed to updateUsers, compared against the next one to decide which On
     * buttons to re-enable.
     */
    private MirrorConfig currentState = new MirrorConfig();

    @Override
    public void updateUsers(MirrorConfig mirrorConfig, Set<String> blockedUsers, Set<String> selectedUsers) {
        // With toAll set, each axis acts as a two-button radio: mode 1 selects and disables On and
        // frees Off, and any other mode does the reverse. Example: horizonMode 1 and verticalMode
        // 0 leave horizontalMirrorOn and verticalMirrorOff selected and disabled.
        if (mirrorConfig != null && mirrorConfig.toAll) {
            if (mirrorConfig.horizonMode == 1) {
                viewBinder.find(AppResources.Ids.horizontalMirrorOn).setEnabledIfPresent(false);
                viewBinder.find(AppResources.Ids.horizontalMirrorOn).setSelectedState(true);
                viewBinder.find(AppResources.Ids.horizontalMirrorOff).setEnabledIfPresent(true);
                viewBinder.find(AppResources.Ids.horizontalMirrorOff).setSelectedState(false);
            } else {
                viewBinder.find(AppResources.Ids.horizontalMirrorOff).setEnabledIfPresent(false);
                viewBinder.find(AppResources.Ids.horizontalMirrorOff).setSelectedState(true);
                viewBinder.find(AppResources.Ids.horizontalMirrorOn).setEnabledIfPresent(true);
                viewBinder.find(AppResources.Ids.horizontalMirrorOn).setSelectedState(false);
            }
            if (mirrorConfig.verticalMode == 1) {
                viewBinder.find(AppResources.Ids.verticalMirrorOn).setEnabledIfPresent(false);
                viewBinder.find(AppResources.Ids.verticalMirrorOn).setSelectedState(true);
                viewBinder.find(AppResources.Ids.verticalMirrorOff).setEnabledIfPresent(true);
                viewBinder.find(AppResources.Ids.verticalMirrorOff).setSelectedState(false);
            } else {
                viewBinder.find(AppResources.Ids.verticalMirrorOff).setEnabledIfPresent(false);
                viewBinder.find(AppResources.Ids.verticalMirrorOff).setSelectedState(true);
                viewBinder.find(AppResources.Ids.verticalMirrorOn).setEnabledIfPresent(true);
                viewBinder.find(AppResources.Ids.verticalMirrorOn).setSelectedState(false);
            }
        } else {
            if (mirrorConfig == null) {
                // Without a config, both On buttons are enabled and unselected; the Off buttons
                // are handled below.
                viewBinder.find(AppResources.Ids.verticalMirrorOn).setEnabledIfPresent(true);
                viewBinder.find(AppResources.Ids.verticalMirrorOn).setSelectedState(false);
                viewBinder.find(AppResources.Ids.horizontalMirrorOn).setEnabledIfPresent(true);
                viewBinder.find(AppResources.Ids.horizontalMirrorOn).setSelectedState(false);
            } else {
                // Each comparison gates the opposite axis: an unchanged horizonMode re-enables
                // verticalMirrorOn, and an unchanged verticalMode re-enables horizontalMirrorOn. A
                // change disables nothing.
                if (mirrorConfig.horizonMode == currentState.horizonMode) {
                    viewBinder.find(AppResources.Ids.verticalMirrorOn).setEnabledIfPresent(true);
                }
                if (mirrorConfig.verticalMode == currentState.verticalMode) {
                    viewBinder.find(AppResources.Ids.horizontalMirrorOn).setEnabledIfPresent(true);
                }
            }

            // Here the Off buttons depend only on the user sets, so both sets must be non-null
            // whenever mirrorConfig is null or not toAll.
            viewBinder.find(AppResources.Ids.horizontalMirrorOff).setEnabledIfPresent(!blockedUsers.isEmpty());
            viewBinder.find(AppResources.Ids.verticalMirrorOff).setEnabledIfPresent(!selectedUsers.isEmpty());
        }
        // A null config leaves currentState as it was.
        if (mirrorConfig != null)
            currentState = mirrorConfig;
    }

    /**
     * Hides only the two mirror rows; hideOptionRowsAll also hides the torch and visible rows.
     */
    public void hideOptionRowsOne() {
        viewBinder.find(AppResources.Ids.horizontalMirrorLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.horizontalMirrorOn).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.horizontalMirrorOff).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.verticalMirrorLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.verticalMirrorOn).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.verticalMirrorOff).setVisibility(View.GONE);
    }

    public void hideOptionRowsAll() {
        viewBinder.find(AppResources.Ids.torchLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.torchOption).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.visibleLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.visibleOption).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.horizontalMirrorLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.horizontalMirrorOn).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.horizontalMirrorOff).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.verticalMirrorLabel).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.verticalMirrorOn).setVisibility(View.GONE);
        viewBinder.find(AppResources.Ids.verticalMirrorOff).setVisibility(View.GONE);
    }


    /**
     * Static accessors over the private fields, used by the seek bar listeners; each setter
     * returns the value it stored.
     */
    public static float getVolumeValue(BaseSettingWindow baseSettingWindow) {
        return baseSettingWindow.volumeValue;
    }

    public static float setVolumeValue(BaseSettingWindow baseSettingWindow, float volumeValue) {
        baseSettingWindow.volumeValue = volumeValue;
        return volumeValue;
    }

    public static float getBrightnessValue(BaseSettingWindow baseSettingWindow) {
        return baseSettingWindow.brightnessValue;
    }

    public static float setBrightnessValue(BaseSettingWindow baseSettingWindow, float brightnessValue) {
        baseSettingWindow.brightnessValue = brightnessValue;
        return brightnessValue;
    }

    public void initSettingSwitch() {
        // Runs right after showTabPageOne re-inflates the tab, so clearViews is called before any
        // lookup of the new switch, icons and bars.
        viewBinder.clearViews();
        settingSwitch = (SettingSwitch) viewBinder.find(AppResources.Ids.settingSwitch).get();
        leftIconView = (AppCompatImageView) viewBinder.find(AppResources.Ids.leftIcon).get();
        // Normal and selected drawables let setSeekBarsEnabled change the icon through setSelected
        // alone.
        StateListDrawable vPic = new StateListDrawableBuilder().setNormal(ContextCompat.getDrawable(context, AppResources.Drawables.leftIconNormal)).setSelected(ContextCompat.getDrawable(context, AppResources.Drawables.leftIconSelected)).build();
        leftIconView.setImageDrawable(vPic);
        rightIconView = (AppCompatImageView) viewBinder.find(AppResources.Ids.rightIcon).get();
        StateListDrawable vPic2 = new StateListDrawableBuilder().setNormal(ContextCompat.getDrawable(context, AppResources.Drawables.rightIconNormal)).setSelected(ContextCompat.getDrawable(context, AppResources.Drawables.rightIconSelected)).build();
        rightIconView.setImageDrawable(vPic2);

        volumeSeekBar = (AppCompatSeekBar) viewBinder.find(AppResources.Ids.volumeSeekBar).get();
        volumeSeekBar.setThumb(ContextCompat.getDrawable(context, AppResources.Drawables.seekBarThumb));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the released position is stored and sent, as progress / max; for example,
                // 30 of 100 gives 0.3, which goes to setZoom.
                setVolumeValue(BaseSettingWindow.this, seekBar.getProgress() * 1.0f / seekBar.getMax());
                settingPresenter.setZoom(getVolumeValue(BaseSettingWindow.this));
            }
        });
        brightnessSeekBar = (AppCompatSeekBar) viewBinder.find(AppResources.Ids.brightnessSeekBar).get();
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same fraction for brightness, sent through setBrightness.
                setBrightnessValue(BaseSettingWindow.this, seekBar.getProgress() * 1.0f / seekBar.getMax());
                settingPresenter.setBrightness(getBrightnessValue(BaseSettingWindow.this));
            }
        });

        boolean toggleTargetState;
        // Without mirroring the switch is forced off and disabled. With mirroring, the first run
        // reads isStable and later runs reuse switchChecked.
        if (settingPresenter.isMirrored()) {
            if (initialized) {
                // Only the first run copies isStable into switchChecked.
                toggleTargetState = settingPresenter.isStable();
                switchChecked = toggleTargetState;
            } else {
                // Later runs force toggleTargetState to false, which sends a checked switch to the
                // branch below that reads from the presenter.
                toggleTargetState = false;
            }
            if (switchChecked) {
                settingSwitch.setChecked(true);
                setSeekBarsEnabled(true);
                // On a first run with the switch on, the remembered fractions are applied and
                // pushed to the presenter. On later runs the bars take getZoomLevel and getVolume
                // from the presenter; 0.25 gives progress 25.
                if (!initialized || !toggleTargetState) {
                    volumeSeekBar.setProgress((int) (settingPresenter.getZoomLevel() * 100));
                    brightnessSeekBar.setProgress((int) (settingPresenter.getVolume() * 100));
                } else {
                    volumeSeekBar.setProgress((int) (volumeValue * 100));
                    settingPresenter.setZoom(volumeValue);
                    brightnessSeekBar.setProgress((int) (brightnessValue * 100));
                    settingPresenter.setBrightness(brightnessValue);
                }
            } else {
                settingSwitch.setChecked(false);
                setSeekBarsEnabled(false);
            }
            // Cleared only on the mirrored path, so a window first opened without mirroring still
            // takes isStable on a later mirrored run.
            initialized = false;
        } else {
            settingSwitch.setChecked(false);
            settingSwitch.setEnabled(false);
            setSeekBarsEnabled(false);
        }
        // The setChecked calls above are made before this listener is registered, so they do not
        // reach onSwitchChanged.
        settingSwitch.setOnCheckedChangeListener((MultiSwitchCompat.OnStateChangedListener) (buttonView, state) -> onSwitchChanged(buttonView, state));
    }

    /**
     * Returns every resolution from LOW up to and including the requested one; for example, HIGH
     * gives LOW, _360, HIGH. LOW and any value not listed give just LOW. The lists come from
     * Arrays.asList, so they have a fixed size, and a null argument throws NullPointerException in
     * the switch.
     */
    public List<LiveConstants.Resolution> getResolutionsUpTo(LiveConstants.Resolution requestedResolution) {
        List<LiveConstants.Resolution> resolutionOptions;
        switch (requestedResolution) {
            case _360:
                resolutionOptions = Arrays.asList(LiveConstants.Resolution.LOW, LiveConstants.Resolution._360);
                break;
            case HIGH:
                resolutionOptions = Arrays.asList(LiveConstants.Resolution.LOW, LiveConstants.Resolution._360, LiveConstants.Resolution.HIGH);
                break;
            case _720:
                resolutionOptions = Arrays.asList(LiveConstants.Resolution.LOW, LiveConstants.Resolution._360, LiveConstants.Resolution.HIGH, LiveConstants.Resolution._720);
                break;
            case _1080:
                resolutionOptions = Arrays.asList(LiveConstants.Resolution.LOW, LiveConstants.Resolution._360, LiveConstants.Resolution.HIGH, LiveConstants.Resolution._720, LiveConstants.Resolution._1080);
                break;
            default:
                resolutionOptions = Arrays.asList(LiveConstants.Resolution.LOW);
        }
        return resolutionOptions;
    }

    /**
     * Labels come in the same order and count as getResolutionsUpTo for the same value, so index i
     * of one list names index i of the other.
     */
    public List<String> getResolutionLabels(LiveConstants.Resolution max) {
        List<String> labelCandidates;
        switch (max) {
            case _360:
                labelCandidates = Arrays.asList(getString(AppResources.StringIds.resolutionLow), getString(AppResources.StringIds.resolution360));
                break;
            case HIGH:
                labelCandidates = Arrays.asList(getString(AppResources.StringIds.resolutionLow), getString(AppResources.StringIds.resolution360), getString(AppResources.StringIds.resolutionHigh));
                break;
            case _720:
                labelCandidates = Arrays.asList(getString(AppResources.StringIds.resolutionLow), getString(AppResources.StringIds.resolution360), getString(AppResources.StringIds.resolutionHigh), getString(AppResources.StringIds.resolution720));
                break;
            case _1080:
                labelCandidates = Arrays.asList(getString(AppResources.StringIds.resolutionLow), getString(AppResources.StringIds.resolution360), getString(AppResources.StringIds.resolutionHigh), getString(AppResources.StringIds.resolution720), getString(AppResources.StringIds.resolution1080));
                break;
            default:
                labelCandidates = Arrays.asList(getString(AppResources.StringIds.resolutionLow));
        }
        return labelCandidates;
    }

    @Override
    public void inflateSettingLayout(Context context) {
        // Inflates into the base window's container, clears pendingInflate, then gets the
        // clipboard service and creates the presenter that initViews and copyRoomId rely on.
        LayoutInflater.from(context).inflate(AppResources.Layouts.settingWindow, container);
        pendingInflate = false;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        settingPresenter = createPresenter();
    }

    /**
     * Every showTabPage method follows the same order: whiten and select the target tab, reset the
     * previous selectedTab unless it is the clicked view, empty tabContainer, inflate the tab
     * layout, then run its loader. Clicking the current tab again rebuilds its content.
     */
    private void showTabPageOne(View data) {
        ((TextView) viewBinder.find(AppResources.Ids.settingTabFive).get()).setTextColor(Color.WHITE);
        // Without this comparison, a click on the current tab would reset that tab to the normal
        // colour right after it was whitened.
        if (selectedTab != null && selectedTab != data) {
            selectedTab.setTextColor(ThemeColors.getColor(context, AppResources.ColorIds.tabTextNormal));
            selectedTab.setSelected(false);
        }
        viewBinder.find(AppResources.Ids.settingTabFive).get().setSelected(true);
        // The previous tab's views are dropped before the new layout is inflated into the same
        // container.
        tabContainer.removeAllViews();
        LayoutInflater.from(context).inflate(AppResources.Layouts.settingTabFive, tabContainer);
        // This tab is set up here rather than by a subclass loader.
        initSettingSwitch();
    }

    private void showTabPageTwo(View data) {
        ((TextView) viewBinder.find(AppResources.Ids.settingTabOne).get()).setTextColor(Color.WHITE);
        if (selectedTab != null && selectedTab != data) {
            selectedTab.setTextColor(ThemeColors.getColor(context, AppResources.ColorIds.tabTextNormal));
            selectedTab.setSelected(false);
        }
        viewBinder.find(AppResources.Ids.settingTabOne).get().setSelected(true);
        tabContainer.removeAllViews();
        LayoutInflater.from(context).inflate(AppResources.Layouts.settingTabOne, tabContainer);
        loadTabPageOne();
    }

    private void showTabPageThree(View data) {
        ((TextView) viewBinder.find(AppResources.Ids.settingTabTwo).get()).setTextColor(Color.WHITE);
        if (selectedTab != null && selectedTab != data) {
            selectedTab.setTextColor(ThemeColors.getColor(context, AppResources.ColorIds.tabTextNormal));
            selectedTab.setSelected(false);
        }
        viewBinder.find(AppResources.Ids.settingTabTwo).get().setSelected(true);
        tabContainer.removeAllViews();
        LayoutInflater.from(context).inflate(AppResources.Layouts.settingTabTwo, tabContainer);
        loadTabPageThree();
    }

    private void showTabPageFour(View data) {
        ((TextView) viewBinder.find(AppResources.Ids.settingTabWhiteboard).get()).setTextColor(Color.WHITE);
        if (selectedTab != null && selectedTab != data) {
            selectedTab.setTextColor(ThemeColors.getColor(context, AppResources.ColorIds.tabTextNormal));
            selectedTab.setSelected(false);
        }
        viewBinder.find(AppResources.Ids.settingTabWhiteboard).get().setSelected(true);
        tabContainer.removeAllViews();
        LayoutInflater.from(context).inflate(AppResources.Layouts.settingTabWhiteboard, tabContainer);
        loadTabPageFour();
    }

    private void showTabPageFive(View data) {
        ((TextView) viewBinder.find(AppResources.Ids.settingTabFour).get()).setTextColor(Color.WHITE);
        if (selectedTab != null && selectedTab != data) {
            selectedTab.setTextColor(ThemeColors.getColor(context, AppResources.ColorIds.tabTextNormal));
            selectedTab.setSelected(false);
        }
        viewBinder.find(AppResources.Ids.settingTabFour).get().setSelected(true);
        tabContainer.removeAllViews();
        LayoutInflater.from(context).inflate(AppResources.Layouts.settingTabFour, tabContainer);
        loadTabPageFive();
    }

    private void showTabPageSix(View data) {
        ((TextView) viewBinder.find(AppResources.Ids.settingTabThree).get()).setTextColor(Color.WHITE);
        if (selectedTab != null && selectedTab != data) {
            selectedTab.setTextColor(ThemeColors.getColor(context, AppResources.ColorIds.tabTextNormal));
            selectedTab.setSelected(false);
        }
        viewBinder.find(AppResources.Ids.settingTabThree).get().setSelected(true);
        tabContainer.removeAllViews();
        LayoutInflater.from(context).inflate(AppResources.Layouts.settingTabThree, tabContainer);

        loadTabPageSix();
    }

    private void updateLiveStatusVisibility() {
        // Tab five is shown when getResolution returns 3 or more and hidden otherwise; this check
        // runs only from initViews.
        if ((settingPresenter.getResolution() >= 3)) {
            viewBinder.find(AppResources.Ids.settingTabFive).show();
        } else {
            viewBinder.find(AppResources.Ids.settingTabFive).hide();
        }
    }

    public void setSettingPresenter(LiveRoomContract.Presenter presenter) {
        // Replaces the presenter created in inflateSettingLayout. The listeners read this field
        // when they fire, so from then on they use the new presenter.
        this.settingPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes only the timer held in delayedDisposable, which is the most recent guard.
        ViewUtils.disposeIfActive(delayedDisposable);
    }

    /**
     * Called from inflateSettingLayout; its result becomes settingPresenter.
     */
    public abstract LiveRoomPresenter createPresenter();

    /**
     * Each loader runs after its tab layout has been inflated into tabContainer, except
     * loadTabPageTwo, which is called only from the constructor.
     */
    public abstract void loadTabPageOne();

    public abstract void loadTabPageTwo();

    public abstract void loadTabPageThree();

    public abstract void loadTabPageFour();

    public abstract void loadTabPageFive();

    public abstract void loadTabPageSix();
}
