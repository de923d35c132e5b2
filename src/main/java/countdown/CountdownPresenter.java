/*
 * Times a quiz item. setItem stores a QuizStatus and calls subscribeEvents, which starts a
 * one-second timer counting down item.version seconds and subscribes to the room's lesson-media
 * and lesson-item streams. A media event can swap that timer for a five-tick countdown, and a new
 * item from the stream restarts the timer with its own duration. release disposes both timers and
 * the subscriptions and nulls view, after which the tick and media handlers return early.
 */
package countdown;

import app.classroom.model.QuizStatus;
import app.classroom.model.TimedRevokeMessage;
import app.mvp.ChatMessage;
import app.util.RxUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CountdownPresenter implements CountdownContract.Presenter {
    private static final int COUNTDOWN_SECONDS = 5;
    private ChatMessage playerHost;
    private Disposable tickSubscription;
    private Disposable countdownSubscription;
    /**
     * Seconds left for the current item; set from item.version and decremented once per tick of
     * the item timer.
     */
    private long remainingSeconds;
    /**
     * Keeps onItemFinished to one call per item; cleared whenever the item timer restarts.
     */
    private boolean itemFinished = false;
    /**
     * Set by isEligible; when true, a media event that finishes an item skips clearing the
     * selected options.
     */
    private boolean resetPending = false;
    private CountdownContract.View2 view;
    private QuizStatus currentItem;
    private CompositeDisposable disposables;

    public CountdownPresenter(CountdownContract.View2 v, ChatMessage container) {
        this.view = v;
        this.playerHost = container;
        this.disposables = new CompositeDisposable();
    }

    private void onCountdownTick(Long tick) throws Exception {
        if (this.view == null) {
            return;
        }
        // startCountdown shows 5 first, so ticks 1 through 5 display 4 down to 0.
        this.view.updateCountdownTick(5 - tick);
        // ticks arrive as 1..6; the sixth one ends the countdown
        if (tick == 6) {
            this.view.onCountdownFinished();
            RxUtils.disposeIfActive(this.countdownSubscription);
        }
    }

    private void onSecondTick(Long tick) throws Exception {
        if (this.view == null) {
            return;
        }
        // With version 3, ticks one to three bring the count to 0 and the fourth tick lands here.
        // Without showCorrectAnswer the timer stops; with it, the finished state is sent once and
        // the timer keeps running.
        if (remainingSeconds <= 0) {
            if (!currentItem.showCorrectAnswer) {
                this.view.onCountdownFinished();
                RxUtils.disposeIfActive(this.tickSubscription);
                return;
            } else if (!itemFinished) {
                this.view.onItemFinished(currentItem);
                itemFinished = true;
            }
        }
        remainingSeconds--;
        this.view.updateRemainingTime(remainingSeconds);
    }

    private void onPlaybackStateChanged(TimedRevokeMessage event) throws Exception {
        if (this.view == null) {
            return;
        }
        // A revoked event with time left, or a non-revoked one when the answer is not to be shown,
        // swaps the item timer for the five-tick countdown; with showCorrectAnswer it instead
        // clears selections unless isEligible set resetPending, then reports the item finished
        // once.
        if (event.revoked) {
            if (remainingSeconds > 0) {
                startCountdown();
            }
        } else if (currentItem.showCorrectAnswer) {
            if (!itemFinished) {
                if (!resetPending) {
                    reset();
                }
                this.view.onItemFinished(currentItem);
                itemFinished = true;
            }
        } else if (remainingSeconds > 0) {
            startCountdown();
        }
    }

    private void onItemChanged(QuizStatus item) throws Exception {
        if (this.view != null) {
            this.view.onItemLoaded(item);
        }
        this.currentItem = item;
        // A new item restarts timing from its own version value, disposing whichever timer was
        // running.
        remainingSeconds = item.version;
        if (this.view != null) {
            this.view.updateRemainingTime(remainingSeconds);
        }
        startItemTimer();
    }

    /**
     * Both subscriptions are disposed first so the item timer and the countdown do not run
     * together.
     */
    private void startCountdown() {
        RxUtils.disposeIfActive(countdownSubscription);
        RxUtils.disposeIfActive(tickSubscription);
        if (this.view != null) {
            this.view.onCountdownReset();
            this.view.updateRemainingTime(0);
            this.view.updateCountdownTick(5);
        }
        countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS)
                .take(6L)
                .map(tick -> tick + 1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onCountdownTick(tick));
    }

    private void startItemTimer() {
        this.view.onItemStarted(currentItem);
        itemFinished = false;
        RxUtils.disposeIfActive(countdownSubscription);
        RxUtils.disposeIfActive(tickSubscription);
        tickSubscription = Observable.interval(
                        1L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> onSecondTick(tick));
    }

    @Override
    public void release() {
        RxUtils.disposeIfActive(tickSubscription);
        RxUtils.disposeIfActive(countdownSubscription);
        // isEligible and stopPlayback need playerHost, so they must not be called after release.
        RxUtils.disposeIfActive(disposables);
        playerHost = null;
        view = null;
    }

    @Override
    public boolean isEligible() {
        boolean eligible = playerHost.getLiveRoom().getShapeVM().isLessonAvailable(currentItem);
        resetPending = eligible;
        return eligible;
    }

    @Override
    public void stopPlayback() {
        playerHost.stopPlayback();
    }

    @Override
    public void setItem(QuizStatus item) {
        this.currentItem = item;
        remainingSeconds = item.version;
        subscribeEvents();
    }

    @Override
    public QuizStatus getItem() {
        return currentItem;
    }

    /**
     * Must run after currentItem is set, since startItemTimer reports it to the view; each call
     * adds two more subscriptions to disposables.
     */
    public void subscribeEvents() {
        startItemTimer();
        disposables.add(playerHost.getLiveRoom().getShapeVM().observeLessonMedia().observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onPlaybackStateChanged(event)));
        disposables.add(playerHost.getLiveRoom().getShapeVM().observeLessonItem().observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> onItemChanged(item)));
    }

    /**
     * Clears the selected flag on every option and re-renders through onItemLoaded; the result is
     * always true.
     */
    @Override
    public boolean reset() {
        for (int option = 0; option < currentItem.options.size(); option++) {
            currentItem.options.get(option).selected = false;
        }
        view.onItemLoaded(currentItem);
        return true;
    }
}
