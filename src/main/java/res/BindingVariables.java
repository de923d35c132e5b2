package res;

/**
 * The data-binding variable ids under this package's name; the values are those of app.ui.BR.
 */
public final class BindingVariables {
    public static final int category = app.ui.BR.category;
    public static final int item = app.ui.BR.item;

    private BindingVariables() {
    }
}
