/*
 * Declares device operations as lifecycle calls, boolean state checks, plain getters and
 * Observable streams. ParticipantInfo is emitted singly by four streams (observeDeviceState,
 * observeDeviceMode, observeDeviceAddress, observeDeviceName), and lists of UserStatus by two, so
 * callers must choose a stream by method name rather than by type. The interface declares start,
 * stopDevice, resetDevice, closeDevice and release but fixes no order among them.
 */
package app.contract;

import app.classroom.model.AnswerSubmit;
import app.classroom.model.ParticipantInfo;
import app.classroom.model.EnterUrlModel;
import app.classroom.model.HangUpInfo;
import app.classroom.model.QuestionAnswer;
import app.classroom.model.UploadResult;
import app.classroom.model.UserStatus;

import download.GlobalConfig;

import app.room.LiveConstants;

import java.util.List;

import io.reactivex.Observable;

public interface DeviceControl {

    /**
     * setDeviceConfig, getDeviceConfig and observeDeviceConfig all use LiveConstants.RoomType,
     * giving a setter, a snapshot and a stream for one value.
     */
    void setDeviceConfig(LiveConstants.RoomType config);

    LiveConstants.RoomType getDeviceConfig();

    List<ParticipantInfo> getDeviceList();

    Observable<ParticipantInfo> observeDeviceState();

    List<UserStatus> getDeviceTracks();

    void stopDevice();

    void setDeviceName(boolean speaking, String connected);

    /**
     * observeDeviceMode emits ParticipantInfo, while observeDeviceInfo emits QuestionAnswer.
     */
    Observable<ParticipantInfo> observeDeviceMode();

    Observable<List<ParticipantInfo>> observeDeviceStates();

    Observable<List<UserStatus>> observeDeviceTracks();

    Observable<List<UserStatus>> observeUserListUpdates();

    void resetDevice();
    
    /**
     * Takes two String lists with an id between them. Since both lists share a type, their order
     * matters, and the Boolean answer arrives asynchronously.
     */
    Observable<Boolean> checkDeviceCompat(List<String> devices, String id, List<String> data);
    
    void closeDevice();
    
    Observable<QuestionAnswer> observeDeviceInfo();
    
    Observable<List<QuestionAnswer>> observeDeviceList();

    /**
     * The third argument is a GlobalConfig, even though it is named listener.
     */
    void sendDeviceCommand(String roomId, int chatId, GlobalConfig listener);

    Observable<ParticipantInfo> observeDeviceAddress();

    Observable<EnterUrlModel> observeDeviceStatus();

    Observable<Boolean> observeDeviceEnabled();

    Observable<ParticipantInfo> observeDeviceName();

    Observable<LiveConstants.RoomType> observeDeviceConfig();

    /**
     * The contract does not say which of the six boolean device checks may be true at the same
     * time.
     */
    boolean isDeviceReady();
    
    boolean isDeviceEnabled();
    
    boolean isDeviceBusy();

    boolean isDeviceAvailable();

    boolean isDeviceOpen();

    boolean isDeviceConnected();

    void selectDevice(String sessionId);

    void start();

    Observable<Boolean> observeDeviceActive();
    
    void removeDevice(String microphoneId);
    
    void connectDevice(String microphoneId);
    
    Observable<HangUpInfo> observeDeviceSettings();
    
    Observable<AnswerSubmit> observeAnswerSubmits();
    
    Observable<UploadResult> observeDeviceResult();
    
    void release();

    void startDevice(String json);
}
