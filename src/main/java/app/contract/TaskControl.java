/*
 * Declares task operations over GiftInfo, with items keyed by Integer in getTaskMap and
 * observeTaskMap, and GoodsModel lists. Each int value has a getter or setter and an Observable
 * counterpart.
 */
package app.contract;

import app.classroom.model.GiftInfo;
import app.classroom.model.GoodsModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public interface TaskControl {

    void setTaskCount(int count);

    Observable<Integer> observeTaskCount();

    Observable<Map<Integer, GiftInfo>> observeTaskMap();

    Observable<List<GiftInfo>> observeTaskItems();

    void addTaskItem(GiftInfo item);

    void clearTasks();

    Observable<List<GoodsModel>> observeTaskList();

    void refreshTasks();

    /**
     * Takes a String id and a done flag.
     */
    void setTaskDone(String userId, boolean done);

    int getTaskTotal();

    void resetTasks();

    Observable<Integer> observeTaskIndex();

    Observable<Boolean> observeTaskEnabled();

    List<GoodsModel> getTaskList();

    int getTaskProgress();

    int getTaskIndex();

    Map<Integer, GiftInfo> getTaskMap();

    void start();

    void release();
}
