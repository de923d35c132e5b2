/*
 * Pairs the homework screen's view and presenter interfaces with shared constants;
 * HomeworkPresenterImpl implements Presenter and drives a View2 through showHomework, showEmpty,
 * setButtonState and showStatus.
 */
package homework.ui;

import app.ui2.BasePresenter;
import app.ui2.BaseView;
import androidx.annotation.StringRes;
import model2.Document;
import room.control.RoomController;

public interface HomeworkContract {
    interface Presenter extends BaseView {
        boolean isStudent();
        RoomController getModel();
        void saveLink(String title, String link);
        boolean canPreview();
        void refreshView();
        void onSaveResult(final String title, final String url);
    }

    interface View2 extends BasePresenter<Presenter> {

        /**
         * statusEvent takes one of the CODE_ values, and refreshView passes the current user's
         * group as position.
         */
        void showStatus(final int statusEvent, final int position);

        void showHomework(final Document document);

        void showEmpty();

        /**
         * refreshView passes 0 for strResId together with enable false.
         */
        void setButtonState(boolean enable, @StringRes int strResId);

        void setTitle(int stringResId);
    }

    int STATE_NONE = 0;
    int STATE_PRIMARY = 1;
    int STATE_SECONDARY = 2;

    /**
     * HomeworkPresenterImpl.refreshView sends CODE_ENABLED while recording, CODE_WAITING while
     * muted and CODE_DISABLED otherwise.
     */
    int CODE_ENABLED = 1001;
    int CODE_WAITING = 1002;
    int CODE_DISABLED = 1003;

}
