package model;

import android.text.TextUtils;
import android.view.View;

/**
 * The category of a panel: handles its title and footer clicks and decides which texts of an
 * item are shown.
 */
public interface PanelCategory {

    void onTitleClick();

    void onFooterClick();

    /**
     * An empty text is hidden; any other text is shown.
     */
    default int visibilityOf(String text) {
        return TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
    }
}
