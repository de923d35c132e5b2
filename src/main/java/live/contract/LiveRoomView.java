package live.contract;

import app.model.ItemGroup;
import app.model.MessageEndInfo;
import app.model.QuestionInfo;
import app.model.UserHolder;

import java.util.List;

import pv.b0_2;

/**
 * Room state is exposed as separate observables for current user, list, state, info and user.
 */
public interface LiveRoomView {
    void release();

    b0_2<UserHolder> observeCurrent();

    b0_2<List<ItemGroup>> observeList();

    b0_2<MessageEndInfo> observeState();

    b0_2<QuestionInfo> observeInfo();

    b0_2<UserHolder> observeUser();

    void start();
}
