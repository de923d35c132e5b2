/*
 * Contract for driving a PPT view through document changes, incoming messages, readiness and
 * shutdown.
 */
package app.ppt2;

import app.classroom.model.MediaModel;

public interface PptController {

    void onDocChange(String docId, int page);

    void stop();

    void reset();

    void refreshPages();

    boolean getCanChangePage();

    void onMessage(MediaModel model);

    void onFinish();

    void onReady();
}
