/*
 * Encodes texture frames on a dedicated looper thread whose EGL context is shared with the render
 * thread. init prepares the static VideoEncoder and starts that thread. It blocks until the
 * thread's handler exists, then posts a message that builds the EGL core and encoder surface on
 * the new thread. sendFrame packs the texture id, transform and timestamp into a message, and the
 * handler draws through the encoder and swaps the surface. uninit posts a teardown message that
 * releases EGL and quits the looper; run then clears its state and passes the stop code to the
 * player.
 */
package app.render;

import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.baijiayun.player.BJYInternalMediaPlayer;

import java.lang.ref.WeakReference;

import qg.EglCore;
import qg.EglEncoderSurface;

public class ScreenEncoder implements Runnable  {

    private static final String TAG = "ScreenEncode";
    private int width;
    private int height;

    /**
     * Message codes understood by EncoderHandler; any other code makes handleMessage throw.
     */
    private static final int MSG_INIT = 0;
    private static final int MSG_FRAME = 1;

    private static final int MSG_UNINIT = 3;

    private static final int MSG_EXTRA = 4;


    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_TEXTURE_ID = "texture_id";
    private static final String KEY_TRANSFORM = "transform";

    private BJYInternalMediaPlayer player = null;

    private Surface surface;


    /**
     * Set true by init once the thread is started, and back to false by run after its looper
     * quits; uninit does nothing while it is false.
     */
    public boolean running = false;


    /**
     * Stored by uninit and passed to the player when the encoder thread exits; it is -1 if uninit
     * never set it.
     */
    private int stopCode = -1;


    /**
     * Guarded by lock together with ready: threadStarted blocks a second thread start, and ready
     * tells callers that the handler exists.
     */
    private boolean threadStarted = false;

    private Object lock = new Object();
    private boolean ready = false;

    /**
     * Created on the encoder thread in run; startThread reads it only after waiting for ready
     * under lock.
     */
    private volatile EncoderHandler handler;


    private EglEncoderSurface encoderSurface = null;
    private EglCore eglCore = null;


    /**
     * Static, so every ScreenEncoder instance shares it and it outlives each one; init replaces it
     * when the context hash changes.
     */
    public static VideoEncoder encoder;


    /**
     * Hash of the EGL context the current static encoder was prepared for; it is 0 before the
     * first init.
     */
    private static int lastContextHash = 0;

    public ScreenEncoder(BJYInternalMediaPlayer player, int width, int height) {
        this.width = width;
        this.height = height;
        this.player = player;
    }

    /**
     * Holds the ScreenEncoder only weakly, so queued messages do not keep it alive; once it has
     * been collected, each message is logged and dropped.
     */
    public static class EncoderHandler extends Handler {
        private WeakReference<ScreenEncoder> encoderRef;

        public EncoderHandler(ScreenEncoder encoder) {

            encoderRef = new WeakReference<ScreenEncoder>(encoder);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object obj = msg.obj;

            ScreenEncoder encoder = encoderRef.get();
            if (encoder == null) {
                DebugLog.error(TAG, "handler can not get AcmeScreenEncode handle");
                return;
            }
            switch (what) {
                case MSG_INIT:
                    // MSG_INIT carries the shared EGLContext in msg.obj.
                    handleInit(encoder, (EGLContext) obj);
                    break;
                case MSG_FRAME:
                    Bundle data = msg.getData();
                    int textureId = data.getInt(KEY_TEXTURE_ID);
                    float[] transform = data.getFloatArray(KEY_TRANSFORM);
                    long timestamp = data.getLong(KEY_TIMESTAMP);
                    // Frames arriving through this path pass systemTime as false.
                    handleFrame(encoder, transform, textureId, timestamp, false);
                    break;
                case MSG_UNINIT:
                    DebugLog.error(TAG, "recv uninit eglcontext");
                    handleUninit(encoder);
                    // Quitting after the release lets Looper.loop in run return, which then runs
                    // the thread's exit steps.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }


    public static void handleInit(ScreenEncoder encoder, EGLContext context) {
        encoder.createEglEncoder(context);
    }

    public static void handleFrame(ScreenEncoder encoder, float[] transform, int textureId, long timestmap, boolean systemTime) {
        encoder.encodeFrame(transform, textureId, timestmap, systemTime);
    }

    public static void handleUninit(ScreenEncoder encoder) {
        encoder.releaseEgl();
    }


    /**
     * Runs on the encoder thread and needs createEglEncoder to have succeeded; without a surface
     * the frame is dropped. It draws through the static encoder with the player, then swaps the
     * encoder surface's buffers.
     */
    private void encodeFrame(float[] transform, int textureId, long timestamp, boolean systemTime) {
        if (running == false) {
            DebugLog.error("synctest", "is stop don't handle frame message");
        }
        if (encoderSurface == null) {
            DebugLog.error(TAG, "no encoder surface, drop frame");
            return;
        }
        encoder.drawFrame(player, transform, textureId, systemTime);

        encoderSurface.swapBuffers();
    }

    /**
     * Any exception leaves eglCore and encoderSurface as they stood, possibly with the core set
     * but the surface null, so later frames are dropped by encodeFrame's null check. makeCurrent
     * runs here because frames are later drawn on this same thread.
     */
    private void createEglEncoder(EGLContext context) {
        try {
            eglCore = new EglCore(context, 1);
            encoderSurface = new EglEncoderSurface(eglCore, width, height);
            encoderSurface.makeCurrent();
            DebugLog.error(TAG, "AcmeScreenEncode : handle get elg context");
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.error(TAG, "handle get elg context exception");
        }

    }

    /**
     * Releases the surface before the core it was made from, then nulls both, so a repeated call
     * skips both releases.
     */
    private void releaseEgl() {
        DebugLog.error(TAG, "ScreenEncode : handle uninit egl context");
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Holds the caller under lock until run has created the handler and set ready, so the handler
     * exists when MSG_INIT is posted; a second call while the thread exists just returns.
     */
    private void startThread(EGLContext context) {

        DebugLog.error(TAG, "share egl context from render thread");
        synchronized (lock) {
            if (threadStarted) {
                DebugLog.warn(TAG, "ScreenEncode thread is alreay running");
                return;
            }

            threadStarted = true;
            new Thread(this, "AcmeScreenEncode").start();
            while (!ready) {
                try {
                    // Waiting in a loop covers wakeups that come before ready is set; an interrupt
                    // is logged and the wait continues.
                    lock.wait();
                } catch (InterruptedException ie) {
                    DebugLog.error(TAG, "init gl render error");
                }
            }
        }

        // Posted outside the lock, so EGL setup runs later on the encoder thread; any frame queued
        // ahead of this message finds no surface and is dropped.
        handler.sendMessage(handler.obtainMessage(MSG_INIT, context));


    }


    private void sendUninitMessage() {
        DebugLog.error(TAG, "enter uninitGLRender");
        // Does nothing if the thread has not created its handler, or has already cleared it on
        // exit.
        if (handler != null) {
            DebugLog.error(TAG, "send uninit message");
            handler.sendMessage(handler.obtainMessage(MSG_UNINIT));
        }

    }

    public void sendFrame(float[] transform, long time_stamp, int mTextureID) {

        if (running == false) {
            DebugLog.error("synctest", "is stop don't send frame message");
        }

        EncoderHandler h;
        // The handler is copied while holding the lock, so run clearing the field afterwards
        // cannot affect this send; frames sent before startup finishes are dropped.
        synchronized (lock) {
            if (!ready) {
                DebugLog.error(TAG, "mReady is false");
                return;
            }
            h = handler;
        }

        // A zero timestamp is only logged; the frame is still sent.
        if (time_stamp == 0) {
            DebugLog.error(TAG, "got surfacetexture with timestamp of zero");
        }

        Message m = h.obtainMessage();
        Bundle data = new Bundle();
        m.what = MSG_FRAME;
        data.putInt(KEY_TEXTURE_ID, mTextureID);
        data.putLong(KEY_TIMESTAMP, time_stamp);
        data.putFloatArray(KEY_TRANSFORM, transform);
        m.setData(data);
        h.sendMessage(m);

    }


    public void init(EGLContext context) {
        DebugLog.error(TAG,
                "init with shared context hash code: " + (context != null ? context.hashCode() : 0));
        // Acts only when not already running and given a non-null context. The static encoder is
        // kept only if it exists and the context hash equals lastContextHash; a new hash always
        // replaces it with a freshly prepared one. Example: a first init with hash 42 creates the
        // encoder and records 42; a later init with 42 reuses it, while 99 creates a new one.
        if (running == false && context != null) {

            if (context.hashCode() == lastContextHash) {
                if (encoder == null) {
                    encoder = new VideoEncoder(width, height);
                    encoder.prepare();
                }
            } else {
                if (encoder == null) {
                    lastContextHash = context.hashCode();
                    encoder = new VideoEncoder(width, height);
                    encoder.prepare();
                } else {
                    lastContextHash = context.hashCode();
                    encoder = new VideoEncoder(width, height);
                    encoder.prepare();
                }
            }
            startThread(context);
            // Set only after startThread returns, i.e. once the handler exists and MSG_INIT is
            // queued.
            running = true;
        } else if (running) {
            DebugLog.error(TAG, "gl screen record is already running");
        }
    }


    public void uninit(int code) {
        // Does nothing unless running. running stays true until the encoder thread exits, so a
        // second uninit before then posts another teardown message.
        if(!running){
            return;
        }
        stopCode = code;
        DebugLog.error(TAG, "enter uninit");
        sendUninitMessage();
        DebugLog.error(TAG, "send uninit gl render message done");
    }


    /**
     * Body of the encoder thread: it prepares the looper, publishes the handler and wakes
     * startThread under lock, then loops until MSG_UNINIT quits it.
     */
    @Override
    public void run() {
        Looper.prepare();
        DebugLog.error(TAG, "run: prepare");
        synchronized (lock) {
            handler = new EncoderHandler(this);
            ready = true;
            lock.notify();
        }

        DebugLog.error(TAG, "run: loop");
        Looper.loop();

        DebugLog.error(TAG, "Encoder Thread exiting");
        // Resetting these under lock lets startThread start a fresh thread and makes sendFrame
        // stop posting.
        synchronized (lock) {
            threadStarted = false;
            ready = false;
            handler = null;
        }
        DebugLog.error(TAG, "truly exit runable");
        running = false;
        // Passes stopCode to the player, then drops this instance's player reference.
        player.s(stopCode);
        player = null;

    }
}
