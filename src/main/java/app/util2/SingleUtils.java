package app.util2;

import pv.b0_2;
import pv.e0_2;

public class SingleUtils {

    /**
     * Delegates straight to b0_2.t1 with the given source.
     */
    public static <T> b0_2<T> toSingle(e0_2< T> singleOnSubscribe) {
        return b0_2.t1(singleOnSubscribe);
    }
}
