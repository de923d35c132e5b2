/*
 * Pairs a named stream and its media kind with its RxJava subscription handle.
 */
package app.publish;

import app.room.LiveConstants;

import io.reactivex.disposables.Disposable;

public class StreamInfo {
    public String name;
    public LiveConstants.MediaKind mediaType;
    public Disposable subscription;
}
