/*
 * Declares the audio operations an implementer must supply: create calls, string lookups, on/off
 * switches and Observable streams. The interface holds no state and fixes no order of calls, so
 * any sequencing rules belong to implementations.
 */
package app.contract;

import app.classroom.model.MediaActionMessage;

import app.room.LiveConstants;
import app.room.LiveError;

import model2.Item;

import io.reactivex.Observable;

/**
 * Audio contract. The create methods return LiveError, and MediaActionMessage has a setter, a
 * getter and a Observable stream.
 */
public interface AudioControl {

    LiveError createAudioSession(String sessionId, int fmt);

    String getAudioName(String mime);

    void setAudioConfig(MediaActionMessage config);

    MediaActionMessage getAudioConfig();

    /**
     * Takes a String plus a LiveConstants.PlaybackState and, like the other create calls, reports
     * its outcome as a returned value, since no checked exceptions are declared.
     */
    LiveError createAudioTrack(String text, LiveConstants.PlaybackState params);

    void setSpeakerEnabled(boolean enabled);

    void setMicEnabled(boolean enabled);

    LiveError createVolumeControl(String label, float volume);

    Observable<Item> observeAudioState();

    LiveError createAudioDevice(LiveConstants.VideoStream stream);

    Observable<String> observeAudioNames();

    Observable<MediaActionMessage> observeAudioConfig();

}
