package app.contract;

import app.classroom.model.MediaModel;
import app.classroom.model.QuizItem;
import app.classroom.model.QuizUpdate;

import app.room.LiveConstants;
import app.room.LiveError;

import java.util.List;
import java.util.Map;

import pv.b0_2;

public interface ReplayControl {

    LiveError createReplayView(String recordedSrc);

    LiveError createReplayRecord(String uri, Map<String, Object> maxVolume);

    LiveError createReplayTrack(String keyword, boolean listeningMode);

    b0_2<MediaModel> observeReplayState();

    b0_2<MediaModel> observeReplayConfig();

    b0_2<MediaModel> observeReplayStatus();

    b0_2<MediaModel> observeReplayInfo();

    void pauseReplay();

    String getReplayId();

    void stopReplay();

    void seekReplay();

    b0_2<Boolean> isReplayReady(String key);

    /**
     * isReplayAtTime and findReplayAtTime take the same long timeMs argument but return different
     * types.
     */
    b0_2<Boolean> isReplayAtTime(long timeMs);

    b0_2<QuizItem> findReplayAtTime(long timeMs);

    /**
     * findReplayItem and observeReplayProgress share the (long, ExamScope) parameter shape.
     */
    b0_2<QuizItem> findReplayItem(long timeout, LiveConstants.ExamScope retryCount);

    b0_2<List<QuizItem>> observeReplayItems();

    b0_2<List<QuizItem>> observeReplayList();

    b0_2<QuizUpdate> observeReplayProgressList();

    QuizUpdate getReplayConfig();

    @Deprecated
    void loadLegacyReplay(String keys);

    b0_2<String> observeReplayProgress(long timeoutMs, LiveConstants.ExamScope retryCount);

    LiveError addReplayItem(QuizItem item);

    /**
     * putReplayMeta and updateReplayMeta both take a name and a Map<String, Object>.
     */
    void putReplayMeta(String name, Map<String, Object> category);

    void updateReplayMeta(String name, Map<String, Object> accessToken);

    void release();
}
