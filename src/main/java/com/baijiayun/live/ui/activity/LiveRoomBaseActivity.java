package com.baijiayun.live.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.live.ui.speakerlist.item.RemoteItem;
import com.baijiayun.livecore.ppt.PPTView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.PageSetting;
import app.classroom.model.RoomInfo;
import app.classroom.model.SpeechSegment;
import app.classroom.model.UserModel;
import app.core2.RoomJoiner;
import app.countdown.RollCallStatus;
import app.loading.DialogListener;
import app.loading.LoadingWindow;
import app.mvp.ChatMessage;
import app.rank.RedPacketDialog;
import app.rank.RedPacketPresenter;
import app.room.LiveConstants;
import app.room.LiveError;
import app.ui.input.SearchState;
import app.ui.panel.NoticeEventRelay;
import app.ui.panel.NoticeFragment;
import app.ui2.PageStateViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import model2.Attachment;
import model2.Record;
import room.control.RoomController;

/**
 * The room screen: the host launches it with the room's join URL, it sets the SDK going, enters the room
 * through the loading window and then shows the room's panels. Its RoomScreen is the room controller the
 * panels are handed (room.control.RoomController); the activity is the router its popups see (ChatMessage).
 */
public class LiveRoomBaseActivity extends AppCompatActivity implements ChatMessage {

    public static final String EXTRA_URL = "url";
    public static final String TAG = "LiveRoom";

    private room.control.RoomController controller = new RoomScreen();
    private app.room.RoomController liveRoom;
    private LoadingWindow loadingWindow;
    private FrameLayout root;
    private TextView titleView;
    private PPTView pptView;
    private NoticeFragment noticeFragment;
    private RedPacketDialog redPacketDialog;
    private RollCallStatus rollCallStatus = RollCallStatus.None;
    private PageSetting pageSetting;
    private UserModel speaker;
    private Attachment currentMember;
    private boolean menuShown = true;
    private boolean chatOpen = true;
    private boolean recording;
    private final List<String> chat = new ArrayList<>();
    private final Set<String> shownMessages = new HashSet<>();
    private final List<String> events = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The room controller of the room's panels (the document panel reads the room from it).
     */
    public room.control.RoomController getController() {
        return controller;
    }

    public void setController(room.control.RoomController controller) {
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoomJoiner.init(getApplication());
        root = new FrameLayout(this);
        setContentView(root);
        loadingWindow = new LoadingWindow(this, false);
        root.addView(loadingWindow.getView());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            event("no room url given");
            return;
        }
        event("entering " + url);
        liveRoom = loadingWindow.enterRoom(null, url, new DialogListener() {
            @Override
            public void onProgress(int current, int total) {
                event("join step " + current + "/" + total);
            }

            @Override
            public void onError(LiveError error) {
                event("join error " + error.getCode() + " " + error.getMessage());
            }

            @Override
            public void onSuccess(app.room.RoomController room) {
                onRoomEntered(room);
            }
        });
    }

    /**
     * Shows the room: its title, the PPT and whiteboard area, the notices, and subscribes to the chat and
     * the room's red packets and kick-out.
     */
    private void onRoomEntered(app.room.RoomController room) {
        liveRoom = room;
        event("joined room " + room.getRoomId() + " as " + room.getCurrentUser().getName());
        new ViewModelProvider(this).get(PageStateViewModel.class).setLiveRoom(room);
        root.removeAllViews();
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setText(room.getRoomTitle());
        column.addView(titleView);
        pptView = new PPTView(this);
        column.addView(pptView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout notices = new FrameLayout(this);
        notices.setId(View.generateViewId());
        column.addView(notices, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column);
        pptView.attachLiveRoom(room);
        noticeFragment = new NoticeFragment();
        noticeFragment.setPresenter(new NoticeEventRelay(noticeFragment, 0, 0));
        getSupportFragmentManager().beginTransaction().add(notices.getId(), noticeFragment).commitNowAllowingStateLoss();
        disposables.add(room.getObservableOfNotice().observeOn(AndroidSchedulers.mainThread())
                .subscribe(notice -> event("notice " + notice), e -> Log.e(TAG, "notice", e)));
        disposables.add(room.getObservableOfOnlineCount().observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> event("users online " + count), e -> Log.e(TAG, "users", e)));
        disposables.add(room.getOnlineUserVM().observeMemberStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> event("user in " + user.getUser().getName()), e -> Log.e(TAG, "user in", e)));
        // The chat's history (the list the chat server gives at login) and each new message.
        disposables.add(room.getChatVM().observeStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> messages.forEach(this::showChat), e -> Log.e(TAG, "chat", e)));
        disposables.add(room.getChatVM().observeUsers().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChat, e -> Log.e(TAG, "chat", e)));
        disposables.add(room.getObservableOfRedPacketStart().observeOn(AndroidSchedulers.mainThread())
                .subscribe(segment -> switchRedPacketDialog(true, segment), e -> Log.e(TAG, "red packet", e)));
        disposables.add(room.getObservableOfKickOut().observeOn(AndroidSchedulers.mainThread())
                .subscribe(controller::handleRoomEvent, e -> Log.e(TAG, "kick out", e)));
    }

    /**
     * Shows a chat message once, however it arrives. A chat record gives its id as getDescription and its
     * sender (the message's "from") as getReceiver.
     */
    private void showChat(Record message) {
        if (shownMessages.add(message.getDescription()) && message.getReceiver() != null) {
            controller.showMemberMessage(message.getReceiver(), message.getContent());
        }
    }

    /** What the screen did, in order: join steps, users, messages, errors. */
    public List<String> getEvents() {
        return events;
    }

    /** The chat lines this screen showed. */
    public List<String> getChat() {
        return chat;
    }

    private void event(String text) {
        events.add(text);
        Log.i(TAG, text);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        if (pptView != null) {
            pptView.onDestroy();
        }
        if (liveRoom != null) {
            liveRoom.quitRoom();
        }
        super.onDestroy();
    }

    /** The room screen as the panels see it. */
    private final class RoomScreen implements RoomController {

        @Override
        public app.room.RoomController getRoom() {
            return liveRoom;
        }

        @Override
        public UserModel getUser() {
            Attachment user = liveRoom == null ? null : liveRoom.getCurrentUser();
            return user instanceof UserModel ? (UserModel) user : null;
        }

        @Override
        public boolean setAudioEnabled(boolean enabled) {
            if (liveRoom == null || liveRoom.getRecorderVM() == null) {
                return false;
            }
            liveRoom.getRecorderVM().setMicEnabled(enabled);
            return true;
        }

        @Override
        public void setUserAudio(UserModel user, boolean enabled) {
            if (liveRoom != null) {
                liveRoom.requestSpeakControl(user.getUserId(), null, enabled, false);
            }
        }

        @Override
        public void setVolume(int volume) {
            AudioManager audio = (AudioManager) LiveRoomBaseActivity.this.getSystemService(Context.AUDIO_SERVICE);
            audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
        }

        @Override
        public void setAllMuted(boolean muted) {
            if (liveRoom != null) {
                liveRoom.requestSpeakAll(!muted, false);
            }
        }

        @Override
        public void showMemberMessage(Attachment attachment, String message) {
            chat.add(attachment.getName() + ": " + message);
            event("message " + attachment.getName() + ": " + message);
        }

        @Override
        public void hideMenu() {
            menuShown = false;
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }

        @Override
        public void removeMember(Attachment bubble) {
            if (liveRoom != null && liveRoom.getOnlineUserVM() != null) {
                liveRoom.getOnlineUserVM().removeMember(bubble);
            }
        }

        @Override
        public void setRoomTitle(String title) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }

        @Override
        public void setSpeaker(UserModel user) {
            speaker = user;
        }

        @Override
        public void setPageSetting(PageSetting pageSetting) {
            LiveRoomBaseActivity.this.pageSetting = pageSetting;
        }

        @Override
        public void muteUser(UserModel user) {
            setUserAudio(user, false);
        }

        @Override
        public void kickUser(UserModel user) {
            if (liveRoom != null) {
                liveRoom.forbidChat(user, Long.MAX_VALUE);
                removeMember(user);
            }
        }

        @Override
        public int getOnlineCount() {
            return liveRoom == null || liveRoom.getOnlineUserVM() == null ? 0 : liveRoom.getOnlineUserVM().getMemberCount();
        }

        @Override
        public RoomInfo getRoomInfo() {
            RoomInfo info = new RoomInfo();
            if (liveRoom != null) {
                info.url = liveRoom.getCoverUrl();
                info.speakerCount = getOnlineCount();
                info.active = liveRoom.isClassStarted();
            }
            return info;
        }

        @Override
        public void startClass() {
            if (liveRoom != null) {
                liveRoom.requestClassStart();
            }
        }

        @Override
        public void stopClass() {
            if (liveRoom != null) {
                liveRoom.requestClassEnd();
            }
        }

        @Override
        public void showToast(String message, int length) {
            Toast.makeText(LiveRoomBaseActivity.this, message, length).show();
            event("toast " + message);
        }

        @Override
        public void clearChat() {
            chat.clear();
        }

        @Override
        public void handleRoomEvent(LiveError error) {
            event("room event " + error.getCode() + " " + error.getMessage());
            showToast(error.getMessage(), Toast.LENGTH_LONG);
            closeRoom();
        }

        @Override
        public void setLayoutMode(int mode) {
            if (liveRoom != null) {
                liveRoom.requestSetLayout(mode);
            }
        }

        @Override
        public boolean isRecording() {
            return recording;
        }

        @Override
        public void startRecord() {
            recording = true;
        }

        @Override
        public void stopRecord() {
            recording = false;
        }

        @Override
        public PPTView getPPTView() {
            return pptView;
        }

        @Override
        public boolean isPlaying() {
            return liveRoom != null && liveRoom.isAVActive();
        }

        @Override
        public void resumePlay() {
            if (liveRoom != null && liveRoom.getPlayer() != null) {
                liveRoom.getPlayer().resume();
            }
        }

        @Override
        public void showMemberDetail(Attachment attachment) {
            currentMember = attachment;
        }

        @Override
        public void setHandRaised(boolean hand) {
            if (liveRoom != null && liveRoom.getSpeakQueueVM() != null) {
                liveRoom.getSpeakQueueVM().setSessionOpen(hand);
            }
        }

        @Override
        public void closeRoom() {
            finish();
        }

        @Override
        public void openChat() {
            chatOpen = true;
        }

        @Override
        public boolean isChatOpen() {
            return chatOpen;
        }

        @Override
        public void showBanner(LiveConstants.ShowMode mode) {
            if (titleView != null) {
                titleView.setVisibility(mode == LiveConstants.ShowMode.SHOW_FULL_SCREEN ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void updatePageSetting(PageSetting setting) {
            setPageSetting(setting);
        }

        @Override
        public Attachment getCurrentMember() {
            return currentMember;
        }

        @Override
        public void sendChatMessage(String message) {
            if (liveRoom == null) {
                return;
            }
            LiveError error = liveRoom.sendMessage(message);
            event(error == null ? "sent " + message : "send refused " + error.getCode() + " " + error.getMessage());
        }

        @Override
        public void showChatMessage(SearchState message) {
            openChat();
        }

        @Override
        public boolean isMuted() {
            return liveRoom != null && liveRoom.isAllMuted();
        }

        @Override
        public void refreshRoom() {
            if (liveRoom != null) {
                liveRoom.requestRefresh();
            }
        }

        @Override
        public void showRemoteItem(RemoteItem item) {
            speaker = item.getUser();
        }

        @Override
        public UserModel getSpeaker() {
            return speaker;
        }

        @Override
        public boolean isSpeaking() {
            return speaker != null && getUser() != null && TextUtils.equals(speaker.getNumber(), getUser().getNumber());
        }

        @Override
        public void onBackPressed() {
            LiveRoomBaseActivity.super.onBackPressed();
        }
    }

    // ChatMessage: the room screen as its popups see it.

    @Override
    public app.room.RoomController getLiveRoom() {
        return liveRoom;
    }

    @Override
    public app.room.RoomController getRoomController() {
        return liveRoom;
    }

    @Override
    public void switchRedPacketDialog(boolean show, SpeechSegment segment) {
        if (redPacketDialog != null) {
            redPacketDialog.dismissAllowingStateLoss();
            redPacketDialog = null;
        }
        if (show && segment != null) {
            redPacketDialog = RedPacketDialog.newInstance(segment);
            RedPacketPresenter presenter = new RedPacketPresenter(redPacketDialog, segment);
            presenter.onResult(this);
            redPacketDialog.bindCallback(presenter);
            redPacketDialog.show(getSupportFragmentManager(), "red_packet");
        }
    }

    @Override
    public void showRedPacketPublish() {
        if (liveRoom != null && liveRoom.canPublishRedPacket()) {
            event("red packet publish");
        }
    }

    @Override
    public void stopPlayback() {
        if (liveRoom != null && liveRoom.getPlayer() != null) {
            liveRoom.getPlayer().pause();
        }
    }

    @Override
    public RollCallStatus getRollCallStatus() {
        return rollCallStatus;
    }

    @Override
    public void setRollCallStatus(RollCallStatus status) {
        rollCallStatus = status;
    }

    @Override
    public void close() {
        rollCallStatus = RollCallStatus.None;
    }

    /** An intent that opens the room screen on the given join URL. */
    public static Intent intent(Context context, String url) {
        return new Intent(context, LiveRoomBaseActivity.class).putExtra(EXTRA_URL, url);
    }
}
