/*
 * Wraps a FlowableOnSubscribe in a Flowable with LATEST backpressure, so a slow consumer gets only
 * the newest item rather than a growing queue. create is an alias.
 */
package app.util2;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

public class FlowableUtils {


    /**
     * 发布的数据是最新发布的，防止出全部累积过来
     */
    public static <T> Flowable<T> toLatestFlowable(FlowableOnSubscribe<T> observableOnSubscribe) {
        return Flowable.create(observableOnSubscribe, BackpressureStrategy.LATEST);
    }

    public static <T> Flowable<T> create(FlowableOnSubscribe<T> source) {
        return toLatestFlowable(source);
    }


}
