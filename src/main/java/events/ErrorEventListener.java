/*
 * Receives error events as a negative int code plus a Bundle, and lists the known codes as
 * constants.
 */
package events;

import android.os.Bundle;

public interface ErrorEventListener {
    /**
     * ERROR_1 through ERROR_31 equal -99000 minus their number, e.g. ERROR_7 is -99007; the
     * constants are listed in string order of their names, not numeric order.
     */
    public static final int ERROR_1 = -99001;
    public static final int ERROR_10 = -99010;
    public static final int ERROR_11 = -99011;

    /**
     * Marked deprecated, so the compiler warns wherever it is still referenced.
     */
    @Deprecated
    public static final int ERROR_12 = -99012;
    public static final int ERROR_13 = -99013;
    public static final int ERROR_14 = -99014;
    public static final int ERROR_15 = -99015;
    public static final int ERROR_16 = -99016;
    public static final int ERROR_17 = -99017;
    public static final int ERROR_18 = -99018;
    public static final int ERROR_19 = -99019;
    public static final int ERROR_2 = -99002;
    public static final int ERROR_20 = -99020;
    public static final int ERROR_21 = -99021;
    public static final int ERROR_22 = -99022;
    public static final int ERROR_23 = -99023;
    public static final int ERROR_24 = -99024;
    public static final int ERROR_25 = -99025;
    public static final int ERROR_26 = -99026;
    public static final int ERROR_27 = -99027;
    public static final int ERROR_28 = -99028;
    public static final int ERROR_29 = -99029;
    public static final int ERROR_3 = -99003;
    public static final int ERROR_30 = -99030;
    public static final int ERROR_31 = -99031;
    /**
     * From here the pattern breaks: ERROR_32 to ERROR_35 map to -99050 to -99053, so a code cannot
     * be derived from the name past 31.
     */
    public static final int ERROR_32 = -99050;
    public static final int ERROR_33 = -99051;
    public static final int ERROR_34 = -99052;
    public static final int ERROR_35 = -99053;
    public static final int ERROR_4 = -99004;
    public static final int ERROR_5 = -99005;
    public static final int ERROR_6 = -99006;
    public static final int ERROR_7 = -99007;
    public static final int ERROR_8 = -99008;
    public static final int ERROR_9 = -99009;

    void dispatchError(int i, Bundle bundle);
}
