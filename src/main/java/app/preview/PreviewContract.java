/*
 * Pairs a preview view that receives the chosen page setting with its presenter type.
 */
package app.preview;

import app.ui2.BasePresenter;
import app.ui2.BaseView;
import app.chat.PageSetting;

public interface PreviewContract {
    interface PreviewView extends BaseView {
        void onResult(PageSetting result);
    }
    interface PreviewPresenter extends BasePresenter<PreviewView> {}
}
