/*
 * Pairs a paint tool with a float scale; both are set only in the constructor and read through
 * getters.
 */
package app.ui.input;

import app.mvp.Constants;

public class ScaleConfig {
    public ScaleConfig(Constants.PaintTool config, float scale) {
        this.config = config;
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    private  float scale;
    public Constants.PaintTool getConfig() {
        return config;
    }

    private  Constants.PaintTool config;

}
