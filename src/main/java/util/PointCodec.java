package util;

import android.text.TextUtils;

import com.baijiayun.livecore.models.LPPointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The compact point format (point format 2): each value is rounded to four decimals and written
 * without trailing zeros, a point as "x,y" and the points or values joined by ';'. For example
 * (0.25, 0.1) and (0.3333, 1) give "0.25,0.1;0.3333,1".
 */
public class PointCodec {
    private static final char ITEM_SEPARATOR = ';';
    private static final char COORD_SEPARATOR = ',';

    public static String encodePoints(List<LPPointF> points) {
        StringBuilder sb = new StringBuilder();
        for (LPPointF point : points) {
            if (sb.length() > 0) {
                sb.append(ITEM_SEPARATOR);
            }
            sb.append(formatValue(point.x)).append(COORD_SEPARATOR).append(formatValue(point.y));
        }
        return sb.toString();
    }

    /**
     * Entries that are not two numbers are skipped.
     */
    public static ArrayList<LPPointF> decodePoints(String text) {
        ArrayList<LPPointF> points = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return points;
        }
        for (String item : TextUtils.split(text, String.valueOf(ITEM_SEPARATOR))) {
            String[] coords = TextUtils.split(item, String.valueOf(COORD_SEPARATOR));
            if (coords.length != 2) {
                continue;
            }
            try {
                points.add(new LPPointF(Float.parseFloat(coords[0]), Float.parseFloat(coords[1])));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return points;
    }

    public static String encodeFloats(List<Float> values) {
        StringBuilder sb = new StringBuilder();
        for (Float value : values) {
            if (sb.length() > 0) {
                sb.append(ITEM_SEPARATOR);
            }
            sb.append(formatValue(value == null ? 0f : value));
        }
        return sb.toString();
    }

    /**
     * An entry that is not a number reads as 0, so the values keep their indexes.
     */
    public static ArrayList<Float> decodeFloats(String text) {
        ArrayList<Float> values = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return values;
        }
        for (String item : TextUtils.split(text, String.valueOf(ITEM_SEPARATOR))) {
            try {
                values.add(Float.parseFloat(item));
            } catch (NumberFormatException e) {
                values.add(0f);
            }
        }
        return values;
    }

    private static String formatValue(float value) {
        String text = String.format(Locale.ENGLISH, "%.4f", value);
        int end = text.length();
        while (text.charAt(end - 1) == '0') {
            end--;
        }
        if (text.charAt(end - 1) == '.') {
            end--;
        }
        text = text.substring(0, end);
        return "-0".equals(text) ? "0" : text;
    }
}
