/*
 * Sends streams of teachers, and of assistants when the stream is Media or MainCamera, to the base
 * player's own handlers (closeVideo, onUnPublishResult, applyStreamSettings, onPublishResult and
 * handleRemoteVideoAvailable) so that they skip partner pairing. Other streams fall through to
 * OverrideMediaPlayer. isTeacherStream decides from userMediaModels, so a stream with no stored
 * model is treated as an ordinary one. The notify methods are overridden again to hand ids to
 * listeners unchanged, which undoes the parent's engine-id conversion.
 */
package app.player;

import app.brivirex.RtcEngine;

import app.classroom.model.MediaStreamModel;

import logging.LogReporter;

import app.publish.PlaybackState;

import app.room.LiveConstants;
import app.room.RoomSession;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import player.listener.PlayerListener;

/**
 * 老师、助教的流直接播放，不走替换流处理
 */
public class TeacherPriorityPlayer extends OverrideMediaPlayer {

    public TeacherPriorityPlayer(RtcEngine rtcEngine, RoomSession context) {
        super(rtcEngine,context);
    }

    /**
     * Tries the exact id first, then the part before the first underscore; for example, abc_2
     * falls back to abc. A teacher model matches whatever its status, an assistant model matches
     * only for Media or MainCamera, and no model gives false.
     */
    private boolean isTeacherStream(String mediaId){
        MediaStreamModel mediaModel = userMediaModels.get(mediaId);
        if (mediaModel == null) {
            mediaModel = userMediaModels.get(getBaseKey(mediaId));
        }
        if (mediaModel == null){
            return false;
        }
        if (mediaModel.getItem().getType() == LiveConstants.UserRole.Teacher){
            return true;
        }
        return mediaModel.getItem().getType() == LiveConstants.UserRole.Assistant
                && (mediaModel.getStatus() == LiveConstants.VideoStream.Media
                    || mediaModel.getStatus() == LiveConstants.VideoStream.MainCamera);
    }

    private String getBaseKey(String mediaId){
        // An id without an underscore is returned whole.
        return mediaId.contains("_")?
                mediaId.substring(0,mediaId.indexOf("_")):mediaId;
    }

    @Override
    public void removePlayer(String mediaId) {
        if (isTeacherStream(mediaId)){
            // Teacher streams are closed on their own, without looking for a partner stream.
            closeVideo(mediaId);
        } else {
            super.removePlayer(mediaId);
        }
    }

    @Override
    public boolean isPlaying(String mediaId) {
        if (isTeacherStream(mediaId)){
            // For teacher streams, playing means a state exists in streamModels and is ready; the
            // partner is never checked.
            return streamModels.containsKey(mediaId)
                    && streamModels.get(mediaId).ready;
        }
        return super.isPlaying(mediaId);
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView,LiveConstants.Definition definition) {
        // The definition is ignored here as well.
        showVideo(mediaId, videoView);
    }

    @Override
    public void showVideo(String mediaId, LPVideoView videoView) {
        // Both branches reach OverrideMediaPlayer.showVideo, so teacher streams still pass through
        // its partner lookup when shown.
        if (isTeacherStream(mediaId)){
            super.showVideo(mediaId, videoView);
        } else {
            super.showVideo(mediaId, videoView);
        }
    }

    @Override
    public void unpublishResult(int code, String engineStream) {
        if (isTeacherStream(buildMediaId(engineStream, code))){
            // The base handler takes the stream first and the code second, the reverse of this
            // method's parameters.
            onUnPublishResult(engineStream,code);
        } else {
            super.unpublishResult(code, engineStream);
        }
    }

    @Override
    public void updateStreamSettings(String engineStream, int streamKind) {
        if (isTeacherStream(buildMediaId(engineStream,streamKind))){
            applyStreamSettings(engineStream,streamKind);
        } else {
            super.updateStreamSettings(engineStream, streamKind);
        }
    }

    @Override
    public void onPublishResultEvent(int code, String engineStream) {
        String mediaId = buildMediaId(engineStream,code);
        if (isTeacherStream(mediaId)){
            // The state is read before onPublishResult runs, so the check below sees whether it
            // existed before this result arrived.
            PlaybackState streamModel = streamModels.get(mediaId);
            onPublishResult(engineStream,code);

            LogReporter.getInstance().infoWithTag("LPRTCPlayerBase", "onPublishResult streamModel="+ (streamModel == null) +  code);
            //尚无流信息时通知外层
            boolean animationPlay = streamModel == null
                    && (code == 0 || code == 4 || code == 5);
            // Only codes 0, 4 and 5 qualify. For example, a first result for a teacher's kind 4
            // stream with no prior state notifies, while codes 1, 2 and 3 never do on this path.
            if (animationPlay){
                notifyMediaPublish(mediaId);
            }
        } else {
            super.onPublishResultEvent(code, engineStream);
        }
    }

    @Override
    public void onRemoteVideoAvailable(String streamId, int code) {
        if (isTeacherStream(buildMediaId(streamId,code))){
            handleRemoteVideoAvailable(streamId,code);
        } else {
            super.onRemoteVideoAvailable(streamId, code);
        }
    }

    @Override
    public void notifyStreamStopped(String mediaId){
        // This and the notify methods below pass ids to listeners as given, without the
        // toEngineMediaId conversion.
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamStopped(mediaId);
        }
    }

    @Override
    public void notifyStreamStarted(String mediaId){
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamStarted(mediaId);
        }
    }

    @Override
    public void notifyStreamChanged(String mediaId){
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamChanged(mediaId);
        }
    }

    @Override
    public void notifyStateChanged(String mediaId,boolean openedAudio){
        for (PlayerListener playerListener: listeners){
            playerListener.onStateChanged(mediaId,openedAudio);
        }
    }

    @Override
    public void notifyVideoChanged(String mediaId){
        for (PlayerListener playerListener: listeners){
            playerListener.onVideoChanged(mediaId);
        }
    }

    @Override
    public boolean shouldPlay(MediaStreamModel mediaModel) {
        // The subject is the lookup id, with the base-key fallback of isTeacherStream.
        if (isTeacherStream(mediaModel.getSubject())){
            //老师流均满足
            return true;
        }
        return super.shouldPlay(mediaModel);
    }

    @Override
    public void startMedia(MediaStreamModel mediaModel) {
        //老师、助教的流不在这里处理
        if (mediaModel.getItem().getType() == LiveConstants.UserRole.Teacher
                || mediaModel.getItem().getType() == LiveConstants.UserRole.Assistant){
            return;
        }
        super.startMedia(mediaModel);
    }

    @Override
    public MediaStreamModel buildStreamInfo(MediaStreamModel rawModel) {
        //老师流直接播
        if (isTeacherStream(rawModel.getSubject())){
            return rawModel;
        }
        return super.buildStreamInfo(rawModel);
    }
}
