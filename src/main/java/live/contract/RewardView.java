package live.contract;

import chatserver.ChatServerException;
import chatserver.RewardsBean;

import java.util.List;

public interface RewardView {
    void onReward(String str, int value);

    void release();

    void start();

    /**
     * Reward changes arrive split by kind: added, removed, updated, refreshed and synced. Failures
     * come through onError rather than as thrown exceptions.
     */
    public interface RewardListener {
        void onAdded(List<RewardsBean> list);

        void onRemoved(RewardsBean rewardsBean);

        void onUpdated(List<RewardsBean> list);

        void onError(ChatServerException chatServerException);

        void onRefreshed(List<RewardsBean> list);

        void onSynced(List<RewardsBean> list);
    }
}
