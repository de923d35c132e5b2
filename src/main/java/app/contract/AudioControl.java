package app.contract;

import app.classroom.model.MediaActionMessage;

import app.room.LiveConstants;
import app.room.LiveError;

import model2.Item;

import pv.b0_2;

/**
 * Audio contract. The create methods return LiveError, and MediaActionMessage has a setter, a
 * getter and a b0_2 stream.
 */
public interface AudioControl {

    LiveError createAudioSession(String sessionId, int fmt);

    String getAudioName(String mime);

    void setAudioConfig(MediaActionMessage config);

    MediaActionMessage getAudioConfig();

    LiveError createAudioTrack(String text, LiveConstants.PlaybackState params);

    void setSpeakerEnabled(boolean enabled);

    void setMicEnabled(boolean enabled);

    LiveError createVolumeControl(String label, float volume);

    b0_2<Item> observeAudioState();

    LiveError createAudioDevice(LiveConstants.VideoStream stream);

    b0_2<String> observeAudioNames();

    b0_2<MediaActionMessage> observeAudioConfig();

}
