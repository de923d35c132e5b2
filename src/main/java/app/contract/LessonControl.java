/*
 * Declares the lesson contract. Most members return Observable streams of app.classroom.model
 * types, and the rest are setters, add and remove calls, a few synchronous getters, and the calls
 * start, pauseLesson, resetLesson, reloadLesson and release. Several types travel both ways:
 * QuizStatus goes in through addLessonItem and comes out of observeLessonItem and
 * observeAnswerSheetUpdates, and StatusUrlModel has a setter, a getter and a stream. The interface
 * holds no state itself.
 */
package app.contract;

import app.classroom.model.AckMessage;
import app.classroom.model.ActionBatch;
import app.classroom.model.ApiResponse;
import app.classroom.model.ActiveUsersModel;
import app.classroom.model.CategoryListModel;
import app.classroom.model.ClassUsers;
import app.classroom.model.ContactModel;
import app.classroom.model.ExtraModel;
import app.classroom.model.GroupMessage;
import app.classroom.model.GroupNotice;
import app.classroom.model.LotteryInfo;
import app.classroom.model.LowAttentionReport;
import app.classroom.model.MediaModel;
import app.classroom.model.PrepareMessage;
import app.classroom.model.QuizStatus;
import app.classroom.model.RankMessage;
import app.classroom.model.RemainingPoints;
import app.classroom.model.ReplyModel;
import app.classroom.model.RewardMessage;
import app.classroom.model.RoomPageModel;
import app.classroom.model.ScoreMessage;
import app.classroom.model.SendTargetModel;
import app.classroom.model.SnippetDetail;
import app.classroom.model.StatusUrlModel;
import app.classroom.model.TimedRevokeMessage;
import app.classroom.model.TimedSession;
import app.classroom.model.TimerMessage;
import app.classroom.model.LotteryResult;
import app.classroom.model.UserIdModel;
import app.classroom.model.UserModel;
import app.classroom.model.ViewerStats;
import app.classroom.model.ListStatsModel;

import dd.Timers;

import app.room.LiveConstants;
import app.room.LiveError;

import java.util.List;
import java.util.Map;

import model2.Attachment;

import io.reactivex.Observable;

/**
 * Lesson contract that exposes most state as Observable streams.
 */
public interface LessonControl {

    /**
     * Emits ReplyModel, the same type that setLessonTrack and removeLessonTrack take and that
     * observeLessonTrackList emits.
     */
    Observable<ReplyModel> observeLessonTrackStates();

    Observable<ActionBatch> observeLessonModes();

    Observable<Boolean> observeLessonReady();

    LiveError createLesson(String params);

    void addLessonItem(QuizStatus item);

    Observable<QuizStatus> observeLessonItem();

    /**
     * Removes by a long, unlike removeLesson, which takes a String, and removeLessonTrack, which
     * takes a ReplyModel. The contract does not fix the unit of the long.
     */
    void removeLessonAt(long loadTime);

    void removeLessonTrack(ReplyModel item);

    void release();

    void pauseLesson();

    boolean isLessonFinished();

    Observable<TimedRevokeMessage> observeLessonMedia();

    Observable<LowAttentionReport> observeLessonFiles();

    Observable<List<SnippetDetail>> observeLessonTracks();

    Observable<QuizStatus> observeAnswerSheetUpdates();

    Observable<ListStatsModel> observeLessonNotes();

    /**
     * Takes a TimedSession, the type observeLessonSchedule emits.
     */
    void sendTimerCountdown(TimedSession schedule);

    Observable<TimedSession> observeLessonSchedule();

    Observable<RoomPageModel> observeLessonSlides();

    void setLessonCount(int count);

    /**
     * Takes an ActionBatch, the type that both observeLessonModes and observeLessonTimers emit.
     */
    void addLessonEntry(ActionBatch entry);

    Observable<ActionBatch> observeLessonTimers();

    void addLessonTrack(GroupMessage item);

    Observable<ScoreMessage> observeLessonEntries();

    /**
     * Takes a ContactModel, while observeLessonRecords emits SendTargetModel, the type
     * setLessonEntry takes. Record input and output therefore use different types.
     */
    void addLessonRecord(ContactModel record);

    Observable<SendTargetModel> observeLessonRecords();

    Observable<UserIdModel> observeLessonItems();

    void updateLessonRecord(ActiveUsersModel record);

    Observable<LotteryInfo> observeLottery();

    Observable<RewardMessage> observeLessonDetails();

    Observable<CategoryListModel> observeLessonUpdates();

    Observable<MediaModel> observeLessonInfo();

    void setLessonOptions(LiveConstants.ToolType mode);

    /**
     * setLessonSchedule, getLessonSchedule and observeLessonStatus share StatusUrlModel: a setter,
     * a snapshot and a stream.
     */
    void setLessonSchedule(StatusUrlModel schedule);

    Observable<StatusUrlModel> observeLessonStatus();

    Observable<ExtraModel> observeLessonUnits();

    /**
     * Despite the get prefix, the count comes wrapped in Observable. setLessonCount takes a plain int.
     */
    Observable<Integer> getLessonCount();

    /**
     * The map is keyed by plain Object, so the key type is not checked at compile time.
     */
    Observable<Map<Object, ClassUsers>> observeLessonMaps();

    Observable<SnippetDetail> observeSnippetPullResponses();

    void seekLesson(long time);

    AckMessage getLessonMeta();

    StatusUrlModel getLessonSchedule();

    void setLessonEntry(SendTargetModel entry);

    Observable<PrepareMessage> observeLessonSlidesCount();

    void clearLessonSelection();

    Observable<TimerMessage> observeLessonConfig();

    /**
     * Returns limits synchronously as Map<Integer, Integer>. setLessonLimit takes a
     * LiveConstants.ChatTarget and an int instead.
     */
    Map<Integer, Integer> getLessonLimits();

    LiveError createLessonRecord(ViewerStats item);

    Observable<LotteryResult> observeLessonEvents();

    void setLessonTrack(ReplyModel participate);

    Observable<ReplyModel> observeLessonTrackList();

    /**
     * setLessonRange and updateLessonRange both take two longs and a boolean, with differing
     * parameter names, so callers must go by position.
     */
    void setLessonRange(long item, long startTime, boolean file);

    void resetLessonTimers();

    Observable<String> observeLessonTitle();

    void setLessonLimit(LiveConstants.ChatTarget userTarget, int userId);

    /**
     * Emits TimerMessage, as observeLessonConfig does. Only the method name tells the two streams
     * apart.
     */
    Observable<TimerMessage> observeLessonConfigs();

    /**
     * Takes an on/off flag and a long duration whose unit the contract does not state.
     */
    void setLessonTimer(boolean startTimer, long maxDuration);

    Observable<GroupNotice> observeLessonTimes();

    void updateLessonRange(long startTime, long recreateTimer, boolean timestamp);

    /**
     * Unlike createLesson and createLessonRecord, which return LiveError, this create call
     * delivers an ApiResponse through Observable.
     */
    Observable<ApiResponse> createLessonSession(long progress, String type, String extra);

    void setLessonTitle(String title);

    void removeLesson(String info);

    void resetLesson();

    void setLessonName(int item, String name);

    boolean isLessonAvailable(QuizStatus item);

    void setLessonMuted(boolean mute);

    /**
     * Emits AckMessage, the type getLessonMeta returns as a synchronous snapshot.
     */
    Observable<AckMessage> observeLessonProgress();

    void reloadLesson();

    Observable<RankMessage> observeLessonSettings();

    void addLessonMember(Attachment item);

    void setLessonListener(Timers minT);

    void setLessonState(boolean state, UserModel sessionIds);

    Observable<RemainingPoints> observeLessonStates();

    /**
     * isLessonAvailable and isLessonAtTime answer synchronously for a QuizStatus, while
     * isLessonActive returns Observable<Boolean>.
     */
    boolean isLessonAtTime(QuizStatus item, long startTime);

    Observable<Boolean> isLessonActive();

    void start();

    void clearLessons();
}
