/*
 * Shows or hides a loading overlay in response to player state, two further state codes and three
 * error codes, and hides it on any player event.
 */
package player.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.R;
import player.state.PlayerState;

/**
 * Displays loading indicator during video playback
 */
public class LoadingComponent extends BaseComponent {

    private TextView loadingText;

    public LoadingComponent(Context context) {
        super(context);
    }

    private void setLoadingVisible(boolean visible) {
        // Hiding uses GONE, so the overlay takes no layout space while hidden.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLoadingText(String text) {
        loadingText.setText(text);
    }

    @Override
    public void onPlayerEvent(int event, Bundle extra) {
        // Every player event hides the overlay, whatever the event number.
        setLoadingVisible(false);
    }

    @Override
    public void onStateChanged(int stateCode, Bundle extra) {
        switch (stateCode) {
            case -99031:
                PlayerState state = (PlayerState) extra.getSerializable("serializable_data");
                if (state == null) {
                    return;
                }
                switch (state) {
                    // Only the initialized state shows the overlay; the six states listed below
                    // hide it, and any other state leaves it unchanged.
                    case STATE_INITIALIZED:
                        setLoadingVisible(true);
                        break;
                    case STATE_ERROR:
                    case STATE_PAUSED:
                    case STATE_STARTED:
                    case STATE_STOPPED:
                    case STATE_PREPARED:
                    case STATE_PLAYBACK_COMPLETED:
                        setLoadingVisible(false);
                        break;
                    default:
                        break;
                }
                break;
            case -80010:
                // For live playback, codes -80010 and -80011 are ignored, so the overlay then
                // follows only player state and errors.
                if (!getPlayer().isLive()) {
                    setLoadingVisible(true);
                }
                break;
            case -80011:
                if (!getPlayer().isLive()) {
                    setLoadingVisible(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorEvent(int errorCode, Bundle extra) {
        super.onErrorEvent(errorCode, extra);
        // -80018 and -80012 hide the overlay and -80017 shows it; other codes change nothing after
        // the base class has handled them.
        switch (errorCode) {
            case -80018:
            case -80012:
                setLoadingVisible(false);
                break;
            case -80017:
                setLoadingVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.component_loading, null);
    }

    @Override
    public void bindViews() {
        loadingText = (TextView) findViewById(R.id.tv_loading);
    }

    @Override
    public void setComponentName() {
        this.componentName = "loading_component";
    }
}
