/*
 * Contract for updating a PPT view: board content, document and page, canvas size, previous/next
 * page state, lock state and refresh.
 */
package app.ppt2;

import ppt.animation.PageChangeEndModel;

public interface PptViewCallback {
    void setBoard(PageChangeEndModel boardModel);

    void clearBoard();

    void setDocPage(String docId, int page);

    void setDocIdAt(int position, String docId);

    void setCanvasSize(int width, int height, boolean isRatio);

    //设置页面状态
    void setPageState(int page, boolean hasPre, boolean hasNext);

    void setLocked(boolean lock);

    void refresh();
}
