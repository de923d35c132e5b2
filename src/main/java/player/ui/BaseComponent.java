package player.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import player.api.PlayerControl;

/**
 * A piece of the player's UI laid over the video (loading indicator, error panel, gestures,
 * debug info). Its view is made by createView on first use. The player view it is added to hands
 * it the player through onAttach and passes on the player's events; the component talks back
 * through sendEvent and saveState.
 */
public abstract class BaseComponent {
    protected String componentName;
    private final Context context;
    private View view;
    private PlayerControl player;
    private Host host;

    /**
     * The player view a component is added to.
     */
    public interface Host {
        /**
         * An event from a component, e.g. a retry click.
         */
        void onComponentEvent(BaseComponent component, int eventCode, Bundle bundle);

        /**
         * State to keep for the player, e.g. the position a gesture sought to.
         */
        void onSaveState(BaseComponent component, Bundle bundle);
    }

    public BaseComponent(Context context) {
        this.context = context;
        setComponentName();
    }

    public abstract View createView(Context context);

    /**
     * Looks up the child views after createView.
     */
    public abstract void bindViews();

    /**
     * Sets componentName, the key the player view keeps the component under.
     */
    public abstract void setComponentName();

    public String getComponentName() {
        return componentName;
    }

    public Context getContext() {
        return context;
    }

    public View getView() {
        if (view == null) {
            view = createView(context);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    BaseComponent.this.onViewAttachedToWindow(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    BaseComponent.this.onViewDetachedFromWindow(v);
                }
            });
            bindViews();
        }
        return view;
    }

    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    public void setVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public PlayerControl getPlayer() {
        return player;
    }

    /**
     * The component was added to a player view playing through player.
     */
    public void onAttach(PlayerControl player) {
        this.player = player;
    }

    /**
     * The component was removed or the player released.
     */
    public void onRelease() {
        player = null;
    }

    /**
     * A player error (-88xxx codes, from BJYPlayerView.dispatchErrorEvent) with its arguments.
     */
    public void onPlayerEvent(int event, Bundle extra) {
    }

    /**
     * A player event: a state change (-99031, the new state under "serializable_data"), a buffering event or
     * another -99xxx code.
     */
    public void onStateChanged(int stateCode, Bundle extra) {
    }

    /**
     * A component event of the player view (-80xxx codes).
     */
    public void onErrorEvent(int errorCode, Bundle extra) {
    }

    public void onViewAttachedToWindow(View view) {
    }

    public void onViewDetachedFromWindow(View view) {
    }

    /**
     * Hands an event to the player view, e.g. -80004 (play) or -80015 (retry).
     */
    protected void sendEvent(int eventCode, Bundle bundle) {
        if (host != null) {
            host.onComponentEvent(this, eventCode, bundle);
        }
    }

    protected void saveState(Bundle bundle) {
        if (host != null) {
            host.onSaveState(this, bundle);
        }
    }
}
