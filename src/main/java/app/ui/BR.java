package app.ui;

/**
 * Ids of the data-binding variables. 0 (_all) stands for a change of every property; the others
 * follow in name order, as the binding compiler numbers them.
 */
public final class BR {
    public static final int _all = 0;
    public static final int attachment = 1;
    public static final int category = 2;
    public static final int enabled = 3;
    public static final int item = 4;
    public static final int presenter = 5;
    public static final int profileItem = 6;
    public static final int profileViewModel = 7;
    public static final int recyclerViewModel = 8;
    public static final int viewModel = 9;

    private BR() {
    }
}
