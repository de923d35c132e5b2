/*
 * Derives an HSV triple from the last two characters of a string by reading them as a decimal
 * number, picking one of twenty palette hex colors from it, converting that color through RgbColor
 * to HsvColor, then shifting hue, saturation and value by a step of 0 to 2 for non-negative
 * numbers. hexToHsv drives the path: hexToRgb parses the palette entry, RgbColor.toHsv gives hue
 * as a 0..1 fraction that hexToHsv scales to degrees, and HsvColor.adjust applies the step. The
 * static currentStep and hueStep are shared by all callers.
 */
package app.color;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ColorGenerator {
    private static final float SATURATION_STEP_SMALL = 0.05f;  // 小饱和度步长
    private static final float SATURATION_STEP_LARGE = 0.16f;  // 大饱和度步长
    private static final float VALUE_STEP_SMALL = 0.05f;  // 小明度步长
    private static final float VALUE_STEP_LARGE = 0.15f;  // 大明度步长
    /**
     * At this step, when not adding, adjust raises saturation by a flat SATURATION_STEP_LARGE
     * instead of a per-step amount.
     */
    private static final int MIDDLE_INDEX = 4;
    /**
     * When adding at this step, adjust caps saturation at 0.1.
     */
    private static final int MAX_INDEX = 5;

    /**
     * Twenty entries, so indexes 0 to 19 from hexToHsv all fall inside; each must be '#' followed
     * by six hex digits for hexToRgb.
     */
    private static String[] PALETTE = {"#f5222d", "#fa541c", "#fa8c16", "#faad14", "#fadb14", "#a0d911", "#52c41a",
            "#13c2c2", "#1890ff", "#2f54eb", "#722ed1", "#eb2f96", "#833d41", "#835a3d", "#77833d", "#3d8379", "#3d6183",
            "#3f3d83", "#7f3d83", "#607d8d"};
    /**
     * Static and overwritten by each hexToHsv call that reaches the palette lookup, so all callers
     * share it.
     */
    private static int currentStep = 0;
    /**
     * Degrees of hue shift per step in adjust.
     */
    private static int hueStep = 2;

    public static int getHueStep() {
        return hueStep;
    }

    public static float[] hexToHsv(String hex) {
        float[] hsv = new float[3];
        if (hex == null || hex.equals("")) {
            return hsv;
        }
        if (hex.length() == 1) {
            hex = "0" + hex;
        }

        // Only the last two characters matter, and they must parse as a decimal integer; otherwise
        // all three components stay zero.
        String prex = hex.substring(hex.length() - 2);

        int val = 0;
        try {
            val = Integer.parseInt(prex);
        } catch (Exception e) {
            return hsv;
        }

        // The tens digit picks among the first ten entries, and a ones digit of 5 or more moves
        // into the second ten: 37 gives 3 + 10 = 13.
        int index = val / 10;
        if (val % 10 >= 5) {
            index += 10;
        }
        String hexValue = PALETTE[index];

        // For non-negative val, val % 5 + 3 lies in 3..7: 3, 4 and 5 mean adding with steps 2, 1
        // and 0, while 6 and 7 mean not adding with steps 1 and 2.
        val %= 5;
        val += 3;
        boolean isAdd = val <= 5;
        currentStep = isAdd ? 5 - val : val - 5;
        HsvColor hsv1 = hexToRgb(hexValue).toHsv();
        // toHsv returns hue as a fraction of a turn, so it is scaled to degrees to match the
        // degree bands in adjust.
        HsvColor hsvNew = new HsvColor(hsv1.hue * 360, hsv1.saturation, hsv1.value);
        // For "48": entry "#77833d" gives hue about 70.3, saturation about 0.534 and value about
        // 0.514; step 1, not adding, gives hue 72, saturation 0.58 and value 0.36.
        HsvColor hsvColor = hsvNew.adjust(currentStep, isAdd);
        hsv[0] = hsvColor.hue;
        hsv[1] = hsvColor.saturation;
        hsv[2] = hsvColor.value;

        return hsv;
    }

    /**
     * toHsv fills hue as a 0..1 fraction, while adjust works on hue in degrees.
     */
    public static class HsvColor {
        public float hue;  // 色相
        public float saturation;  // 饱和度 (0-1)
        public float value;  // 明度 (0-1)

        public HsvColor() {
        }

        public HsvColor(float hue, float saturation, float value) {
            this.hue = hue;
            this.saturation = saturation;
            this.value = value;
        }

        // 调整HSV值
        public HsvColor adjust(int index, boolean isAdd) {
            HsvColor newHsv = new HsvColor();

            // 调整色相（hue）
            if (hue >= 60 && hue <= 240) {
                // Hues from 60 to 240 inclusive move opposite to the others, so adding lowers
                // them; the shift is hueStep times index degrees.
                float hueChange = getHueStep() * index;
                newHsv.hue = isAdd ? hue - hueChange : hue + hueChange;
            } else {
                float hueChange = getHueStep() * index;
                newHsv.hue = isAdd ? hue + hueChange : hue - hueChange;
            }
            // 确保色相在合法范围内
            if (newHsv.hue < 0) {
                newHsv.hue += 360;
            } else if (newHsv.hue >= 360) {
                newHsv.hue -= 360;
            }
            // Hue ends as a whole number of degrees stored in a float.
            newHsv.hue = Math.round(newHsv.hue);

            // 调整饱和度（saturation）
            if (isAdd) {
                // Adding lowers saturation by 0.16 per step; not adding raises it by 0.05 per
                // step, except step 4, which raises it by 0.16 in total.
                newHsv.saturation = this.saturation - index * SATURATION_STEP_LARGE;
            } else if (index == MIDDLE_INDEX) {
                newHsv.saturation = this.saturation + SATURATION_STEP_LARGE;
            } else {
                newHsv.saturation = this.saturation + index * SATURATION_STEP_SMALL;
            }
            // 确保饱和度在合法范围内
            if (newHsv.saturation > 1) {
                newHsv.saturation = 1;
            }
            // The 0.1 cap for adding at step 5 comes before the 0.06 floor, so that case ends
            // between 0.06 and 0.1.
            if (isAdd && index == MAX_INDEX && newHsv.saturation > 0.1) {
                newHsv.saturation = 0.1f;
            }
            if (newHsv.saturation < 0.06) {
                newHsv.saturation = 0.06f;
            }
            // BigDecimal of the float keeps its exact binary value, and HALF_UP to two places
            // turns, say, 0.5844 into 0.58.
            newHsv.saturation = new BigDecimal(newHsv.saturation).setScale(2, RoundingMode.HALF_UP).floatValue();

            // 调整明度（value）
            if (isAdd) {
                // Value moves opposite to saturation: up 0.05 per step when adding, down 0.15 per
                // step otherwise; only the upper bound of 1 is enforced.
                newHsv.value = this.value + index * VALUE_STEP_SMALL;
            } else {
                newHsv.value = this.value - index * VALUE_STEP_LARGE;
            }
            // 确保明度在合法范围内
            if (newHsv.value > 1) {
                newHsv.value = 1;
            }
            newHsv.value = new BigDecimal(newHsv.value).setScale(2, RoundingMode.HALF_UP).floatValue();

            return newHsv;
        }
    }

    /**
     * Channels hold 0..255 values as set by hexToRgb.
     */
    public static class RgbColor {
        public float red;
        public float green;
        public float blue;

        // 将RGB转换为HSV
        public HsvColor toHsv() {
            // Scales the fields themselves to 0..1, so after this call the object holds fractions
            // rather than 0..255 values.
            red /= 255;
            green /= 255;
            blue /= 255;

            float maxRgb = Math.max(red, Math.max(green, blue));
            float minRgb = Math.min(red, Math.min(green, blue));
            float delta = maxRgb - minRgb;

            HsvColor hsv = new HsvColor();
            hsv.value = maxRgb;

            // 计算饱和度
            hsv.saturation = maxRgb == 0 ? 0 : delta / maxRgb;

            // 计算色相
            if (maxRgb == minRgb) {
                // Grays, where every channel is equal, get hue 0.
                hsv.hue = 0;
            } else {
                if (maxRgb == red) {
                    // Each branch gives a sector position in 0..6; the red case adds 6 when green
                    // is below blue so the result stays non-negative, then division by 6 turns it
                    // into a fraction of a turn.
                    hsv.hue = (green - blue) / delta + (green < blue ? 6 : 0);
                } else if (maxRgb == green) {
                    hsv.hue = (blue - red) / delta + 2;
                } else if (maxRgb == blue) {
                    hsv.hue = (red - green) / delta + 4;
                }
                hsv.hue /= 6;
            }

            return hsv;
        }
    }

    /**
     * Expects a leading '#' and six hex digits; Character.getNumericValue maps 'a'..'f' to 10..15,
     * so "#77833d" yields 119, 131 and 61.
     */
    private static RgbColor hexToRgb(String hex) {
        RgbColor rgb = new RgbColor();

        // 解析hex颜色，例如 "#ff0000"
        rgb.red = Character.getNumericValue(hex.charAt(1)) * 16 + Character.getNumericValue(hex.charAt(2));
        rgb.green = Character.getNumericValue(hex.charAt(3)) * 16 + Character.getNumericValue(hex.charAt(4));
        rgb.blue = Character.getNumericValue(hex.charAt(5)) * 16 + Character.getNumericValue(hex.charAt(6));

        return rgb;
    }
}
