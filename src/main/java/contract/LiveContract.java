/*
 * Defines the view and presenter pair for a live screen. The view shows info, empty, error and
 * loading states and progress percentages. The presenter receives button clicks, lifecycle calls,
 * progress changes and feature toggles. Presenter extends BasePresenter with View2 as its type
 * argument, which ties each presenter to this view type.
 */
package contract;

import app.classroom.model.AssistantSwitches;
import app.ui.input.SearchState;
import app.ui2.BasePresenter;
import app.ui2.BaseView;

public interface LiveContract {

    /**
     * Int codes for idle, playing and paused; no method in this contract takes or returns them.
     */
    int STATE_IDLE = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;

    interface View2 extends BaseView {
        void showInfo(SearchState info);

        void showEmpty();

        void showError(SearchState info);

        void hideLoading();

        void setProgress(int percent);

        void showContent();

        void onStart();

        boolean isActive();
    }

    interface Presenter extends BasePresenter<View2> {

        void updateSwitches(AssistantSwitches switches);

        void onCameraClick();

        void onRetryClick();

        void onNoticeClick();

        void setMicEnabled(boolean enabled);

        void onClassOnOffClick();

        void onDocUploadClick();

        void onCloudRecordClick();

        void onAnswerClick();

        void onDocControlClick();

        void onForbidClick();

        void onBrushClick();

        void onPause();

        void onResume();

        void onDestroy();

        void onExitClick();

        void onProgressChange(int progress, int max);

        void onRefresh();

        void onLoad();

        void onStopClick();

        void onStartClick();

        void onSubmitClick();

        void onDocClick();

        void setNoticeEnabled(boolean enabled);

        void setForbidEnabled(boolean enabled);

        void setBrushEnabled(boolean enabled);

        void setDocControlEnabled(boolean enabled);
    }

}
