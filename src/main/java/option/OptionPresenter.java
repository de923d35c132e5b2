package option;

/**
 * Handles the option panel's two buttons.
 */
public interface OptionPresenter {

    void onConfirm();

    void onCancel();
}
