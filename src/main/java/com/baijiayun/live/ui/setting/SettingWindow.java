/*
 * Implements a live-room settings window whose tab pages toggle, enable and disable switches,
 * indicators and rows from the presenter's state and the room controller's state. Each page loader
 * clears the view binder, recomputes control states, wires switch and click listeners to private
 * handlers that forward to the presenter, and subscribes to room observables whose handlers
 * refresh indicators on the main thread. The room controller is fetched only in loadTabPageTwo, so
 * that page must load before any other page or handler that dereferences liveRoom. Two static
 * flags carry the whiteboard toggle state and a first-open marker across every instance in the
 * process, and onDestroy disposes every subscription field.
 */
package com.baijiayun.live.ui.setting;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import app.classroom.model.BleDevice;
import app.classroom.model.MirrorConfig;
import app.classroom.model.ModeSwitch;
import app.image.ThemeColors;
import app.image.ViewClicks;
import app.room3.LiveRoomPresenter;
import app.ui.AppResources;
import app.ui.UiState;

import app.room.LiveConstants;
import app.room.LiveError;

import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.liveuibase.widgets.SettingSwitch;
import com.baijiayun.liveuibase.widgets.SwitchCompat.MultiSwitchCompat;
import com.baijiayun.liveuibase.widgets.setting.BaseSettingWindow;

import dialog.ListDialog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import room.control.RoomController;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class SettingWindow extends BaseSettingWindow {
    /**
     * Static, so the local toggle state outlives one window and is shared by all instances;
     * onLocalToggle flips it and loadTabPageFive reapplies it.
     */
    private static boolean toggleChecked = false;
    /**
     * Static marker that lets loadTabPageFive force toggleChecked to true only the first time that
     * page loads while streaming, once per process.
     */
    private static boolean firstOpen = true;
    /**
     * Assigned only in loadTabPageTwo from the hosting LiveRoomBaseActivity; the presenter
     * overrides in createPresenter also read it at call time.
     */
    private RoomController liveRoom;
    /**
     * Each Disposable holds one room observable subscription made by a page loader; each is
     * released in onDestroy, and those made in loadTabPageSix are also released there before
     * resubscribing.
     */
    private Disposable cameraSubscription;
    private Disposable mediaEventSubscription;
    private Disposable recordingSubscription;
    private Disposable audioSubscription;
    private Disposable networkModeSubscription;
    private Disposable transportSubscription;
    private Disposable pullSubscription;
    private Disposable muteSubscription;
    private Disposable speakerSubscription;

    public SettingWindow(Context context) {
        super(context);
        setAutoDismiss(true);
    }

    //region 订阅方法
    private void applyUserList(MirrorConfig event) throws Exception {
        // Passes the event together with the speak queue's current session titles and keys, so the
        // user list reflects both the event and the queue's present state.
        updateUsers(event,
                liveRoom.getRoomCore().getSpeakQueueVM().getSessionTitles(),
                liveRoom.getRoomCore().getSpeakQueueVM().getSessionKeys());
    }

    private void applyCameraState(Boolean event) throws Exception {
        // Teachers and assistants only see the mute indicator change; for other users, a true
        // event stops a running recording, and the indicator is left alone.
        if (liveRoom.getRoomCore().isTeacherOrAssistant()) {
            setMuteIndicator(event);
        } else if (event && liveRoom.getRoomCore().getRecorder().isRecording()) {
            liveRoom.getRoomCore().getRecorder().stopRecording();
        }
    }

    private void applyMicState(Boolean event) throws Exception {
        setTorch(event);
    }

    private void applyTransportPush(LiveConstants.TransportProtocol event) throws Exception {
        setTransportTcp(event == LiveConstants.TransportProtocol.TCP);
    }

    private void applyTransportPull(LiveConstants.TransportProtocol event) throws Exception {
        // Sets the UDP state from a TCP comparison, matching the presenter-based branch in
        // loadTabPageSix that uses the same TCP test for setUdpActive.
        setUdpActive(event == LiveConstants.TransportProtocol.TCP);
    }

    private void applyStreamState(Boolean event) throws Exception {
        setSpeakerIndicator(event);
    }

    private void applyMuteState(Boolean event) throws Exception {
        // The event is an audio-only flag, so the preview is shown only when the room is not
        // audio-only, the same rule loadTabPageFive applies on load.
        setPreviewVisible(!event);
    }

    private void onAudioStateEvent(ModeSwitch event) throws Exception {
        // The record control changes only for a TYPE_ALL event and only when the session has at
        // least one user; visibility follows the enabled flag for every event.
        if (event.mode == LiveConstants.ScopeType.TYPE_ALL) {
            if (liveRoom.getRoomCore().getSpeakQueueVM().getSessionUsers().size() != 0) {
                setRecordEnabled(!event.enabled);
            }
        }
        setVisible(event.enabled);
    }

    private void onSpeakerCheckedChanged(CompoundButton buttonView, int checkedId) {
        // The audio toggle runs only when showThrottledToast, given the speaker permission
        // message, returns true.
        if (showThrottledToast(getString(AppResources.Features.speakerPermission))) {
            settingPresenter.toggleAudio();
        }

    }

    private void onPlaybackModeChanged(CompoundButton buttonView, int checkedId) {
        if (showThrottledToast(getString(AppResources.Features.playbackModePermission))) {
            // Position 0 enables audio and any other position disables it; if the controller
            // returns false, the loading indicator is hidden since no state change will follow.
            boolean ok = checkedId == 0
                    ? liveRoom.setAudioEnabled(true)
                    : liveRoom.setAudioEnabled(false);
            if (!ok) {
                hideLoading();
            }
        }
    }
    //endregion

    //region 点击事件方法
    private void onLinePickedWithAuto(MaterialDialog dialog, View view, int position, CharSequence text) {
        // The list built in onLineMenuWithAutoClick puts "自动" at position 0, so subtracting one
        // maps it to -1 and line i to index i-1; with three lines, picking "线路2" at position 2
        // selects index 1.
        settingPresenter.selectCdn(position - 1);
        dialog.dismiss();
    }

    private void onLineMenuWithAutoClick(CompoundButton buttonView, int checkedId) {
        // Position 0 opens line selection; any other position attempts a UDP push instead; both
        // branches require the permission check to pass.
        if (checkedId == 0) {
            if (showThrottledToast(getString(AppResources.Features.linePermission))) {
                // With more than one CDN a picker is shown, with exactly one that line is selected
                // directly, and with none a TCP transport attempt is made.
                if (settingPresenter.getCdnCount() > 1) {
                    List<String> items = new ArrayList<>();
                    // The loop is inclusive of the count so the list holds count+1 entries: for
                    // three CDNs it yields "自动", "线路1", "线路2", "线路3".
                    for (int i = 0; i <= settingPresenter.getCdnCount(); i++) {
                        if (i == 0) {
                            items.add("自动");
                        } else {
                            items.add("线路" + i);
                        }
                    }
                    // Without a context no dialog can be built, so the handler returns after
                    // building the list and nothing is selected.
                    if (context == null) {
                        return;
                    }

                    new ListDialog(context)
                            .setItems(items)
                            .setOnItemSelected((dialog, v, position, text) -> onLinePickedWithAuto(dialog, v, position, text))
                            .show();
                } else if (settingPresenter.getCdnCount() == 1) {
                    settingPresenter.selectCdn(0);
                } else {
                    settingPresenter.tryTcpTransport();
                }
            }
        } else {
            if (showThrottledToast(getString(AppResources.Features.linePermission))) {
                settingPresenter.tryUdpPush();
            }
        }
    }

    private void onEnableAllMics(View buttonView) {
        // Both mic buttons forward a boolean to setSpeakingAllowed: true for the on button, false
        // for the off button.
        settingPresenter.setSpeakingAllowed(true);
    }

    private void onDisableAllMics(View buttonView) {
        settingPresenter.setSpeakingAllowed(false);
    }

    private void onEnableAllCameras(View buttonView) {
        // Both camera buttons forward a boolean to setHandUp: true for the on button, false for
        // the off button.
        settingPresenter.setHandUp(true);
    }

    private void onDisableAllCameras(View buttonView) {
        settingPresenter.setHandUp(false);
    }

    private void onLinePicked(MaterialDialog dialog, View view, int which, CharSequence text) {
        // Dialog positions map one-to-one to stream indexes here because the list built in
        // onLineMenuClick has no "自动" entry; the dialog is dismissed even if there is no
        // presenter.
        if (settingPresenter != null) {
            settingPresenter.selectStream(which);
        }

        dialog.dismiss();
    }

    private void onLineMenuClick(CompoundButton buttonView, int checkedId) {
        if (checkedId == 0) {
            if (showThrottledToast(getString(AppResources.Features.linePermission))) {
                if (settingPresenter.getCdnCount() > 1) {
                    List<String> items = new ArrayList<>();
                    // Starts at 1 so there are exactly count entries labelled "线路1" to "线路N"; for
                    // three CDNs, picking "线路3" at position 2 calls selectStream(2).
                    for (int i = 1; i <= settingPresenter.getCdnCount(); i++) {
                        items.add("线路" + i);
                    }
                    if (context == null) {
                        return;
                    }

                    new ListDialog(context)
                            .setItems(items)
                            .setOnItemSelected((dialog, v, position, text) -> onLinePicked(dialog, v, position, text))
                            .show();
                } else if (settingPresenter.getCdnCount() == 1) {
                    settingPresenter.selectStream(0);
                } else {
                    // The zero-CDN branch tries a TCP push, and the non-zero position tries UDP
                    // transport.
                    settingPresenter.tryTcpPush();
                }
            }
        } else {
            if (showThrottledToast(getString(AppResources.Features.linePermission))) {
                settingPresenter.tryUdpTransport();
            }
        }
    }

    private void onVideoToggle(CompoundButton buttonView, int checkedId) {
        // Position 0 turns video on; any other position turns it off.
        settingPresenter.setVideoEnabled(checkedId == 0);
    }

    private void onRecordStateChanged(CompoundButton buttonView, int checkedId) {
        // When starting the group fails, the controlled section is hidden.
        if (!settingPresenter.tryStartGroup()) {
            setVisible(false);
        }
    }

    private void onNoiseSwitchChanged(CompoundButton buttonView, int checkedId) {
        settingPresenter.setPublishing(checkedId == 0);
    }

    private void onRotateVideoChanged(CompoundButton buttonView, int checkedId) {
        settingPresenter.toggleMute();
    }

    private void onQualityChanged(CompoundButton buttonView, int checkedId) {
        // The checked position is passed through unchanged as the layout value.
        settingPresenter.setLayout(checkedId);
    }

    private void onMultiSwitchSelected(List<LiveConstants.Resolution> resolutionList, CompoundButton buttonView, int checkedId) {
        // checkedId indexes the resolution list captured when loadTabPageOne wired this listener;
        // that list and the labels shown both come from the current stream config, so positions
        // line up. A non-null LiveError means the change was refused, and its message is shown as
        // a toast.
        LiveError liveError = settingPresenter.getStreamSettings(resolutionList.get(checkedId));
        if (liveError != null) {
            showToast(liveError.getMessage());
        }
    }
    //endregion

    @Override
    public void onViewDetached() {
        // Asks the host to close the window whenever the view is detached.
        close();
    }

    @Override
    public void hideOptionRowsOne() {
        // Visibility 8 is View.GONE, so the all-mics and all-cameras rows and their on/off buttons
        // take no space; loadTabPageSix calls this when the resolution is 0.
        viewBinder.find(AppResources.Ids.allMicsRow).setVisibility(8);
        viewBinder.find(AppResources.Ids.allMicsOnButton).setVisibility(8);
        viewBinder.find(AppResources.Ids.allMicsOffButton).setVisibility(8);
        viewBinder.find(AppResources.Ids.allCamerasRow).setVisibility(8);
        viewBinder.find(AppResources.Ids.allCamerasOnButton).setVisibility(8);
        viewBinder.find(AppResources.Ids.allCamerasOffButton).setVisibility(8);
    }

    @Override
    public void hideOptionRowsAll() {
        super.hideOptionRowsAll();
    }

    @Override
    public void loadTabPageOne() {
        viewBinder.clearViews();

        // 视频开关
        if (settingPresenter.isPushing() && !liveRoom.getRoomCore().isAllMuted()) {
            // Video, fullscreen and quality controls are enabled only while pushing and when the
            // room is not all-muted.
            setEnabled(true);
            setFullscreen(true);
            setQualityMode(true);
        } else {
            setEnabled(false);
            setFullscreen(false);
            setQualityMode(false);
        }
        // Runs after the pushing check so debug mode always turns fullscreen and quality off,
        // overriding the branch above.
        if (settingPresenter.isDebugMode()) {
            setFullscreen(false);
            setQualityMode(false);
        }
        // When not streaming, the lock and both switches depend on whether the presenter reports
        // started; the overridden isStarted is true only when the online count is exactly 2.
        if (!settingPresenter.isStreaming()) {
            setLocked(settingPresenter.isStarted() && !liveRoom.getRoomCore().isAllMuted());
            viewBinder.find(AppResources.Ids.resolutionSwitch).setEnabledIfPresent(settingPresenter.isMirrored() && settingPresenter.isStarted() && !liveRoom.getRoomCore().isAllMuted());
            viewBinder.find(AppResources.Ids.videoSwitch).setEnabledIfPresent(settingPresenter.isMirrored() && settingPresenter.isStarted() && !liveRoom.getRoomCore().isAllMuted());
        }
        setHandIndicator(settingPresenter.isMirrored());
        setRecordingIndicator(settingPresenter.isCameraOn());
        setMicEnabled(settingPresenter.isMirrored());

        viewBinder.find(AppResources.Ids.speakerSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onSpeakerCheckedChanged(buttonView, checkedId));
        // The resolution switch view is cast to SettingSwitch and used as a MultiSwitchCompat.
        MultiSwitchCompat multiSwitchCompat = (SettingSwitch) viewBinder.find(AppResources.Ids.resolutionSwitch).get();
        multiSwitchCompat.setShowText(true);
        // Resolutions up to the stream config become the options; indexOf returns -1 when the
        // current video config is not among them.
        List<LiveConstants.Resolution> resolutionList = getResolutionsUpTo(settingPresenter.getStreamConfig());
        multiSwitchCompat.setSubOptionList(getResolutionLabels(settingPresenter.getStreamConfig()));
        multiSwitchCompat.setCheckedPosition(resolutionList.indexOf(settingPresenter.getVideoConfig()));
        multiSwitchCompat.setOnCheckedChangeListener((MultiSwitchCompat.OnSwitchChangeListener) (buttonView, checkedId) -> onMultiSwitchSelected(resolutionList, buttonView, checkedId));
        viewBinder.find(AppResources.Ids.videoSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onVideoToggle(buttonView, checkedId));
        // Mic state changes re-run updateRoomControls on the main thread, so the fullscreen,
        // quality and hand controls follow the live mic state after the page loads.
        speakerSubscription = liveRoom.getRoomCore().getRecorder().observeMicState().observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> updateRoomControls(event));
    }

    private void updateRoomControls(Boolean event) throws Exception {
        // Fullscreen and quality are enabled only when the event is true and the speak queue
        // session is not locked; the hand indicator follows the event alone.
        setFullscreen(event && !liveRoom.getRoomCore().getSpeakQueueVM().isSessionLocked());
        setQualityMode(event && !liveRoom.getRoomCore().getSpeakQueueVM().isSessionLocked());
        setHandIndicator(event);
    }

    @Override
    public void loadTabPageTwo() {
        // Casting context assumes the window is hosted by a LiveRoomBaseActivity; the controller's
        // room core is then handed to the presenter before other pages use it.
        liveRoom = ((LiveRoomBaseActivity) context).getController();
        settingPresenter.setSession(liveRoom.getRoomCore());
    }

    @Override
    public void loadTabPageThree() {
        viewBinder.clearViews();

        // 聊天开关
        if (settingPresenter.isPushing() && !liveRoom.getRoomCore().isAllMuted()) {
            setChatEnabled(true);
            setBeautyEnabled(true);
        } else {
            setChatEnabled(false);
            setBeautyEnabled(false);
        }
        setSpeakerIndicator(settingPresenter.isSharing());
        // UiState.flag is static state shared beyond this window; onToggleFlag flips it and this
        // line re-shows it on load.
        setShareIndicator(UiState.flag);
        if (!settingPresenter.isStreaming()) {
            setLocked(settingPresenter.isStarted() && !liveRoom.getRoomCore().isAllMuted());
        }

        viewBinder.find(AppResources.Ids.autoTurnOnSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onAutoTurnOn(buttonView, checkedId));
        viewBinder.find(AppResources.Ids.flagSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onToggleFlag(buttonView, checkedId));
        // Camera-on events update the speaker indicator through applyStreamState.
        cameraSubscription = liveRoom.getRoomCore().getRecorder().observeCameraOn().observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> applyStreamState(event));
    }

    private void onToggleFlag(CompoundButton buttonView, int checkedId) {
        // The switch position is ignored; each change flips the shared flag whatever was checked.
        UiState.flag = !UiState.flag;
        setShareIndicator(UiState.flag);
    }

    private void onAutoTurnOn(CompoundButton buttonView, int checkedId) {
        settingPresenter.switchRole();
    }

    @Override
    public void loadTabPageFour() {
        viewBinder.clearViews();

        List<BleDevice> list = settingPresenter.getCdnList();
        // With at least one CDN the first entry's name is shown; with an empty list the name and
        // indicator are hidden.
        if (!list.isEmpty()) {
            viewBinder.find(AppResources.Ids.cdnNameText).setText(list.get(0).name);
            // No encoder config shows the name in secondary text color and hides the indicator (8
            // is GONE); otherwise the active theme color is used and the indicator shown (0 is
            // VISIBLE).
            if (settingPresenter.getEncoderConfig() == null) {
                viewBinder.find(AppResources.Ids.cdnNameText).textColorRes(AppResources.TextColors.secondaryText);
                viewBinder.find(AppResources.Ids.cdnIndicator).setVisibility(8);
            } else {
                viewBinder.find(AppResources.Ids.cdnNameText).textColor(ThemeColors.getColor(context, AppResources.Colors.activeText));
                viewBinder.find(AppResources.Ids.cdnIndicator).setVisibility(0);
            }
        } else {
            viewBinder.find(AppResources.Ids.cdnNameText).setVisibility(8);
            viewBinder.find(AppResources.Ids.cdnIndicator).setVisibility(8);
        }
        viewBinder.find(AppResources.Ids.startButton).get().setSelected(true);
        viewBinder.find(AppResources.Ids.startButton).setEnabledIfPresent(true);
        // The click goes to the presenter's onBackPressed, which createPresenter overrides to call
        // liveRoom.onBackPressed.
        viewBinder.find(AppResources.Ids.startButton).setOnClickListener(view -> onStartButtonClick(view));
    }

    private void onStartButtonClick(View view) {
        settingPresenter.onBackPressed();
    }

    @Override
    public void loadTabPageFive() {
        viewBinder.clearViews();

        // Both branches enable group, zoom and beauty; only the camera indicator differs,
        // following the pushing state.
        if (!settingPresenter.isPushing()) {
            setGroupEnabled(true);
            setZoomEnabled(true);
            setBeautyEnabled(true);
            setCameraIndicator(false);
        } else {
            setGroupEnabled(true);
            setZoomEnabled(true);
            setBeautyEnabled(true);
            setCameraIndicator(true);
        }
        // The all-muted check comes after the pushing branch so it overrides all four controls to
        // off.
        if (liveRoom.getRoomCore().isAllMuted()) {
            setGroupEnabled(false);
            setZoomEnabled(false);
            setBeautyEnabled(false);
            setCameraIndicator(false);
        }


        // 根据直播状态控制选项显示隐藏
        if (!settingPresenter.isStreaming()) {
            showLoading();

        } else if (firstOpen) {
            // 打开白板开关
            toggleChecked = true;
            firstOpen = false;
        }
        // Not streaming also shows the default view, as does streaming in a room whose info equals
        // TemplateType.VIDEO.
        if (!settingPresenter.isStreaming() || settingPresenter.getRoomInfo() == LiveConstants.TemplateType.VIDEO) {
            showDefaultView();
        }

        // Safe mode follows the PPT state: full screen turns it on and beauty off, a visible
        // non-fullscreen PPT uses the PPT mode, and a hidden PPT turns both off; without a PPT an
        // error view is shown and beauty disabled.
        if (liveRoom.getPPTView().hasPPT()) {

            if (liveRoom.getPPTView().isPPTVisible()) {
                if (liveRoom.getPPTView().isPPTFullscreen()) {
                    setSafeMode(true);
                    setBeautyEnabled(false);

                } else {
                    setSafeMode(liveRoom.getPPTView().getPPTMode());

                }
            } else {
                setSafeMode(false);
                setBeautyEnabled(false);

            }
        } else {
            showError();
            setBeautyEnabled(false);

        }

        setPreviewVisible(!settingPresenter.getRoomController().isAudioOnly());
        // Restores the switch from the static flag so it matches the value set by onLocalToggle or
        // the first-open rule.
        viewBinder.find(AppResources.Ids.localToggleSwitch).setChecked(toggleChecked);

        //观众不可见写字板 其余用户可见
        if (settingPresenter.getRoomController().getCurrentUser().getType() != LiveConstants.UserRole.Visitor) {
            setFlip(true);
            setZoomEnabled(false);
        } else {
            showVisitorView();
            liveRoom.showBanner(LiveConstants.ShowMode.SHOW_FULL_SCREEN);
        }

        viewBinder.find(AppResources.Ids.localToggleSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onLocalToggle(buttonView, checkedId));
        viewBinder.find(AppResources.Ids.playbackModeSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onPlaybackModeChanged(buttonView, checkedId));
        viewBinder.find(AppResources.Ids.qualitySwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onQualityChanged(buttonView, checkedId));

        // 订阅事件
        pullSubscription = liveRoom.getRoomCore().getObservableOfAudioOnly()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> applyMuteState(event));
        muteSubscription = liveRoom.getRoomCore().getSpeakQueueVM().observeSessionInfo().observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> applyUserList(event));
    }

    private void onLocalToggle(CompoundButton buttonView, int checkedId) {
        // Flips the static flag, sends the new value to setPaused, and resets the switch to match,
        // so the switch's own checked position is not used.
        settingPresenter.setPaused(toggleChecked = !toggleChecked);
        viewBinder.find(AppResources.Ids.localToggleSwitch).setChecked(toggleChecked);
    }

    @Override
    public LiveRoomPresenter createPresenter() {
        // Room actions on the presenter forward to the controller read from liveRoom at call time,
        // so they act only after loadTabPageTwo has set it.
        return new LiveRoomPresenter(this) {
            @Override
            public void onBackPressed() {
                liveRoom.onBackPressed();
            }

            @Override
            public void startVideo() {
                liveRoom.showBanner(LiveConstants.ShowMode.SHOW_COVERED);
            }

            @Override
            public void clearChat() {
                liveRoom.clearChat();
            }

            @Override
            public void startAudio() {
                liveRoom.startRecord();
            }

            @Override
            public void stopAudio() {
                liveRoom.stopRecord();
            }

            @Override
            public boolean isStarted() {
                // Started means exactly two users online; any other count, including more than
                // two, reports not started.
                return liveRoom.getOnlineCount() == 2;
            }

        };
    }

    @Override
    public void loadTabPageSix() {
        viewBinder.clearViews();

        // While streaming, rooms other than Multi adjust rows: SmallGroup, NewSmallGroup and
        // DoubleTeachers show the noise switch (0 is VISIBLE) and hide video rotation (8 is GONE);
        // Single and OneOnOne only hide rotation.
        if (settingPresenter.isStreaming()) {
            if (settingPresenter.getRoomType() != LiveConstants.RoomLayout.Multi) {
                if (settingPresenter.getRoomType() == LiveConstants.RoomLayout.SmallGroup ||
                        settingPresenter.getRoomType() == LiveConstants.RoomLayout.NewSmallGroup ||
                        settingPresenter.getRoomType() == LiveConstants.RoomLayout.DoubleTeachers) {
                    viewBinder.find(AppResources.Ids.noiseSwitchLabel).setVisibility(0);
                    viewBinder.find(AppResources.Ids.noiseSwitch).setVisibility(0);

                    // 听课不可见视频旋转
                    viewBinder.find(AppResources.Ids.rotateVideoLabel).setVisibility(8);
                    viewBinder.find(AppResources.Ids.rotateVideoSwitch).setVisibility(8);

                } else if (settingPresenter.getRoomType() == LiveConstants.RoomLayout.Single ||
                        settingPresenter.getRoomType() == LiveConstants.RoomLayout.OneOnOne) {

                    // 听课不可见视频旋转
                    viewBinder.find(AppResources.Ids.rotateVideoLabel).setVisibility(8);
                    viewBinder.find(AppResources.Ids.rotateVideoSwitch).setVisibility(8);
                }
            }
        }

        // All five status controls follow the pushing state together.
        if (!settingPresenter.isPushing()) {
            setVideoStatus(false);
            setRecordEnabled(false);
            setWatermark(false);
            setLiveIndicator(false);
            setAudioIndicator(false);
        } else {
            setVideoStatus(true);
            setRecordEnabled(true);
            setWatermark(true);
            setLiveIndicator(true);
            setAudioIndicator(true);
        }

        // A resolution of 0 hides the all-mics and all-cameras rows; not streaming then also hides
        // every option row through the base class.
        if (settingPresenter.getResolution() == 0) {
            hideOptionRowsOne();
        }
        if (!settingPresenter.isStreaming()) {
            hideOptionRowsAll();
        }

        // Ready state forces both transport controls on and the live and audio indicators off,
        // overriding the pushing branch above; otherwise each transport control reflects whether
        // its protocol is TCP.
        if (settingPresenter.isReady()) {
            setUdpActive(true);
            setTransportTcp(true);
            setLiveIndicator(false);
            setAudioIndicator(false);
        } else {
            setUdpActive(settingPresenter.getTransport() == LiveConstants.TransportProtocol.TCP);
            setTransportTcp(settingPresenter.getNetworkType() == LiveConstants.TransportProtocol.TCP);
        }

        setTorch(settingPresenter.isPlaying());
        setMuteIndicator(settingPresenter.isLocalMuted());
        setVisible(settingPresenter.hasRoomType(LiveConstants.ScopeType.TYPE_GROUP));

        // A null event is passed so the user list is built from the presenter's allowed and
        // blocked users alone.
        updateUsers(null,
                settingPresenter.getAllowedUsers(),
                settingPresenter.getBlockedUsers());
        setMuteIndicator(settingPresenter.isLocalMuted());


        // With pending requests, recording is enabled only when the room type is not TYPE_ALL,
        // overriding the pushing-based value.
        if (settingPresenter.hasPendingRequests()) {
            setRecordEnabled(!settingPresenter.hasRoomType(LiveConstants.ScopeType.TYPE_ALL));
        }

        viewBinder.find(AppResources.Ids.rotateVideoSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onRotateVideoChanged(buttonView, checkedId));
        viewBinder.find(AppResources.Ids.recordStateSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onRecordStateChanged(buttonView, checkedId));
        viewBinder.find(AppResources.Ids.noiseSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onNoiseSwitchChanged(buttonView, checkedId));
        viewBinder.find(AppResources.Ids.allMicsOnButton).setOnClickListener(view -> onEnableAllMics(view));
        viewBinder.find(AppResources.Ids.allMicsOffButton).setOnClickListener(view -> onDisableAllMics(view));
        viewBinder.find(AppResources.Ids.allCamerasOnButton).setOnClickListener(view -> onEnableAllCameras(view));
        viewBinder.find(AppResources.Ids.allCamerasOffButton).setOnClickListener(view -> onDisableAllCameras(view));
        viewBinder.find(AppResources.Ids.lineSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onLineMenuClick(buttonView, checkedId));
        viewBinder.find(AppResources.Ids.autoLineSwitch).setOnCheckedChangeListener((buttonView, checkedId) -> onLineMenuWithAutoClick(buttonView, checkedId));

        // Releasing these five first keeps repeated loads of this page from stacking duplicate
        // subscriptions.
        ViewClicks.dispose(audioSubscription);
        ViewClicks.dispose(networkModeSubscription);
        ViewClicks.dispose(transportSubscription);
        ViewClicks.dispose(mediaEventSubscription);
        ViewClicks.dispose(recordingSubscription);
        audioSubscription = liveRoom.getRoomCore().getAudioEvents().observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onAudioStateEvent(event));
        networkModeSubscription = liveRoom.getRoomCore().getObservableOfMicOn().observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> applyMicState(event));
        // All-muted events go to applyCameraState; this chain has no observeOn, so its handler
        // runs on the thread the observable emits on.
        transportSubscription = liveRoom.getRoomCore().getObservableOfAllMuted()
                .subscribe(event -> applyCameraState(event));
        // Player video info drives the TCP state via applyTransportPush, and recorder video
        // settings drive the UDP state via applyTransportPull.
        mediaEventSubscription = liveRoom.getRoomCore().getPlayer().observeVideoInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> applyTransportPush(event));// transportPush
        recordingSubscription = liveRoom.getRoomCore().getRecorder().observeVideoSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> applyTransportPull(event));// transportPull
    }

    @Override
    public void onDestroy() {
        // Every subscription field is disposed before the base class tears down, so no handler
        // touches views after destruction.
        ViewClicks.dispose(mediaEventSubscription);
        ViewClicks.dispose(cameraSubscription);
        ViewClicks.dispose(recordingSubscription);
        ViewClicks.dispose(audioSubscription);
        ViewClicks.dispose(networkModeSubscription);
        ViewClicks.dispose(transportSubscription);
        ViewClicks.dispose(pullSubscription);

        ViewClicks.dispose(speakerSubscription);
        ViewClicks.dispose(muteSubscription);

        super.onDestroy();
    }
}
