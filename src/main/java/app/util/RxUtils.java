package app.util;

import pv.b_2;

public class RxUtils {

    public static <T> pv.l_2<T> onBackpressureLatest(pv.o_2<T> source) {
        return pv.l_2.A1(source, b_2.LATEST);
    }
}
