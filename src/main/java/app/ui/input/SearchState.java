/*
 * Holds a board tool, optionally with a paint tool and a shape type, plus a visibility flag. The
 * one-argument constructor leaves the paint tool and shape type null, so callers of getListener
 * and getOptions must handle null.
 */
package app.ui.input;

import app.mvp.Constants;
import app.room.LiveConstants;

public class SearchState {

    /**
     * Defaults to true; only setVisible changes it.
     */
    private boolean visible = true;

    public SearchState(Constants.PaintTool listener, LiveConstants.BoardTool config, LiveConstants.ShapeType options) {
        this.listener = listener;
        this.config = config;
        this.options = options;
    }

    private Constants.PaintTool listener;

    public SearchState(LiveConstants.BoardTool config) {
        this.config = config;
    }

    private LiveConstants.BoardTool config;

    public LiveConstants.BoardTool getConfig() {
        return config;
    }

    public Constants.PaintTool getListener() {
        return listener;
    }

    public LiveConstants.ShapeType getOptions() {
        return options;
    }

    private LiveConstants.ShapeType options;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
