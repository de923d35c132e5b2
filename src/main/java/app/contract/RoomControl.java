package app.contract;

import app.classroom.model.ChatMessage2;
import app.classroom.model.UserRef;
import app.classroom.model.WhisperResponse;

import g0.q0_2;

import java.util.List;

import model2.Attachment;
import model2.Labeled;
import model2.Record;

import net.garrobex.ProgressListener;

import pv.b0_2;
import pv.l_2;

/**
 * Room-level contract: user records, room status and title, room messages, and dialog, message and
 * toast calls that each take an Attachment plus a title.
 */
public interface RoomControl {

    List<Labeled> getUserDetails();

    List<Record> getUsers();

    void setUserList(List<Record> list);

    void setUserRole(String userID, int role);

    void removeUser(String userId);

    /**
     * Takes a list of user ids plus a separate Record, and the Boolean answer comes back wrapped
     * in b0_2 rather than returned directly.
     */
    b0_2<Boolean> checkUsersPermission(List<String> users, Record users2);

    void renameUser(String userID, String userName);

    Record findUserAt(int role);

    void updateLabel(String userId, String label);

    b0_2<List<String>> fetchUserList();

    b0_2<List<Record>> loadUserStates();

    void showUserCard(@q0_2 Attachment item,String title,int offsetX, int offsetY);

    int getRoomStatus();

    void setRoomStatus(int roomStatus);

    void setRoomTitle(String title);

    /**
     * This string state is separate from the int that getRoomStatus reads and setRoomStatus
     * writes.
     */
    void updateRoomStatus(String state,int sessionCount,int duration);

    b0_2<UserRef> loadRoomSettings();

    int getRoomMode();

    l_2<List<Record>> observeUsers();

    l_2<Record> observeStatus();

    b0_2<WhisperResponse> loadProfile();

    boolean isRoomOpen();

    b0_2<ChatMessage2> loadRoomInfo();

    void sendRoomMessage(String receive, String message, String subject, String sender, String type, String data);

    void showDialog(@q0_2 Attachment item, String title);

    void showMessage(@q0_2 Attachment item, String title, String message);

    void showToast(@q0_2 Attachment item, String title);

    void sendCustomEvent(String event, Object item, ProgressListener listener);

    void release();
}
