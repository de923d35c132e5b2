package video.filter;

/**
 * Beauty filter control interface
 */
public interface BeautyControl {

    /**
     * Enable or disable beauty processing
     * @param enabled true to enable, false to disable
     */
    void setEnabled(boolean enabled);

    /**
     * Set whiteness level
     */
    void setWhitenessLevel(float level);

    /**
     * Set beauty level
     */
    void setBeautyLevel(float level);
}
