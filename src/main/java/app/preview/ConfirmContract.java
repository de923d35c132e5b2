/*
 * Pairs a confirm view, notified when the user accepts, with its presenter type.
 */
package app.preview;

import app.ui2.BasePresenter;
import app.ui2.BaseView;

public interface ConfirmContract {
    interface ConfirmView extends BaseView {
        void onConfirm();
    }
    interface ConfirmPresenter extends BasePresenter<ConfirmView> {}
}
