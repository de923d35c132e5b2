package picker;

/**
 * Options of a file pick: the theme colour of the picking screen and the MIME types offered.
 */
public class PickerConfig {
    private final int color;
    private final String[] mimeTypes;

    private PickerConfig(Builder builder) {
        this.color = builder.color;
        this.mimeTypes = builder.mimeTypes;
    }

    public int getColor() {
        return color;
    }

    public String[] getMimeTypes() {
        return mimeTypes;
    }

    public static class Builder {
        private int color;
        private String[] mimeTypes = {"*/*"};

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setMimeTypes(String... mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public PickerConfig build() {
            return new PickerConfig(this);
        }
    }
}
