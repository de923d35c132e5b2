package app.ui;

/**
 * The data-binding variable ids under the names some bindings use; the values are those of BR.
 */
public final class BindingVariables {
    public static final int _all = BR._all;
    public static final int attachment = BR.attachment;
    public static final int item = BR.item;
    public static final int presenter = BR.presenter;
    public static final int viewModel = BR.viewModel;

    private BindingVariables() {
    }
}
