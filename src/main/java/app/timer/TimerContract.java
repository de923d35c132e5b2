/*
 * Pairs the timer screen with its presenter: the presenter pushes time, mode, state and time up
 * into the view, and the view sends start, pause and reset requests back.
 */
package app.timer;

import app.ui2.BasePresenter;
import app.ui2.BaseView;

public interface TimerContract {

    interface TimerView extends BasePresenter<TimerPresenter> {

        void hideControls();

        void setModeChecked(boolean upMode);

        void showTime(long tick);

        void setState(String message);

        void setPlayPauseLabel(boolean isPause);

        void onTimeUp();

    }

    interface TimerPresenter extends BaseView {
        void reset();

        boolean isFinished();

        void start(long elapsed, long duration, boolean countUpMode);

        boolean isStarted();

        void onHostStop();

        void pause(long elapsed, long duration, boolean countUpMode);
    }

}
