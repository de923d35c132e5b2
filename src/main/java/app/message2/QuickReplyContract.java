/*
 * Declares the two sides of the quick-reply screen. Presenter holds the sending, permission and
 * target-user queries the screen makes. View2 is what the presenter can ask of the screen:
 * toggling panels, clearing input and listing top users. QuickReplyFragment implements View2 and
 * receives its Presenter through setPresenter.
 */
package app.message2;

import app.classroom.model.LocalizedItem;

import java.util.List;

import model2.Attachment;

import app.ui2.BaseView;
import app.ui2.BasePresenter;

import room.control.RoomController;

public interface QuickReplyContract {

    interface Presenter extends BaseView {

        void onViewReady();

        boolean hasPermission();

        void sendPlainText(String text);

        void sendEmoticon(String emoticon);

        /**
         * QuickReplyFragment treats a non-null result as meaning the whole trimmed input is an
         * emoticon.
         */
        LocalizedItem findEmoticon(String text);

        boolean isTargetSupported();

        boolean isRestricted();

        boolean canMention();

        void mentionUser(String userId);

        boolean hasTargetUser();

        void sendToTarget(String string);

        void sendEmoticonToTarget(String string);

        void openEmoticonPicker();

        RoomController getEmoticonSource();

        Attachment getTargetUser();

        void onTargetClicked();
    }

    interface View2 extends BasePresenter<Presenter> {
        void toggleEmoticonPanel();

        void toggleQuickPhrasePanel();

        void hideQuickReply();

        void updateTargetState();

        void clearInput();

        void showTopUsers(List<String> topUsers);
    }

}
