package dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import app.R;
import app.image.ThemeColors;

/**
 * A MaterialDialog builder in the room's colours: the dialog background, title and content take
 * the theme's dialog_background, colorTitleText and colorContentText.
 */
public class ThemedDialogBuilder extends MaterialDialog.Builder {

    public ThemedDialogBuilder(Context context) {
        super(context);
        backgroundColor(ThemeColors.getColor(context, R.attr.dialog_background));
        titleColor(ThemeColors.getColor(context, R.attr.colorTitleText));
        contentColor(ThemeColors.getColor(context, R.attr.colorContentText));
    }
}
