/*
 * Names the Bundle keys for event payloads: one per value type, four numbered int arguments, and
 * extra string and serializable slots. All values are distinct, so two constants never address the
 * same entry.
 */
package events;

public interface BundleKeys {
    public static final String KEY_BOOL = "bool_data";
    public static final String KEY_BYTE = "byte_data";
    public static final String KEY_DOUBLE = "double_data";
    public static final String KEY_FLOAT = "float_data";
    public static final String KEY_INT = "int_data";
    public static final String KEY_INT_ARG1 = "int_arg1";
    public static final String KEY_INT_ARG2 = "int_arg2";
    public static final String KEY_INT_ARG3 = "int_arg3";
    public static final String KEY_INT_ARG4 = "int_arg4";
    public static final String KEY_LONG = "long_data";
    /**
     * The only key here not named after a value type.
     */
    public static final String KEY_PRIVATE_EVENT = "private_event";
    public static final String KEY_SERIALIZABLE = "serializable_data";
    public static final String KEY_SERIALIZABLE_EXTRA = "serializable_extra_data";
    public static final String KEY_STRING = "string_data";
    public static final String KEY_STRING_SECOND = "string_data1";
}
