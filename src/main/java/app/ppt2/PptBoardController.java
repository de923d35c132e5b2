/*
 * Contract for a component that tracks whiteboards per document page. It shows pages, adds and
 * selects documents, and resets or releases.
 */
package app.ppt2;

import app.contract.ClassroomPresenter;

import ppt.animation.PageChangeEndModel;

public interface PptBoardController {
    void setCurrentWhiteboard(PageChangeEndModel pageChangeEndModel);

    void showPage(int page, String docId);

    void addBoard(PageChangeEndModel model);

    void selectDoc(String docId);

    boolean hasDoc(String docId);

    ClassroomPresenter getDocListVM();

    void reset();

    void release();
}
