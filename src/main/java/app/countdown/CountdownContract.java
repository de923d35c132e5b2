/*
 * Pairs the countdown presenter with its view: the view shows the seconds left and a finish event,
 * and the presenter reacts to confirmation.
 */
package app.countdown;

import app.mvp.Callback;
import app.mvp.ItemCallback;

public interface CountdownContract {
    public interface Presenter extends Callback {
        void notifyFinished();

        void onConfirm();
    }

    public interface View2 extends ItemCallback<Presenter> {
        void onCountdownFinished();

        void showSecondsLeft(int seconds);
    }
}
