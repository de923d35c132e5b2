/*
 * Declares a session contract. Most state is readable either as a synchronous boolean or as an
 * Observable<Boolean>, and users are modelled as model2.Item or Attachment. Event, error and
 * member streams are PublishSubject instances, and mirroring state uses MirrorConfig and
 * RtcConstants.MirrorMode. The interface holds no state and fixes no order of calls.
 */
package app.contract;

import app.classroom.model.MirrorConfig;

import dd.ProgressCallback;

import app.room.LiveError;

import bjy.rtc.RtcConstants;

import java.util.List;
import java.util.Set;

import model2.Attachment;
import model2.Item;
import model2.Selectable;

import io.reactivex.Observable;
import io.reactivex.Flowable;

import io.reactivex.subjects.PublishSubject;

/**
 * Session contract made of boolean queries, Observable and PublishSubject streams, and the calls start, pause,
 * resume, stop and release.
 */
public interface SessionControl {

    void start();

    /**
     * setSessionOpen and setSessionPaused have matching readers, isSessionOpen and
     * isSessionPaused.
     */
    void setSessionOpen(boolean accessEnabled);

    void setSessionPaused(boolean paused);

    boolean isSessionOpen();

    boolean isSessionJoined();

    boolean isSessionReady();

    boolean isSessionPaused();

    boolean isSessionStarted();

    boolean isSessionLocked();

    boolean isSessionMuted();

    boolean isSessionRecording();

    boolean isSessionVisible();

    boolean isSessionActive();

    boolean isSessionUser(Attachment sessionState);

    /**
     * True while the user has a stream in the speak queue.
     */
    boolean isUserSpeaking(Attachment user);

    Attachment getSessionHost();

    Item getSessionLeader();

    List<Attachment> getSessionMembers();

    Observable<Boolean> observeSessionFlag();

    void resetSession();

    Observable<Selectable> observeSessionState();

    void setSessionLimit(int sessionLimit);

    Observable<Selectable> observeSessionMode();

    /**
     * Takes a String id and two booleans; both booleans sit side by side, so order matters.
     */
    void updateSessionState(String sessionId, boolean isSessionStarted, boolean sessionLimit);
    
    /**
     * Returns LiveError like the other create calls. The second argument is a String despite its
     * name.
     */
    LiveError createSessionRecord(boolean isSessionStarted, String isMidway);

    void renameSession(String newName);

    void leaveSession(String remoteId);

    void openSession(String sessionId);

    Observable<Boolean> observeSessionLock();

    Observable<String> observeSessionTitle();

    Observable<String> observeSessionName(int userId);

    Observable<Boolean> observeSessionActive();

    Observable<Boolean> observeSessionRecording();

    Flowable<String> observeSessionLabel();

    List<Item> getSessionEvents();

    /**
     * observeSessionEvents, observeSessionErrors and observeSessionMembers return PublishSubject
     * instances. A subscriber sees only items emitted after it subscribes, and any holder can push
     * items in. getSessionEvents returns a List<Item> snapshot instead.
     */
    PublishSubject<Item> observeSessionEvents();

    PublishSubject<Item> observeSessionErrors();

    /**
     * checkSessionFlag and checkSessionAccess answer synchronously from a String id and boolean
     * flags.
     */
    boolean checkSessionFlag(String userId, boolean sessionOwner);

    boolean checkSessionAccess(String userId, boolean sessionCount, boolean machine);

    String getSessionId();

    Item getSessionOwner();

    void setSessionFlags(boolean sessionLeader, boolean sessionStarted);
    
    /**
     * Returns a Set, so no iteration order is implied.
     */
    Set<String> getSessionKeys();
    Set<String> getSessionNames();
    Set<String> getSessionTitles();
    List<Item> getSessionUsers();

    /**
     * Takes two Strings and then two booleans, and each pair shares a type.
     */
    void configureSession(String sessionHost, String sessionLoading, boolean ownerName, boolean sessionEnabled);

    void closeSession(String sessionId);

    void pauseSession();

    void resumeSession();

    void endSession();

    void clearSession();

    Observable<Item> observeSessionUsers();

    Observable<Item> observeSessionOwner();

    Observable<Item> observeUserUpdates();

    Observable<Selectable> observeSessionHosts();

    Observable<MirrorConfig> observeSessionInfo();

    Observable<List<Item>> observeSessionList();

    /**
     * Emits RtcConstants.MirrorMode, while observeSessionInfo emits MirrorConfig.
     */
    Observable<RtcConstants.MirrorMode> observeSessionStatus();
    
    Observable<Selectable> observeSessionOwners();

    void setSessionListener(ProgressCallback callback);

    PublishSubject<Attachment> observeSessionMembers();

    void release();
}
