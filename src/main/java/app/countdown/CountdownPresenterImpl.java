/*
 * Drives the countdown. start records the total seconds and the confirm callback, then subscribes
 * to a one-second RxJava interval delivered on the main thread, and each tick pushes the remaining
 * seconds to the view. onCancel stops the interval, and onDismiss drops the view and host
 * references.
 */
package app.countdown;

import common.Timers;
import java.util.concurrent.TimeUnit;
import app.mvp.ChatMessage;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CountdownPresenterImpl implements CountdownContract.Presenter {
    private ChatMessage host;
    private Disposable subscription;
    private int time;
    private Timers.Callback voice_share;
    private CountdownContract.View2 view;

    public CountdownPresenterImpl(CountdownContract.View2 view) {
        this.view = view;
    }

    @Override
    public void onResult(ChatMessage hostActivity) {
        this.host = hostActivity;
    }

    // Called once per second with the number of elapsed seconds.
    private void onTick(Long second) throws Exception {
        // Remaining time is the total minus the elapsed seconds, floored at 0, so with time 3 the
        // ticks 0, 1, 2, 3, 4 show 3, 2, 1, 0, 0.
        if (((int) second.longValue()) >= this.time) {
            this.view.showSecondsLeft(0);
        } else {
            this.view.showSecondsLeft(this.time - ((int) second.longValue()));
        }
    }

    @Override
    public void onConfirm() {
        if (this.voice_share != null) {
            this.voice_share.call();
        }
    }

    @Override
    public void onShow() {
        // The null check stops repeated onShow or start calls from adding a second interval. The
        // first tick fires at once because the initial delay is 0.
        if (this.subscription == null) {
            this.subscription = Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(second -> onTick(second));
        }
    }

    @Override
    public void onCancel() {
        if (this.subscription == null || this.subscription.isDisposed()) {
            return;
        }
        this.subscription.dispose();
        // Clearing the field lets a later onShow subscribe again.
        this.subscription = null;
    }

    @Override
    public void onDismiss() {
        this.host = null;
        this.view = null;
    }

    @Override
    public void notifyFinished() {
        if (this.view != null) {
            this.view.onCountdownFinished();
        }
    }

    public void start(int seconds, Timers.Callback onConfirm) {
        this.time = seconds;
        this.voice_share = onConfirm;
        onShow();
    }
}
