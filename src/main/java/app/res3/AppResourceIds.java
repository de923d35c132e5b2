/*
 * Groups int constants by resource kind into nested holder classes, each field named after its own
 * hex value, so callers can pass them wherever the platform expects a resource or attribute id.
 * Nested StyleableIds also pairs int arrays of attribute ids with index constants that give each
 * attribute's position inside its array. Every class has only a private constructor, so none is
 * instantiated and all access is static.
 */
package app.res3;

/**
 * Resource IDs for Android application components
 */
public final class AppResourceIds {

    /**
     * Private and empty so the holder cannot be instantiated; only the static nested classes are
     * used.
     */
    private AppResourceIds() {}

    /**
     * Color resources
     */
    public static final class ColorIds {
        /**
         * Each value is a compile-time constant, so javac inlines it into calling classes;
         * changing a value here has no effect on callers until they are recompiled. Every id in
         * this class shares the high 16 bits 0x7f06.
         */
        public static final int color_7f06015d = 0x7f06015d;
        public static final int color_7f06015e = 0x7f06015e;
        public static final int color_7f060178 = 0x7f060178;
        public static final int color_7f06017b = 0x7f06017b;

        private ColorIds() {}
    }

    /**
     * Drawable resources
     */
    public static final class DrawableIds {
        /**
         * The twelve drawable ids run without gaps from 0x7f0802be to 0x7f0802c9, while the color
         * ids above skip entries, for example nothing between 0x7f06015e and 0x7f060178.
         */
        public static final int drawable_7f0802be = 0x7f0802be;
        public static final int drawable_7f0802bf = 0x7f0802bf;
        public static final int drawable_7f0802c0 = 0x7f0802c0;
        public static final int drawable_7f0802c1 = 0x7f0802c1;
        public static final int drawable_7f0802c2 = 0x7f0802c2;
        public static final int drawable_7f0802c3 = 0x7f0802c3;
        public static final int drawable_7f0802c4 = 0x7f0802c4;
        public static final int drawable_7f0802c5 = 0x7f0802c5;
        public static final int drawable_7f0802c6 = 0x7f0802c6;
        public static final int drawable_7f0802c7 = 0x7f0802c7;
        public static final int drawable_7f0802c8 = 0x7f0802c8;
        public static final int drawable_7f0802c9 = 0x7f0802c9;

        private DrawableIds() {}
    }

    /**
     * String resources
     */
    public static final class StringIds {
        /**
         * The field name repeats the value, so a renamed or re-valued constant must keep both in
         * step or lookups by name will mislead.
         */
        public static final int string_7f1203b1 = 0x7f1203b1;

        private StringIds() {}
    }

    /**
     * Style resources
     */
    public static final class StyleIds {
        /**
         * Style ids fall in two runs, 0x7f1301a8 to 0x7f1301b0 with gaps, and 0x7f13029b to
         * 0x7f13029c.
         */
        public static final int style_7f1301a8 = 0x7f1301a8;
        public static final int style_7f1301a9 = 0x7f1301a9;
        public static final int style_7f1301ab = 0x7f1301ab;
        public static final int style_7f1301ae = 0x7f1301ae;
        public static final int style_7f1301b0 = 0x7f1301b0;
        public static final int style_7f13029b = 0x7f13029b;
        public static final int style_7f13029c = 0x7f13029c;

        private StyleIds() {}
    }

    /**
     * Custom attributes
     */
    public static final class AttrIds {
        /**
         * Each of these twelve attribute ids also appears as an element of a StyleableIds array;
         * for example 0x7f04002e sits at index 3 of group_7f040229 and 0x7f0401cc at index 0 of
         * group_7f0401d2.
         */
        public static final int attr_7f04002e = 0x7f04002e;
        public static final int attr_7f0401ca = 0x7f0401ca;
        public static final int attr_7f0401cc = 0x7f0401cc;
        public static final int attr_7f0401cd = 0x7f0401cd;
        public static final int attr_7f0401ce = 0x7f0401ce;
        public static final int attr_7f0401cf = 0x7f0401cf;
        public static final int attr_7f0401d0 = 0x7f0401d0;
        public static final int attr_7f0401d1 = 0x7f0401d1;
        public static final int attr_7f0401d3 = 0x7f0401d3;
        public static final int attr_7f0401d4 = 0x7f0401d4;
        public static final int attr_7f0401d5 = 0x7f0401d5;
        public static final int attr_7f04049e = 0x7f04049e;

        private AttrIds() {}
    }

    /**
     * Dimension resources
     */
    public static final class DimenIds {
        /**
         * Dimension ids form two contiguous runs: seven from 0x7f0700d7 to 0x7f0700dd and fifteen
         * from 0x7f07025c to 0x7f07026a.
         */
        public static final int dimen_7f0700d7 = 0x7f0700d7;
        public static final int dimen_7f0700d8 = 0x7f0700d8;
        public static final int dimen_7f0700d9 = 0x7f0700d9;
        public static final int dimen_7f0700da = 0x7f0700da;
        public static final int dimen_7f0700db = 0x7f0700db;
        public static final int dimen_7f0700dc = 0x7f0700dc;
        public static final int dimen_7f0700dd = 0x7f0700dd;
        public static final int dimen_7f07025c = 0x7f07025c;
        public static final int dimen_7f07025d = 0x7f07025d;
        public static final int dimen_7f07025e = 0x7f07025e;
        public static final int dimen_7f07025f = 0x7f07025f;
        public static final int dimen_7f070260 = 0x7f070260;
        public static final int dimen_7f070261 = 0x7f070261;
        public static final int dimen_7f070262 = 0x7f070262;
        public static final int dimen_7f070263 = 0x7f070263;
        public static final int dimen_7f070264 = 0x7f070264;
        public static final int dimen_7f070265 = 0x7f070265;
        public static final int dimen_7f070266 = 0x7f070266;
        public static final int dimen_7f070267 = 0x7f070267;
        public static final int dimen_7f070268 = 0x7f070268;
        public static final int dimen_7f070269 = 0x7f070269;
        public static final int dimen_7f07026a = 0x7f07026a;

        private DimenIds() {}
    }

    /**
     * View IDs
     */
    public static final class ViewIds {
        /**
         * Not sorted: the first two ids, 0x7f0905b7 and 0x7f0905b8, are larger than every one
         * after them, so scan the whole list when looking for a value or adding one.
         */
        public static final int id_7f0905b7 = 0x7f0905b7;
        public static final int id_7f0905b8 = 0x7f0905b8;
        public static final int id_7f090047 = 0x7f090047;
        public static final int id_7f090049 = 0x7f090049;
        public static final int id_7f09004b = 0x7f09004b;
        public static final int id_7f090051 = 0x7f090051;
        public static final int id_7f090053 = 0x7f090053;
        public static final int id_7f090088 = 0x7f090088;
        public static final int id_7f090209 = 0x7f090209;
        public static final int id_7f090247 = 0x7f090247;
        public static final int id_7f09031c = 0x7f09031c;
        public static final int id_7f09035e = 0x7f09035e;
        public static final int id_7f09035f = 0x7f09035f;
        public static final int id_7f09036c = 0x7f09036c;
        public static final int id_7f090370 = 0x7f090370;
        public static final int id_7f0903e9 = 0x7f0903e9;
        public static final int id_7f0903ea = 0x7f0903ea;
        public static final int id_7f090485 = 0x7f090485;
        public static final int id_7f090487 = 0x7f090487;
        public static final int id_7f090488 = 0x7f090488;
        public static final int id_7f090489 = 0x7f090489;
        public static final int id_7f090519 = 0x7f090519;
        public static final int id_7f09051a = 0x7f09051a;
        public static final int id_7f090599 = 0x7f090599;
        public static final int id_7f09059a = 0x7f09059a;
        public static final int id_7f09059b = 0x7f09059b;
        public static final int id_7f0905a1 = 0x7f0905a1;
        public static final int id_7f0905a2 = 0x7f0905a2;

        private ViewIds() {}
    }

    /**
     * Layout resources
     */
    public static final class LayoutIds {
        /**
         * Layout ids come in three adjacent pairs: 0x7f0c011a/011b, 0x7f0c0122/0123 and
         * 0x7f0c0127/0128.
         */
        public static final int layout_7f0c011a = 0x7f0c011a;
        public static final int layout_7f0c011b = 0x7f0c011b;
        public static final int layout_7f0c0122 = 0x7f0c0122;
        public static final int layout_7f0c0123 = 0x7f0c0123;
        public static final int layout_7f0c0127 = 0x7f0c0127;
        public static final int layout_7f0c0128 = 0x7f0c0128;

        private LayoutIds() {}
    }

    /**
     * Integer resources
     */
    public static final class IntegerIds {
        public static final int integer_7f0a001f = 0x7f0a001f;

        private IntegerIds() {}
    }

    /**
     * Styleable attribute arrays and the indices into them
     */
    public static final class StyleableIds {
        /**
         * Index constants are named group_<array>_<attribute>, and each value is the position of
         * that attribute inside the array of the same group name; for example
         * group_01010513_010101a1 = 2 because 0x010101a1 is the third element of group_01010513.
         * Reordering an array without renumbering its indices makes every lookup by index read the
         * wrong attribute.
         */
        public static final int group_01010513_0101019d = 0;
        public static final int group_01010513_0101019e = 1;
        public static final int group_01010513_010101a1 = 2;
        public static final int group_01010513_010101a2 = 3;
        public static final int group_01010513_010101a3 = 4;
        public static final int group_01010513_010101a4 = 5;
        public static final int group_01010513_01010201 = 6;
        public static final int group_01010513_0101020b = 7;
        public static final int group_01010513_01010510 = 8;
        public static final int group_01010513_01010511 = 9;
        public static final int group_01010513_01010512 = 10;
        public static final int group_01010513_01010513 = 11;
        /**
         * Indices restart at 0 for each group; these two constants match the two elements of
         * group_01010514.
         */
        public static final int group_01010514_010101a5 = 0;
        public static final int group_01010514_01010514 = 1;
        /**
         * Members of group_7f040229 mix values with the high 16 bits 0x0101 and 0x7f04; index 3
         * holds 0x7f04002e, the same value as AttrIds.attr_7f04002e.
         */
        public static final int group_7f040229_010101a5 = 0;
        public static final int group_7f040229_0101031f = 1;
        public static final int group_7f040229_01010647 = 2;
        public static final int group_7f040229_7f04002e = 3;
        public static final int group_7f040229_7f040229 = 4;
        /**
         * Indices 0 to 5 cover 0x7f0401cc through 0x7f0401d1 in order, and index 6 is the group's
         * own name value 0x7f0401d2.
         */
        public static final int group_7f0401d2_7f0401cc = 0;
        public static final int group_7f0401d2_7f0401cd = 1;
        public static final int group_7f0401d2_7f0401ce = 2;
        public static final int group_7f0401d2_7f0401cf = 3;
        public static final int group_7f0401d2_7f0401d0 = 4;
        public static final int group_7f0401d2_7f0401d1 = 5;
        public static final int group_7f0401d2_7f0401d2 = 6;
        /**
         * Ten indices, 0 to 9, matching the ten elements of group_7f04049e; the values at 5
         * through 9 are also declared in AttrIds.
         */
        public static final int group_7f04049e_01010532 = 0;
        public static final int group_7f04049e_01010533 = 1;
        public static final int group_7f04049e_0101053f = 2;
        public static final int group_7f04049e_0101056f = 3;
        public static final int group_7f04049e_01010570 = 4;
        public static final int group_7f04049e_7f0401ca = 5;
        public static final int group_7f04049e_7f0401d3 = 6;
        public static final int group_7f04049e_7f0401d4 = 7;
        public static final int group_7f04049e_7f0401d5 = 8;
        public static final int group_7f04049e_7f04049e = 9;
        /**
         * Each array's length must equal the number of its index constants; every array is sorted
         * ascending, and in every group the last element equals the hex value in the group's name.
         */
        public static final int[] group_7f040229 = { 0x010101a5, 0x0101031f, 0x01010647, 0x7f04002e, 0x7f040229 };
        public static final int[] group_7f0401d2 = { 0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0, 0x7f0401d1,
                0x7f0401d2 };
        public static final int[] group_7f04049e = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401ca,
                0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f04049e };
        /**
         * Twelve elements, matching the indices 0 to 11 declared for group_01010513.
         */
        public static final int[] group_01010513 = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
                0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
        /**
         * 0x010101a5 is also the first element of group_7f040229, so the same attribute id can
         * belong to several groups, each with its own index constant.
         */
        public static final int[] group_01010514 = { 0x010101a5, 0x01010514 };

        private StyleableIds() {}
    }
}
