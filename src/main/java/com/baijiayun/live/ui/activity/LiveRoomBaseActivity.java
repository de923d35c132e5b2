/*
 * Starts with only the loading window on screen, enters the room from the intent's URL, and on
 * success replaces that view with a column of title, pen icon, PPT area, speaker and notice
 * containers. The room streams are then subscribed on the main thread into one
 * CompositeDisposable, and each opens or updates a popup. Pages, panels and each dialog kind live
 * in single slots, so opening one first closes the previous. liveRoom and pageState stay null
 * until the room is entered, which is why most RoomScreen methods check for a room. onDestroy
 * disposes the subscriptions and quits the room.
 */
package com.baijiayun.live.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.live.ui.setting.SettingWindow;
import com.baijiayun.live.ui.speakerlist.item.RemoteItem;
import com.baijiayun.live.ui.toolbox.questionanswer.QAInteractiveWindow;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.chat.PageSetting;
import app.classroom.model.AckMessage;
import app.classroom.model.LotteryResult;
import app.classroom.model.RoomInfo;
import app.classroom.model.SpeechSegment;
import app.classroom.model.StatusUrlModel;
import app.classroom.model.UserModel;
import app.core2.RoomJoiner;
import app.classroom.model.TimerMessage;
import app.countdown.AdminRollCallDialogFragment;
import app.countdown.CountdownDialog;
import app.countdown.CountdownPresenterImpl;
import app.countdown.RollCallStatus;
import app.loading.DialogListener;
import app.loading.LoadingWindow;
import app.lottery.LotteryAnimFragment;
import app.lottery.LotteryFragment;
import app.media2.ShareChannelProvider;
import app.message2.QuickReplyFragment;
import app.message2.QuickReplyPresenter;
import app.model2.RollCallMessage;
import app.mvp.ChatMessage;
import app.ppt.MyPadPPTView;
import app.ppt.PptPanelView;
import app.rank.RedPacketDialog;
import app.rank.RedPacketPresenter;
import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomPresenter;
import app.ui.input.SearchState;
import app.ui.panel.NoticeEventRelay;
import app.ui.panel.NoticeFragment;
import app.timer.TimerDialogFragment;
import ui.bonuspoints.BonusPointsRankFragment;
import app.timer.TimerPresenterImpl;
import app.ui2.PageStateViewModel;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import model2.Attachment;
import model2.Record;
import room.control.RoomController;
import screenshare.ScreenShareHelper;
import share.ui.ShareChannelDialog;
import solritix.SingleSpeakFragment;
import webdialog.WebFragment;
import whiteboard.WhiteboardConnectionIcon;

/**
 * The room screen: the host launches it with the room's join URL, it sets the SDK going, enters the room
 * through the loading window and then shows the room's panels. Its RoomScreen is the room controller the
 * panels are handed (room.control.RoomController); the activity is the router its popups see (ChatMessage).
 * The room opens its popups here (red packet, lottery, roll call, web page); the public show* methods are
 * the menu actions that open the others.
 */
public class LiveRoomBaseActivity extends AppCompatActivity implements ChatMessage {

    public static final String EXTRA_URL = "url";
    public static final String TAG = "LiveRoom";

    /**
     * Starts as the inner RoomScreen, which reads this activity's fields; the presenters opened
     * later receive whatever controller is set when they open.
     */
    private room.control.RoomController controller = new RoomScreen();
    /**
     * Set first to what enterRoom returns and then again to the room the success callback gives,
     * so onDestroy can quit a room whose entry never finished.
     */
    private app.room.RoomController liveRoom;
    private LoadingWindow loadingWindow;
    private FrameLayout root;
    private TextView titleView;
    private PPTView pptView;
    private NoticeFragment noticeFragment;
    private RedPacketDialog redPacketDialog;
    private PageStateViewModel pageState;
    /** The panel shown over the room (Q&A, settings), and the page (documents, lottery). */
    private BaseWindow window;
    private Fragment page;
    private CountdownPresenterImpl rollCallPresenter;
    private AdminRollCallDialogFragment adminRollCallDialog;
    private TimerDialogFragment timerDialog;
    /**
     * Kept apart from disposables so a new roll call or its result can stop just this countdown.
     */
    private Disposable rollCallTimer;
    /**
     * Kept so that reopening the rank can remove the previous subscription, which
     * CompositeDisposable.remove also disposes.
     */
    private Disposable bonusPointsRank;
    private WebFragment webFragment;
    private WhiteboardConnectionIcon penIcon;
    private ScreenShareHelper screenShareHelper;
    /**
     * None until a roll call arrives, Going while a teacher's countdown runs, End once the result
     * comes; close() resets it to None except while Going.
     */
    private RollCallStatus rollCallStatus = RollCallStatus.None;
    /**
     * Written by setSpeaker and showRemoteItem; isSpeaking compares it with the current user.
     */
    private UserModel speaker;
    private Attachment currentMember;
    private boolean menuShown = true;
    private boolean chatOpen = true;
    /**
     * A flag only: startRecord and stopRecord flip it and isRecording reports it.
     */
    private boolean recording;
    private final List<String> chat = new ArrayList<>();
    /**
     * Ids of chat records already shown; Set.add returning false for a repeated id is what stops a
     * message from showing twice.
     */
    private final Set<String> shownMessages = new HashSet<>();
    /**
     * Every entry is also written to the log under TAG, in the same order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the room subscriptions, all disposed together in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The room controller of the room's panels (the document panel reads the room from it).
     */
    public room.control.RoomController getController() {
        return controller;
    }

    public void setController(room.control.RoomController controller) {
        // Presenters opened after this call get the new controller, but the kick-out subscription
        // made in onRoomEntered keeps the controller it was bound to.
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the loading window is created, so it runs before the room entry below.
        RoomJoiner.init(getApplication());
        root = new FrameLayout(this);
        setContentView(root);
        loadingWindow = new LoadingWindow(this, false);
        // The loading view is root's only child until onRoomEntered removes all views.
        root.addView(loadingWindow.getView());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL the screen stays on the loading view and liveRoom stays null, so onDestroy
        // has no room to quit.
        if (TextUtils.isEmpty(url)) {
            event("no room url given");
            return;
        }
        event("entering " + url);
        liveRoom = loadingWindow.enterRoom(null, url, new DialogListener() {
            @Override
            public void onProgress(int current, int total) {
                // Logged as, for example, "join step 2/5".
                event("join step " + current + "/" + total);
            }

            @Override
            public void onError(LiveError error) {
                // A join error is only logged; the loading view stays on screen.
                event("join error " + error.getCode() + " " + error.getMessage());
            }

            @Override
            public void onSuccess(app.room.RoomController room) {
                onRoomEntered(room);
            }
        });
    }

    /**
     * Shows the room: its title, the PPT and whiteboard area, the speakers, the notices, and subscribes to the
     * chat and to what the room opens on this screen: red packets, lotteries, roll calls, web pages, kick-out.
     */
    private void onRoomEntered(app.room.RoomController room) {
        liveRoom = room;
        event("joined room " + room.getRoomId() + " as " + room.getCurrentUser().getName());
        // Scoped to this activity, so fragments that ask the activity's provider for
        // PageStateViewModel get this same instance, with the room already set.
        pageState = new ViewModelProvider(this).get(PageStateViewModel.class);
        pageState.setLiveRoom(room);
        // Drops the loading view before the room's column is added.
        root.removeAllViews();
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        titleView.setText(room.getRoomTitle());
        column.addView(titleView);
        AppCompatImageView penIconView = new AppCompatImageView(this);
        column.addView(penIconView);
        pptView = new PPTView(this);
        MyPadPPTView pptArea = new MyPadPPTView(this);
        pptArea.addView(pptView);
        // Height 0 with weight 1 gives the PPT area all the height left after the title, the pen
        // icon and the two wrap-content containers.
        column.addView(pptArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Each container gets a generated id because the fragment transaction below adds fragments
        // by container id.
        FrameLayout speakers = addContainer(column);
        FrameLayout notices = addContainer(column);
        root.addView(column);
        pageState.getPptViewData().setValue(pptArea);
        pptView.attachLiveRoom(room);
        noticeFragment = new NoticeFragment();
        noticeFragment.setPresenter(new NoticeEventRelay(noticeFragment, 0, 0));
        // Committed synchronously, so noticeFragment is already added when the first notice
        // reaches showNotice.
        getSupportFragmentManager().beginTransaction().add(notices.getId(), noticeFragment)
                .add(speakers.getId(), SingleSpeakFragment.Companion.newInstance()).commitNowAllowingStateLoss();
        pageState.getActionNavigateToMain().setValue(true);
        // Observed with this activity as lifecycle owner, so the observer goes away with the
        // activity.
        pageState.getCloseLottery().observe(this, unit -> closePage());
        penIcon = new WhiteboardConnectionIcon(this, room, penIconView);
        // Notices and announcements are merged into one stream and both go to the same fragment;
        // each subscription here has an error consumer, so a stream error is logged and ends only
        // that subscription instead of reaching RxJava's global error handler.
        disposables.add(room.getObservableOfNotice().mergeWith(room.getObservableOfAnnouncement())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notice -> {
                    event("notice " + notice.getContent());
                    noticeFragment.showNotice(notice);
                }, e -> Log.e(TAG, "notice", e)));
        // The online count is only logged.
        disposables.add(room.getObservableOfOnlineCount().observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> event("users online " + count), e -> Log.e(TAG, "users", e)));
        disposables.add(room.getOnlineUserVM().observeMemberStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> event("user in " + user.getUser().getName()), e -> Log.e(TAG, "user in", e)));
        // The chat's history (the list the chat server gives at login) and each new message.
        disposables.add(room.getChatVM().observeStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> messages.forEach(this::showChat), e -> Log.e(TAG, "chat", e)));
        // New messages arrive one at a time, the history as a list; both go through showChat,
        // which drops a message whose id was already shown.
        disposables.add(room.getChatVM().observeUsers().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChat, e -> Log.e(TAG, "chat", e)));
        // Each start replaces any red packet dialog already open.
        disposables.add(room.getObservableOfRedPacketStart().observeOn(AndroidSchedulers.mainThread())
                .subscribe(segment -> switchRedPacketDialog(true, segment), e -> Log.e(TAG, "red packet", e)));
        disposables.add(room.getShapeVM().observeLessonEvents().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLottery, e -> Log.e(TAG, "lottery", e)));
        disposables.add(room.getObservableOfRollCall().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRollCall, e -> Log.e(TAG, "roll call", e)));
        // The result ends a roll call for both roles; see onRollCallResult.
        disposables.add(room.getShapeVM().observeLessonProgress().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRollCallResult, e -> Log.e(TAG, "roll call result", e)));
        // Each status first closes the open web page; only a successful one opens the new one.
        disposables.add(room.getShapeVM().observeLessonStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showWebPage, e -> Log.e(TAG, "web page", e)));
        // A timer started (by this screen's teacher or one the room hears of) shows running.
        pageState.getStartRelay().observe(this, started -> {
            // The pair's first value is the started flag and the second the running timer; a false
            // flag opens nothing.
            if (started.getFirst()) {
                showTimer(started.getSecond());
            }
        });
        // Timer configs from the room are dropped while a timer dialog is added, so the one on
        // screen is not replaced through showTimer.
        disposables.add(room.getShapeVM().observeLessonConfig().observeOn(AndroidSchedulers.mainThread())
                .filter(timer -> timerDialog == null || !timerDialog.isAdded())
                .subscribe(timer -> pageState.getStartRelay().setValue(new kotlin.Pair<>(true, timer)), e -> Log.e(TAG, "timer", e)));
        // The method reference binds to the controller set at this moment; handleRoomEvent on
        // RoomScreen shows a toast and finishes the activity.
        disposables.add(room.getObservableOfKickOut().observeOn(AndroidSchedulers.mainThread())
                .subscribe(controller::handleRoomEvent, e -> Log.e(TAG, "kick out", e)));
    }

    private FrameLayout addContainer(LinearLayout column) {
        FrameLayout container = new FrameLayout(this);
        // generateViewId gives a unique id each call, so the speaker and notice containers never
        // share one.
        container.setId(View.generateViewId());
        column.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /** A lottery's result: the drawing animation, then the result page (the winners fill in a form). */
    private void showLottery(LotteryResult result) {
        event("lottery " + result.lotteryName);
        LotteryAnimFragment anim = new LotteryAnimFragment();
        anim.setAnimListener(() -> {
            // Opens the result only if the animation is still the current page, so a page opened
            // meanwhile is not covered when the animation ends.
            if (page == anim) {
                LotteryFragment lottery = new LotteryFragment();
                lottery.setResultModel(result);
                showPage(lottery);
            }
        });
        showPage(anim);
    }

    /**
     * A roll call: a teacher or assistant follows it in the roll-call dialog, a student answers it in the
     * countdown dialog before its time runs out.
     */
    private void onRollCall(RollCallMessage rollCall) {
        event("roll call " + rollCall.duration);
        // Teachers and assistants follow the roll call; everyone else answers it.
        if (liveRoom.isTeacherOrAssistant()) {
            rollCallStatus = RollCallStatus.Going;
            showRollCall();
            // showRollCall runs the pending transactions, so the dialog is added before its state
            // is set here.
            adminRollCallDialog.showRollCallState(rollCallStatus, rollCall.duration);
            // A roll call arriving during another stops the old countdown, so two do not write to
            // the dialog.
            if (rollCallTimer != null) {
                rollCallTimer.dispose();
            }
            // intervalRange(1, duration, 1, 1, SECONDS) emits 1 to duration, one per second after
            // a one-second delay, and each sets duration minus that number: for 30 the dialog
            // shows 29, 28 and so on down to 0.
            rollCallTimer = Observable.intervalRange(1, rollCall.duration, 1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(second -> adminRollCallDialog != null)
                    .subscribe(second -> adminRollCallDialog.setRollCallCountDown((int) (rollCall.duration - second), true));
            return;
        }
        // Any earlier student countdown is cancelled before a new dialog opens.
        dismissRollCall();
        CountdownDialog rollCallDialog = new CountdownDialog();
        rollCallPresenter = new CountdownPresenterImpl(rollCallDialog);
        rollCallPresenter.onResult(this);
        rollCallDialog.bindCallback(rollCallPresenter);
        rollCallDialog.show(getSupportFragmentManager(), "roll_call");
        // The lambda is the presenter's answer action: it sends the roll call response and logs
        // it.
        rollCallPresenter.start(rollCall.duration, () -> {
            liveRoom.requestRollCallResponse();
            event("roll call answered");
        });
    }

    /** The roll call is over: the teacher sees who answered, a student's unanswered dialog closes. */
    private void onRollCallResult(AckMessage result) {
        // A result with no ack list is logged as 0 answers.
        event("roll call result " + (result.ackList == null ? 0 : result.ackList.size()));
        dismissRollCall();
        if (rollCallTimer != null) {
            rollCallTimer.dispose();
        }
        // End makes the teacher's dialog show the result, with 0 seconds left.
        rollCallStatus = RollCallStatus.End;
        if (adminRollCallDialog != null) {
            adminRollCallDialog.setLpRoomRollCallResultModel(result);
            adminRollCallDialog.showRollCallState(rollCallStatus, 0);
        }
    }

    private void dismissRollCall() {
        if (rollCallPresenter != null) {
            rollCallPresenter.onCancel();
            // The presenter is then cleared, so a second call does nothing.
            rollCallPresenter.notifyFinished();
            rollCallPresenter = null;
        }
    }

    /** The web page the teacher shows the room (status 1), or its closing. */
    private void showWebPage(StatusUrlModel page) {
        // The open page is always dismissed first, so a status that is not a success just closes
        // it.
        if (webFragment != null) {
            webFragment.dismissAllowingStateLoss();
            webFragment = null;
        }
        if (page.isSuccess()) {
            event("web page " + page.getUrl());
            webFragment = new WebFragment();
            Bundle args = new Bundle();
            // The page's URL goes to the fragment as its "url" argument.
            args.putString("url", page.getUrl());
            webFragment.setArguments(args);
            webFragment.show(getSupportFragmentManager(), "web");
        }
    }

    /** Shows a page over the room, in place of the one shown. */
    private void showPage(Fragment fragment) {
        // Only one page at a time: the previous page is removed before the new one is added.
        closePage();
        page = fragment;
        // Added to android.R.id.content, over the whole screen, and committed synchronously so the
        // fragment is added when this returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    private void closePage() {
        if (page != null) {
            getSupportFragmentManager().beginTransaction().remove(page).commitNowAllowingStateLoss();
            page = null;
        }
    }

    /** Shows a panel over the room, in place of the one shown; its close button takes it away. */
    private void showWindow(BaseWindow panel) {
        closeWindow();
        window = panel;
        // The panel's close button goes through closeWindow, which clears the slot as well as the
        // view.
        panel.setOnCloseListener(this::closeWindow);
        // Added last to root, so it covers the room's column at full size.
        root.addView(panel.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void closeWindow() {
        if (window != null) {
            BaseWindow closing = window;
            // The slot is cleared before the view is removed and destroyed, so a close that fires
            // during teardown finds no window and does nothing.
            window = null;
            root.removeView(closing.getView());
            closing.onDestroy();
        }
    }

    // Menu actions: the screens the room screen opens when the user asks.

    /** Opens the questions and answers. */
    public void showQuestionAnswer() {
        QAInteractiveWindow qa = new QAInteractiveWindow(this, getSupportFragmentManager(), this);
        showWindow(qa);
        // pageState is null until the room is entered, so this panel gets a null view model if
        // opened earlier.
        qa.setViewMode(pageState);
    }

    /** Opens the settings (microphone, camera, speakers ...). */
    public void showSettings() {
        showWindow(new SettingWindow(this));
    }

    /** Opens the documents: the room's files, cloud files and homework. */
    public void showDocuments() {
        showPage(new PptPanelView());
    }

    /** Opens the chat input with the quick replies offered. */
    public void showQuickReply(List<String> quickReplies) {
        QuickReplyFragment quickReply = QuickReplyFragment.newInstance();
        QuickReplyPresenter presenter = new QuickReplyPresenter(quickReply, quickReplies);
        // The presenter gets the controller set now.
        presenter.setRoomController(controller);
        presenter.subscribe();
        quickReply.show(getSupportFragmentManager(), "quick_reply");
    }

    /** Opens the homework: its status, the homework's text and link, and the button that saves the link. */
    public void showHomework() {
        homework.ui.HomeworkFragment panel = new homework.ui.HomeworkFragment();
        homework.ui.HomeworkPresenterImpl presenter = new homework.ui.HomeworkPresenterImpl(panel);
        presenter.setRoomController(controller);
        panel.setPresenter(presenter);
        showPage(panel);
        // showPage commits synchronously, so the title is set on a fragment already added.
        panel.setTitle(app.R.string.homework_panel_title);
    }

    /** Opens the teacher's roll call: the duration to pick, the countdown, or the result. */
    public void showRollCall() {
        // A dialog is reused only while it is still added; otherwise a new one is shown.
        if (adminRollCallDialog == null || !adminRollCallDialog.isAdded()) {
            adminRollCallDialog = new AdminRollCallDialogFragment();
            adminRollCallDialog.setRouterListener(this);
            adminRollCallDialog.setLpRoomRollCallResultModel(liveRoom.getShapeVM().getLessonMeta());
            adminRollCallDialog.show(getSupportFragmentManager(), "admin_roll_call");
            // show commits asynchronously, so pending transactions run here to have the dialog
            // added before its state is set below.
            getSupportFragmentManager().executePendingTransactions();
        }
        adminRollCallDialog.showRollCallState(rollCallStatus, 0);
    }

    /**
     * Opens the timer: with no timer given, the teacher's to set and start (the leader's); else the running
     * one, which a student only watches.
     */
    public void showTimer(TimerMessage running) {
        if (timerDialog != null && timerDialog.isAdded()) {
            // Any timer dialog on screen is closed, so only the new one shows.
            timerDialog.dismissAllowingStateLoss();
        }
        timerDialog = new TimerDialogFragment();
        TimerPresenterImpl presenter = new TimerPresenterImpl();
        presenter.setView(timerDialog);
        presenter.setRoomController(controller);
        presenter.setStateStore(pageState);
        // No running timer means this screen sets and starts one and so is the leader.
        presenter.setLeader(running == null);
        presenter.setTimerState(running);
        timerDialog.setPresenter(presenter);
        timerDialog.show(getSupportFragmentManager(), "timer");
        // Run now so the dialog's views exist before hideControls.
        getSupportFragmentManager().executePendingTransactions();
        if (running != null && !liveRoom.isTeacherOrAssistant()) {
            // A student watching a running timer loses the controls; teachers and assistants keep
            // them.
            timerDialog.hideControls();
        }
        // Logged as "timer to set" or the running timer's status.
        event("timer " + (running == null ? "to set" : running.status));
    }

    /**
     * Opens the bonus-point rank, when the room's settings show its tab: the room's rank for a teacher or an
     * assistant, the student's own for a student.
     */
    public void showBonusPoints() {
        if (!app.image.EmojiUtilsKtKt.showBonusPointsTab(liveRoom)) {
            return;
        }
        boolean admin = liveRoom.isTeacherOrAssistant();
        BonusPointsRankFragment rank = new BonusPointsRankFragment(admin);
        showPage(rank);
        // The previous rank's subscription is removed, which disposes it, so only the rank now
        // shown receives the lists.
        if (bonusPointsRank != null) {
            disposables.remove(bonusPointsRank);
        }
        bonusPointsRank = liveRoom.getShapeVM().observeLessonSettings().observeOn(AndroidSchedulers.mainThread())
                .subscribe(rank::setBonusPointsRankList, e -> Log.e(TAG, "bonus points", e));
        disposables.add(bonusPointsRank);
        // Asks for up to 50 entries: the whole room's rank for an admin, the user's own for a
        // student.
        liveRoom.getShapeVM().setLessonLimit(admin ? LiveConstants.ChatTarget.TYPE_ALL : LiveConstants.ChatTarget.TYPE_MY, 50);
    }

    /** Opens the share channels the app offers; picking one shares the room through it. */
    public void showShare(ShareChannelProvider channels) {
        ShareChannelDialog share = ShareChannelDialog.newInstance(channels.getItems());
        // The chosen channel is opened with this activity.
        share.setChannelListener(channel -> channels.open(this, channel));
        share.show(getSupportFragmentManager(), "share");
    }

    /** Connects the smart pen: the Bluetooth devices found, once Bluetooth is on and allowed. */
    public void connectPen() {
        // penIcon is created in onRoomEntered, so this needs the room to be entered.
        penIcon.requestBluetoothConnect();
    }

    /** Shares the screen, asking the system first. */
    public boolean shareScreen() {
        // Created once and kept, so the activity callbacks below reach the same helper that asked
        // the system.
        if (screenShareHelper == null) {
            screenShareHelper = new ScreenShareHelper(this, liveRoom);
        }
        return screenShareHelper.startScreenCapture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (screenShareHelper != null) {
            // Every activity result is passed on; the helper deals with its own request.
            screenShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (screenShareHelper != null) {
            screenShareHelper.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (screenShareHelper != null) {
            screenShareHelper.onStop();
        }
    }

    /**
     * Shows a chat message once, however it arrives. A chat record gives its id as getDescription and its
     * sender (the message's "from") as getReceiver.
     */
    private void showChat(Record message) {
        // For example a message with id "m1" in the history and again as a new message shows once.
        // A record with no sender is still marked as seen but not shown.
        if (shownMessages.add(message.getDescription()) && message.getReceiver() != null) {
            controller.showMemberMessage(message.getReceiver(), message.getContent());
        }
    }

    /** What the screen did, in order: join steps, users, messages, errors. */
    public List<String> getEvents() {
        // The live list, not a copy: later events show in it.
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
        // Subscriptions go first, so no room stream reaches the views while they are torn down;
        // quitting the room comes last before super.
        disposables.dispose();
        if (rollCallTimer != null) {
            rollCallTimer.dispose();
        }
        closeWindow();
        if (penIcon != null) {
            penIcon.dispose();
        }
        if (screenShareHelper != null) {
            screenShareHelper.onDestroy();
        }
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
            // Null until the room has been entered.
            return liveRoom;
        }

        @Override
        public UserModel getUser() {
            // Only a current user that is a UserModel is returned; any other Attachment gives
            // null.
            Attachment user = liveRoom == null ? null : liveRoom.getCurrentUser();
            return user instanceof UserModel ? (UserModel) user : null;
        }

        @Override
        public boolean setAudioEnabled(boolean enabled) {
            // True means the microphone was asked to change; false only when there is no room or
            // recorder.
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

        /** Turns the room to the page at this index of the page list (the page picker and document panel call it). */
        @Override
        public void setVolume(int index) {
            if (pptView != null) {
                pptView.onPagerSelected(index, "");
            }
        }

        @Override
        public void setAllMuted(boolean muted) {
            if (liveRoom != null) {
                // Muting everyone is sent as speak-all off: muted true gives false.
                liveRoom.requestSpeakAll(!muted, false);
            }
        }

        @Override
        public void showMemberMessage(Attachment attachment, String message) {
            // Stored as "name: message", for example "teacher: hello".
            chat.add(attachment.getName() + ": " + message);
            event("message " + attachment.getName() + ": " + message);
        }

        @Override
        public void hideMenu() {
            // Hiding the menu hides the title view.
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

        /** The page image chosen in the image preview: the whiteboard's pages show it from the next page list. */
        @Override
        public void setPageSetting(PageSetting pageSetting) {
            WhiteboardView.d_2 board = new WhiteboardView.d_2();
            // A URL is used as it is; otherwise the bytes become a data URI, base64 with no line
            // breaks after "data:image/png;base64,".
            board.b = pageSetting.isUrl() ? pageSetting.getUrl()
                    : "data:image/png;base64," + Base64.encodeToString(pageSetting.getData(), Base64.NO_WRAP);
            liveRoom.getDocListVM().setWhiteboardConfig(board);
            liveRoom.getDocListVM().requestDocuments();
        }

        @Override
        public void muteUser(UserModel user) {
            setUserAudio(user, false);
        }

        @Override
        public void kickUser(UserModel user) {
            if (liveRoom != null) {
                // Forbids the user's chat for Long.MAX_VALUE, then removes the user from the
                // member list.
                liveRoom.forbidChat(user, Long.MAX_VALUE);
                removeMember(user);
            }
        }

        @Override
        public int getOnlineCount() {
            // 0 when there is no room or member list.
            return liveRoom == null || liveRoom.getOnlineUserVM() == null ? 0 : liveRoom.getOnlineUserVM().getMemberCount();
        }

        @Override
        public RoomInfo getRoomInfo() {
            // With no room the RoomInfo comes back empty; speakerCount is the online count.
            RoomInfo info = new RoomInfo();
            if (liveRoom != null) {
                info.url = liveRoom.getCoverUrl();
                info.speakerCount = getOnlineCount();
                info.active = liveRoom.isClassStarted();
            }
            return info;
        }

        /** Adds a whiteboard page through the page presenter, within its page limit (the page picker). */
        @Override
        public void startClass() {
            // liveRoom must be a RoomPresenter here, or the cast throws ClassCastException; the
            // same holds for showToast and setLayoutMode.
            if (liveRoom != null) {
                ((RoomPresenter) liveRoom).createPageViewVM(null).isReady();
            }
        }

        @Override
        public void stopClass() {
            if (liveRoom != null) {
                liveRoom.requestClassEnd();
            }
        }

        /** Turns the room to page `length` of document `message` (the page picker, to the board page it added). */
        @Override
        public void showToast(String message, int length) {
            if (liveRoom != null) {
                ((RoomPresenter) liveRoom).createPageViewVM(null).setDocPage(message, length);
            }
        }

        @Override
        public void clearChat() {
            // Clears only this screen's chat lines.
            chat.clear();
        }

        @Override
        public void handleRoomEvent(LiveError error) {
            event("room event " + error.getCode() + " " + error.getMessage());
            Toast.makeText(LiveRoomBaseActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            // Every room event ends the screen after the toast.
            closeRoom();
        }

        /** Deletes the whiteboard page with this page id; the page presenter keeps the last one (the page picker). */
        @Override
        public void setLayoutMode(int mode) {
            if (liveRoom != null) {
                ((RoomPresenter) liveRoom).createPageViewVM(null).isStepAvailable(mode);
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
            // Kept so getCurrentMember can return it.
            currentMember = attachment;
        }

        @Override
        public void setHandRaised(boolean hand) {
            if (liveRoom != null && liveRoom.getSpeakQueueVM() != null) {
                // Raising or lowering the hand opens or closes the speak queue's session.
                liveRoom.getSpeakQueueVM().setSessionOpen(hand);
            }
        }

        @Override
        public void closeRoom() {
            // finish leads to onDestroy, which quits the room.
            finish();
        }

        @Override
        public void openChat() {
            // chatOpen starts true and only this method writes it.
            chatOpen = true;
        }

        @Override
        public boolean isChatOpen() {
            return chatOpen;
        }

        @Override
        public void showBanner(LiveConstants.ShowMode mode) {
            if (titleView != null) {
                // Full screen hides the title; any other mode shows it.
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
            // A null error means the message was sent; otherwise the refusal is logged with its
            // code and message.
            event(error == null ? "sent " + message : "send refused " + error.getCode() + " " + error.getMessage());
        }

        @Override
        public void showChatMessage(SearchState message) {
            // The message is not used: this only opens the chat.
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
            // Replaces any speaker setSpeaker set.
            speaker = item.getUser();
        }

        @Override
        public UserModel getSpeaker() {
            return speaker;
        }

        @Override
        public boolean isSpeaking() {
            // Compared by number with TextUtils.equals, which accepts null numbers.
            return speaker != null && getUser() != null && TextUtils.equals(speaker.getNumber(), getUser().getNumber());
        }

        @Override
        public void onBackPressed() {
            // The qualified super call runs AppCompatActivity's back handling for the activity,
            // not this method again.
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
        // Returns the same room as getLiveRoom.
        return liveRoom;
    }

    @Override
    public void switchRedPacketDialog(boolean show, SpeechSegment segment) {
        // The open red packet dialog always closes first, so a call with show false only closes
        // it.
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
        // Only logs; no publish screen opens.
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
        // A Going roll call keeps its status, so reopening the teacher's dialog shows it still
        // running.
        if (rollCallStatus != RollCallStatus.Going) {
            rollCallStatus = RollCallStatus.None;
        }
        if (adminRollCallDialog != null) {
            adminRollCallDialog.dismissAllowingStateLoss();
            // With the dialog cleared, the countdown's filter skips its remaining ticks.
            adminRollCallDialog = null;
        }
    }

    /** An intent that opens the room screen on the given join URL. */
    public static Intent intent(Context context, String url) {
        // The URL goes under EXTRA_URL, which onCreate reads.
        return new Intent(context, LiveRoomBaseActivity.class).putExtra(EXTRA_URL, url);
    }
}
