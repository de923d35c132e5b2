/*
 * Pairs the notice view, which shows a notice and applies visibility codes, with its presenter
 * type.
 */
package app.ui.panel;

import model2.Document;

public class NoticeContracts {

    public interface NoticeBaseView extends app.ui2.BaseView {

    }

    public interface NoticeView extends app.ui2.BasePresenter<NoticeBaseView> {
        void showNotice(Document notice);
        void updateVisibility(int action, int extra);
    }
}
