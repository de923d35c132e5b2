package app.util2;

import pv.b_2;

public class FlowableUtils {


    /**
     * 发布的数据是最新发布的，防止出全部累积过来
     */
    public static <T> pv.l_2<T> toLatestFlowable(pv.o_2<T> observableOnSubscribe) {
        // Same construction as ObservableValue.asObservable, passing the LATEST constant.
        return pv.l_2.A1(observableOnSubscribe, b_2.LATEST);
    }


}
