/*
 * Pairs a presenter, which holds the current QuizStatus and controls timing and playback, with a
 * view that receives load, start, tick, reset and finish callbacks.
 */
package countdown;

import app.classroom.model.QuizStatus;

public interface CountdownContract {

    interface Presenter {
        void release();

        boolean isEligible();

        void stopPlayback();

        void setItem(QuizStatus quizStatus);

        QuizStatus getItem();

        boolean reset();
    }

    interface View2 {
        void onCountdownFinished();

        void onItemLoaded(QuizStatus quizStatus);

        void onCountdownReset();

        void onItemStarted(QuizStatus quizStatus);

        void updateCountdownTick(long j);

        void onItemFinished(QuizStatus quizStatus);

        void updateRemainingTime(long j);
    }
}
