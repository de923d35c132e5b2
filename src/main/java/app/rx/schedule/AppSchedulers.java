package app.rx.schedule;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers for background work.
 */
public final class AppSchedulers {

    private AppSchedulers() {
    }

    /**
     * The shared I/O pool.
     */
    public static Scheduler io() {
        return Schedulers.io();
    }
}
