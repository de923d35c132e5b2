package app.util2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class SingleUtils {

    /**
     * Delegates straight to Observable.t1 with the given source.
     */
    public static <T> Observable<T> toSingle(ObservableOnSubscribe< T> singleOnSubscribe) {
        return Observable.create(singleOnSubscribe);
    }
}
