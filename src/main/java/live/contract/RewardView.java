/*
 * Declares reward handling with start and release. The nested RewardListener receives ShapeCommand
 * lists on add, update, refresh and sync, single removals, and RoomEvent errors.
 */
package live.contract;

import app.event.RoomEvent;
import app.event.ShapeCommand;

import java.util.List;

public interface RewardView {
    void onReward(String str, int value);

    void release();

    void start();

    public interface RewardListener {
        void onAdded(List<ShapeCommand> list);

        void onRemoved(ShapeCommand rewardsBean);

        void onUpdated(List<ShapeCommand> list);

        void onError(RoomEvent chatServerException);

        void onRefreshed(List<ShapeCommand> list);

        void onSynced(List<ShapeCommand> list);
    }
}
