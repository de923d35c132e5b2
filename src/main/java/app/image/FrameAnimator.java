package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Plays frames, given as drawable resource ids, on an ImageView by chaining postDelayed callbacks.
 * Each shown frame posts the next one, so the chain lives in the view's message queue rather than
 * in a timer. Calling start() while a callback is still pending adds a second chain alongside
 * it.
 */
public class FrameAnimator {
    // Which schedule resume() continues with after a pause
    private static final int STATE_BACKGROUND_FIXED = 2;
    /**
     * These values 1 to 4 must match the pendingState literals written by the four show methods
     * and the branches in resume(). Changing one means changing all three places.
     */
    private static final int STATE_BACKGROUND_TIMED = 1;
    private static final int STATE_BITMAP_FIXED = 4;
    private static final int STATE_BITMAP_TIMED = 3;
    private boolean finished;
    private int frameDelay;
    private int[] frames;

    private FrameListener listener;
    private boolean loop;
    private int[] durations;
    private int lastFrameDelay;
    private boolean paused;
    /**
     * This is the index that was due when the pause hit. resume() reposts this same index, so no
     * frame is skipped across a pause.
     */
    private int pendingFrame;
    private int pendingState;
    // The callback last posted, which stop() removes
    private Runnable pendingRunnable;
    private int savedHeight;
    private int savedWidth;
    private ImageView ImageView;
    private int lastIndex;

    public interface FrameListener {
        void onLoopStart();
        
        void onAnimationEnd();
        
        void onLoopEnd();
    }

    /**
     * When paused, this records the frame and ends the chain instead of drawing. On the last index
     * it wraps to 0 if loop is set; otherwise it reports onAnimationEnd and posts nothing more.
     */
    private void showBitmapFrame(final int i) {
        if (this.paused) {
            this.pendingState = 4;
            this.pendingFrame = i;
            return;
        }
        // onLoopStart fires before frame 0 is drawn, on the first pass and on every repeat.
        if (i == 0) {
            FrameListener frameListener = this.listener;
            if (frameListener != null) {
                frameListener.onLoopStart();
            }
        }
        Bitmap bitmap = decodeFrame(this.ImageView.getContext(), this.frames[i]);
        this.ImageView.setImageBitmap(bitmap);
        if (i == this.lastIndex) {
            if (this.loop) {
                FrameListener frameListener2 = this.listener;
                if (frameListener2 != null) {
                    frameListener2.onLoopEnd();
                }
                scheduleBitmapFrame(0);
                return;
            }
            FrameListener frameListener3 = this.listener;
            if (frameListener3 != null) {
                frameListener3.onAnimationEnd();
                return;
            }
            return;
        }
        scheduleBitmapFrame(i + 1);
    }

    /**
     * The background variants repeat unconditionally: they never read the loop flag and never fire
     * onAnimationEnd.
     */
    private void showBackgroundFrame(final int i) {
        if (this.paused) {
            if (this.paused) {
                this.pendingState = 2;
                this.pendingFrame = i;
                return;
            }
            return;
        }
        this.finished = false;
        if (i == 0) {
            FrameListener frameListener = this.listener;
            if (frameListener != null) {
                frameListener.onLoopStart();
            }
        }
        this.ImageView.setBackgroundResource(this.frames[i]);
        if (i == this.lastIndex) {
            FrameListener frameListener2 = this.listener;
            if (frameListener2 != null) {
                frameListener2.onLoopEnd();
            }
            // This is set before scheduling so the scheduler picks lastFrameDelay for the wrap to
            // frame 0. It is cleared again as soon as the next frame shows.
            this.finished = true;
            scheduleBackgroundFrame(0);
            return;
        }
        scheduleBackgroundFrame(i + 1);
    }

    private void showBitmapFrameTimed(final int i) {
        if (this.paused) {
            if (this.paused) {
                this.pendingState = 3;
                this.pendingFrame = i;
                return;
            }
            return;
        }
        if (i == 0) {
            FrameListener frameListener = this.listener;
            if (frameListener != null) {
                frameListener.onLoopStart();
            }
        }
        ImageView imageView = this.ImageView;
        imageView.setImageBitmap(decodeFrame(imageView.getContext(), this.frames[i]));
        if (i == this.lastIndex) {
            if (this.loop) {
                FrameListener frameListener2 = this.listener;
                if (frameListener2 != null) {
                    frameListener2.onLoopEnd();
                }
                scheduleBitmapFrameTimed(0);
                return;
            }
            FrameListener frameListener3 = this.listener;
            if (frameListener3 != null) {
                frameListener3.onAnimationEnd();
                return;
            }
            return;
        }
        scheduleBitmapFrameTimed(i + 1);
    }

    private void showBackgroundFrameTimed(final int i) {
        if (this.paused) {
            this.pendingState = 1;
            this.pendingFrame = i;
            return;
        }
        this.finished = false;
        if (i == 0) {
            FrameListener frameListener = this.listener;
            if (frameListener != null) {
                frameListener.onLoopStart();
            }
        }
        this.ImageView.setBackgroundResource(this.frames[i]);
        if (i == this.lastIndex) {
            FrameListener frameListener2 = this.listener;
            if (frameListener2 != null) {
                frameListener2.onLoopEnd();
            }
            this.finished = true;
            scheduleBackgroundFrameTimed(0);
            return;
        }
        scheduleBackgroundFrameTimed(i + 1);
    }

    private void scheduleBitmapFrame(final int i) {
        this.ImageView.postDelayed(this.pendingRunnable = new Runnable() {
            public void run() {
                FrameAnimator.this.showBitmapFrame(i);
            }
        }, (long) this.frameDelay);
    }

    /**
     * lastFrameDelay applies only to the wait after the last frame, and only when it is positive.
     * With frameDelay 100 and lastFrameDelay 500, the last frame stays 500 ms and every other
     * frame stays 100 ms.
     */
    private void scheduleBackgroundFrame(final int i) {
        this.ImageView.postDelayed(this.pendingRunnable = new Runnable() {
            public void run() {
                FrameAnimator.this.showBackgroundFrame(i);
            }
        }, (long) ((!this.finished || this.lastFrameDelay <= 0) ? this.frameDelay : this.lastFrameDelay));
    }

    /**
     * durations[i] is the wait before frame i appears, not how long frame i stays. The array needs
     * at least as many entries as frames.
     */
    private void scheduleBitmapFrameTimed(final int i) {
        this.ImageView.postDelayed(this.pendingRunnable = new Runnable() {
            public void run() {
                FrameAnimator.this.showBitmapFrameTimed(i);
            }
        }, (long) this.durations[i]);
    }

    private void scheduleBackgroundFrameTimed(final int i) {
        this.ImageView.postDelayed(this.pendingRunnable = new Runnable() {
            public void run() {
                FrameAnimator.this.showBackgroundFrameTimed(i);
            }
        }, (long) ((!this.finished || this.lastFrameDelay <= 0) ? this.durations[i] : this.lastFrameDelay));
    }

    /**
     * Returns 1 when either requested size is 0, which happens on a view not yet laid out, or when
     * the image already fits. Example: a 4000x3000 image into 1000x1000 gives ratios 4 and 3, so
     * the sample is 3. Then 12,000,000 / 9 = 1,333,333 pixels is within the 2,000,000 cap, so 3 is
     * returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (reqHeight != 0 && reqWidth != 0 && (height > reqHeight || width > reqWidth)) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize)
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Raises the sample one step at a time until the sampled pixel count is within twice
            // the requested area.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * The view's current drawable must be a BitmapDrawable, or the cast throws ClassCastException.
     * Sampling and bitmap reuse happen only when a bitmap is already shown, so the first frame
     * decodes at full size into a new bitmap.
     */
    public Bitmap decodeFrame(Context context, int id) {
        Bitmap bitmap = null;
        if (ImageView.getDrawable() != null) {
            bitmap = ((BitmapDrawable) ImageView.getDrawable()).getBitmap();
        }
// Create in-memory object for
// manipulation (nothing yet
// loaded)
        BitmapFactory.Options options = new BitmapFactory.Options();
// Only want size information

        options.inJustDecodeBounds = true;

// Populate size information
        BitmapFactory.decodeResource(context.getResources(), id, options);

// Set inSampleSize based on image
// dimension and target size to
// display, and reuse the current bitmap
        if (bitmap != null) {
            // This uses the view's current size; before layout both are 0 and the sample stays 1.
            options.inSampleSize = calculateInSampleSize(options, ImageView.getWidth(),
                    ImageView.getHeight());
            options.inBitmap = bitmap;
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

// Set inJustDecodeBounds back to false for other processing to load image
        options.inJustDecodeBounds = false;
        // A decoded bitmap has to be mutable to serve as inBitmap for the next frame's decode.
        options.inMutable = true;
// Load into memory at the target size
        try {
            return BitmapFactory.decodeResource(context.getResources(), id, options);
        } catch (IllegalArgumentException ioe) {
// Reusing the current bitmap failed; decode without it
            if (options.inBitmap != null) {
                options.inBitmap = null;
            }

            // The second attempt allocates a new bitmap; any exception it throws propagates to the
            // caller.
            return BitmapFactory.decodeResource(context.getResources(), id, options);
        }
    }
    
    public boolean isPaused() {
        return this.paused;
    }

    /**
     * frames must not be empty. With none, lastIndex is -1 and showing frame 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public FrameAnimator(ImageView imageView, int[] frames, int[] durations, boolean loop) {
        this.savedWidth = 0;
        this.savedHeight = 0;
        this.ImageView = imageView;
        this.frames = frames;
        this.durations = durations;
        this.lastIndex = frames.length - 1;
        this.loop = loop;
    }

    public FrameAnimator(ImageView imageView, int[] frames, int frameDelay, boolean loop) {
        this.savedWidth = 0;
        this.savedHeight = 0;
        this.ImageView = imageView;
        this.frames = frames;
        this.frameDelay = frameDelay;
        this.lastIndex = frames.length - 1;
        this.loop = loop;
    }

    /**
     * The lastFrameDelay constructors leave loop false, so the bitmap schedules stop after the
     * last frame. lastFrameDelay is read only by the background schedules.
     */
    public FrameAnimator(ImageView imageView, int[] frames, int frameDelay, int lastFrameDelay) {
        this.savedWidth = 0;
        this.savedHeight = 0;
        this.ImageView = imageView;
        this.frames = frames;
        this.frameDelay = frameDelay;
        this.lastFrameDelay = lastFrameDelay;
        this.lastIndex = frames.length - 1;
    }

    public FrameAnimator(ImageView imageView, int[] frames, int[] durations, int lastFrameDelay) {
        this.savedWidth = 0;
        this.savedHeight = 0;
        this.ImageView = imageView;
        this.frames = frames;
        this.durations = durations;
        this.lastFrameDelay = lastFrameDelay;
        this.lastIndex = frames.length - 1;
    }

    public void pause() {
        this.paused = true;
    }

    /**
     * Does nothing unless paused. The blocked frame is reposted with its schedule's normal delay;
     * with pendingState 0 nothing is posted.
     */
    public void resume() {
        if (this.paused) {
            this.paused = false;
            int i = this.pendingState;
            this.pendingState = 0;
            if (i == 1) {
                scheduleBackgroundFrameTimed(this.pendingFrame);
            } else if (i == 2) {
                scheduleBackgroundFrame(this.pendingFrame);
            } else if (i == 3) {
                scheduleBitmapFrameTimed(this.pendingFrame);
            } else if (i == 4) {
                scheduleBitmapFrame(this.pendingFrame);
            }
        }
    }

    public void setListener(FrameListener frameListener) {
        this.listener = frameListener;
    }

    /**
     * Runs the bitmap schedule from frame 0, timed when durations were given and fixed-delay
     * otherwise, so the first frame appears only after its delay.
     */
    public void start() {
        this.paused = false;
        if (this.durations != null) {
            scheduleBitmapFrameTimed(0);
        } else {
            scheduleBitmapFrame(0);
        }
        this.savedWidth = this.ImageView.getWidth();
        this.savedHeight = this.ImageView.getHeight();
    }

    /**
     * Setting paused and removing the queued callback ends the chain, so a later start() runs
     * only its own.
     */
    public void stop() {
        pause();
        this.ImageView.removeCallbacks(this.pendingRunnable);
    }
}
