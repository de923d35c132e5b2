/*
 * Declares what a document presenter exposes: a page count, streams of page adds, loading flags,
 * play mode and page changes, start and stop with readiness and playing state, and page and step
 * navigation. PptViewListener is the callback set a view implements to receive doc and step
 * changes, the page list and the maximum page counts.
 */
package app.classroom;

import app.classroom.model.MediaModel;
import app.model2.DocPageMessage;
import app.model2.DocPlayMode;
import app.model2.PageStepMessage;
import app.room.LiveConstants;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Observable;

/**
 * Document presenter contract. Page adds, doc play mode and page changes come as their room
 * server messages; only the loading stream carries Boolean.
 */
public interface PptPresenter {
    int getPageCount();

    Flowable<DocPageMessage> getPageStream();

    Observable<Boolean> getLoadingStream();

    Observable<DocPlayMode> getDocStream();

    void setDocId(String id);

    void release();

    void start();

    void stop();
    boolean isReady();

    boolean isPlaying();
    Flowable<PageStepMessage> getPageChangeStream();

    boolean isStepAvailable(int step);

    void setDocPage(String id, int page);

    boolean hasNextPage();

    void setWhiteboardListener(WhiteboardView.d_2 listener);

    interface PptViewListener {
        void onDocChanged(PageStepMessage pageStepMessage, boolean isLive);
        void onStepChanged(int step, boolean isFinish,boolean hasAnimation);
        void onPageListUpdated(List<DocumentPresenter.DocumentItem> list);
        void setMaxPage(int maxPage);
        @Deprecated
        void setPPTShowWay(LiveConstants.ShowMode mode);

        void setPCMaxPage(int maxPage);
    }
}
