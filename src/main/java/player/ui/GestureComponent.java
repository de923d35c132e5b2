/*
 * Turns scroll gestures over the player into volume, screen brightness and seek feedback, each
 * shown in its own panel while the other two are hidden. onDown arms firstScroll, and the first
 * onScroll of each gesture fixes the direction and screen side for the rest of that gesture.
 * Volume and brightness are measured from a baseline that is read once and cleared in onReset,
 * which also hides the panels and saves the last seek target. The view size used to normalise
 * drags is read from the first layout after attach.
 */
package player.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;
import player.state.PlayerState;

import events.BundleFactory;

import app.util2.PlayerUtils;

import player.api.GestureListener;

/**
 * Handles touch gestures for volume, brightness and seeking
 */
public class GestureComponent extends BaseComponent implements GestureListener {

    private boolean firstScroll;
    private boolean horizontalScroll;

    private int viewWidth;
    private int viewHeight;

    private ImageView volumeIcon;
    private TextView volumeText;
    private LinearLayout volumePanel;

    private TextView brightnessText;
    private LinearLayout brightnessPanel;

    private ImageView seekIcon;
    private TextView timeText;
    private LinearLayout seekPanel;

    private boolean onRightHalf;
    /**
     * A negative value means no baseline has been read yet; adjustBrightness fills it on first use
     * and onReset sets it back to -1.
     */
    private float initialBrightness = -1.0f;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * -1 marks the volume baseline as unread; adjustVolume reads the stream volume into it once,
     * and it is not read again until onReset.
     */
    private int initialVolume = -1;

    private volatile boolean canAdjustBrightness = true;
    private volatile boolean canAdjustVolume = true;
    private volatile boolean canSeek = true;

    private int seekPosition = -1;

    public GestureComponent(Context context) {
        super(context);
        initAudio(context);
    }

    private void adjustVolume(float delta) {
        // Because the baseline is read only once, each scroll event sets the volume from the total
        // drag since the gesture began rather than adding small steps.
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            initialVolume = Math.max(0, initialVolume);
        }

        // Delta is the drag as a fraction of view height. With maxVolume 15, a baseline of 5 and
        // delta 0.2, (int) 3.0 + 5 gives 8, and the result is clamped to 0..maxVolume.
        int newVolume = Math.min(
                Math.max(0, ((int) (delta * maxVolume) + initialVolume)),
                maxVolume
        );

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        setVolumePanelVisible(true);
        setBrightnessPanelVisible(false);
        setSeekPanelVisible(false);

        // The percent uses integer division, so 8 of 15 shows "53%"; any percent that rounds down
        // to 0 shows the off label and icon.
        int percent = newVolume * 100 / maxVolume;
        if (percent == 0) {
            volumeText.setText("off");
            volumeIcon.setImageResource(R.drawable.ic_volume_off);
        } else {
            volumeText.setText(percent + "%");
            volumeIcon.setImageResource(R.drawable.ic_volume_on);
        }
    }

    public void setBrightnessPanelVisible(boolean visible) {
        if (brightnessPanel != null) {
            brightnessPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVolumePanelVisible(boolean visible) {
        if (volumePanel != null) {
            volumePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSingleTapUp(MotionEvent event) {
    }

    private void setSeekPanelVisible(boolean visible) {
        seekPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private Activity getActivity() {
        Context context = getContext();
        return (context instanceof Activity) ? (Activity) context : null;
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
    }

    @Override
    public void onDown(MotionEvent event) {
        firstScroll = true;
    }

    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolls are ignored while the component is hidden, which happens after player events and
        // in the paused, error and completed states, among others.
        if (getView().getVisibility() == View.GONE) {
            return;
        }

        // Both deltas run from the gesture's first event to the current one, so they are totals
        // rather than per-event steps; deltaY is positive for an upward drag.
        float deltaY = e1.getY() - e2.getY();
        float deltaX = e1.getX() - e2.getX();

        // Direction and screen side are decided once at the start of a scroll
        if (firstScroll) {
            // The axis with the larger movement in this first step wins, and a tie goes to
            // horizontal.
            horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
            onRightHalf = e1.getX() > viewWidth * 0.5f;
            
            // When only one of volume and brightness may change, the side is forced so that any
            // vertical drag goes to the allowed one.
            if (canAdjustVolume && !canAdjustBrightness) {
                onRightHalf = true;
            } else if (!canAdjustVolume && canAdjustBrightness) {
                onRightHalf = false;
            }
            firstScroll = false;
        }

        if (horizontalScroll) {
            if (canSeek) {
                // The drag is negated, so moving right by a fifth of the width passes +0.2 and
                // seeks forward.
                seekBy(-deltaX / viewWidth);
            }
        } else {
            float normalizedDelta = deltaY / viewHeight;
            if (onRightHalf) {
                if (canAdjustVolume) {
                    adjustVolume(normalizedDelta);
                }
            } else if (canAdjustBrightness) {
                adjustBrightness(normalizedDelta);
            }
        }
    }

    private void seekBy(float delta) {
        int currentPosition = getPlayer().getCurrentPosition();
        int totalDuration = getPlayer().getDuration();
        // The step is the drag fraction times at most 100 units of the player's position. At
        // position 50 of 1000, delta 0.2 gives 20 and a target of 70.
        int seekDelta = (int) (delta * Math.min(100, totalDuration - currentPosition));
        seekPosition = currentPosition + seekDelta;

        if (seekPosition > totalDuration) {
            seekPosition = totalDuration;
        } else if (seekPosition <= 0) {
            seekPosition = 0;
            seekDelta = -currentPosition;
        }

        setBrightnessPanelVisible(false);
        setVolumePanelVisible(false);
        setSeekPanelVisible(true);

        String totalTimeStr = PlayerUtils.formatTime(totalDuration);
        // The shown time is the current position plus seekDelta, and the hours part is requested
        // when the duration is at least 3600.
        String currentTimeStr = PlayerUtils.formatTimeOptionalHours(
                currentPosition + seekDelta,
                totalDuration >= 3600
        );

        seekIcon.setImageResource(
                seekDelta > 0 ? R.drawable.ic_seek_forward : R.drawable.ic_seek_backward
        );
        timeText.setText(String.format("%s/%s", currentTimeStr, totalTimeStr));
    }

    @Override
    public void onPlayerEvent(int event, Bundle extra) {
        super.onPlayerEvent(event, extra);
        // Any player event hides the gesture layer, and scrolls stay inactive until a state change
        // shows the layer again.
        setVisibility(View.GONE);
    }

    private void adjustBrightness(float delta) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (initialBrightness < 0) {
            initialBrightness = activity.getWindow().getAttributes().screenBrightness;
            // A window brightness of zero or less starts the baseline at half; a negative value
            // means the window has no override in WindowManager.LayoutParams. Tiny positive values
            // are raised to 0.01.
            if (initialBrightness <= 0.00f) {
                initialBrightness = 0.50f;
            } else if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
        }

        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = initialBrightness + delta;

        // The result is kept within 0.01..1.0, so from a 0.5 baseline a delta of 0.3 gives 0.8,
        // which shows as "80%".
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }

        activity.getWindow().setAttributes(attributes);
        setVolumePanelVisible(false);
        setSeekPanelVisible(false);
        setBrightnessPanelVisible(true);

        int brightnessPercent = (int) (100 * attributes.screenBrightness);
        brightnessText.setText(brightnessPercent + "%");
    }

    @Override
    public void onStateChanged(int stateCode, Bundle extra) {
        super.onStateChanged(stateCode, extra);
        switch (stateCode) {
            case -99031:
                PlayerState state = (PlayerState) extra.getSerializable("serializable_data");
                if (state == null) {
                    return;
                }
                switch (state) {
                    case STATE_STARTED:
                        setVisibility(View.VISIBLE);
                        break;
                    case STATE_ERROR:
                    case STATE_PAUSED:
                    case STATE_PLAYBACK_COMPLETED:
                        setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            case -80011:
                setVisibility(View.VISIBLE);
                break;
            case -80010:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReset() {
        initialVolume = -1;
        initialBrightness = -1.0f;
        setVolumePanelVisible(false);
        setBrightnessPanelVisible(false);
        setSeekPanelVisible(false);
        // Only a positive target is saved, under the "bjy_videoplayer" key; setting it back to 0
        // keeps the same target from being saved twice.
        if (seekPosition > 0) {
            Bundle bundle = BundleFactory.createBundle("bjy_videoplayer", seekPosition);
            saveState(bundle);
            seekPosition = 0;
        }
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.component_gesture, null);
    }

    @Override
    public void bindViews() {
        volumePanel = (LinearLayout) findViewById(R.id.layout_volume);
        volumeText = (TextView) findViewById(R.id.tv_volume);
        volumeIcon = (ImageView) findViewById(R.id.iv_volume);
        brightnessPanel = (LinearLayout) findViewById(R.id.layout_brightness);
        brightnessText = (TextView) findViewById(R.id.tv_brightness);
        seekPanel = (LinearLayout) findViewById(R.id.layout_seek);
        seekIcon = (ImageView) findViewById(R.id.iv_seek);
        timeText = (TextView) findViewById(R.id.tv_seek_time);
    }

    @Override
    public void setComponentName() {
        this.componentName = "gesture_component";
    }

    private void initAudio(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        super.onViewAttachedToWindow(view);
        getView().getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewWidth = getView().getWidth();
                    viewHeight = getView().getHeight();
                    // On API 16 and later the listener removes itself after the first layout, so
                    // the size is read once; on older versions it stays and updates the size on
                    // every layout.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        );
    }
}
