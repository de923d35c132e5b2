/*
 * Declares the widest contract in this package. It mixes synchronous getters, Observable and
 * Flowable streams, ReplaySubject handles, ObservableValue holders and sends that report through
 * ProgressListener, UploadCallback or DocListCallback. Several values come as a getter and a
 * stream of the same type, such as getEvents with observeEvents, getSettings with observeSettings
 * and getNames with observeNames, so callers can read a snapshot or subscribe. Teardown is named
 * destroy here, where most other contracts in the package use release. The interface holds no
 * state and fixes no call order.
 */
package app.contract;

import app.classroom.DocumentPresenter.DocumentItem;
import app.classroom.model.Document;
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

public interface ClassroomPresenter {

    /**
     * Emits whole List<DocumentItem> snapshots through Flowable, which supports backpressure.
     * getEvents returns the same list type synchronously.
     */
    Flowable<List<DocumentItem>> observeEvents();
    
    List<DocumentItem> getEvents();
    
    Document findTask(String s);
    
    void addTask(ActionBatch item);
    
    void setClassLabel(String label);

    /**
     * Emits single Document values. findTask and getTaskItems return the same type without
     * subscribing.
     */
    Flowable<Document> observeTasks();
    
    List<VideoMedia> getGroups();
    
    void setMember(boolean allow, Attachment member);
    
    void setMemberMuted(boolean mute, Attachment item);
    
    int getClassCount();

    Observable<List<VideoMedia>> loadClassList();

    List<Document> getTaskItems();
    
    /**
     * getCameraState and getMainPageResult both return HomeworkListResponse, the type that
     * observeGroups and observeMembers also emit.
     */
    HomeworkListResponse getCameraState();
    
    HomeworkListResponse getMainPageResult();

    LiveError createDialog(HomeworkAttachment homeworkInfo);

    LiveError createPresenter(UploadedFile task);

    LiveError createView(boolean allowInteraction, String userId);

    LiveError createSettingsView(FileInfo docFidUrlsBean);

    /**
     * Takes its six details as separate arguments rather than one object. Four of them are
     * Strings, so swapping any of those still compiles, and callers must keep the order fileId,
     * extension, name, width, height, url.
     */
    LiveError createSession(String fileId, String extension, String name, int width, int height, String url);

    LiveError createNote(String alias);

    Observable<UserListResult> loadUserList(String target, String option);

    Observable<AllowState> loadRecords();

    Observable<DocPageSync> loadClassSettings();

    /**
     * applyConfig takes AllowState, the type that loadRecords emits and getRoomConfig returns, so
     * one value can flow from the stream into this setter.
     */
    void applyConfig(AllowState response);

    AllowState getRoomConfig();

    Flowable<PageStepMessage> observeSettings();

    PageStepMessage getSettings();

    List<String> getClassNames();

    void setClassName(String item);
    
    void requestDocuments();
    
    void destroy();

    /**
     * Takes a String token with an int. getClassCount reads the count as an int, and
     * loadClassCount delivers it as Observable<Integer>.
     */
    void setClassCount(String accessToken, int count);
    
    Observable<Integer> loadClassCount();
    
    int indexOfName(String postId, int index);

    /**
     * Only this upload variant reports back, through UploadCallback. uploadFile and resetFile take
     * just a File and return nothing.
     */
    void uploadWithCallback(String file, File params, UploadCallback listener);

    void uploadFile(File file);

    void resetFile(File file);

    /**
     * Returns ObservableValue<Integer> from app.util, a holder distinct from the RxJava types used
     * elsewhere. getProgress returns the same holder type.
     */
    ObservableValue<Integer> getVolume();
    
    Observable<DocInfo> loadDocumentMeta(String number);

    Observable<DocInfo> loadDocumentInfo(String fileHash);
    
    Observable<PptTranscodeStatus> loadTranscodeStatus(String number);
    
    ObservableValue<Integer> getProgress();

    List<String> getNames();

    List<String> getTitles();

    /**
     * observeNames, observeTitles and observeSelectedNames hand out ReplaySubject instances. These
     * replay earlier emissions to late subscribers, and because they are subjects, they also let
     * any holder push new lists in.
     */
    ReplaySubject<List<String>> observeNames();

    ReplaySubject<List<String>> observeTitles();

    ReplaySubject<List<String>> observeSelectedNames();

    void deleteNote(String sessionName);
    
    Observable<FileInfo> loadNote(String sessionName);
    
    void sendNotice(String sessionName, PersonProfile item, Object extra);

    Flowable<HomeworkListResponse> observeGroups();

    Flowable<HomeworkListResponse> observeMembers();

    void setClassTitle(String title);
    
    /**
     * Takes three Strings in a fixed order and delivers the Boolean answer asynchronously.
     */
    Observable<Boolean> checkAccess(String postId, String className, String message);
    
    void refresh();

    boolean isReady();
    
    LiveError createPageItem(FileItem fileItem);
    
    boolean isConnected();
    
    void setSession(DocExtraMessage connected);
    
    /**
     * Overloaded with the no-argument checkEnabled further down, which returns Flowable<Boolean>
     * instead of Observable<Boolean>.
     */
    Observable<Boolean> checkEnabled(String item);
    
    Observable<Boolean> checkTaskState(String data);

    void setWhiteboardConfig(WhiteboardView.d_2 config);

    Flowable<DocExtraMessage> observeRecords();

    /**
     * sendClassEvent and sendAnnouncement both report through ProgressListener. sendAnnouncement
     * adds a boolean between the event name and the Object payload.
     */
    void sendClassEvent(String event, Object data, ProgressListener listener);

    void sendAnnouncement(String event, boolean timestamp, Object data, ProgressListener listener);

    /**
     * The request is typed as plain Object, so checking its type falls to the implementer.
     */
    void sendRequest(Object request, DocListCallback callback);

    boolean isActive();

    /**
     * Takes a Document, so a value from findTask or observeTasks can be passed straight in.
     */
    LiveError createTaskView(Document document);

    Flowable<Boolean> observeEnabled();

    void sendLessonEvent(String userId, PersonProfile item, ProgressListener listener);

    boolean isFinished();

    boolean isSelected(String taskId);

    boolean isMuted();

    /**
     * Errors arrive as plain Strings through Flowable.
     */
    Flowable<String> observeErrors();
}
