package app.util;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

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
    public static <T> Observable<T> wrap(ObservableOnSubscribe<T> source) {
        // Adds nothing beyond Observable.t1, so the result behaves exactly as t1 defines.
        return Observable.create(source);
    }

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return wrap(source);
    }
}
