/*
 * Handles JSON messages sent up by the animated PPT view and answers or forwards them.
 * handleMessage first diverts log messages, then parses a PageChangeRecord and dispatches on its
 * docId field, which carries the event name. View events go to the PptHostView. rs_send and
 * ms_send requests are answered from the room presenter or the PptDocManager, and other rs_send
 * traffic goes to the room unless read-only. Requests that need document data get no reply until
 * setDocManager is called. release nulls all three collaborators.
 */
package app.ppt2;

import app.classroom.model.Document;
import app.model2.DocPageSync;
import app.room.RoomController;
import app.room.RoomPresenter;
import app.util.GsonUtils;
import app.util.LivePlayerLog;

import logging.LogReporter;

import org.json.JSONObject;

import ppt.animation.PageChangeEndModel;
import ppt.animation.PageChangeRecord;

public class PptMessageHandler implements PptCallbacks.PptEventListener {
    private final String TAG = getClass().getSimpleName();

    private PptDocManager docManager;
    private PptCallbacks.PptHostView view;
    private RoomPresenter presenter;
    private boolean readOnly;

    public PptMessageHandler(PptCallbacks.PptHostView view, RoomController presenter) {
        this.view = view;
        this.presenter = (RoomPresenter) presenter;
    }

    @Override
    public void start() {
        init();
    }

    @Override
    public void release() {
        docManager = null;
        presenter = null;
        view = null;
    }

    @Override
    public void resize(int width, int height) {

    }

    private void init() {
    }

    @Override
    public void handleMessage(String json) {
        try {
            // org.json is used only to read name; Gson then parses the full record.
            JSONObject object = new JSONObject(json);
            String name = object.getString("name");
            if ("log".equals(name)) {
                LivePlayerLog.logMessageWithTag("AnimPPT", json);
                // Log messages stop here and never reach the dispatch below.
                view.onLog();
                return;
            }

            PageChangeRecord record = GsonUtils.fromJson(json, PageChangeRecord.class);

            // True only when use_relative_page is present and equals 1; it is passed as the
            // isRatio flag of onSizeChanged.
            boolean useRelativePage = false;
            if (null != record.payload.get("use_relative_page"))
                useRelativePage =
                        (record.payload.get("use_relative_page").getAsInt() == 1);

            // The event name arrives in the record's docId field; unknown names fall through and
            // are ignored.
            switch (record.docId) {
                case "h5_records_all_req":
                    view.onRecordsRequested();
                    break;

                case "page_change_end":
                    PageChangeEndModel model = GsonUtils.fromJsonElement(record.payload, PageChangeEndModel.class);
                    view.onPageChangeEnd(model);
                    break;
                case "page_change_start":
                    boolean isStepChange = record.payload.get("is_step_change").getAsBoolean();
                    view.onStepChanged(isStepChange);
                    break;

                //ppt容器大小改变
                case "size_change":
                    int width = record.payload.get("width").getAsInt();
                    int height = record.payload.get("height").getAsInt();
                    view.onSizeChanged(width, height, useRelativePage);
                    break;

                case "page_count_change":
                    String docId = record.payload.get("doc_id").getAsString();
                    int count = record.payload.get("page_count").getAsInt();
                    // The page count is passed as onDocLoaded's page argument.
                    view.onDocLoaded(docId, count);
                    break;

                case "rs_send":
                    String messageType = record.payload.get("message_type").getAsString();
                    // login_req is answered with the presenter's login info serialized whole, and
                    // the reply goes back to the view, not to the room.
                    if ("login_req".equals(messageType)) {
                        PptMessage message = new PptMessage();
                        message.type = "rs_receive";
                        message.data = GsonUtils.toJsonObject(presenter.getLoginInfo());
                        view.sendMessage(GsonUtils.toJsonString(message), false);
                    } else if ("user_active_req".equals(messageType)) {
                        // Without a doc manager, the request gets no reply.
                        if (docManager == null) return;
                        PptMessage message = new PptMessage();
                        message.type = "rs_receive";
                        // Replies with the last user_active_res raw JSON that the doc manager
                        // cached from the room.
                        message.data = GsonUtils.parseJsonObject(docManager.getCache().get("user_active_res"));
                        view.sendMessage(GsonUtils.toJsonString(message), false);
                    } else if ("doc_all_req".equals(messageType)) {
                        if (docManager == null) return;
                        PptMessage message = new PptMessage();
                        message.type = "rs_receive";
                        // Canvas info is written into the doc manager's own snapshot, so the
                        // change stays there for later replies.
                        docManager.applyCanvasInfo(docManager.getDocData().docList);
                        // Read-only mode resets page and step to 0 on the snapshot and on each
                        // document's extra; this also changes the doc manager's snapshot, not a
                        // copy.
                        if (readOnly) {
                            DocPageSync docPageSync = docManager.getDocData();
                            docPageSync.page = 0;
                            docPageSync.step = 0;
                            for (Document doc : docPageSync.docList) {
                                if (doc.extra == null) continue;
                                doc.extra.page = 0;
                                doc.extra.step = 0;
                            }
                        }
                        message.data = GsonUtils.toJsonObject(docManager.getDocData());
                        view.sendMessage(GsonUtils.toJsonString(message), false);
                        // onDocSynced fires only after the snapshot has been sent.
                        view.onDocSynced();
                    } else {
                        // A read-only view never forwards to the room.
                        if (readOnly) return;
                        // page_change_trigger is forwarded only once the document list reports
                        // ready; otherwise a refused forward is logged and nothing is sent.
                        if ("page_change_trigger".equals(messageType) && !presenter.getDocListVM().isReady()) {
                            LogReporter.getInstance().info("动态ppt转发page_change_trigger, 但是没有权限，拒绝转发。");
                            return;
                        }
                        // Forwards the raw payload JSON unchanged.
                        presenter.forwardPptMessage(record.payload.toString());
                    }
                    break;
                case "ms_send":
                    String messageType2 = record.payload.get("message_type").getAsString();
                    // Other ms_send types are ignored.
                    if ("server_info_req".equals(messageType2)) {
                        PptMessage message = new PptMessage();
                        message.type = "ms_receive";
                        message.data = GsonUtils.toJsonObject(presenter.getServerInfo());
                        view.sendMessage(GsonUtils.toJsonString(message), false);
                    }
                    break;
            }
        } catch (Exception e) {
            // A parse failure or a missing field is only printed, so one bad message does not stop
            // later ones.
            e.printStackTrace();
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly=readOnly;
    }

    @Override
    public void setDocManager(PptDocManager docManager) {
        this.docManager=docManager;
    }
}
