/*
 * Holds int constants grouped into nested holder classes, plus int arrays whose positions are
 * named by further int constants. Nothing here runs: every field is a static final constant or an
 * array literal, and the private constructors on the outer class and on each holder stop any of
 * them from being instantiated. The int fields are constant expressions, so Java copies their
 * values into the classes that use them. A changed value therefore reaches those callers only once
 * they are recompiled as well.
 */
package app.resources;

public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * Four ids declared in ascending order; color_a and color_b are adjacent values, and color_c
     * and color_d lie further up.
     */
    public static final class ColorIds {
        public static final int color_a = 2131099997;

        public static final int color_b = 2131099998;

        public static final int color_c = 2131100024;

        public static final int color_d = 2131100027;


        private ColorIds() {
        }
    }

    /**
     * Twenty-two ids in two unbroken runs: dimen_a through dimen_g take 2131165399 to 2131165405,
     * and dimen_h through dimen_v take 2131165788 to 2131165802, one apart in letter order.
     */
    public static final class DimenIds {
        public static final int dimen_a = 2131165399;

        public static final int dimen_b = 2131165400;

        public static final int dimen_c = 2131165401;

        public static final int dimen_d = 2131165402;

        public static final int dimen_e = 2131165403;

        public static final int dimen_f = 2131165404;

        public static final int dimen_g = 2131165405;

        public static final int dimen_h = 2131165788;

        public static final int dimen_i = 2131165789;

        public static final int dimen_j = 2131165790;

        public static final int dimen_k = 2131165791;

        public static final int dimen_l = 2131165792;

        public static final int dimen_m = 2131165793;

        public static final int dimen_n = 2131165794;

        public static final int dimen_o = 2131165795;

        public static final int dimen_p = 2131165796;

        public static final int dimen_q = 2131165797;

        public static final int dimen_r = 2131165798;

        public static final int dimen_s = 2131165799;

        public static final int dimen_t = 2131165800;

        public static final int dimen_u = 2131165801;

        public static final int dimen_v = 2131165802;


        private DimenIds() {
        }
    }

    /**
     * drawable_a stands apart, while drawable_b through drawable_m run without gaps from
     * 2131231422 to 2131231433, so twelve names cover twelve consecutive values.
     */
    public static final class DrawableIds {
        public static final int drawable_a = 2131230844;

        public static final int drawable_b = 2131231422;

        public static final int drawable_c = 2131231423;

        public static final int drawable_d = 2131231424;

        public static final int drawable_e = 2131231425;

        public static final int drawable_f = 2131231426;

        public static final int drawable_g = 2131231427;

        public static final int drawable_h = 2131231428;

        public static final int drawable_i = 2131231429;

        public static final int drawable_j = 2131231430;

        public static final int drawable_k = 2131231431;

        public static final int drawable_l = 2131231432;

        public static final int drawable_m = 2131231433;


        private DrawableIds() {
        }
    }

    /**
     * A single constant; apart from it, the holder has only the private constructor below.
     */
    public static final class IntegerIds {
        public static final int integer_a = 2131361823;


        private IntegerIds() {
        }
    }

    /**
     * Seven ids in ascending order with gaps; layout_b and layout_c are adjacent, as are layout_d
     * with layout_e and layout_f with layout_g.
     */
    public static final class LayoutIds {
        public static final int layout_a = 2131493032;

        public static final int layout_b = 2131493146;

        public static final int layout_c = 2131493147;

        public static final int layout_d = 2131493154;

        public static final int layout_e = 2131493155;

        public static final int layout_f = 2131493159;

        public static final int layout_g = 2131493160;


        private LayoutIds() {
        }
    }

    /**
     * Seven ids in ascending order; only string_a with string_b and string_f with string_g are
     * adjacent values.
     */
    public static final class StringIds {
        public static final int string_a = 2131952040;

        public static final int string_b = 2131952041;

        public static final int string_c = 2131952043;

        public static final int string_d = 2131952046;

        public static final int string_e = 2131952048;

        public static final int string_f = 2131952283;

        public static final int string_g = 2131952284;


        private StringIds() {
        }
    }

    /**
     * A single constant; apart from it, the holder has only the private constructor below.
     */
    public static final class StyleIds {
        public static final int style_a = 2131887025;


        private StyleIds() {
        }
    }

    /**
     * Declarations are ordered by name, capitals first and then each lowercase letter followed by
     * its 0-suffixed twin, not by value. By value the names run view_a to view_z, then view_A to
     * view_Z, then view_a0 to view_o0. view_a through view_G form one unbroken run from 2131296280
     * to 2131296312, and the rest ascend with gaps.
     */
    public static final class ViewIds {
        public static final int view_A = 2131296306;

        public static final int view_B = 2131296307;

        public static final int view_C = 2131296308;

        public static final int view_D = 2131296309;

        public static final int view_E = 2131296310;

        public static final int view_F = 2131296311;

        public static final int view_G = 2131296312;

        public static final int view_H = 2131296327;

        public static final int view_I = 2131296329;

        public static final int view_J = 2131296331;

        public static final int view_K = 2131296337;

        public static final int view_L = 2131296339;

        public static final int view_M = 2131296392;

        public static final int view_N = 2131296777;

        public static final int view_O = 2131296839;

        public static final int view_P = 2131296928;

        public static final int view_Q = 2131297052;

        public static final int view_R = 2131297118;

        public static final int view_S = 2131297119;

        public static final int view_T = 2131297132;

        public static final int view_U = 2131297136;

        public static final int view_V = 2131297257;

        public static final int view_W = 2131297258;

        public static final int view_X = 2131297413;

        public static final int view_Y = 2131297415;

        public static final int view_Z = 2131297416;

        public static final int view_a = 2131296280;

        /**
         * view_a0 comes directly after view_Z by value (2131297416, then 2131297417), although it
         * is declared among the lowercase names.
         */
        public static final int view_a0 = 2131297417;

        public static final int view_b = 2131296281;

        public static final int view_b0 = 2131297561;

        public static final int view_c = 2131296282;

        public static final int view_c0 = 2131297562;

        public static final int view_d = 2131296283;

        public static final int view_d0 = 2131297680;

        public static final int view_e = 2131296284;

        public static final int view_e0 = 2131297681;

        public static final int view_f = 2131296285;

        public static final int view_f0 = 2131297682;

        public static final int view_g = 2131296286;

        public static final int view_g0 = 2131297683;

        public static final int view_h = 2131296287;

        public static final int view_h0 = 2131297687;

        public static final int view_i = 2131296288;

        public static final int view_i0 = 2131297689;

        public static final int view_j = 2131296289;

        public static final int view_j0 = 2131297690;

        public static final int view_k = 2131296290;

        public static final int view_k0 = 2131297691;

        public static final int view_l = 2131296291;

        public static final int view_l0 = 2131297697;

        public static final int view_m = 2131296292;

        public static final int view_m0 = 2131297698;

        public static final int view_n = 2131296293;

        public static final int view_n0 = 2131297719;

        public static final int view_o = 2131296294;

        public static final int view_o0 = 2131297720;

        public static final int view_p = 2131296295;

        public static final int view_q = 2131296296;

        public static final int view_r = 2131296297;

        public static final int view_s = 2131296298;

        public static final int view_t = 2131296299;

        public static final int view_u = 2131296300;

        public static final int view_v = 2131296301;

        public static final int view_w = 2131296302;

        public static final int view_x = 2131296303;

        public static final int view_y = 2131296304;

        public static final int view_z = 2131296305;


        private ViewIds() {
        }
    }

    /**
     * Twelve ascending ids. attr_c through attr_h are adjacent (2130969036 to 2130969041), and
     * attr_i through attr_k continue at 2130969043. The value 2130969042 in between has no field
     * here but appears in StyleableIds.styleable_v, and several of these values reappear inside
     * other StyleableIds arrays.
     */
    public static final class AttrIds {
        public static final int attr_a = 2130968622;

        public static final int attr_b = 2130969034;

        public static final int attr_c = 2130969036;

        public static final int attr_d = 2130969037;

        public static final int attr_e = 2130969038;

        public static final int attr_f = 2130969039;

        public static final int attr_g = 2130969040;

        public static final int attr_h = 2130969041;

        public static final int attr_i = 2130969043;

        public static final int attr_j = 2130969044;

        public static final int attr_k = 2130969045;

        public static final int attr_l = 2130969758;


        private AttrIds() {
        }
    }

    /**
     * Each int array is followed by int constants numbered from 0 that name its positions, one per
     * element, so a six-entry array is followed by six indices 0 to 5. Read an entry by indexing
     * an array with one of its own constants; an index taken from a different array can point past
     * the end or at an unrelated element. The entries of every array here are in ascending order.
     */
    public static final class StyleableIds {
        /**
         * Holds the same six values in the same order as styleable_e0 further down. The two
         * literals create separate arrays, and each keeps its own index constants.
         */
        public static final int[] styleable_a = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

        public static final int styleable_b = 0;

        public static final int styleable_c = 1;

        public static final int styleable_d = 2;

        public static final int styleable_e = 3;

        public static final int styleable_f = 4;

        /**
         * Last index for styleable_a: styleable_a[styleable_g] is styleable_a[5], the value
         * 16843533.
         */
        public static final int styleable_g = 5;

        /**
         * 16843161 is the second entry here, the first entry of styleable_k and the only entry of
         * styleable_l0. The same value is therefore reached through styleable_j, styleable_l and
         * styleable_m0, each applied to its own array.
         */
        public static final int[] styleable_h = {16842960, 16843161};

        public static final int styleable_i = 0;

        public static final int styleable_j = 1;

        public static final int[] styleable_k = {16843161, 16843849, 16843850, 16843851};

        public static final int styleable_l = 0;

        public static final int styleable_m = 1;

        public static final int styleable_n = 2;

        public static final int styleable_o = 3;

        /**
         * Its fourth entry, 2130968622, equals AttrIds.attr_a, so styleable_p[styleable_t] with
         * styleable_t = 3 yields that id. The fifth entry, 2130969129, has no AttrIds counterpart.
         */
        public static final int[] styleable_p = {16843173, 16843551, 16844359, 2130968622, 2130969129};

        public static final int styleable_q = 0;

        public static final int styleable_r = 1;

        public static final int styleable_s = 2;

        public static final int styleable_t = 3;

        public static final int styleable_u = 4;

        /**
         * Its first six entries equal AttrIds.attr_c through attr_h in order. The seventh,
         * 2130969042, falls in the gap between attr_h and attr_i and has no AttrIds field.
         */
        public static final int[] styleable_v = {2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042};

        public static final int styleable_w = 0;

        public static final int styleable_x = 1;

        public static final int styleable_y = 2;

        public static final int styleable_z = 3;

        public static final int styleable_A = 4;

        public static final int styleable_B = 5;

        public static final int styleable_C = 6;

        /**
         * Five smaller values are followed by five that equal AttrIds.attr_b, attr_i, attr_j,
         * attr_k and attr_l. For example, styleable_D[styleable_J] reads index 5 and gives
         * 2130969034, the value of attr_b, while styleable_N = 9 gives attr_l.
         */
        public static final int[] styleable_D = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969034, 2130969043, 2130969044, 2130969045, 2130969758};

        public static final int styleable_E = 0;

        public static final int styleable_F = 1;

        public static final int styleable_G = 2;

        public static final int styleable_H = 3;

        public static final int styleable_I = 4;

        public static final int styleable_J = 5;

        public static final int styleable_K = 6;

        public static final int styleable_L = 7;

        public static final int styleable_M = 8;

        public static final int styleable_N = 9;

        /**
         * Twelve entries, the longest array here, so its indices run past the single-letter names:
         * styleable_P through styleable_Z cover 0 to 10, and styleable_a0 covers 11.
         */
        public static final int[] styleable_O = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        public static final int styleable_P = 0;

        public static final int styleable_Q = 1;

        public static final int styleable_R = 2;

        public static final int styleable_S = 3;

        public static final int styleable_T = 4;

        public static final int styleable_U = 5;

        public static final int styleable_V = 6;

        public static final int styleable_W = 7;

        public static final int styleable_X = 8;

        public static final int styleable_Y = 9;

        public static final int styleable_Z = 10;

        public static final int styleable_a0 = 11;

        /**
         * Shares its first entry, 16843173, with styleable_p, where that value is also at index 0
         * (styleable_q).
         */
        public static final int[] styleable_b0 = {16843173, 16844052};

        public static final int styleable_c0 = 0;

        public static final int styleable_d0 = 1;

        public static final int[] styleable_e0 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

        public static final int styleable_f0 = 0;

        public static final int styleable_g0 = 1;

        public static final int styleable_h0 = 2;

        public static final int styleable_i0 = 3;

        public static final int styleable_j0 = 4;

        public static final int styleable_k0 = 5;

        /**
         * A single-entry array; styleable_m0 = 0 is its only valid index.
         */
        public static final int[] styleable_l0 = {16843161};

        public static final int styleable_m0 = 0;


        private StyleableIds() {
        }
    }
}
