package app.util;

/**
 * 可观察流工具
 */
public class ObservableUtils {
    /**
     * 将订阅源包装为可观察流
     *
     * @param source 订阅源
     * @return 包装后的可观察流
     */
    public static <T> pv.b0_2<T> wrap(pv.e0_2<T> source) {
        // Adds nothing beyond pv.b0_2.t1, so the result behaves exactly as t1 defines.
        return pv.b0_2.t1(source);
    }
}
