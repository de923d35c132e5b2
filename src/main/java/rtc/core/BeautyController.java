/*
 * Contract for setting beauty smoothing and whiteness levels as floats.
 */
package rtc.core;

public interface BeautyController {
    void setBeautyLevel(float level);

    void setWhitenessLevel(float level);
}
