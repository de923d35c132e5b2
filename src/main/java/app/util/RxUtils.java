package app.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

public class RxUtils {

    public static <T> Flowable<T> onBackpressureLatest(FlowableOnSubscribe<T> source) {
        return Flowable.create(source, BackpressureStrategy.LATEST);
    }
}
