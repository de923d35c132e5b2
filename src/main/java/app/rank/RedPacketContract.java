/*
 * Declares the red packet dialog's seven display states. It also sets the contract between a view,
 * which renders a given state, rank list or countdown, and a presenter, which owns the timers,
 * network calls and score.
 */
package app.rank;

import app.classroom.model.RankUser;
import app.mvp.Callback;
import app.mvp.ItemCallback;
import app.redpacket.RobRecord;

public interface RedPacketContract {

    /**
     * Plain ints passed to View2.showState and Presenter.setState; only these seven values are
     * handled.
     */
    int STATE_IDLE = 1;
    int STATE_WAITING = 2;
    int STATE_START = 3;
    int STATE_RUNNING = 4;
    int STATE_RESULT = 5;
    int STATE_FINISHED = 6;
    int STATE_CLOSED = 7;

    interface View2 extends ItemCallback<Presenter> {

        void showRankList(RankUser[] rankUsers);

        void setRobEnable(boolean enabled);

        void showState(int state);

        void showCountdown(long countdown);
    }

    interface Presenter extends Callback {

        boolean isStarted();

        void setRainEnabled(boolean enable);

        boolean isRobbable();

        void setState(int state);

        void loadRankList();

        void startRedPacket();

        void robRedPacket(final RobRecord record);

        void release();

        int getRedPacketCount();

    }
}
