package dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing text items; picking one goes to the OnItemSelected listener, which closes the
 * dialog when it is done with it.
 */
public class ListDialog {

    private final Context context;
    private List<String> items = new ArrayList<>();
    private MaterialDialog.ListCallback onItemSelected;

    public ListDialog(Context context) {
        this.context = context;
    }

    public ListDialog setItems(List<String> items) {
        this.items = items;
        return this;
    }

    public ListDialog setOnItemSelected(MaterialDialog.ListCallback onItemSelected) {
        this.onItemSelected = onItemSelected;
        return this;
    }

    /**
     * Shows the items, in their order; returns the dialog shown.
     */
    public MaterialDialog show() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context).items(items);
        if (onItemSelected != null) {
            builder.itemsCallback(onItemSelected);
        }
        return builder.show();
    }
}
