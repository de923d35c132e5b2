/*
 * Groups fixed int constants into nested holder classes by kind (layouts, dimensions, ids,
 * drawables, colors, menus, styleable arrays, attributes, strings and styles), so callers refer to
 * them by qualified name, such as Ids.ID_5. All fields are static and final, and no class here can
 * be instantiated. The only links between groups are in the data itself. The Styleable index
 * constants point at positions in the Styleable arrays, and each Attrs value reappears in one of
 * those arrays, so these must be edited together.
 */
package app.cancel;

public final class AppResources {

    /**
     * Private and empty, so the holder is never instantiated; each of the ten nested groups
     * follows the same pattern.
     */
    private AppResources() {
    }

    /**
     * Members in each group are listed in text order of their names, not by value: here LAYOUT_1
     * holds a value one above LAYOUT_2, and LAYOUT_3 is the smallest of the seven.
     */
    public static final class Layouts {
        public static final int LAYOUT_1 = 2131493147;

        public static final int LAYOUT_2 = 2131493146;

        public static final int LAYOUT_3 = 2131493032;

        public static final int LAYOUT_4 = 2131493154;

        public static final int LAYOUT_5 = 2131493155;

        public static final int LAYOUT_6 = 2131493159;

        public static final int LAYOUT_7 = 2131493160;

        private Layouts() {
        }
    }

    /**
     * DIMEN_1 to DIMEN_7 form one run of consecutive values, and DIMEN_8 to DIMEN_22 form another
     * that starts 383 above DIMEN_7; because names sort as text, DIMEN_10 to DIMEN_19 appear
     * before DIMEN_2.
     */
    public static final class Dimens {
        public static final int DIMEN_1 = 2131165399;

        public static final int DIMEN_10 = 2131165790;

        public static final int DIMEN_11 = 2131165791;

        public static final int DIMEN_12 = 2131165792;

        public static final int DIMEN_13 = 2131165793;

        public static final int DIMEN_14 = 2131165794;

        public static final int DIMEN_15 = 2131165795;

        public static final int DIMEN_16 = 2131165796;

        public static final int DIMEN_17 = 2131165797;

        public static final int DIMEN_18 = 2131165798;

        public static final int DIMEN_19 = 2131165799;

        public static final int DIMEN_2 = 2131165400;

        public static final int DIMEN_20 = 2131165800;

        public static final int DIMEN_21 = 2131165801;

        public static final int DIMEN_22 = 2131165802;

        public static final int DIMEN_3 = 2131165401;

        public static final int DIMEN_4 = 2131165402;

        public static final int DIMEN_5 = 2131165403;

        public static final int DIMEN_6 = 2131165404;

        public static final int DIMEN_7 = 2131165405;

        public static final int DIMEN_8 = 2131165788;

        public static final int DIMEN_9 = 2131165789;

        private Dimens() {
        }
    }

    /**
     * Sixty-seven constants in text order of their names, so ID_2 follows ID_19 and ID_3 follows
     * ID_29; neighbors in the list are not neighbors in value, since ID_27 is smaller than ID_1.
     */
    public static final class Ids {
        public static final int ID_1 = 2131296306;

        public static final int ID_10 = 2131296331;

        public static final int ID_11 = 2131296337;

        public static final int ID_12 = 2131296339;

        public static final int ID_13 = 2131296392;

        public static final int ID_14 = 2131296777;

        public static final int ID_15 = 2131296839;

        public static final int ID_16 = 2131296928;

        public static final int ID_17 = 2131297052;

        public static final int ID_18 = 2131297118;

        public static final int ID_19 = 2131297119;

        public static final int ID_2 = 2131296307;

        public static final int ID_20 = 2131297132;

        public static final int ID_21 = 2131297136;

        public static final int ID_22 = 2131297257;

        public static final int ID_23 = 2131297258;

        public static final int ID_24 = 2131297413;

        public static final int ID_25 = 2131297415;

        public static final int ID_26 = 2131297416;

        public static final int ID_27 = 2131296280;

        public static final int ID_28 = 2131297417;

        public static final int ID_29 = 2131296281;

        public static final int ID_3 = 2131296308;

        public static final int ID_30 = 2131297561;

        public static final int ID_31 = 2131296282;

        public static final int ID_32 = 2131297562;

        public static final int ID_33 = 2131296283;

        public static final int ID_34 = 2131297680;

        public static final int ID_35 = 2131296284;

        public static final int ID_36 = 2131297681;

        public static final int ID_37 = 2131296285;

        public static final int ID_38 = 2131297682;

        public static final int ID_39 = 2131296286;

        public static final int ID_4 = 2131296309;

        public static final int ID_40 = 2131297683;

        public static final int ID_41 = 2131296287;

        public static final int ID_42 = 2131297687;

        public static final int ID_43 = 2131296288;

        public static final int ID_44 = 2131297689;

        public static final int ID_45 = 2131296289;

        public static final int ID_46 = 2131297690;

        public static final int ID_47 = 2131296290;

        public static final int ID_48 = 2131297691;

        public static final int ID_49 = 2131296291;

        public static final int ID_5 = 2131296310;

        public static final int ID_50 = 2131297697;

        public static final int ID_51 = 2131296292;

        public static final int ID_52 = 2131297698;

        public static final int ID_53 = 2131296293;

        public static final int ID_54 = 2131297719;

        public static final int ID_55 = 2131296294;

        public static final int ID_56 = 2131297720;

        public static final int ID_57 = 2131296295;

        public static final int ID_58 = 2131296296;

        public static final int ID_59 = 2131296297;

        public static final int ID_6 = 2131296311;

        public static final int ID_60 = 2131296298;

        public static final int ID_61 = 2131296299;

        public static final int ID_62 = 2131296300;

        public static final int ID_63 = 2131296301;

        public static final int ID_64 = 2131296302;

        public static final int ID_65 = 2131296303;

        public static final int ID_66 = 2131296304;

        public static final int ID_67 = 2131296305;

        public static final int ID_7 = 2131296312;

        public static final int ID_8 = 2131296327;

        public static final int ID_9 = 2131296329;

        private Ids() {
        }
    }

    /**
     * Twelve values that rise by exactly one with each suffix, from DRAWABLE_1 to DRAWABLE_12.
     */
    public static final class Drawables {
        public static final int DRAWABLE_1 = 2131231422;

        public static final int DRAWABLE_10 = 2131231431;

        public static final int DRAWABLE_11 = 2131231432;

        public static final int DRAWABLE_12 = 2131231433;

        public static final int DRAWABLE_2 = 2131231423;

        public static final int DRAWABLE_3 = 2131231424;

        public static final int DRAWABLE_4 = 2131231425;

        public static final int DRAWABLE_5 = 2131231426;

        public static final int DRAWABLE_6 = 2131231427;

        public static final int DRAWABLE_7 = 2131231428;

        public static final int DRAWABLE_8 = 2131231429;

        public static final int DRAWABLE_9 = 2131231430;

        private Drawables() {
        }
    }

    /**
     * Only COLOR_1 and COLOR_2 are adjacent values; COLOR_3 and COLOR_4 lie further up and three
     * apart.
     */
    public static final class Colors {
        public static final int COLOR_1 = 2131099997;

        public static final int COLOR_2 = 2131099998;

        public static final int COLOR_3 = 2131100024;

        public static final int COLOR_4 = 2131100027;

        private Colors() {
        }
    }

    public static final class Menus {
        public static final int MENU_1 = 2131361823;

        private Menus() {
        }
    }

    /**
     * Holds int arrays together with index constants that point into them: each run of STYLEABLE
     * values restarts at 0 for its array and ends at that array's last position, so an array and
     * its indices must change together.
     */
    public static final class Styleable {
        /**
         * Seven entries in ascending order, indexed 0 to 6 by STYLEABLE_20 to STYLEABLE_26; its
         * first six entries equal ATTR_3 to ATTR_8 in order.
         */
        public static final int ARRAY_2[] = { 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042 };

        /**
         * Ten ascending entries, indexed 0 to 9 by STYLEABLE_27 to STYLEABLE_36; the last five
         * equal ATTR_2, ATTR_9, ATTR_10, ATTR_11 and ATTR_12 in that order.
         */
        public static final int ARRAY_3[] = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969034, 2130969043, 2130969044, 2130969045, 2130969758 };

        /**
         * Twelve entries indexed by STYLEABLE_1 to STYLEABLE_12, whose values are 0 to 11; for
         * example, STYLEABLE_12 = 11 selects the last entry, so inserting or reordering entries
         * here shifts what each of those twelve constants refers to.
         */
        public static final int ARRAY_4[] = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

        /**
         * Two entries, indexed by STYLEABLE_13 (0) and STYLEABLE_14 (1); its first value is also
         * the first entry of ARRAY_1.
         */
        public static final int ARRAY_5[] = { 16843173, 16844052 };

        public static final int STYLEABLE_1 = 0;

        public static final int STYLEABLE_10 = 9;

        public static final int STYLEABLE_11 = 10;

        public static final int STYLEABLE_12 = 11;

        public static final int STYLEABLE_13 = 0;

        public static final int STYLEABLE_14 = 1;

        public static final int STYLEABLE_15 = 0;

        public static final int STYLEABLE_16 = 1;

        public static final int STYLEABLE_17 = 2;

        public static final int STYLEABLE_18 = 3;

        public static final int STYLEABLE_19 = 4;

        public static final int STYLEABLE_2 = 1;

        public static final int STYLEABLE_20 = 0;

        public static final int STYLEABLE_21 = 1;

        public static final int STYLEABLE_22 = 2;

        public static final int STYLEABLE_23 = 3;

        public static final int STYLEABLE_24 = 4;

        public static final int STYLEABLE_25 = 5;

        public static final int STYLEABLE_26 = 6;

        public static final int STYLEABLE_27 = 0;

        public static final int STYLEABLE_28 = 1;

        public static final int STYLEABLE_29 = 2;

        public static final int STYLEABLE_3 = 2;

        public static final int STYLEABLE_30 = 3;

        public static final int STYLEABLE_31 = 4;

        public static final int STYLEABLE_32 = 5;

        public static final int STYLEABLE_33 = 6;

        public static final int STYLEABLE_34 = 7;

        public static final int STYLEABLE_35 = 8;

        public static final int STYLEABLE_36 = 9;

        public static final int STYLEABLE_4 = 3;

        public static final int STYLEABLE_5 = 4;

        public static final int STYLEABLE_6 = 5;

        public static final int STYLEABLE_7 = 6;

        public static final int STYLEABLE_8 = 7;

        public static final int STYLEABLE_9 = 8;

        /**
         * Declared after the index constants but indexed 0 to 4 by STYLEABLE_15 to STYLEABLE_19;
         * its fourth entry, at index 3, equals ATTR_1.
         */
        public static final int ARRAY_1[] = {16843173, 16843551, 16844359, 2130968622, 2130969129};

        private Styleable() {
        }
    }

    /**
     * Twelve single values, each also present in one of the Styleable arrays, so changing one here
     * without its array entry makes the two disagree.
     */
    public static final class Attrs {
        public static final int ATTR_1 = 2130968622;

        public static final int ATTR_10 = 2130969044;

        public static final int ATTR_11 = 2130969045;

        public static final int ATTR_12 = 2130969758;

        public static final int ATTR_2 = 2130969034;

        public static final int ATTR_3 = 2130969036;

        public static final int ATTR_4 = 2130969037;

        public static final int ATTR_5 = 2130969038;

        public static final int ATTR_6 = 2130969039;

        public static final int ATTR_7 = 2130969040;

        public static final int ATTR_8 = 2130969041;

        public static final int ATTR_9 = 2130969043;

        private Attrs() {
        }
    }

    /**
     * STRING_1 to STRING_5 lie close together with small gaps, while STRING_6 and STRING_7 form a
     * separate adjacent pair.
     */
    public static final class Strings {
        public static final int STRING_1 = 2131952040;

        public static final int STRING_2 = 2131952041;

        public static final int STRING_3 = 2131952043;

        public static final int STRING_4 = 2131952046;

        public static final int STRING_5 = 2131952048;

        public static final int STRING_6 = 2131952283;

        public static final int STRING_7 = 2131952284;

        private Strings() {
        }
    }

    /**
     * Holds a single constant, reached as Styles.STYLE_1, in the same way as the other groups.
     */
    public static final class Styles {
        public static final int STYLE_1 = 2131887025;

        private Styles() {
        }
    }
}
