package app.contract;

import app.classlist.ClassEntry;
import app.classroom.DocumentPresenter;
import app.classroom.model.ActionBatch;
import app.classroom.model.DocInfo;
import app.classroom.model.FileInfo;
import app.classroom.model.PersonProfile;
import app.classroom.model.PptTranscodeStatus;
import app.upload.VideoMedia;
import app.model2.AllowState;
import app.model2.DocExtraMessage;
import app.model2.DocPageSync;
import app.model2.PageStepMessage;
import app.model2.UserListResult;
import app.netdisk.model.FileItem;
import app.room.LiveError;
import app.util.ObservableValue;

import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import homework.data.HomeworkAttachment;
import homework.data.HomeworkListResponse;
import homework.data.UploadedFile;

import java.io.File;
import java.util.List;

import model2.Attachment;

import net.garrobex.DocListCallback;
import net.garrobex.ProgressListener;
import net.garrobex.UploadCallback;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import io.reactivex.subjects.ReplaySubject;

/**
 * Classroom contract covering tasks, class lists, homework, documents, uploads and events. Several
 * members share a name or a result type, so match call sites by the full signature.
 */
public interface ClassroomPresenter {

    Flowable<List<DocumentPresenter.Document>> observeTasks();
    
    List<DocumentPresenter.Document> getTaskItems();
    
    VideoMedia findTask(String roomId);
    
    void addTask(ActionBatch item);
    
    void removeClass(String roomId);

    Flowable<VideoMedia> observeMembers();
    
    List<VideoMedia> getGroups();
    
    void setMute(boolean mute, Attachment item);
    
    void setMemberMuted(boolean mute, Attachment item);
    
    int getClassCount();

    Observable<List<ClassEntry>> loadClassList();

    List<ClassEntry> getClassList();
    
    /**
     * getCameraState and getCameraConfig both return HomeworkListResponse. observeGroups and
     * observeCameraState both emit that same type.
     */
    HomeworkListResponse getCameraState();
    
    HomeworkListResponse getCameraConfig();

    LiveError createTask(HomeworkAttachment homeworkAttachment);

    LiveError createTitle(UploadedFile uploadedFile);

    LiveError createTitles(boolean isRecording, String replayId);

    LiveError createTaskSettings(FileInfo fileInfo);

    LiveError createTasks(String avatar, String name, String userId, int scoreStatus, int totalRequired, String remainingText);

    LiveError createSettingsView(String avatarUrl);

    Observable<UserListResult> loadClassInfo(String course, String homeworkId);

    /**
     * Overloaded with loadSession(String) below. The no-argument form yields AllowState and the
     * String form yields PptTranscodeStatus, so adding or dropping the argument changes both the
     * call and its result type.
     */
    Observable<AllowState> loadSession();

    Observable<PageStepMessage> loadRecord();

    /**
     * Takes the same AllowState type that loadSession() yields and getRoomConfig returns.
     */
    void applyConfig(AllowState response);

    AllowState getRoomConfig();

    /**
     * observeRecords emits DocPageSync while observeRecords2 emits DocExtraMessage. Only the
     * suffix tells them apart.
     */
    Flowable<DocPageSync> observeRecords();

    DocPageSync getPageSync();

    List<String> getClassNames();

    void setClassName(String item);
    
    void clearErrors();
    
    void release();

    void setClassCount(String accessToken, int count);
    
    Observable<Integer> loadClassCount();
    
    int indexOfName(String postId, int index);

    void uploadWithCallback(String file, File params, UploadCallback listener);

    void addFile(File file);

    void removeFile(File file);

    ObservableValue<Integer> getVolume();
    
    /**
     * loadTaskInfo and loadDocInfo have the same parameter and the same DocInfo result.
     */
    Observable<DocInfo> loadTaskInfo(String data);

    Observable<DocInfo> loadDocInfo(String data);
    
    Observable<PptTranscodeStatus> loadSession(String data);
    
    ObservableValue<Integer> getProgress();

    List<String> getNames();

    List<String> getItemNames();

    /**
     * These three subjects have identical List<String> types, so only the method name selects one.
     */
    ReplaySubject<List<String>> getNamesSubject();

    ReplaySubject<List<String>> getTitlesSubject();

    ReplaySubject<List<String>> getKeysSubject();

    void deleteNote(String sessionName);
    
    Observable<FileInfo> loadNote(String sessionName);
    
    void sendNotice(String sessionName, PersonProfile item, Object extra);

    Flowable<HomeworkListResponse> observeGroups();

    Flowable<HomeworkListResponse> observeCameraState();

    void setClassTitle(String title);
    
    Observable<Boolean> checkAccess(String postId, String className, String message);
    
    void refresh();

    boolean isReady();
    
    LiveError createPresenter(FileItem file);
    
    boolean isConnected();
    
    void setSession(DocExtraMessage connected);
    
    /**
     * Overloaded with the no-argument checkEnabled further down, which returns Flowable<Boolean>
     * instead of Observable<Boolean>.
     */
    Observable<Boolean> checkEnabled(String item);
    
    Observable<Boolean> checkTaskState(String data);

    void setWhiteboardListener(WhiteboardView.d_2 listener);

    Flowable<DocExtraMessage> observeRecords2();

    void sendClassEvent(String event, Object data, ProgressListener listener);

    void sendAnnouncement(String event, boolean timestamp, Object data, ProgressListener listener);

    void sendRequest(Object request, DocListCallback callback);

    boolean isActive();

    LiveError createDialog(VideoMedia media);

    Flowable<Boolean> checkEnabled();

    void sendLessonEvent(String userId, PersonProfile item, ProgressListener listener);

    boolean isFinished();

    boolean requestPermission(String text);

    boolean isMuted();

    Flowable<String> observeErrors();
}
