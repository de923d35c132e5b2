/*
 * Shows an error panel with a message, a code and an action label, and hides it again when player
 * state moves on. Player events fill the panel from the bundle and wire the action to send -80004.
 * Error codes -80012 and -80014 fill it from string resources and wire the action to a retry that
 * sends -80015. bindViews must run before any handler, because every handler writes to the three
 * TextViews it looks up.
 */
package player.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.R;
import player.state.PlayerState;
import player.util.NetworkUtils;

/**
 * Displays error messages and handles retry actions
 */
public class ErrorComponent extends BaseComponent {

    private TextView messageView;
    private TextView codeView;
    private TextView actionView;

    public ErrorComponent(Context context) {
        super(context);
    }

    @Override
    public void setComponentName() {
        this.componentName = "error_component";
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.component_error, null);
    }

    @Override
    public void onPlayerEvent(int event, Bundle extra) {
        // Any player event shows the panel. The message comes from the bundle's "string_data"
        // entry and the event number is shown in brackets, so event 5 reads "[5]". The action
        // label is not set here, so it keeps whatever text it had before.
        setVisibility(View.VISIBLE);
        messageView.setText(extra.getString("string_data"));
        codeView.setText("[" + event + "]");
        actionView.setOnClickListener(this::onPlayClick);
    }

    private void onPlayClick(View view) {
        sendEvent(-80004, null);
    }

    @Override
    public void onStateChanged(int stateCode, Bundle extra) {
        switch (stateCode) {
            case -99031:
                PlayerState state = (PlayerState) extra.getSerializable("serializable_data");
                if (state == null) {
                    return;
                }
                // Only these four states hide the panel; any other state leaves it as it is.
                switch (state) {
                    case STATE_INITIALIZED:
                    case STATE_PREPARED:
                    case STATE_STARTED:
                    case STATE_PLAYBACK_COMPLETED:
                        setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            case -80010:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorEvent(int errorCode, Bundle extra) {
        super.onErrorEvent(errorCode, extra);
        switch (errorCode) {
            case -80012:
                setVisibility(View.VISIBLE);
                messageView.setText(getContext().getString(R.string.error_message));
                actionView.setText(getContext().getString(R.string.error_action));
                actionView.setOnClickListener(this::onRetryClick);
                break;
            case -80014:
                // A true "bool_data" hides the panel only while it shows the network message, so a
                // different error message stays up. A false value shows the network message with
                // its own retry action.
                if (extra.getBoolean("bool_data")) {
                    if (messageView.getText().equals(getContext().getString(R.string.network_error_message))) {
                        setVisibility(View.GONE);
                    }
                } else {
                    setVisibility(View.VISIBLE);
                    messageView.setText(getContext().getString(R.string.network_error_message));
                    actionView.setText(getContext().getString(R.string.network_error_action));
                    actionView.setOnClickListener(this::onNetworkRetryClick);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void bindViews() {
        this.messageView = (TextView) findViewById(R.id.tv_error_message);
        this.codeView = (TextView) findViewById(R.id.tv_error_code);
        this.actionView = (TextView) findViewById(R.id.tv_error_action);
    }

    private void onNetworkRetryClick(View view) {
        // With no network the click does nothing and the panel stays visible; otherwise the panel
        // hides and a retry is requested with -80015.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            setVisibility(View.GONE);
            sendEvent(-80015, null);
        }
    }

    private void onRetryClick(View view) {
        setVisibility(View.GONE);
        sendEvent(-80015, null);
    }
}
