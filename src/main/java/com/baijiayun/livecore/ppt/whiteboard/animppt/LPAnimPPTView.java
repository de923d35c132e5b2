package com.baijiayun.livecore.ppt.whiteboard.animppt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.classroom.model.MediaModel;
import app.ppt2.PptCallbacks;
import app.ppt2.PptDocManager;
import app.ppt2.PptMessage;
import app.ppt2.PptMessageHandler;
import app.room.RoomController;
import app.util.GsonUtils;

import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ppt.animation.PageChangeEndModel;

/**
 * The animated (H5) PPT: a web page that plays the document and talks to the room through
 * PptMessageHandler and PptDocManager. The page posts its JSON messages to the JavaScript object
 * JS_BRIDGE_NAME (postMessage) and gets the replies through its function JS_RECEIVER. The
 * WhiteboardView over it follows its pages.
 */
public class LPAnimPPTView extends WebView implements PptCallbacks.PptHostView, WhiteboardView.LPAnimRouterListener {

    /**
     * The object the page posts its messages to: JS_BRIDGE_NAME.postMessage(json).
     */
    public static final String JS_BRIDGE_NAME = "pptBridge";
    /**
     * The page's function that takes a message from the app (the JSON text).
     */
    public static final String JS_RECEIVER = "receiveMessage";

    private final PptMessageHandler messageHandler;
    private PptDocManager docManager;
    private WhiteboardView routerListener;
    private PPTView.OnFileChooseListener fileChooseListener;
    /**
     * Messages for the page wait here until it has loaded.
     */
    private final List<String> pendingMessages = new ArrayList<>();
    private boolean pageLoaded;
    private boolean previewDoc;
    private boolean pptCanState = true;
    private boolean pageChangeSync = true;
    private boolean h5PPT;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public LPAnimPPTView(Context context, RoomController room) {
        super(context);
        messageHandler = new PptMessageHandler(this, room);
        messageHandler.start();
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        addJavascriptInterface(this, JS_BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                List<String> messages = new ArrayList<>(pendingMessages);
                pendingMessages.clear();
                for (String message : messages) {
                    deliver(message);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileChooseListener == null) {
                    return false;
                }
                return fileChooseListener.onShowFileChooser(filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * A message from the page. It comes on a binder thread and is handled on the main thread.
     */
    @JavascriptInterface
    public void postMessage(String json) {
        post(() -> messageHandler.handleMessage(json));
    }

    public void loadPptUrl(String url) {
        loadUrl(url);
    }

    /**
     * The room's doc sync for this page. It starts relaying the room's messages to the page.
     */
    public void setPPTPresenter(PptDocManager docManager) {
        this.docManager = docManager;
        messageHandler.setDocManager(docManager);
        if (docManager != null) {
            docManager.start();
        }
    }

    /**
     * The whiteboard over this page: it follows the page's page changes and size.
     */
    public void setRouterListener(WhiteboardView whiteboardView) {
        this.routerListener = whiteboardView;
    }

    public void setWebViewOpenFileChooseListener(PPTView.OnFileChooseListener listener) {
        this.fileChooseListener = listener;
    }

    /**
     * A previewed document turns pages here only: the page's requests are not sent to the room.
     */
    public void setPreviewDoc(boolean previewDoc) {
        this.previewDoc = previewDoc;
        applyReadOnly();
    }

    /**
     * Whether this user may operate the PPT; without it the page's requests stay here.
     */
    public void setPPTCanState(boolean can) {
        this.pptCanState = can;
        applyReadOnly();
    }

    /**
     * Whether the page changes made here go to the room (assistants may turn it off).
     */
    public void setPageChangeSync(boolean pageChangeSync) {
        this.pageChangeSync = pageChangeSync;
        applyReadOnly();
    }

    private void applyReadOnly() {
        messageHandler.setReadOnly(previewDoc || !pptCanState || !pageChangeSync);
    }

    /**
     * An H5 (zip) document is an interactive page: the whiteboard's unused touches go to it.
     */
    public void setIsH5PPT(boolean isH5PPT) {
        this.h5PPT = isH5PPT;
    }

    /**
     * Shows the page as the room would: a page_change message for the page.
     */
    public void gotoPage(String docId, int page) {
        JsonObject data = new JsonObject();
        data.addProperty("message_type", "page_change");
        data.addProperty("doc_id", docId);
        data.addProperty("page", page);
        PptMessage message = new PptMessage();
        message.type = "rs_receive";
        message.data = data;
        sendMessage(GsonUtils.toJsonString(message), false);
    }

    /**
     * Stops what the page is loading or playing.
     */
    public void stopAnimation() {
        stopLoading();
        onPause();
    }

    public void onDestroyView() {
        messageHandler.release();
        if (docManager != null) {
            docManager.unsubscribe();
        }
        docManager = null;
        routerListener = null;
        fileChooseListener = null;
        pendingMessages.clear();
        removeJavascriptInterface(JS_BRIDGE_NAME);
        stopLoading();
        destroy();
    }

    @Override
    public boolean onRouteTouchEvent(MotionEvent event) {
        if (!h5PPT) {
            return false;
        }
        return dispatchTouchEvent(event);
    }

    // ---- PptHostView: the calls of PptMessageHandler and PptDocManager ----

    /**
     * The document's page count is known: the whiteboard may flip up to its last page.
     */
    @Override
    public void onDocLoaded(String docId, int pageCount) {
        if (routerListener != null && pageCount > 0) {
            routerListener.setMaxPage(pageCount - 1);
        }
    }

    /**
     * A page (not a step) change begins: the whiteboard drops its zoom and what is being drawn.
     */
    @Override
    public void onStepChanged(boolean isStepChange) {
        if (!isStepChange && routerListener != null) {
            routerListener.reset();
        }
    }

    /**
     * The page's content size in CSS pixels: the whiteboard is sized to match.
     */
    @Override
    public void onSizeChanged(int width, int height, boolean isRatio) {
        if (routerListener == null || width <= 0 || height <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        routerListener.resizeTo((int) (width * density), (int) (height * density));
    }

    /**
     * The page turns to another page: like a page change start, the whiteboard is reset.
     */
    @Override
    public void onPageChanging(int page, boolean hasPre, boolean hasNext) {
        onStepChanged(false);
    }

    /**
     * A doc list change of the room, for the page.
     */
    @Override
    public void onRawMessage(MediaModel model) {
        if (model == null || model.data == null) return;
        PptMessage message = new PptMessage();
        message.type = "rs_receive";
        message.data = model.data;
        sendMessage(GsonUtils.toJsonString(message), false);
    }

    /**
     * The page asks for all records: it gets every room reply the doc sync keeps.
     */
    @Override
    public void onRecordsRequested() {
        if (docManager == null || docManager.getCache() == null) return;
        for (Map.Entry<String, String> entry : docManager.getCache().entrySet()) {
            PptMessage message = new PptMessage();
            message.type = "rs_receive";
            message.data = GsonUtils.parseJsonObject(entry.getValue());
            sendMessage(GsonUtils.toJsonString(message), false);
        }
    }

    /**
     * The page shows another page or step: the whiteboard and the PPT view follow.
     */
    @Override
    public void onPageChangeEnd(PageChangeEndModel model) {
        if (model == null) return;
        if (routerListener != null) {
            routerListener.onAnimPageChanged(model.docId, model.page);
        }
        ViewParent parent = getParent();
        if (parent instanceof PPTView) {
            ((PPTView) parent).onAnimPageChangeEnd(model);
        }
    }

    /**
     * The page has the room's documents: shape data the whiteboard kept until then is shown.
     */
    @Override
    public void onDocSynced() {
        if (routerListener != null) {
            routerListener.onImageReady();
        }
    }

    /**
     * Sends the JSON text to the page; before the page has loaded it waits. The page is called on
     * the main thread: at once when isSync is set and this is the main thread, otherwise posted.
     */
    @Override
    public void sendMessage(String message, boolean isSync) {
        if (isSync && Looper.myLooper() == Looper.getMainLooper()) {
            deliver(message);
        } else {
            post(() -> deliver(message));
        }
    }

    private void deliver(String message) {
        if (!pageLoaded) {
            pendingMessages.add(message);
            return;
        }
        evaluateJavascript(JS_RECEIVER + "(" + JSONObject.quote(message) + ")", null);
    }

    /**
     * The handler has written the page's log message to the local log already.
     */
    @Override
    public void onLog() {
    }
}
