package live.contract;

import anim.AnimChangeModel;
import app.room2.RoomData;
import chatserver.ServerItem;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Answers are exposed twice: as an observable stream and as a list read directly.
 */
public interface AnswerView {
    Flowable<AnimChangeModel> observeStatus();

    void release();

    List<ServerItem> getItems();

    boolean isEnabled();

    Flowable<List<RoomData.Item>> observeAnswers();

    List<RoomData.Item> getAnswers();
}
