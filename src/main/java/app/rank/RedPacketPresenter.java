/*
 * Runs one red packet round for the dialog: a three-second countdown, a rain timer lasting the
 * segment's duration, grabs sent to the live room, and a closing result or rank. onResult must
 * supply the room before startRedPacket, which needs it for the user type and for every request.
 * Timers are single Disposables and server streams go into one CompositeDisposable; release stops
 * both and resets the round so a new one can start. Students see their own score and then the
 * rank, while other users see the closed panel and forward the rank to the room.
 */
package app.rank;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.classroom.model.ApiResponse;
import app.classroom.model.RankBoard;
import app.classroom.model.SpeechSegment;
import app.image.ViewClicks;
import app.mvp.ChatMessage;
import app.redpacket.RobRecord;
import app.room.LiveConstants;
import app.util.GsonUtils;
import app.util.LivePlayerLog;
import app.util.ViewUtils;

import com.baijiayun.livecore.context.LPException;

import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

import logging.LogReporter;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

public class RedPacketPresenter implements RedPacketContract.Presenter{

    private final String TAG = RedPacketPresenter.class.getSimpleName();
    /**
     * Seconds counted down before rain starts; tick t shows countdownSeconds minus t.
     */
    private final long countdownSeconds = 3;

    private RedPacketContract.View2 view;
    private RankBoard rankList;
    private String redPacketId;
    private SpeechSegment model;
    /**
     * Segment of the round in progress; it is null outside a round, which makes robRedPacket
     * ignore taps.
     */
    private SpeechSegment currentModel;
    private boolean running = false;
    private ChatMessage room;
    private Disposable countdownSubscription;
    private Disposable rainSubscription;

    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Static counters shared by every instance; the constructor resets the four counts, but they
     * outlive any one presenter.
     */
    public static int robAttempts;
    public static int robSuccessCount;
    public static int robFailCount;
    public static int robExpiredCount;
    public static float redPacketValue;

    /**
     * Sum of scores from successful grabs in the current round, reset when the rain timer starts.
     */
    private volatile int score = 0;
    /**
     * Recomputed on each startRedPacket from the user's role and audition flag; it chooses the
     * ending in startRain.
     */
    private boolean isStudent = true;
    private Disposable finishSubscription;

    public RedPacketPresenter(final RedPacketContract.View2 view, final SpeechSegment model) {
        this.view = view;
        this.model = model;

        robExpiredCount = 0;
        robFailCount = 0;
        robSuccessCount = 0;
        robAttempts = 0;

        // The static redPacketValue is overwritten with this model's sensitivity on each
        // construction.
        redPacketValue = model.sensitivity;
    }

    @Override
    public void setRainEnabled(boolean enable) {
        if(enable){
            // Enabling only adds a request to show the publish screen; the dialog is switched off
            // in both cases.
            room.showRedPacketPublish();
        }
        room.switchRedPacketDialog(false, null);
    }

    @Override
    public boolean isRobbable(){
        // False until onResult has supplied the room.
        return room != null && room.getLiveRoom().canPublishRedPacket();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onShow() {

    }

    @Override
    public void onDismiss() {
        // After dispose, the composite disposes anything added later at once, so this presenter
        // cannot run another round.
        release();
        subscriptions.dispose();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void release() {
        // Used both on dismiss and at the start of each round; clear, unlike dispose, leaves the
        // composite able to take new subscriptions.
        ViewClicks.dispose(countdownSubscription);
        ViewClicks.dispose(rainSubscription);
        ViewClicks.dispose(finishSubscription);
        subscriptions.clear();

        countdownSubscription = null;
        rainSubscription = null;
        running = false;
        // Clearing currentModel makes robRedPacket drop any further taps.
        currentModel = null;
    }

    @Override
    public int getRedPacketCount(){
        return score;
    }

    @Override
    public void loadRankList() {
        // redPacketId is assigned only in startRain's non-student branch, so for students this
        // returns without loading.
        if(TextUtils.isEmpty(redPacketId)){
            return;
        }

        subscriptions.add(room.getLiveRoom().requestRedPacketRank(Integer.parseInt(redPacketId))
                .subscribe(this::onRankResponse, this::onRankError));
    }

    private void onRankResponse(ApiResponse response) throws Exception {
        // Data that is not a JsonObject leaves the previous rankList in place; either way the rank
        // panel is shown.
        if (response != null && response.data instanceof JsonObject) {
            rankList = GsonUtils.fromJsonElement((JsonObject) response.data, RankBoard.class);
        }
        setState(RedPacketContract.STATE_START);
    }

    private void onRankError(Throwable throwable) throws Exception{
        LivePlayerLog.logTextWithTag(TAG, "requestCloudRedPacketRankList : " + throwable.getMessage());
        // A failed request still opens the rank panel, with whatever list is held or with the
        // empty view.
        setState(RedPacketContract.STATE_START);
    }

    @Override
    public boolean isStarted() {
        return running;
    }

    @Override
    public void startRedPacket() {
        // Grabbing is enabled only for a student who is not auditing; this runs before the running
        // check, so repeat calls still refresh it.
        if(room.getLiveRoom().getCurrentUser().getType() == LiveConstants.UserRole.Student && !room.getLiveRoom().isAudition()){
            isStudent = true;
        } else {
            isStudent = false;
        }
        view.setRobEnable(isStudent);

        LivePlayerLog.logMessageWithTag(TAG, "startRedPacket " + running);
        // A second call during a round does nothing more.
        if (running) {
            return;
        }

        // Releasing first keeps leftovers of an earlier round from ticking into this one.
        release();
        running = true;
        rankList = null;
        currentModel = model;
        // Ticks 0, 1, 2 and 3 arrive one second apart, starting at once, and are delivered on the
        // main thread because they touch the view.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick);

        // Rank boards pushed by the room replace rankList, and a red packet end event finishes the
        // round early with its id.
        subscriptions.add(room.getLiveRoom().getObservableOfPraise()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRankListLoaded));

        subscriptions.add(room.getLiveRoom().getObservableOfRedPacketEnd()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRedPacketFinished));
    }

    private void onCountdownTick(Long time) throws Exception {
        LivePlayerLog.logMessageWithTag(TAG, "startRedPacket : time : " + time);
        long countdown = countdownSeconds - time;
        // At tick 3 the countdown reaches 0: the countdown stops, rain begins, and
        // showCountdown(0) runs after the switch to STATE_WAITING.
        if (countdown <= 0){
            ViewClicks.dispose(countdownSubscription);
            startRainTimer(model);
        }
        view.showCountdown(countdown);
    }

    private void onRankListLoaded(RankBoard rankBoard) throws Exception {
        LivePlayerLog.logMessageWithTag(TAG, "getObservableOfRedPacketRankList");
        rankList = rankBoard;
    }

    private void onRedPacketFinished(String finishedId) throws Exception {
        LivePlayerLog.logMessageWithTag(TAG, "getObservableOfRedPacketFinish");
        startRain(finishedId);
    }

    @Override
    public void onResult(ChatMessage room) {
        this.room = room;
    }

    private void startRainTimer(SpeechSegment segment) {
        // Score resets here, when rain begins, rather than in startRedPacket.
        score = 0;
        view.showState(RedPacketContract.STATE_WAITING);

        rainSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> onRainTick(segment, time));
    }

    private void onRainTick(SpeechSegment segment, Long time) throws Exception{
        LivePlayerLog.logMessageWithTag(TAG, "startRedPackRain time : " + time);

        // With a duration of 10, ticks 0 to 9 pass and tick 10 ends the round with the segment's
        // own id.
        if (time >= segment.duration) {
            startRain(segment.segmentId);
        }
    }

    private void startRain(String id) {
        // Both the end event and the rain timer land here, so the three timers are passed to
        // disposeIfActive and running is cleared before the outcome is shown.
        ViewUtils.disposeIfActive(finishSubscription);
        ViewUtils.disposeIfActive(countdownSubscription);
        ViewUtils.disposeIfActive(rainSubscription);
        running = false;

        if (isStudent) {
            // Any score above zero shows the finished panel with the total; zero shows the result
            // panel.
            if (score > 0) {
                view.showState(RedPacketContract.STATE_FINISHED);
            } else {
                view.showState(RedPacketContract.STATE_RESULT);
            }

            // After five seconds onWaitOver shows the rank if one has arrived, or else closes the
            // dialog.
            finishSubscription = Observable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onWaitOver);
        } else {
            view.showState(RedPacketContract.STATE_CLOSED);
            this.redPacketId = id;
            // The rank is fetched and forwarded only when the id is non-empty and the partner
            // config enables red packet ranking.
            if (!TextUtils.isEmpty(redPacketId) && room.getLiveRoom().getPartnerConfig().isRedPacketRankEnabled()) {
                subscriptions.add(room.getLiveRoom().requestRedPacketRank(Integer.parseInt(redPacketId))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::submitRedPacketId));

            }
        }
    }

    private void onWaitOver(Long time) throws Exception{
        if (rankList != null) {
            setState(RedPacketContract.STATE_START);
        } else {
            setRainEnabled(false);
        }
    }

    private void submitRedPacketId(ApiResponse response) throws Exception{
        JsonObject json = GsonUtils.toJsonObject(response.data);
        // The response data becomes a JsonObject with the red packet id added under "id" before it
        // is sent to the room.
        json.addProperty("id", redPacketId);
        room.getLiveRoom().sendRedPacketRankingList(json);
    }

    @Override
    public void robRedPacket(RobRecord record) {
        if (currentModel == null) {
            return;
        }

        // Counts every tap in a round whatever its outcome, and record.clicked marks the tapped
        // record at once.
        robAttempts += 1;
        record.clicked = true;
        subscriptions.add(room.getLiveRoom().requestGrabRedPacket(Integer.parseInt(currentModel.segmentId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRobResult(record, response), throwable ->{
                    // Error code -61 finishes the record with score 0 and resultTime -1 and counts
                    // it in robExpiredCount; other errors are only logged, which leaves the record
                    // unfinished.
                    if (throwable instanceof LPException && ((LPException)throwable).getErrorCode() == -61) {
                        record.finished = true;
                        record.score = 0;
                        record.resultTime = -1;
                        robExpiredCount += 1;
                    } else {
                        LogReporter.getInstance().warn("抢红包报错 : error " + throwable.getMessage());
                    }
                }));
    }

    private void onRobResult(RobRecord record, ApiResponse response) throws Exception{
        RobResult result = GsonUtils.fromJsonElement((JsonObject) response.data, RobResult.class);
        // Status 0 adds the server's score: a running total of 2 and a grab of 3 give 5.
        if (result.status == 0) {
            LivePlayerLog.logMessageWithTag(TAG, "requestCloudRobRedPacket mScoreAmount=" + score + ", 这次抢到了" + result.score);
            score += result.score;
            record.score = result.score;
            robSuccessCount += 1;
        } else {
            LivePlayerLog.logMessageWithTag(TAG, "requestCloudRobRedPacket status!=0 失败");
            record.score = 0;
            robFailCount += 1;
        }
        // The record is marked finished in both branches, after its score is set.
        record.finished = true;
    }

    @Override
    public void setState(int state) {
        // STATE_START goes to showRankList with the held ranks, or with null when there are none,
        // which shows the empty view; other states go straight to showState.
        if(state == RedPacketContract.STATE_START) {
            view.showRankList(rankList == null ? null : rankList.ranks);
        }else{
            view.showState(state);
        }
    }
}
