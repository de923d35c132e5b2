package app.contract;

import app.classroom.model.AnswerSubmit;
import app.classroom.model.DeviceItem;
import app.classroom.model.EnterUrlModel;
import app.classroom.model.HangUpInfo;
import app.classroom.model.QuestionAnswer;
import app.classroom.model.UploadResult;
import app.classroom.model.UserStatus;

import app.config.GlobalConfig;

import app.room.LiveConstants;

import java.util.List;

import pv.b0_2;

/**
 * Device contract with separate calls for start, startDevice(String json), stopDevice,
 * closeDevice, resetDevice and release.
 */
public interface DeviceControl {

    void setDeviceConfig(LiveConstants.RoomType config);

    LiveConstants.RoomType getDeviceConfig();

    List<DeviceItem> getDeviceList();

    b0_2<DeviceItem> observeDeviceState();

    List<UserStatus> getDeviceTracks();

    void stopDevice();

    void setDeviceName(boolean speaking, String connected);

    /**
     * observeDeviceInfo2 emits DeviceItem, while observeDeviceInfo emits QuestionAnswer.
     */
    b0_2<DeviceItem> observeDeviceInfo2();

    b0_2<List<DeviceItem>> observeDeviceStates();

    b0_2<List<UserStatus>> observeDeviceTracks();

    b0_2<List<UserStatus>> observeDeviceTrackList();

    void resetDevice();
    
    /**
     * A String id sits between two List<String> arguments. Swapping devices and data still
     * compiles.
     */
    b0_2<Boolean> checkDeviceCompat(List<String> devices, String id, List<String> data);
    
    void closeDevice();
    
    b0_2<QuestionAnswer> observeDeviceInfo();
    
    b0_2<List<QuestionAnswer>> observeDeviceList();

    /**
     * The last argument is a GlobalConfig even though it is named listener.
     */
    void sendDeviceCommand(String roomId, int chatId, GlobalConfig listener);

    b0_2<DeviceItem> observeDeviceAddress();

    b0_2<EnterUrlModel> observeDeviceStatus();

    b0_2<Boolean> observeDeviceEnabled();

    b0_2<DeviceItem> observeDeviceName();

    b0_2<LiveConstants.RoomType> observeDeviceMode();

    boolean isDeviceReady();
    
    boolean isDeviceEnabled();
    
    boolean isDeviceBusy();

    boolean isDeviceAvailable();

    boolean isDeviceOpen();

    boolean isDeviceConnected();

    void selectDevice(String sessionId);

    void start();

    b0_2<Boolean> observeDeviceActive();
    
    /**
     * removeDevice and connectDevice take the same String id.
     */
    void removeDevice(String microphoneId);
    
    void connectDevice(String microphoneId);
    
    b0_2<HangUpInfo> observeDeviceSettings();
    
    b0_2<AnswerSubmit> observeDeviceResult();
    
    b0_2<UploadResult> observeDeviceUpload();
    
    void release();

    void startDevice(String json);
}
