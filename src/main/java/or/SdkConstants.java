package or;

public final class SdkConstants {

    /**
     * Copied from BaseValues when this class loads; later writes there do not reach it.
     */
    public static final class Values {
        // Mirrors the value defined in base.BaseConstants.
        public static int defaultValue = base.BaseConstants.BaseValues.defaultValue;

    }
}
