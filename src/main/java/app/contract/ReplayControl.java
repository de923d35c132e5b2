/*
 * Declares replay operations. Create and add calls return LiveError, four streams emit MediaModel,
 * and QuizItem lookups by time come back as Observable. Metadata is passed as Map<String, Object>.
 */
package app.contract;

import app.classroom.model.MediaModel;
import app.classroom.model.QuizItem;
import app.classroom.model.QuizUpdate;

import app.room.LiveConstants;
import app.room.LiveError;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public interface ReplayControl {

    LiveError createReplayView(String recordedSrc);

    /**
     * Takes an untyped Map<String, Object>, as putReplayMeta and updateReplayMeta also do, so
     * value types are checked only at runtime.
     */
    LiveError createReplayRecord(String uri, Map<String, Object> maxVolume);

    LiveError createReplayTrack(String keyword, boolean listeningMode);

    Observable<MediaModel> observeReplayState();

    Observable<MediaModel> observeReplayConfig();

    Observable<MediaModel> observeReplayStatus();

    Observable<MediaModel> observeReplayInfo();

    void pauseReplay();

    String getReplayId();

    void stopReplay();

    void seekReplay();

    Observable<Boolean> isReplayReady(String key);

    Observable<Boolean> isReplayAtTime(long timeMs);

    Observable<QuizItem> findReplayAtTime(long timeMs);

    /**
     * findReplayItem and observeReplayProgress both take a long followed by a
     * LiveConstants.ExamScope.
     */
    Observable<QuizItem> findReplayItem(long timeout, LiveConstants.ExamScope retryCount);

    Observable<List<QuizItem>> observeReplayItems();

    Observable<List<QuizItem>> observeReplayList();

    Observable<QuizUpdate> observeReplayProgressList();

    QuizUpdate getReplayConfig();

    @Deprecated
    void loadLegacyReplay(String keys);

    Observable<String> observeReplayProgress(long timeoutMs, LiveConstants.ExamScope retryCount);

    LiveError addReplayItem(QuizItem item);

    void putReplayMeta(String name, Map<String, Object> category);

    void updateReplayMeta(String name, Map<String, Object> accessToken);

    void release();
}
