package ui;

/**
 * The data-binding variable ids under this package's name; the values are those of app.ui.BR.
 */
public final class BR {
    public static final int _all = app.ui.BR._all;
    public static final int enabled = app.ui.BR.enabled;
    public static final int item = app.ui.BR.item;
    public static final int presenter = app.ui.BR.presenter;
    public static final int profileItem = app.ui.BR.profileItem;
    public static final int profileViewModel = app.ui.BR.profileViewModel;
    public static final int recyclerViewModel = app.ui.BR.recyclerViewModel;

    private BR() {
    }
}
