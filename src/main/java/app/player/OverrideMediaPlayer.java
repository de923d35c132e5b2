/*
 * Plays camera streams while letting a screen share or media stream of the same user stand in for
 * the camera picture: kind 0 pairs with 2 or 4, and kind 1 pairs with 3 or 5. findOverrideMediaId
 * resolves a camera id to whichever partner exists in streamModels, and removePlayer, isPlaying
 * and showVideo route through it. The publish, unpublish and remote-video callbacks decide when a
 * view switches between a camera and its partner. buildStreamInfo merges the pair's audio and
 * video flags. Every notify method except notifyStreamStopped converts ids with toEngineMediaId
 * before passing them to listeners.
 */
package app.player;

import android.text.TextUtils;

import app.brivirex.RtcEngine;

import app.classroom.model.MediaStreamModel;

import logging.LogReporter;

import app.publish.PlaybackAction;
import app.publish.PlaybackState;
import app.publish.PublishStatus;

import app.room.LiveConstants;
import app.room.RoomSession;

import app.util.LivePlayerLog;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

import java.util.Queue;

import player.listener.PlayerListener;

import io.reactivex.Flowable;

/**
 * 老师媒体文件替换流
 */
public class OverrideMediaPlayer extends RtcPlayerBase {

    public OverrideMediaPlayer(RtcEngine repository, RoomSession context) {
        super(repository,context);
    }

    /**
     * True when the stream is subscribing or subscribed, or when the head of its action queue is
     * PLAY_VIDEO. A PLAY_VIDEO queued behind another action does not count, and an id with no
     * state gives false.
     */
    private boolean isVideoGoingToPlay(String mediaId){
        PlaybackState streamModel = streamModels.get(mediaId);
        if (streamModel == null){
            return false;
        }
        LivePlayerLog.logMessageWithTag("LPRTCPlayerBase", "isVideoGoingToPlay model.status=" + streamModel.status);
        PublishStatus rtcPlayerStatus = streamModel.status;
        if (rtcPlayerStatus == PublishStatus.SUBSCRIBING
                || rtcPlayerStatus == PublishStatus.SUBSCRIBED){
            return true;
        }

        Queue<PlaybackAction> queue = streamModel.actions;
        if (queue != null
                && queue.peek() == PlaybackAction.PLAY_VIDEO){
            return true;
        }
        return false;
    }

    private boolean isVideoPlaying(String mediaId){
        // Calls RtcPlayerBase.isPlaying directly, which skips the partner lookup in isPlaying and
        // any subclass override of it.
        return super.isPlaying(mediaId);
    }

    //按流序号查找已存在的替换流
    private String findOverrideMediaId(String mediaId) {
        // Id -1 never has a partner. Kind 0 tries the screen share (2) before the media stream
        // (4), and kind 1 tries 3 before 5, so when both exist the screen share wins. Any other
        // kind yields null, and presence is checked in streamModels, not userMediaModels.
        if ("-1".equals(mediaId)) {
            return null;
        }
        String mediaIdInEngine = toEngineMediaId(mediaId);
        int streamKind = getStreamIndex(mediaId);
        if (streamKind == 0){
            String overrideMediaId = buildMediaId(mediaIdInEngine, 2);
            if (streamModels.containsKey(overrideMediaId)){
                return overrideMediaId;
            } else {
                overrideMediaId = buildMediaId(mediaIdInEngine, 4);
                if (streamModels.containsKey(overrideMediaId)){
                    return overrideMediaId;
                }
            }
        } else if (streamKind == 1){
            String overrideMediaId = buildMediaId(mediaIdInEngine, 3);
            if (streamModels.containsKey(overrideMediaId)){
                return overrideMediaId;
            } else {
                overrideMediaId = buildMediaId(mediaIdInEngine, 5);
                if (streamModels.containsKey(overrideMediaId)){
                    return overrideMediaId;
                }
            }
        }
        return null;
    }

    @Override
    public void removePlayer(String mediaId) {
        // When a partner exists, both the partner and the camera are closed with closeVideo
        // instead of going through the base removePlayer.
        String overrideMediaId = findOverrideMediaId(mediaId);
        LogReporter.getInstance().info("关闭视频,替换流,mediaId=" + mediaId + "--" + "overrideMediaId=" + overrideMediaId);
        if (TextUtils.isEmpty(overrideMediaId)) {
            super.removePlayer(mediaId);
        } else {
            closeVideo(overrideMediaId);
            closeVideo(mediaId);
        }
    }

    @Override
    public boolean isPlaying(String mediaId) {
        // Id -1 always reports playing. Otherwise a camera counts as playing when either it or its
        // partner is playing in the base player.
        if ("-1".equals(mediaId)) {
            return true;
        }

        if (super.isPlaying(mediaId)) {
            return true;
        }

        String overrideMediaId = findOverrideMediaId(mediaId);
        if (TextUtils.isEmpty(overrideMediaId)) {
            return false;
        }

        return super.isPlaying(overrideMediaId);
    }

    @Override
    public void setPlayerListener(LiveConstants.VideoQuality videoQuality) {
        super.setPlayerListener(videoQuality);
    }

    @Override
    public String buildMixUrl() {
        return super.buildMixUrl();
    }

    @Override
    public void playVideo(String mediaId, LPVideoView videoView,LiveConstants.Definition definition) {
        showVideo(mediaId, videoView);
    }

    @Deprecated
    @Override
    public Flowable<LiveConstants.TransportProtocol> observeVideoInfo() {
        // Returns a Flowable that completes at once without emitting any items.
        return Flowable.empty();
    }


    @Override
    public void showVideo(String mediaId, LPVideoView lpVideoView) {
        // Without a partner the camera is shown directly. With one, the partner's model in
        // userMediaModels decides which of the two gets the view.
        String overrideMediaId = findOverrideMediaId(mediaId);
        if (TextUtils.isEmpty(overrideMediaId)) {
            super.showVideo(mediaId, lpVideoView);
        } else {
            LogReporter.getInstance().info("播放视频,替换流,mediaId=" + mediaId + "--" + "overrideMediaId=" + overrideMediaId + "--" + userMediaModels.containsKey(overrideMediaId));

            MediaStreamModel chmUserMediaModel = userMediaModels.get(overrideMediaId);
            // The partner can exist in streamModels yet have no model in userMediaModels; in that
            // case the camera is shown instead.
            if (chmUserMediaModel != null) {
                // Video takes priority over audio. If the partner's model has neither on, nothing
                // is stopped or shown.
                if(chmUserMediaModel.videoOn) {
                    //替换流有视频：停原视频，播放替换流
                    super.stopPlayer(mediaId);
                    super.showVideo(overrideMediaId, lpVideoView);
                } else if(chmUserMediaModel.audioOn) {
                    //替换流只有音频：停替换流，播放原视频
                    super.stopPlayer(overrideMediaId);
                    super.showVideo(mediaId, lpVideoView);
                }
            }else {
                LogReporter.getInstance().info("chmUserMediaModel无数据,拉错流,mediaId=" + mediaId);
                super.showVideo(mediaId, lpVideoView);
            }
        }
    }

    @Override
    public void unpublishResult(int code, String engineStream) {
        // The base player handles the unpublish first. mediaId is the ended stream's id, and its
        // view is reused for the camera.
        super.unpublishResult(code, engineStream);

        String mediaId = buildMediaId(engineStream, code);
        switch (code) {
            // Codes 2 and 4 reset the kind 0 stream, and codes 3 and 5 reset the kind 1 stream.
            // Code 1 resets nothing here.
            // The stream is removed, then shown again in the ended stream's view if it has video,
            // or stopped if it has only audio.
            case 1:
                break;
            case 2:
            case 4:
                String key = buildMediaId(engineStream, 0);
                MediaStreamModel audioModel = userMediaModels.get(key);
                if (audioModel != null) {
                    // removePlayer and showVideo are virtual, so TeacherPriorityPlayer's versions
                    // apply when that subclass is in use.
                    removePlayer(key);
                    if (audioModel.videoOn) {
                        showVideo(key, mediaViews.get(mediaId));
                    } else if (audioModel.audioOn) {
                        stopPlayer(key);
                    }
                }
                break;
            case 3:
            case 5:
                // key reuses the variable declared under case 2, because all cases share one
                // switch scope.
                key = buildMediaId(engineStream,1);
                MediaStreamModel videoModel = userMediaModels.get(key);
                if (videoModel != null) {
                    removePlayer(key);
                    if (videoModel.videoOn) {
                        showVideo(key, mediaViews.get(mediaId));
                    } else if (videoModel.audioOn) {
                        stopPlayer(key);
                    }
                }
                break;
        }
    }


    @Override
    public void updateStreamSettings(String mediaId, int kind) {
        // After the base update, only the main-camera partners (kinds 2 and 4) report the stream
        // as stopped, and they pass mediaId unchanged. Kinds 3 and 5 report nothing here.
        super.updateStreamSettings(mediaId,kind);
        switch (kind) {
            case 2:
            case 4:
                notifyStreamStopped(mediaId);
                break;
        }
    }

    @Override
    public void onPublishResultEvent(int code, String mediaId) {
        // The base player handles the result first. Here code is the stream kind, and
        // buildMediaId(mediaId, code) is the full id of the published stream.
        super.onPublishResultEvent(code,mediaId);
        switch (code) {
            case 0:
            case 1:
                // For a camera (kind 0 or 1), listeners hear of the publish only when that camera
                // is not already subscribing, subscribed or queued to play; otherwise the result
                // is only logged.
                if (!isVideoGoingToPlay(buildMediaId(mediaId, code))) {
                    notifyMediaPublish(buildMediaId(mediaId, code));
                    LogReporter.getInstance().info("摄像头流未替换,回调到外层：" + buildMediaId(mediaId, code));
                } else {
                    PlaybackState streamModel = streamModels.get(buildMediaId(mediaId, code));
                    if (streamModel != null) {
                        if (streamModel.actions != null) {
                            LogReporter.getInstance()
                                    .info("onPublishResult 即将播放：" + streamModel.status + "---" + String.valueOf(streamModel.actions.peek()));
                        } else {
                            LogReporter.getInstance()
                                    .info("onPublishResult 即将播放：" + streamModel.status);
                        }
                    }
                }
                break;
            case 2:
                //主摄流在播或即将播放时，改为发布并排队播放视频
                if (isVideoPlaying(buildMediaId(mediaId, STREAM_KIND_MAIN_CAMERA))
                        || isVideoGoingToPlay(buildMediaId(mediaId, STREAM_KIND_MAIN_CAMERA))) {
                    // Publishes with both flags true and this kind, then queues PLAY_VIDEO on the
                    // kind 2 state so that isVideoGoingToPlay treats it as pending. Nothing is
                    // queued if that state is absent.
                    rtcEngine.publishStream(mediaId, true, true,code);

                    PlaybackState streamModel = streamModels.get(buildMediaId(mediaId, code));
                    if (streamModel != null){
                        streamModel.actions.offer(PlaybackAction.PLAY_VIDEO);
                    }
                } else {
                    // When the main camera is neither playing nor pending, listeners hear of the
                    // share only if the user has no main camera state at all.
                    boolean isOwn = streamModels.containsKey(buildMediaId(mediaId, STREAM_KIND_MAIN_CAMERA));
                    if (!isOwn) {
                        notifyMediaPublish(buildMediaId(mediaId, code));
                    }
                }
                break;
            case 3:
                // Kinds 3 and 5 check only whether the extra camera is playing, not whether it is
                // about to play as kind 2 does.
                if (isVideoPlaying(buildMediaId(mediaId, STREAM_KIND_EXT_CAMERA))) {
                    rtcEngine.publishStream(mediaId, true, true,code);
                } else {
                    notifyMediaPublish(buildMediaId(mediaId, code));
                }
                break;
            case 5:
                if (isVideoPlaying(buildMediaId(mediaId, STREAM_KIND_EXT_CAMERA))) {
                    rtcEngine.publishStream(mediaId, true, true,code);
                } else {
                    notifyMediaPublish(buildMediaId(mediaId, code));
                }
                break;
            case 4:
                // A media stream (kind 4) is shown only once its state exists. Its view is looked
                // up by the raw engine stream id, which is also the id given to showVideo.
                PlaybackState streamModel = streamModels.get(buildMediaId(mediaId, code));
                if (streamModel == null){
                    return;
                }
                LivePlayerLog.logMessageWithTag("LPRTCPlayerBase", "播放媒体文件,替换流：" + mediaId + ", view="+mediaViews.get(mediaId));
                showVideo(mediaId, mediaViews.get(mediaId));
                break;
        }
    }

    @Override
    public void onRemoteVideoAvailable(String streamId, int streamKind) {
        // The base handling runs first. Kind 2 is shown at once in the view stored under the raw
        // streamId, and kind 4 and any other kind get nothing more here.
        super.onRemoteVideoAvailable(streamId, streamKind);
        String mediaId = buildMediaId(streamId, streamKind);
        switch (streamKind){
            case 2:
                showVideo(mediaId, mediaViews.get(streamId));
                break;
            case 3:
            case 5:
                //副摄在播时改用其画面播放替换流
                if (isVideoPlaying(buildMediaId(streamId, 1))) {
                    // The extra camera's view is read before removePlayer and handed to the
                    // partner. The camera is stopped only after the partner has taken the view.
                    LPVideoView videoView = mediaViews.get(buildMediaId(streamId, 1));
                    removePlayer(buildMediaId(streamId, 1));

                    showVideo(mediaId, videoView);
                    stopPlayer(buildMediaId(streamId, 1));
                }
                break;
        }
    }

    @Override
    public void notifyStreamStopped(String mediaId){
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamStopped(mediaId);
        }
    }

    @Override
    public void notifyStreamStarted(String mediaId){
        // Listeners receive the engine form of the id from toEngineMediaId rather than the local
        // media id.
        String engineMediaId = toEngineMediaId(mediaId);
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamStarted(engineMediaId);
        }
    }

    @Override
    public void notifyStreamChanged(String mediaId){
        String engineMediaId = toEngineMediaId(mediaId);
        for (PlayerListener playerListener: listeners){
            playerListener.onStreamChanged(engineMediaId);
        }
    }

    @Override
    public void notifyStateChanged(String mediaId,boolean openedAudio){
        String engineMediaId = toEngineMediaId(mediaId);
        for (PlayerListener playerListener: listeners){
            playerListener.onStateChanged(engineMediaId,openedAudio);
        }
    }

    @Override
    public void notifyVideoChanged(String mediaId){
        String engineMediaId = toEngineMediaId(mediaId);
        for (PlayerListener playerListener: listeners){
            playerListener.onVideoChanged(engineMediaId);
        }
    }

    @Override
    public boolean shouldPlay(MediaStreamModel mediaModel){
        // Cameras always play. An extra share or media stream plays only when the user has no
        // extra camera state in streamModels. A main share or media stream plays when the user has
        // no main camera model, or when that model's video is off; for example, a main camera with
        // videoOn true makes its media stream return false. Any other status gives false.
        if (mediaModel.getStatus() == LiveConstants.VideoStream.ExtCamera
                || mediaModel.getStatus() == LiveConstants.VideoStream.MainCamera){
            return true;
        }

        if ((mediaModel.getStatus() ==  LiveConstants.VideoStream.ExtScreenShare
                  || mediaModel.getStatus() ==  LiveConstants.VideoStream.ExtMedia)
                && !streamModels.containsKey(
                        buildMediaId(mediaModel.getItem().getUserId(),1))){
            return true;
        }

        if (mediaModel.getStatus() == LiveConstants.VideoStream.MainScreenShare
                || mediaModel.getStatus() == LiveConstants.VideoStream.Media){
            String key = buildMediaId(mediaModel.getItem().getUserId(),0);

            if (userMediaModels.containsKey(key)){
                return !userMediaModels.get(key).videoOn;
            }
            return true;
        }
        return false;
    }

    @Override
    public void startMedia(MediaStreamModel mediaModel) {
        // The given stream and the user's main camera are both removed first. The camera is then
        // shown again in its own view if this model is editable or checked, or otherwise if the
        // stored camera model is.
        String mediaId = buildMediaId(mediaModel.getItem().getUserId(),0);
        removePlayer(mediaModel.getSubject());
        removePlayer(mediaId);

        if (mediaModel.isEditable() || mediaModel.isChecked()){
            showVideo(mediaId,mediaViews.get(mediaId));
        } else {
            MediaStreamModel tModel = userMediaModels.get(mediaId);
            if (tModel != null
                    && (tModel.isEditable() || tModel.isChecked())){
                showVideo(mediaId,mediaViews.get(mediaId));
            }
        }
    }

    @Override
    public void setFullscreen(boolean isFullScreen) {

    }

    /**
     * 合并替换流状态
     */
    @Override
    public MediaStreamModel buildStreamInfo(MediaStreamModel rawModel) {
        // Pairs the raw model with its partner: a camera looks for its screen share first and its
        // media stream second, and a share or media stream looks for its camera. Any other status,
        // or a missing partner, returns rawModel itself.
        MediaStreamModel primaryModel = null;
        MediaStreamModel assistantModel = null;
        String userKey = rawModel.getItem().getUserId();

        switch (rawModel.getStatus()){
            case MainCamera:
                primaryModel = rawModel;
                MediaStreamModel overrideModel = userMediaModels.get(buildMediaId(userKey,STREAM_KIND_MAIN_SCREEN_SHARE));
                if (overrideModel == null){
                    overrideModel = userMediaModels.get(buildMediaId(userKey,STREAM_KIND_MEDIA));
                }
                assistantModel = overrideModel;
                break;
            case ExtCamera:
                primaryModel = rawModel;
                MediaStreamModel overrideModel2 = userMediaModels.get(buildMediaId(userKey,STREAM_KIND_EXT_SCREEN_SHARE));
                if (overrideModel2 == null){
                    overrideModel2 = userMediaModels.get(buildMediaId(userKey,STREAM_KIND_EXT_MEDIA));
                }
                assistantModel = overrideModel2;
                break;
            case MainScreenShare:
            case Media:
                assistantModel = rawModel;
                primaryModel = userMediaModels.get(buildMediaId(userKey,STREAM_KIND_MAIN_CAMERA));
                break;
            case ExtMedia:
            case ExtScreenShare:
                assistantModel = rawModel;
                primaryModel = userMediaModels.get(buildMediaId(userKey,STREAM_KIND_EXT_CAMERA));
                break;
            default:
                break;
        }

        if (primaryModel == null || assistantModel == null){
            return rawModel;
        }
        // The merge builds a new instance. Identity fields come from rawModel, fields not copied
        // here keep their defaults, and audio and video are each on when either side has them. For
        // example, camera audio on with video off plus media video on gives both on.
        MediaStreamModel tModel = new MediaStreamModel();
        tModel.user = rawModel.user;
        tModel.messageType = rawModel.messageType;
        tModel.userId = rawModel.userId;
        tModel.timestamp = rawModel.timestamp;
        tModel.isScreenSharingEnabled = rawModel.isScreenSharingEnabled;
        tModel.keepAlive = rawModel.keepAlive;
        tModel.linkType = rawModel.linkType;
        tModel.publishServer = rawModel.publishServer;
        tModel.publishIndex = rawModel.publishIndex;

        tModel.audioOn = primaryModel.audioOn || assistantModel.audioOn;
        tModel.videoOn = primaryModel.videoOn || assistantModel.videoOn;
        tModel.mediaId = rawModel.mediaId;
        return tModel;
    }
}
