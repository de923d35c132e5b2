/*
 * Gson model of one published media stream and the user who owns it. It holds video and audio
 * switches, size, resolution, definitions, link type and publish server, and adapts them to the
 * generic Item interface. The Item accessors map onto these fields: getItem and getUser return the
 * user, getTitle2 returns the media id, and the boolean getters and setters read or write the
 * switches and the local transient states. getSubject builds a string key from the user and media
 * ids, and getStatus hands that key to TrackIdUtils.
 */
package app.classroom.model;

import android.text.TextUtils;

import model2.Attachment;
import model2.Item;

import com.google.gson.annotations.SerializedName;

import app.model2.BaseMessage;

import app.room.LiveConstants;

import app.util.TrackIdUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaStreamModel extends BaseMessage implements Item {

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("video_on")//视频开关
    public boolean videoOn;
    @SerializedName("audio_on")//音频开关
    public boolean audioOn;

    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    @SerializedName("publish_index")
    public int publishIndex;

    @SerializedName("has_low_stream")
    public int hasLowStream;
    @SerializedName("support_mute_stream")
    public int supportMuteStream = 1;
    //是否为屏幕共享设备
    @SerializedName("is_screen_sharing")
    public int isScreenSharingEnabled;
    /**
     * Transient fields are skipped by Gson and stay local. This one is written by setExpanded and
     * read by isRead.
     */
    public transient boolean screenSharing = false;
    @SerializedName("skip_release")
    public int skipRelease;
    @SerializedName("keep_alive")
    public boolean keepAlive;
    @SerializedName("definitions")
    public ArrayList<LiveConstants.Definition> videoDefinitions;

    @SerializedName("link_type")
    public LiveConstants.TransportProtocol linkType;

    public transient boolean paused = false;

    @SerializedName("publish_server")
    public ChatServer publishServer;

    @SerializedName("video_resolution")
    public ResolutionPoint videoResolution;


    public transient boolean busy;

    /**
     * With no SerializedName, Gson maps this field under the name "user". getSubject dereferences
     * it on every path, so it must be set first.
     */
    public UserModel user;

    public void setVideoResolution(ResolutionPoint videoResolution) {
        this.videoResolution = videoResolution;
    }

    @Override
    public Attachment getItem() {
        return user;
    }

    public UserModel getUser() {
        return user;
    }


    @Override
    public boolean isLocked() {
        return keepAlive;
    }

    /**
     * Writes videoOn, which isChecked reads back; isLocked reads keepAlive instead.
     */
    @Override
    public void setLocked(boolean isLocked) {
        this.videoOn = isLocked;
    }

    @Override
    public boolean isPinned() {
        return this.busy;
    }

    /**
     * Writes audioOn, which isEditable reads back; isPinned reads busy.
     */
    @Override
    public void setPinned(boolean pin) {
        this.audioOn = pin;
    }

    /**
     * Returns the resolution's y, or 0 while videoResolution is unset.
     */
    @Override
    public int getIndex() {
        return videoResolution == null ? 0 : videoResolution.y;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public String getTitle2() {
        return mediaId;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.screenSharing = expanded;
    }

    /**
     * Builds the key from the two ids. An empty mediaId gives the user id, and a mediaId equal to
     * the user id is returned as is. Otherwise the key is the user id plus a numeric or raw
     * suffix.
     */
    @Override
    public String getSubject() {
        if (TextUtils.isEmpty(mediaId)) {
            return user.userId;
        } else if (mediaId.equals(user.userId)) {
            return mediaId;
        }else {
            // If either parse throws, the catch sets mediaIntId to userIntId, which is still 0 in
            // both cases. The test below then fails, and the raw mediaId becomes the suffix.
            int mediaIntId = Integer.MAX_VALUE;
            int userIntId = 0;
            try {
                mediaIntId = Integer.parseInt(mediaId);
                userIntId = Integer.parseInt(user.userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mediaIntId = userIntId;
            }

            // Example: user "1000" with media "1005" gives "1000_5", while media "900" fails the
            // test and gives "1000_900".
            if (mediaIntId > userIntId) { // suffix the user id with the offset of the media id
                return user.userId + "_" + (mediaIntId - userIntId);
            }

            return user.userId + "_" + mediaId;
        }
    }


    @Override
    public boolean isDeleted() {
        return false;
    }

    /**
     * Height comes from the resolution's x, or 0 when it is unset; getWidth returns skipRelease.
     */
    @Override
    public int getHeight() {
        return videoResolution == null ? 0 : videoResolution.x;
    }

    @Override
    public int getWidth() {
        return skipRelease;
    }


    @Override
    public boolean isEditable() {
        return audioOn;
    }

    @Override
    public boolean isChecked() {
        return videoOn;
    }

    @Override
    public boolean isRead() {
        return screenSharing;
    }

    /**
     * A null list yields a new empty list, so writes to it are not kept. A non-null list is
     * returned as the field itself.
     */
    @Override
    public List<LiveConstants.Definition> getAnswers() {
        if (videoDefinitions == null) {
            return new ArrayList<>();
        }

        return videoDefinitions;
    }

    @Override
    public List<? extends Item> getChildren() {
        return null;
    }

    @Override
    public boolean isFavorite() {
        return paused;
    }

    @Override
    public String toString() {
        return "LPMediaModel{" +
                "mediaId=" + mediaId +
                ", videoOn=" + videoOn +
                ", audioOn=" + audioOn +
                ", user=" + user +
                '}';
    }

    /**
     * The track type is derived from the getSubject key, so it follows the id rules above.
     */
    @Override
    public LiveConstants.VideoStream getStatus() {
        return TrackIdUtils.getTrackType(getSubject());
    }
}
