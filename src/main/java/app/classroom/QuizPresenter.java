/*
 * Runs classroom quizzes. Teachers and assistants create, list, import, export, delete, start and
 * end quizzes and publish solutions; other users receive start, end and solution events and submit
 * answers. Web calls go to LiveConstants.sTags for the session's environment plus a fixed path,
 * and carry the user's number, the room id and the room code. Calls made in the wrong role return
 * an error Observable or LiveError and send nothing. Each staff state change is also written into
 * a shared quiz status map, which is broadcast under QUIZ_CACHE_KEY and read back from the RTC
 * manager's quiz cache.
 */
package app.classroom;

import logging.LogReporter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.room.LiveConstants;
import app.room.LiveError;
import app.room.RoomSession;

import app.util.GsonUtils;

import app.contract.ReplayControl;

import app.classroom.model.MediaModel;
import app.classroom.model.QuizItem;
import app.classroom.model.QuizUpdate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class QuizPresenter extends BasePresenter implements ReplayControl {
    private static final String LIST_QUIZ_PATH = "web/quiz/listQuiz";
    private static final String SAVE_QUIZ_PATH = "web/quiz/saveQuiz";
    private static final String DELETE_QUIZ_PATH = "web/quiz/deleteQuiz";
    private static final String QUIZ_DETAIL_PATH = "web/quiz/getQuizDetail";
    private static final String IMPORT_EXCEL_PATH = "web/quiz/importExcel";
    private static final String EXPORT_URL_PATH = "web/quiz/getExportUrl";
    private static final String QUIZ_INFO_PATH = "web/quiz/getQuizInfo";
    private static final String QUIZ_CACHE_KEY = "quiz_cache_list";
    /**
     * Message carried by every role-rejection error in this class.
     */
    private static final String PERMISSION_ERROR_MSG = "权限错误";

    /**
     * Last quiz status map built by cacheQuizAction; it is refreshed from the RTC cache before
     * each update.
     */
    private QuizUpdate quizCache;

    public QuizPresenter(RoomSession repository) {
        super(repository);
    }

    /**
     * Stream filter that ignores its argument and passes only while the room is active.
     */
    private boolean isRoomOpen(MediaModel vo) throws Exception {
        return getRoomSession().isRoomActive();
    }

    /**
     * True for every role other than teacher and assistant.
     */
    private boolean isStudentOnly(MediaModel quizAction) throws Exception {
        return getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Teacher &&
                getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Assistant;
    }

    /**
     * An empty or null id from the save call is not recorded.
     */
    private void onQuizSaved(String quizId) throws Exception {
        if (!TextUtils.isEmpty(quizId)) {
            cacheQuizAction(quizId, LiveConstants.QuizAction.QUIZ_ADD);
        }
    }

    /**
     * Starts from the latest shared cache, so other quizzes' entries survive. Example: a cache of
     * {q1: start} plus adding q2 broadcasts {q1: start, q2: add} with updatedQuizId q2. A new map
     * is created only when no cache exists yet.
     */
    private void cacheQuizAction(String quizId, LiveConstants.QuizAction quizAction) {
        quizCache = getReplayConfig();
        if (quizCache == null) {
            quizCache = new QuizUpdate();
            quizCache.quizStatusList = new HashMap<>();
        }
        quizCache.quizStatusList.put(quizId, quizAction.getCode());
        quizCache.updatedQuizId = quizId;
        getRoomSession().getRoomServer().sendBroadcast(QUIZ_CACHE_KEY, GsonUtils.toJsonObject(quizCache), true, true);
    }

    /**
     * Picks the API host by the session's environment code.
     */
    private String getApiHost() {
        return LiveConstants.sTags[getRoomSession().getEnvType().getCode()];
    }

    /**
     * The user's number, sent as the identifying token in web calls.
     */
    private String getUserToken() {
        return getRoomSession().getCurrentUser().getNumber();
    }

    /**
     * Stream filter that passes only while the room is active.
     */
    private boolean isRoomActive(MediaModel quizAction) throws Exception {
        return getRoomSession().isRoomActive();
    }

    /**
     * True for roles other than teacher and assistant.
     */
    private boolean isStudentRole(MediaModel action) throws Exception {
        return getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Teacher &&
                getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Assistant;
    }

    /**
     * Stream filter that passes only while the room is active.
     */
    private boolean isRoomLive(MediaModel action) throws Exception {
        return getRoomSession().isRoomActive();
    }

    private long getRoomIdLong() {
        return getRoomSession().getCurrentRoom().roomId;
    }

    /**
     * True for roles other than teacher and assistant.
     */
    private boolean isStudentRoleTwo(MediaModel action) throws Exception {
        return getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Teacher &&
                getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Assistant;
    }

    /**
     * Stream filter that passes only while the room is active.
     */
    private boolean isRoomNotClosed(MediaModel action) throws Exception {
        return getRoomSession().isRoomActive();
    }

    /**
     * True for roles other than teacher and assistant, whatever the method name suggests.
     */
    private boolean isTeacherOnly(MediaModel quizAction) throws Exception {
        return getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Teacher &&
                getRoomSession().getCurrentUser().getType() != LiveConstants.UserRole.Assistant;
    }

    /**
     * Logs each quiz-start event as JSON before it reaches subscribers.
     */
    private static void logQuizStart(MediaModel quizAction) throws Exception {
        LogReporter.getInstance().info("测验开始：" + GsonUtils.toJsonString(quizAction));
    }

    /**
     * Quiz responses reach only users who are not staff, and only while the room is active.
     */
    @Override
    public Observable<MediaModel> observeReplayState() {
        return getRoomSession().getRoomServer().getObservableOfQuizRes()
                .filter(action -> isStudentRole(action))
                .filter(action -> isRoomActive(action));
    }

    /**
     * Staff only: fetches the answer export for quizzes from startTime within scope.
     */
    @Override
    public Observable<String> observeReplayProgress(long startTime, LiveConstants.ExamScope scope) {
        if (getRoomSession().isTeacherOrAssistant()) {
            return getRoomSession().getStreamClient()
                    .getQuizAnswerFile(getApiHost().concat(EXPORT_URL_PATH), getUserToken(), startTime,
                            scope, getRoomIdLong(), getReplayId());
        }
        return Observable.error(new RuntimeException(PERMISSION_ERROR_MSG));
    }

    /**
     * Staff only: uploads the file at filePath to the import path.
     */
    @Override
    public Observable<Boolean> isReplayReady(String filePath) {
        if (getRoomSession().isTeacherOrAssistant()) {
            return getRoomSession().getStreamClient()
                    .uploadAttachment(getApiHost().concat(IMPORT_EXCEL_PATH),
                            filePath, getUserToken(), getRoomIdLong(), getReplayId());
        }
        return Observable.error(new RuntimeException(PERMISSION_ERROR_MSG));
    }

    /**
     * Requests the cached quiz status broadcast.
     */
    @Override
    public void pauseReplay() {
        getRoomSession().getRoomServer().requestBroadcastCache(QUIZ_CACHE_KEY);
    }

    /**
     * The start is written to the shared cache before the start request is sent. Other roles get
     * error code -13 and nothing is sent.
     */
    @Override
    public LiveError createReplayTrack(String quizId, boolean editable) {
        if (getRoomSession().isTeacherOrAssistant()) {
            cacheQuizAction(quizId, LiveConstants.QuizAction.QUIZ_START);
            getRoomSession().getRoomServer().requestQuizStart(quizId, editable);
            return null;
        } else {
            return LiveError.ofCode(-13);
        }
    }

    @Override
    public void loadLegacyReplay(String quizId) {
        getRoomSession().getRoomServer().requestQuizResult(quizId);
    }

    /**
     * Staff only: lists this room's quizzes.
     */
    @Override
    public Observable<List<QuizItem>> observeReplayItems() {
        if (getRoomSession().isTeacherOrAssistant()) {
            return getRoomSession().getStreamClient().getQuizList(getApiHost().concat(LIST_QUIZ_PATH),
                    getUserToken(), getRoomIdLong(), getReplayId());
        }
        return Observable.error(new RuntimeException(PERMISSION_ERROR_MSG));
    }

    /**
     * Records the solution in the cache, then sends the answer map. Other roles get error code
     * -13.
     */
    @Override
    public LiveError createReplayRecord(String quizId, Map<String, Object> answer) {
        if (getRoomSession().isTeacherOrAssistant()) {
            cacheQuizAction(quizId, LiveConstants.QuizAction.QUIZ_SOLUTION);
            getRoomSession().getRoomServer().requestQuizSolution(quizId, answer);
            return null;
        } else {
            return LiveError.ofCode(-13);
        }
    }

    @Override
    public Observable<List<QuizItem>> observeReplayList() {
        return getRoomSession().getRoomServer().getObservableOfParentRoomQuiz();
    }

    /**
     * Requests quiz data for the current user's number.
     */
    @Override
    public void stopReplay() {
        String userToken = getRoomSession().getCurrentUser().getNumber();
        getRoomSession().getRoomServer().requestQuiz(userToken);
    }

    @Override
    public void seekReplay() {
        getRoomSession().getRoomServer().requestParentRoomQuiz();
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Records the end in the cache, then sends the end request. Other roles get error code -13.
     */
    @Override
    public LiveError createReplayView(String quizId) {
        if (getRoomSession().isTeacherOrAssistant()) {
            cacheQuizAction(quizId, LiveConstants.QuizAction.QUIZ_END);
            getRoomSession().getRoomServer().requestQuizEnd(quizId);
            return null;
        } else {
            return LiveError.ofCode(-13);
        }
    }

    /**
     * The room code; every web call passes it.
     */
    @Override
    public String getReplayId() {
        return getRoomSession().getRoomCode();
    }

    /**
     * Quiz starts reach only users who are not staff while the room is active, and each one is
     * logged.
     */
    @Override
    public Observable<MediaModel> observeReplayConfig() {
        return getRoomSession().getRoomServer().getObservableOfQuizStart()
                .filter(quizAction -> isStudentOnly(quizAction))
                .filter(quizAction -> isRoomOpen(quizAction))
                .doOnNext(action -> logQuizStart(action));
    }

    /**
     * Returns null as soon as the save call is subscribed, before the server answers. The returned
     * quiz id is recorded as added later, in onQuizSaved.
     */
    @Override
    @SuppressLint("CheckResult")
    public LiveError addReplayItem(QuizItem quizItem) {
        if (getRoomSession().isTeacherOrAssistant()) {
            String apiHost = getApiHost().concat(SAVE_QUIZ_PATH);
            getRoomSession().getStreamClient().submitQuiz(
                    apiHost,
                    getUserToken(),
                    getRoomIdLong(),
                    getReplayId(),
                    quizItem)
                    .subscribe(quizId -> QuizPresenter.this.onQuizSaved(quizId));
            return null;
        }
        // Unlike the other role checks, this error carries both the code and the message.
        return LiveError.ofMessage(-13, PERMISSION_ERROR_MSG);
    }

    /**
     * Quiz-end events go only to users who are not staff, while the room is active.
     */
    @Override
    public Observable<MediaModel> observeReplayInfo() {
        return getRoomSession().getRoomServer().getObservableOfQuizEnd()
                .filter(action -> isTeacherOnly(action))
                .filter(action -> isRoomNotClosed(action));
    }

    /**
     * The delete is recorded in the shared cache as soon as this is called, before the returned
     * delete call is subscribed or answered.
     */
    @Override
    public Observable<Boolean> isReplayAtTime(long quizId) {
        if (getRoomSession().isTeacherOrAssistant()) {
            cacheQuizAction(String.valueOf(quizId), LiveConstants.QuizAction.QUIZ_DELETE);
            return getRoomSession().getStreamClient().isQuizSubmitted(getApiHost().concat(DELETE_QUIZ_PATH),
                    getUserToken(), quizId, getRoomIdLong(), getReplayId());
        }
        return Observable.error(new RuntimeException(PERMISSION_ERROR_MSG));
    }

    /**
     * Here the check is reversed: staff get the permission error and other users fetch the quiz
     * info.
     */
    @Override
    public Observable<QuizItem> findReplayAtTime(long quizId) {
        if (getRoomSession().isTeacherOrAssistant()) {
            return Observable.error(new RuntimeException(PERMISSION_ERROR_MSG));
        }
        return getRoomSession().getStreamClient().getQuizDetail(getApiHost().concat(QUIZ_INFO_PATH),
                getUserToken(), quizId, getRoomIdLong(), getReplayId());
    }

    /**
     * Sends the answer with the user's number and name to the parent room.
     */
    @Override
    public void updateReplayMeta(String key, Map<String, Object> quizItem) {
        String userToken = getRoomSession().getCurrentUser().getNumber();
        String userName = getRoomSession().getCurrentUser().getName();
        getRoomSession().getRoomServer().requestQuizSubmitToSuper(key, userToken, userName, quizItem);
    }

    /**
     * Like updateReplayMeta, but it also sends the user's group.
     */
    @Override
    public void putReplayMeta(String key, Map<String, Object> quizItem) {
        String userToken = getRoomSession().getCurrentUser().getNumber();
        String userName = getRoomSession().getCurrentUser().getName();
        int userType = getRoomSession().getCurrentUser().getGroup();
        getRoomSession().getRoomServer().requestQuizSubmit(key, userToken, userName, userType, quizItem);
    }

    /**
     * Staff only: fetches the quiz detail for scope.
     */
    @Override
    public Observable<QuizItem> findReplayItem(long quizId, LiveConstants.ExamScope scope) {
        if (getRoomSession().isTeacherOrAssistant()) {
            return getRoomSession().getStreamClient().submitQuizAnswer(getApiHost().concat(QUIZ_DETAIL_PATH),
                    getUserToken(), quizId, scope, getRoomIdLong(), getReplayId());
        }
        return Observable.error(new RuntimeException(PERMISSION_ERROR_MSG));
    }

    @Override
    public Observable<QuizUpdate> observeReplayProgressList() {
        return getRoomSession().getRtcManager().getObservableOfQuizCache();
    }

    /**
     * Reads the shared quiz status map straight from the RTC manager; cacheQuizAction builds on
     * it.
     */
    @Override
    public QuizUpdate getReplayConfig() {
        return getRoomSession().getRtcManager().getQuizCache();
    }

    /**
     * Solution events reach only users who are not staff, while the room is active.
     */
    @Override
    public Observable<MediaModel> observeReplayStatus() {
        return getRoomSession().getRoomServer().getObservableOfQuizSolution()
                .filter(action -> isStudentRoleTwo(action))
                .filter(action -> isRoomLive(action));
    }
}
