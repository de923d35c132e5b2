/*
 * Binary-search helpers over signal lists kept in ascending getEffectiveOffset order, which every
 * cache window depends on. With lastOf false, searchIndex returns the first index whose offset is
 * at least the key. findOffsetIndex turns that index into the signal in effect at an offset.
 * safeSubList clamps the bounds, returning either an empty list or a view.
 */
package signal;

import java.util.Collections;
import java.util.List;

public class SignalUtils {
     /**
     * 查看 offset 索引
     * @param signals 信号列表
     * @param offset 偏移量
     * @return index
     */
    public static int findOffsetIndex(List<? extends Signal> signals, int offset) {
        // Returns -1 only for a null list. An empty list gives 0, so callers must still check the
        // size.
        if (signals == null) {
            return -1;
        }
        int index = searchIndex(signals, offset, false);
        // An offset that comes before every signal still yields 0, the first signal.
        if (index <= 0) {
            return 0;
        } else if (index >= signals.size()) {
            return signals.size() - 1;
        }

        // The lower bound points at a signal at or after offset, so stepping back past a larger
        // offset gives the latest earlier one. When offset itself repeats, the first of the
        // repeats is returned. Example: offsets 0, 10 and 20 with offset 15 give a lower bound of
        // 2, then 1.
        while (index > 0 && signals.get(index).getEffectiveOffset() > offset) {
            index--;
        }

        return index;
    }

    /**
     * 二分搜索
     * @param signals 信号列表
     * @param key 偏移量
     * @param fromIndex 起始索引
     * @param toIndex 结束索引
     * @param lastOf 是否是查找最后一个
     */
    public static int binarySearch(List<? extends Signal> signals, int key, int fromIndex, int toIndex, boolean lastOf) {
        // Narrows recursively on fromIndex to toIndex. Without a match, low ends at the first
        // index whose offset is larger, which is the insertion point. Example: offsets 0, 5, 5, 9
        // with key 7 return 3.
        int low = fromIndex;
        int high = toIndex - 1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            Signal midVal = signals.get(mid);

            int midOffset = midVal.getEffectiveOffset();

            if (midOffset > key) {
                return binarySearch(signals, key, low, mid, lastOf);
            } else if (midOffset < key) {
                // 这里会反复移动
                return binarySearch(signals, key, mid + 1, toIndex, lastOf);
            } else {
                // On a match, which mid is hit depends on how the range split, so adjustIndex
                // moves it to an edge of the run of equal offsets.
                return adjustIndex(signals, key, mid, lastOf);
            }
        }
        return low;
    }

    /**
     * 调整索引
     * @param signals 信号列表
     * @param offset 偏移量
     * @param index 默认索引
     * @param findLast 是否是查找最后一个
     */
    public static int adjustIndex(List<? extends Signal> signals, int offset, int index, boolean findLast) {
        // With findLast false, walks left and returns the first index of the run of equal offsets,
        // or 0 if the run reaches the start. With findLast true, walks right and returns the first
        // index past the run among indexes below size - 1, otherwise size - 1. Example: offsets 0,
        // 5, 5, 9 with offset 5 and index 2 give 1 going left and 3 going right.
        if (index == 0 && !findLast) {
            return index;
        }

        if (findLast) {
            for (int j = index, max = signals.size() - 1; j < max; j ++ ) {
                if ( signals.get(j).getEffectiveOffset() != offset ) {
                    index = j;
                    return index;
                }
            }
            index = signals.size() - 1;
        } else {
            for (int j = index; j >= 0; j--) {
                if ( signals.get(j).getEffectiveOffset() != offset ) {
                    index = j;
                    return index + 1;
                }
            }
            index = 0;
        }

        return index;
    }

    /**
     * 搜索索引
     * @param signals 信号列表
     * @param offsetMs 偏移量
     * @param lastOf 是否是查找最后一个
     */
    public static int searchIndex(List<? extends Signal> signals, int offsetMs, boolean lastOf) {

        return binarySearch(signals, offsetMs, 0, signals.size(), lastOf);
    }

    /**
     * 安全的子列表
     */
    public static List<? extends Signal> safeSubList(List<? extends Signal> list, int fromIndex, int toIndex) {
        // Returns an empty list for an empty or null list, or for a start that is negative, at or
        // past the end, or after toIndex. A toIndex past the end is clamped to the size. Otherwise
        // the result is a subList view backed by list.
        if (list == null || list.size() == 0) {
            return Collections.emptyList();
        }

        if (fromIndex < 0) {
            return Collections.emptyList();
        } else if (fromIndex > toIndex) {
            return Collections.emptyList();
        } else if (fromIndex >= list.size()) {
            return Collections.emptyList();
        }

        if (toIndex <= list.size()) {
            return list.subList(fromIndex, toIndex);
        } else {
            return list.subList(fromIndex, list.size());
        }
    }
}
