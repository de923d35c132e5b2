package live.contract;

import anim.AnimChangeModel;
import app.room2.RoomData;
import chatserver.ServerItem;

import java.util.List;

import pv.l_2;

/**
 * Answers are exposed twice: as an observable stream and as a list read directly.
 */
public interface AnswerView {
    l_2<AnimChangeModel> observeStatus();

    void release();

    List<ServerItem> getItems();

    boolean isEnabled();

    l_2<List<RoomData.Item>> observeAnswers();

    List<RoomData.Item> getAnswers();
}
