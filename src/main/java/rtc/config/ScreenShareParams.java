package rtc.config;

import android.view.View;

/**
 * Screen sharing options. view is the floating view shown while the screen is shared, or null.
 */
public class ScreenShareParams {
    public View view;
}
