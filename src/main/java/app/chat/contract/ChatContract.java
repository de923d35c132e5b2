/*
 * Declares a view and presenter pair for the chat screen. The presenter is a BasePresenter typed
 * to View2, so each side can call methods of the other.
 */
package app.chat.contract;

import app.classroom.model.MediaModel;

import app.ui2.BasePresenter;
import app.ui2.BaseView;

import model2.Attachment;

public interface ChatContract {

    interface View2 extends BaseView {

        void sendMessage(String text);

        void loadInfo();

        String getUserName();

        long getDuration();

        void startRoom();

        boolean isDetached();
    }

    interface Presenter extends BasePresenter<View2> {
        void showList(MediaModel mediaModel);

        void notifyStarted();

        void showInfo(Attachment info);
    }
}
