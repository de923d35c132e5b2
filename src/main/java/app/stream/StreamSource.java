/*
 * Exposes a Flowable of enabled flags and a Subject of DebugState events.
 */
package app.stream;

import app.core2.DebugState;

import io.reactivex.Flowable;

import io.reactivex.subjects.Subject;

public interface StreamSource {

    Flowable<Boolean> observeEnabled();

    Subject<DebugState> observeEvents();

}
