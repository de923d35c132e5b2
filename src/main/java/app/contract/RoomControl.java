/*
 * Declares room and user operations over model2.Record and Labeled values. It includes int room
 * status and type, Observable and Flowable streams, UI calls that take an optional Attachment, and
 * sends that use Strings or a ProgressListener.
 */
package app.contract;

import app.classroom.model.ChatTranslation;
import app.classroom.model.UserRef;
import app.classroom.model.WhisperResponse;

import androidx.annotation.Nullable;

import java.util.List;

import model2.Attachment;
import model2.Labeled;
import model2.Record;

import net.garrobex.ProgressListener;

import io.reactivex.Observable;
import io.reactivex.Flowable;

public interface RoomControl {

    List<Labeled> getUserDetails();

    List<Record> getUsers();

    void setUserList(List<Record> list);

    /**
     * The role is an int; the contract names no allowed values.
     */
    void setUserRole(String userID, int role);

    void removeUser(String userId);

    /**
     * Takes a list of user ids plus a separate Record, and the Boolean answer comes back wrapped
     * in Observable rather than returned directly.
     */
    Observable<Boolean> checkUsersPermission(List<String> users, Record users2);

    void renameUser(String userID, String userName);

    Record findUserAt(int role);

    void updateLabel(String userId, String label);

    Observable<List<String>> fetchUserList();

    Observable<List<Record>> loadUserStates();

    void showUserCard(@Nullable Attachment item,String title,int offsetX, int offsetY);

    int getRoomStatus();

    void setRoomStatus(int roomStatus);

    void setRoomTitle(String title);

    /**
     * Takes the state as a String, while getRoomStatus and setRoomStatus use an int.
     */
    void updateRoomStatus(String state,int sessionCount,int duration);

    Observable<UserRef> loadRoomSettings();

    int getRoomType();

    Flowable<List<Record>> observeStatus();

    Flowable<Record> observeUsers();

    Observable<WhisperResponse> loadProfile();

    boolean isWhisperEnabled();

    Observable<ChatTranslation> observeTranslations();

    /**
     * Takes six Strings in a row, so argument order is the only guard against mixing them up.
     */
    void sendRoomMessage(String receive, String message, String subject, String sender, String type, String data);

    void showDialog(@Nullable Attachment item, String title);

    void showMessage(@Nullable Attachment item, String title, String message);

    void showToast(@Nullable Attachment item, String title);

    void sendCustomEvent(String event, Object item, ProgressListener listener);

    void release();
}
