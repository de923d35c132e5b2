package app.contract;

import app.classroom.model.MirrorConfig;

import app.config.Registry;

import app.room.LiveError;

import bjy.rtc.RtcConstants;

import java.util.List;
import java.util.Set;

import model2.Attachment;
import model2.Item;
import model2.Selectable;

import pv.b0_2;
import pv.l_2;

import vw.e_2;

/**
 * Session contract made of boolean queries, b0_2 and e_2 streams, and the calls start, pause,
 * resume, stop and release.
 */
public interface SessionControl {

    void start();

    void setSessionOpen(boolean accessEnabled);

    void setSessionEnabled(boolean enabled);

    boolean isSessionOpen();

    boolean isSessionJoined();

    boolean isSessionReady();

    boolean isSessionPaused();

    boolean isSessionStarted();

    boolean isSessionLocked();

    boolean isSessionMuted();

    boolean isSessionRecording();

    boolean isSessionVisible();

    boolean isSessionEnabled();

    boolean isSessionUser(Attachment sessionState);

    Attachment getSessionHost();

    Item getSessionLeader();

    List<Attachment> getSessionMembers();

    b0_2<Boolean> observeSessionFlag();

    void resetSession();

    b0_2<Selectable> observeSessionState();

    void setSessionLimit(int sessionLimit);

    b0_2<Selectable> observeSessionMode();

    /**
     * Two booleans follow the id. Swapping them still compiles, so match the argument order to the
     * parameter names.
     */
    void updateSessionState(String sessionId, boolean isSessionStarted, boolean sessionLimit);
    
    LiveError createSessionRecord(boolean isSessionStarted, String isMidway);

    void renameSession(String newName);

    void setSessionTitle(String title);

    void selectSession(String sessionId);

    b0_2<Boolean> observeSessionLock();

    b0_2<String> observeSessionTitle();

    b0_2<String> observeSessionLabel(int index);

    b0_2<Boolean> observeSessionActive();

    b0_2<Boolean> observeSessionEnabled();

    l_2<String> observeSessionNames();

    List<Item> getSessionEvents();

    e_2<Item> observeSessionEvents();

    e_2<Item> observeSessionItems();

    boolean checkSessionFlag(String userId, boolean sessionOwner);

    /**
     * A user id is followed by two booleans, and their order is not checked by type.
     */
    boolean checkSessionAccess(String userId, boolean sessionCount, boolean machine);

    String getSessionId();

    Item getSessionOwner();

    void setSessionFlags(boolean sessionLeader, boolean sessionStarted);
    
    /**
     * The next three return Sets and so hold no duplicates. getSessionList returns a List of Item,
     * whose type allows repeats.
     */
    Set<String> getSessionKeys();
    Set<String> getSessionNames();
    Set<String> getSessionTitles();
    List<Item> getSessionList();

    /**
     * Two Strings are followed by two booleans. Swapping either pair still compiles.
     */
    void configureSession(String sessionHost, String sessionLoading, boolean ownerName, boolean sessionEnabled);

    void closeSession(String sessionId);

    void pauseSession();

    void resumeSession();

    void stopSession();

    void refreshSession();

    b0_2<Item> observeSessionUsers();

    b0_2<Item> observeSessionRecording();

    b0_2<Item> observeSessionUsers2();

    b0_2<Selectable> observeSessionHosts();

    b0_2<MirrorConfig> observeSessionInfo();

    b0_2<List<Item>> observeSessionErrors();

    b0_2<RtcConstants.MirrorMode> observeSessionStatus();
    
    b0_2<Selectable> observeSessionOwners();

    void setRegistry(Registry registry);

    e_2<Attachment> observeSessionMembers();

    void release();
}
