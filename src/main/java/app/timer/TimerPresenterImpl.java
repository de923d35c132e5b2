/*
 * Keeps a timer in whole seconds, driven by a one-second Rx interval observed on the main thread,
 * and keeps it in step with the room's shape view model and the PageStateViewModel relays.
 * Incoming timer messages and an optional preset timerState set remainingSeconds, totalSeconds,
 * countUp and paused, then schedule ticks. Each tick updates the view for non-leaders and counts
 * down. A leader's start, pause and reset go into the room and publish to the relays. The setters
 * (view, room controller, state store, leader, optional timerState) must run before subscribe.
 * unsubscribe cancels both subscriptions and clears timerState.
 */
package app.timer;

import app.room.LiveConstants;
import app.ui2.PageStateViewModel;
import app.classroom.model.TimerMessage;
import app.util.ViewUtils;
import kotlin.Pair;
import room.control.RoomController;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class TimerPresenterImpl implements TimerContract.TimerPresenter {
    public final static String CONTINUE_STATE = "continue";
    public final static String PAUSE_STATE = "pause";
    public final static String START_STATE = "start";
    public final static String END_STATE = "end";
    public final static String STOP_STATE = "stop";

    /**
     * -1 means no count is held; start resumes from any value above -1 and otherwise uses the full
     * duration.
     */
    private long remainingSeconds = -1;//剩余时间
    private long totalSeconds;//倒计时总时长
    private boolean countUp = false;//是否正向计时
    private boolean paused = false;
    private CompositeDisposable subscriptions;
    private TimerContract.TimerView view;

    private TimerMessage timerState;
    private boolean leader = false;
    private RoomController appComponent;
    private PageStateViewModel stateStore;
    private Disposable tickSubscription;
    private int sessionIndex = 0;
    public void setSessionIndex(int index){
        sessionIndex = index;
    }

    /**
     * A missing state yields a new empty message. Otherwise the stored message itself is
     * overwritten with the current pause flag and remaining seconds and then returned.
     */
    public TimerMessage getTimerState(){
        if(this.timerState==null){
            return new TimerMessage();
        }
        this.timerState.status =this.paused? "pause": "start";
        this.timerState.duration =this.remainingSeconds;
        return this.timerState;
    }

    private void resetState(){
        this.remainingSeconds = -1L;
        this.totalSeconds = 0L;
        this.paused = false;
        this.countUp = false;
    }
    /**
     * A negative counter stops ticking and signals time up. Non-leaders show total minus counter
     * in count-up mode and the counter otherwise; for example, total 300 and counter 120 shows
     * 180 counting up. The counter drops by one per tick unless paused. The tick that shows END_STATE
     * leaves it at -1, so the next tick ends the timer.
     */
    private void onTick(Long tick) throws Exception {
        if (view == null) {
            return;
        }
        // After the subscription is disposed, remainingSeconds stays negative, so this tick does
        // nothing more.
        if (remainingSeconds < 0) {
            ViewUtils.disposeIfActive(tickSubscription);
            //时间到，显示提示信息
            this.view.onTimeUp();
        }
        if (remainingSeconds >= 0) {
            if (!leader) {
                long l = remainingSeconds;
                if (countUp){
                    l = totalSeconds - remainingSeconds;
                }
                view.showTime(l);
                this.view.setState(remainingSeconds>0? START_STATE: END_STATE);
                // Mode is reported as up unless under a minute remains of a longer total: total
                // 300 with 59 left gives false, while any total of 60 or less gives true.
                view.setModeChecked(remainingSeconds >= 60 || totalSeconds <= 60);
            }
            // Leaders skip the display but still count down, so their remainingSeconds stays
            // current for pause and start.
            remainingSeconds -= paused? 0: 1;
        }
    }

    private void scheduleTicks() {
        view.setPlayPauseLabel(paused);
        // Any earlier interval is disposed first so only one drives onTick. The zero initial delay
        // makes the first tick run at once.
        ViewUtils.disposeIfActive(tickSubscription);
        tickSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(this::onTick);
    }

    private void onTimerUpdate(TimerMessage message) throws Exception {
        if (message==null){
            return;
        }
        // A stop message cancels ticking and signals time up without touching the stored state.
        if (STOP_STATE.equals(message.status)){
            ViewUtils.disposeIfActive(tickSubscription);
            this.view.onTimeUp();
            return;
        }
        this.paused = PAUSE_STATE.equals(message.status);
        view.setPlayPauseLabel(this.paused);
        timerState = message;
        this.countUp = timerState.isCountUp();
        // The message's remaining field carries the total length, and duration carries the seconds
        // left.
        this.totalSeconds = message.remaining;
        long l = message.duration;
        if (message.running) {
            // A running timer subtracts time elapsed since startTimer: start 1000, duration 300
            // and now 1100 leave 200.
            l = message.startTimer + l - System.currentTimeMillis()/1000;
        }
        // Zero or negative results leave remainingSeconds and any current ticking unchanged.
        if (l>0) {
            this.remainingSeconds = l;
            scheduleTicks();
        }

    }
    @Override
    public void subscribe() {
        // Each call creates a new container, which unsubscribe disposes.
        this.subscriptions = new CompositeDisposable();
        if (this.timerState!=null) {
            this.paused = PAUSE_STATE.equals(this.timerState.status);
            this.countUp = this.timerState.isCountUp();
            this.totalSeconds = timerState.remaining;
            long l = timerState.duration;
            // 扣除自开始以来已经过去的秒数
            if (this.timerState.running && !this.paused){
                l = l + this.timerState.startTimer-System.currentTimeMillis()/1000;
                timerState.running = false;
            }
            // A leader sees the total and the mode. A paused state maps to "continue", time left
            // to "pause" and none to "start".
            if (leader){
                view.showTime(timerState.remaining);
                view.setModeChecked(this.countUp);
                if ( this.paused){
                    view.setState(CONTINUE_STATE);
                }else {
                    view.setState(l>0? PAUSE_STATE: START_STATE);
                }
            }else {
                // A non-leader shows 0 when counting up or the total otherwise, and time up fires
                // only for a negative result; exactly zero neither fires nor ticks.
                view.showTime(this.countUp? 0: this.totalSeconds);
                if (l<0){
                    this.view.onTimeUp();
                }
            }
            if (l>0) {
                this.remainingSeconds = l;
                scheduleTicks();
            }
        }
        // Timer start and pause messages are handled together; stop messages only pass by.
        subscriptions.add(appComponent.getRoom().getShapeVM().observeLessonConfig().
        mergeWith(appComponent.getRoom().getShapeVM().observeLessonConfigs()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> onTimerUpdate(message)));
        subscriptions.add(appComponent.getRoom().getShapeVM().isLessonActive()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(roomMessage -> {
                }));
    }
    @Override
    public void reset() {
        // Only a teacher resets the room lesson. Local state is cleared and the reset relay gets
        // (false, timerState) only when that teacher is also the leader.
        if (appComponent.getRoom().getCurrentUser().getType()== LiveConstants.UserRole.Teacher) {
            appComponent.getRoom().getShapeVM().resetLesson();
            if(this.leader) {
                ViewUtils.disposeIfActive(tickSubscription);
                this.resetState();
                stateStore.getResetRelay().setValue(new Pair<>(false, this.timerState));
            }
        }
    }

    @Override
    public boolean isFinished() {
        // The first value of the Pair in the finish relay is the answer; with no value it is
        // false.
        if (stateStore.getFinishRelay().getValue()!=null) {
            return (Boolean) ((Pair) stateStore.getFinishRelay().getValue()).getFirst();
        }
        return false;
    }

    @Override
    public void destroy() {
        // With the view cleared, pending ticks return early.
        this.view = null;
    }

    @Override
    public void start(long elapsed,long duration, boolean countUp) {
        if(this.leader){
            this.totalSeconds = duration;
            // A paused leader resumes from its counter: 120 left of 300 sends 120 and 300, while a
            // cleared counter (-1) sends 300 and 300.
            long l =this.remainingSeconds>-1?this.remainingSeconds:duration;
            appComponent.getRoom().getShapeVM().setLessonRange(l, duration, countUp);

            TimerMessage message = new TimerMessage();
            message.startTimer=System.currentTimeMillis()/1000;
            message.duration = l;
            message.remaining = duration;
            message.status = START_STATE;
            message.countWay = countUp?"1":"0";
            // (true, message) is published on the start relay, then unsubscribe stops the streams
            // and ticks and clears timerState.
            stateStore.getStartRelay().setValue(new Pair<>(true, message));
            unsubscribe();
        }else {
            // Non-leaders forward their own elapsed and duration arguments unchanged.
            appComponent.getRoom().getShapeVM().setLessonRange(elapsed, duration, countUp);
        }
    }

    @Override
    public boolean isStarted() {
        // Reads the first value of the Pair in the start relay, false when it holds none.
        if (stateStore.getStartRelay().getValue()!=null) {
            return (Boolean) ((Pair) stateStore.getStartRelay().getValue()).getFirst();
        }
        return false;
    }

    @Override
    public void onHostStop() {
        this.appComponent.resumePlay();
    }

    @Override
    public void unsubscribe() {
        ViewUtils.disposeIfActive(subscriptions);
        ViewUtils.disposeIfActive(tickSubscription);
        this.timerState = null;
    }

    @Override
    public void pause(long elapsed, long duration, boolean countUp) {
        // paused stops onTick from counting down, and the room receives this presenter's own
        // counter, total and mode instead of the arguments.
        this.paused = true;
        appComponent.getRoom().getShapeVM().updateLessonRange(remainingSeconds, totalSeconds, this.countUp);
    }

    @Override
    public void setRoomController(RoomController appComponent) {
        this.appComponent = appComponent;
    }

    public void setView(TimerContract.TimerView view) {
        this.view = view;
    }

    public void setTimerState(TimerMessage state) {
        this.timerState = state;
    }

    public void setStateStore(PageStateViewModel stateStore) {
        this.stateStore = stateStore;
    }

    public void setLeader(boolean leader) {
        this.leader = leader;
    }
}
