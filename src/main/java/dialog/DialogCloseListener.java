package dialog;

/**
 * A dialog that can be told to close from outside.
 */
public interface DialogCloseListener {
    void onDialogClose();
}
