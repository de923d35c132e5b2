/*
 * Static helpers for subtitle parsing: the API level, null-tolerant equality, binary search over
 * sorted int and long arrays that handles runs of equal values, UTF-8 decoding, checked range
 * copying, string splitting and line-break tests.
 */
package app.subtitle;

import android.os.Build;

import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class SubtitleUtil {

    /**
     * Read once at class load, and used by CaptionStyleCompat to choose its conversion path.
     */
    public static final int sdkInt = Build.VERSION.SDK_INT;
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    public static boolean equalsOrNull(@Nullable Object a, @Nullable Object b) {
        // Two nulls count as equal; a null and a non-null value do not.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The array must be sorted ascending. The result is the index just past the run of elements
     * equal to value, or the last index of that run if inclusive. For {1,3,3,5}, value 3 gives 3,
     * or 2 with inclusive; value 4 gives 3, and value 6 gives 4, clamped to 3 by stayInBounds.
     */
    public static int binarySearchInt(int[] array, int value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index >= 0) {
            // Arrays.binarySearch may land on any duplicate, so the scan walks forward to the end
            // of the run.
            while (++index < array.length && array[index] == value) {
            }

            if (inclusive) {
                --index;
            }
        } else {
            // Flipping all bits turns -(insertion point)-1 into the insertion point itself.
            index ^= -1;
        }

        // Clamping caps the index at length-1; an empty array gives -1.
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }

    /**
     * Same rules as binarySearchInt, applied to long arrays.
     */
    public static int binarySearchLong(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = Arrays.binarySearch(array, value);
        if (index >= 0) {
            while (++index < array.length && array[index] == value) {

            }
            if (inclusive) {
                --index;
            }
        } else {
            index ^= -1;
        }
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }

    /**
     * 当字节数组里面的元素放置为UTF-8字节码时，重新编码成字符串
     */
    public static String utf8ToString(byte[] bytes) {
        return new String(bytes, Charset.forName("UTF-8"));
    }

    /**
     * 从start指定下标开始，长度length的UTF-8的元素转换为字符串
     */
    public static String utf8ToStringRange(byte[] bytes, int start, int length) {
        return new String(bytes, start, length, Charset.forName("UTF-8"));
    }

    /**
     * Copies a range of an array after checking the range bounds.
     */
    public static <T> T[] copyOfRangeChecked(T[] input, int from, int to) {
        Assertions.checkArgument(from >= 0);
        Assertions.checkArgument(to <= input.length);
        return Arrays.copyOfRange(input, from, to);
    }

    public static String[] splitNoLimit(String input, String split) {

        // split treats the pattern as a regex, and the -1 limit keeps trailing empty strings:
        // "a,b,," gives a, b, empty, empty.
        return input.split(split, -1);
    }

    public static String[] splitWithLimit(String input, String search) {
        // Splits at the first match only: "k:v:w" on ":" gives "k" and "v:w".
        return input.split(search, 2);
    }

    public static String toLowerInvariant(String value) {
        // Locale.US keeps lowering independent of the device locale; null is returned unchanged.
        return value != null ? value.toLowerCase(Locale.US) : value;
    }

    /**
     * 判断这个字符是否为换行符 (ASCII 10 或 13)
     */
    public static boolean isLineBreak(int c) {
        return c == '\n' || c == '\r';
    }
}
