package app.contract;

import app.classroom.model.GiftInfo;
import app.classroom.model.GoodsModel;

import java.util.List;
import java.util.Map;

import pv.b0_2;

public interface TaskControl {

    void setTaskCount(int count);

    b0_2<Integer> observeTaskCount();

    /**
     * observeTaskItems emits the Integer-keyed map and observeTaskMap emits the list. getTaskMap
     * returns the same map type as observeTaskItems.
     */
    b0_2<Map<Integer, GiftInfo>> observeTaskItems();

    b0_2<List<GiftInfo>> observeTaskMap();

    void addTaskItem(GiftInfo item);

    void clearTasks();

    b0_2<List<GoodsModel>> observeTaskList();

    void refreshTasks();

    void setTaskDone(String userId, boolean done);

    int getTaskTotal();

    void resetTasks();

    b0_2<Integer> observeTaskIndex();

    b0_2<Boolean> observeTaskEnabled();

    List<GoodsModel> getTaskList();

    int getTaskProgress();

    int getTaskIndex();

    Map<Integer, GiftInfo> getTaskMap();

    void start();

    void release();
}
