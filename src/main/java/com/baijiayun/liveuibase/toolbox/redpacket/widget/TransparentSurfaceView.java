/*
 * Runs the red-packet rain on its own render thread, which advances and redraws the packets about
 * every 16 ms while the rain runs and the surface exists. start and stop on the caller's side and
 * the surface callbacks on the other each start or end that thread, and the thread starts only
 * when both running and surfaceReady hold. The packet list is shared between the render thread,
 * which adds, moves and removes packets, and the UI thread, which hit-tests taps against it.
 */
package com.baijiayun.liveuibase.toolbox.redpacket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.classroom.model.SpeechSegment;
import app.redpacket.RobRecord;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The red-packet rain: a transparent surface on which packets fall from the top while start runs.
 * A tap on a packet hands its RobRecord to the listener once; a finished packet shows "+score"
 * for a moment and disappears. Taps are ignored while robbing is disabled.
 */
public class TransparentSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    /**
     * Time between two new packets at sensitivity 1; a higher sensitivity rains more densely.
     */
    private static final long SPAWN_INTERVAL_MS = 400;
    /**
     * Sleep between frames, which caps the loop at roughly 60 frames a second.
     */
    private static final long FRAME_MS = 16;
    /**
     * How long a finished packet's "+score" stays on screen, counted from the first frame that
     * sees it finished.
     */
    private static final long RESULT_SHOW_MS = 800;

    public interface OnClickRedPacketListener {
        void onClickRedPacket(RobRecord record);
    }

    /**
     * Copy-on-write so taps on the UI thread can walk the list while the render thread adds and
     * removes packets, and so update can remove from it during iteration.
     */
    private final List<RobRecord> records = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private final Paint packetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF packetBounds = new RectF();

    private OnClickRedPacketListener listener;
    private volatile boolean robEnable = true;
    private volatile boolean running;
    private volatile boolean surfaceReady;
    private Thread renderThread;
    /**
     * Milliseconds between spawns, set by start from the segment's sensitivity.
     */
    private long spawnInterval = SPAWN_INTERVAL_MS;
    private long lastSpawnTime;

    public TransparentSurfaceView(Context context) {
        this(context, null);
    }

    public TransparentSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface sits above the window and has transparent pixels, so the content underneath
        // shows between packets.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
        packetPaint.setColor(Color.rgb(0xE8, 0x3A, 0x2E));
        coinPaint.setColor(Color.rgb(0xFF, 0xD2, 0x4A));
        textPaint.setColor(Color.rgb(0xFF, 0xD2, 0x4A));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnClickRedPacketListener(OnClickRedPacketListener listener) {
        this.listener = listener;
    }

    public void setRobEnable(boolean enable) {
        this.robEnable = enable;
    }

    /**
     * Starts a new rain for the segment; its sensitivity sets the density. A null segment rains at
     * the default density.
     */
    public void start(SpeechSegment segment) {
        stop();
        records.clear();
        // Sensitivity is clamped to at least 0.1, so the interval is at most 4000 ms; sensitivity
        // 2 gives 400 / 2 = 200 ms.
        final float sensitivity = segment == null ? 1f : Math.max(0.1f, segment.sensitivity);
        spawnInterval = (long) (SPAWN_INTERVAL_MS / sensitivity);
        // Zero makes the first update spawn at once, since now minus 0 exceeds any interval.
        lastSpawnTime = 0;
        running = true;
        // Does nothing until the surface exists; surfaceCreated then starts the thread.
        startRenderThread();
    }

    /**
     * Stops the rain and clears the surface; the packets stay until the next start.
     */
    public void stop() {
        running = false;
        final Thread thread = renderThread;
        renderThread = null;
        // The render thread is not joined from itself, which would wait on its own end; the join
        // is bounded to 200 ms so the UI thread does not stall.
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        clearSurface();
    }

    public void release() {
        stop();
        records.clear();
        listener = null;
        // Without the callback a later surfaceCreated cannot start a new thread.
        getHolder().removeCallback(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        // Taps are consumed even while robbing is off, so they do not reach views below.
        if (!running || !robEnable) {
            return true;
        }
        // The packet drawn last lies on top, so the search runs backwards.
        for (int i = records.size() - 1; i >= 0; i--) {
            final RobRecord record = records.get(i);
            // Packets already marked clicked are skipped; this view never sets clicked itself, and
            // only the first unclicked hit is reported.
            if (!record.clicked && record.contains(event.getX(), event.getY())) {
                if (listener != null) {
                    listener.onClickRedPacket(record);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startRenderThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The thread is interrupted but not joined, and running stays true, so a new surface
        // restarts the rain where it stopped.
        final Thread thread = renderThread;
        renderThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void startRenderThread() {
        if (!running || !surfaceReady || renderThread != null) {
            return;
        }
        renderThread = new Thread(this, "RedPacketRain");
        renderThread.start();
    }

    @Override
    public void run() {
        long lastFrame = System.currentTimeMillis();
        while (running && surfaceReady && !Thread.currentThread().isInterrupted()) {
            final long now = System.currentTimeMillis();
            // Elapsed time since the previous frame, in seconds, so movement follows real time
            // whatever the frame rate.
            update(now, (now - lastFrame) / 1000f);
            lastFrame = now;
            drawFrame(now);
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void update(long now, float seconds) {
        final int width = getWidth();
        final int height = getHeight();
        // Nothing spawns or moves before the view has been laid out.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (now - lastSpawnTime >= spawnInterval) {
            lastSpawnTime = now;
            final float density = getResources().getDisplayMetrics().density;
            final int packetWidth = (int) (48 * density);
            final int packetHeight = (int) (64 * density);
            // Math.max keeps the bound at least 1, since Random.nextInt throws on 0 when the view
            // is narrower than a packet.
            final float x = random.nextInt(Math.max(1, width - packetWidth));
            // A packet crosses the view in 2 to 4 seconds.
            final float speed = height / (2f + 2f * random.nextFloat());
            // Packets start one packet height above the top, so they slide in rather than appear.
            records.add(new RobRecord(x, -packetHeight, speed, packetWidth, packetHeight));
        }
        final Iterator<RobRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            final RobRecord record = iterator.next();
            if (record.finished) {
                // A resultTime of 0 marks a packet not yet seen finished; a negative one removes
                // it without showing its score.
                if (record.resultTime == 0) {
                    record.resultTime = now;
                }
                if (record.resultTime < 0 || now - record.resultTime >= RESULT_SHOW_MS) {
                    records.remove(record);
                }
                continue;
            }
            // A clicked packet that is not finished stays frozen where it was tapped.
            if (!record.clicked) {
                record.y += record.speed * seconds;
                if (record.y > height) {
                    records.remove(record);
                }
            }
        }
    }

    private void drawFrame(long now) {
        final SurfaceHolder holder = getHolder();
        final Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // CLEAR wipes the last frame, since a transparent surface keeps old pixels otherwise.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (RobRecord record : records) {
                if (record.finished) {
                    // A packet finished since the last update still has resultTime 0 and is
                    // skipped for this one frame.
                    if (record.resultTime > 0) {
                        canvas.drawText("+" + record.score, record.x + record.width / 2f,
                                record.y + record.height / 2f, textPaint);
                    }
                    continue;
                }
                // Clicked packets are drawn at half opacity until they finish.
                packetPaint.setAlpha(record.clicked ? 0x80 : 0xFF);
                packetBounds.set(record.x, record.y, record.x + record.width, record.y + record.height);
                final float corner = record.width / 8f;
                canvas.drawRoundRect(packetBounds, corner, corner, packetPaint);
                // The coin sits at 40 % of the packet's height with a radius of a fifth of its
                // width.
                canvas.drawCircle(record.x + record.width / 2f, record.y + record.height * 0.4f,
                        record.width / 5f, coinPaint);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void clearSurface() {
        // lockCanvas cannot be used once the surface is gone, so the wipe is skipped then.
        if (!surfaceReady) {
            return;
        }
        final Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } finally {
            getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
