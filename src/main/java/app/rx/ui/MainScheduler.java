package app.rx.ui;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The scheduler of the main (UI) thread.
 */
public final class MainScheduler {

    private MainScheduler() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
