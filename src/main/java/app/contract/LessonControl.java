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
import app.classroom.model.TimerState;
import app.classroom.model.UserIdModel;
import app.classroom.model.UserModel;
import app.classroom.model.ViewerStats;
import app.classroom.model.ListStatsModel;

import app.config.Timers;

import app.room.LiveConstants;
import app.room.LiveError;

import java.util.List;
import java.util.Map;

import model2.Attachment;

import pv.b0_2;

/**
 * Lesson contract that exposes most state as b0_2 streams. Names with a 2 suffix differ from the
 * base name in type.
 */
public interface LessonControl {

    b0_2<ReplyModel> observeLessonTrackStates();

    b0_2<ActionBatch> observeLessonModes();

    b0_2<Boolean> observeLessonReady();

    LiveError createLesson(String params);

    void addLessonItem(QuizStatus item);

    b0_2<QuizStatus> observeLessonItem();

    void removeLessonAt(long loadTime);

    void removeLessonTrack(ReplyModel item);

    void release();

    void pauseLesson();

    boolean isLessonFinished();

    b0_2<TimedRevokeMessage> observeLessonMedia();

    b0_2<LowAttentionReport> observeLessonFiles();

    b0_2<List<SnippetDetail>> observeLessonTracks();

    /**
     * Emits QuizStatus, while observeLessonItems emits UserIdModel.
     */
    b0_2<QuizStatus> observeLessonItems2();

    b0_2<ListStatsModel> observeLessonNotes();

    /**
     * Takes a TimedSession, the type that observeLessonSession emits. The StatusUrlModel schedule
     * is set through setLessonSchedule instead.
     */
    void setLessonSchedule2(TimedSession schedule);

    b0_2<TimedSession> observeLessonSession();

    b0_2<RoomPageModel> observeLessonSlides();

    void setLessonCount(int count);

    void addLessonEntry(ActionBatch entry);

    b0_2<ActionBatch> observeLessonEntry();

    /**
     * Overloaded with addLessonTrack(ReplyModel) below, and the argument type picks the overload.
     * removeLessonTrack accepts only ReplyModel.
     */
    void addLessonTrack(GroupMessage item);

    b0_2<ScoreMessage> observeLessonEntries();

    void addLessonRecord(ContactModel record);

    b0_2<SendTargetModel> observeLessonRecords();

    b0_2<UserIdModel> observeLessonItems();

    void updateLessonRecord(ActiveUsersModel record);

    b0_2<LotteryInfo> observeLessonStatus2();

    b0_2<RewardMessage> observeLessonDetails();

    b0_2<CategoryListModel> observeLessonUpdates();

    b0_2<MediaModel> observeLessonInfo();

    void setLessonOptions(LiveConstants.ToolType mode);

    /**
     * Pairs with observeLessonSchedule and getLessonSchedule, which all use StatusUrlModel.
     */
    void setLessonSchedule(StatusUrlModel schedule);

    b0_2<StatusUrlModel> observeLessonSchedule();

    b0_2<ExtraModel> observeLessonUnits();

    /**
     * Despite the get prefix, the count comes wrapped in b0_2. setLessonCount takes a plain int.
     */
    b0_2<Integer> getLessonCount();

    b0_2<Map<Object, ClassUsers>> observeLessonMaps();

    b0_2<SnippetDetail> observeLessonTracks2();

    void seekLesson(long time);

    AckMessage getLessonMeta();

    StatusUrlModel getLessonSchedule();

    void setLessonEntry(SendTargetModel entry);

    b0_2<PrepareMessage> observeLessonSlidesCount();

    void clearLessonSelection();

    /**
     * observeLessonConfig and observeLessonConfigs both emit TimerMessage.
     */
    b0_2<TimerMessage> observeLessonConfig();

    Map<Integer, Integer> getLessonLimits();

    LiveError createLessonRecord(ViewerStats item);

    b0_2<TimerState> observeLessonTimers();

    void addLessonTrack(ReplyModel item);

    b0_2<ReplyModel> observeLessonReplies();

    /**
     * Two longs are followed by a boolean. updateLessonRange has the same shape, and the compiler
     * cannot catch swapped arguments in either.
     */
    void setLessonRange(long item, long startTime, boolean file);

    void resetLessonTimers();

    b0_2<String> observeLessonTitle();

    void setLessonLimit(LiveConstants.ChatTarget userTarget, int userId);

    b0_2<TimerMessage> observeLessonConfigs();

    void setLessonTimer(boolean startTimer, long maxDuration);

    b0_2<GroupNotice> observeLessonTimes();

    void updateLessonRange(long startTime, long recreateTimer, boolean timestamp);

    b0_2<ApiResponse> createLessonSessions(long item, String name, String params);

    void setLessonTitle(String title);

    void selectLesson(String lessonId);

    void resetLesson();

    void setLessonName(int item, String name);

    boolean isLessonAvailable(QuizStatus item);

    void setLessonMuted(boolean mute);

    b0_2<AckMessage> observeLessonProgress();

    void reloadLesson();

    b0_2<RankMessage> observeLessonSettings();

    void addLessonMember(Attachment item);

    void setLessonListener(Timers minT);

    void setLessonState(boolean state, UserModel sessionIds);

    b0_2<RemainingPoints> observeLessonStates();

    /**
     * isLessonAvailable takes a QuizStatus on its own, while this method also takes a start time.
     */
    boolean isLessonAtTime(QuizStatus item, long startTime);

    b0_2<Boolean> observeLessonActive();

    /**
     * start and stopLesson are separate calls from pauseLesson, resetLesson and release.
     */
    void start();

    void stopLesson();
}
