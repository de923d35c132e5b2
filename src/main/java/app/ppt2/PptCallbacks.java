/*
 * Groups two contracts around the animated PPT: PptHostView receives events and outbound messages,
 * and PptEventListener takes raw JSON strings, a PptDocManager and a read-only flag.
 */
package app.ppt2;

import app.classroom.model.MediaModel;

import ppt.animation.PageChangeEndModel;

public interface PptCallbacks {
    public interface PptHostView {

        /**
         * PptMessageHandler passes a page count here, not a page number.
         */
        void onDocLoaded(String docId, int page);

        void onStepChanged(boolean isStepChange);

        void onSizeChanged(int width, int height, boolean isRatio);

        void onPageChanging(int page, boolean hasPre, boolean hasNext);

        void onRawMessage(MediaModel model);

        void onRecordsRequested();

        void onPageChangeEnd(PageChangeEndModel model);

        void onDocSynced();

        void sendMessage(String message, boolean isSync);

        void onLog();
    }


    public interface PptEventListener {
        void handleMessage(String data);

        void setReadOnly(boolean readOnly);

        void setDocManager(PptDocManager docManager);

        void resize(int width, int height);

        void start();

        void release();
    }
}
