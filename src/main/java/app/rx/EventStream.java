package app.rx;

import io.reactivex.Observable;

/**
 * The Observable factories (timer, empty, just ...) under the name the file panel calls them by.
 */
public abstract class EventStream<T> extends Observable<T> {
}
