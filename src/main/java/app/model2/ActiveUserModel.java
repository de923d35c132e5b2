/*
 * Holds one published media stream of a user as Gson reads it, and adapts it to the Item interface
 * so list code can show it. Stream fields move from a MediaStreamModel through the constructor and
 * applyFrom, and back through toMessageModel. getSubject builds a per-stream key from userId and
 * mediaId, and getStatus reads the stream kind off that key's last character. The transient
 * enabled and pending flags are skipped by Gson; setExpanded writes enabled, isRead returns it,
 * and isDeleted returns pending.
 */
package app.model2;

import android.text.TextUtils;

import app.classroom.model.ChatServer;
import app.classroom.model.MediaStreamModel;
import app.classroom.model.ResolutionPoint;
import app.room.LiveConstants;
import com.google.gson.annotations.SerializedName;
import model2.Attachment;
import model2.Item;

import java.util.ArrayList;
import java.util.List;

public class ActiveUserModel extends UserInfoBase implements Item {

  /**
   * Stream id; getSubject treats an empty value, or one equal to userId, as the user's main
   * stream.
   */
  @SerializedName("media_id")
  public String mediaId;
  /**
   * Has no SerializedName, so Gson maps it by the field name; it goes to
   * MediaStreamModel.skipRelease and comes back through applyFrom, and getWidth returns it.
   */
  public int streamType;

  /**
   * Read back through isFavorite.
   */
  public boolean needsSync = false;
  @SerializedName("keep_alive")
  public boolean keepAlive;

  @SerializedName("video_on")
  public boolean videoOn;

  @SerializedName("audio_on")
  public boolean audioOn;

  @SerializedName("is_screen_sharing")
  public int isScreenSharing;

  @SerializedName("publish_index")
  public int publishIndex;

  @SerializedName("video_resolution")
  public ResolutionPoint videoResolution;

  @SerializedName("link_type")
  public LiveConstants.TransportProtocol linkType;

  @SerializedName("definitions")
  public ArrayList<LiveConstants.Definition> definitions;

  @SerializedName("publish_server")
  public ChatServer publishServer;

  /**
   * Nested streams of the same type; getChildren hands this list out as is, and isExpanded is true
   * only when it holds at least one entry.
   */
  @SerializedName("media_ext")
  public List<ActiveUserModel> mediaExt;

  /**
   * Transient, so Gson neither reads nor writes it.
   */
  public transient boolean enabled = false;
  public transient boolean pending = false;

  public ActiveUserModel() {
    super();
  }

  /**
   * Copies the user fields, both media flags, publish index, server, link type and definitions;
   * unlike applyFrom it leaves streamType, mediaId and keepAlive at their defaults.
   */
  public ActiveUserModel(MediaStreamModel mediaModel) {
    super.copyFrom(mediaModel.user);
    this.videoOn = mediaModel.videoOn;
    this.audioOn = mediaModel.audioOn;
    this.publishIndex = mediaModel.publishIndex;
    this.publishServer = mediaModel.publishServer;
    this.linkType = mediaModel.linkType;
    this.definitions = mediaModel.videoDefinitions;
  }

  /**
   * The new model's user is this object itself, and the definitions list is the same list, so
   * later changes here show through the returned model.
   */
  public MediaStreamModel toMessageModel() {
    MediaStreamModel mediaModel = new MediaStreamModel();
    mediaModel.user = this;
    mediaModel.videoOn = videoOn;
    mediaModel.audioOn = audioOn;
    mediaModel.linkType = linkType;
    mediaModel.publishIndex = publishIndex;
    mediaModel.publishServer = publishServer;
    mediaModel.isScreenSharingEnabled = isScreenSharing;
    mediaModel.videoDefinitions = definitions;
    mediaModel.skipRelease = streamType;
    mediaModel.mediaId = mediaId;
    mediaModel.keepAlive = keepAlive;
    return mediaModel;
  }

  /**
   * Overwrites this model in place with the constructor's fields, plus streamType taken from
   * skipRelease.
   */
  public void applyFrom(MediaStreamModel mediaModel) {
    super.copyFrom(mediaModel.user);
    this.videoOn = mediaModel.videoOn;
    this.audioOn = mediaModel.audioOn;
    this.publishIndex = mediaModel.publishIndex;
    this.publishServer = mediaModel.publishServer;
    this.linkType = mediaModel.linkType;
    this.definitions = mediaModel.videoDefinitions;
    this.streamType = mediaModel.skipRelease;
  }

  @Override
  public void setPinned(boolean pin) {
    // Writes audioOn, which isEditable reads back; isPinned ignores it and always returns false.
    this.audioOn = pin;
  }

  @Override
  public boolean isPinned() {
    return false;
  }

  @Override
  public boolean isExpanded() {
    return mediaExt != null && mediaExt.size() > 0;
  }

  @Override
  public void setExpanded(boolean enabled) {
    // Stores into enabled, not mediaExt, so isExpanded does not change.
    this.enabled = enabled;
  }

  @Override
  public List<? extends Item> getChildren() {
    return mediaExt;
  }

  @Override
  public boolean isChecked() {
    return videoOn;
  }

  @Override
  public boolean isLocked() {
    return keepAlive;
  }

  @Override
  public boolean isEditable() {
    return audioOn;
  }

  @Override
  public List<LiveConstants.Definition> getAnswers() {
    // A null list yields a new empty list, so adding to that result does not change this model.
    return definitions == null ? new ArrayList<>() : definitions;
  }

  @Override
  public boolean isDeleted() {
    return pending;
  }

  @Override
  public String getTitle2() {
    return mediaId;
  }

  @Override
  public String getSubject() {
    // Empty mediaId gives the key userId alone; a mediaId equal to userId gives the same text.
    if (TextUtils.isEmpty(mediaId)) {
      return userId;
    } else if (mediaId.equals(userId)) {
      return mediaId;
    }
    int id = Integer.MAX_VALUE;
    int uid = 0;
    try {
      id = Integer.parseInt(mediaId);
      uid = Integer.parseInt(userId);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      // If either parse fails, uid is still 0, so id also ends as 0 and the key falls through to
      // userId_mediaId.
      id = uid;
    }
    // Numeric offset: userId "1000" with mediaId "1002" gives "1000_2"; mediaId "998" is not
    // greater and gives "1000_998".
    if (id > uid) {
      return userId + '_' + (id - uid);
    }
    return userId + '_' + mediaId;
  }

  @Override
  public String toString() {
    return "LPResRoomActiveUserModel{" +
           "videoOn=" + videoOn +
           ", audioOn=" + audioOn +
           ", mediaId='" + mediaId + '\'' +
           ", userId='" + userId + '\'' +
           ", number='" + number + '\'' +
           ", name='" + name + '\'' +
           ", endType=" + endType +
           '}';
  }

  @Override
  public boolean isFavorite() {
    return needsSync;
  }

  @Override
  public int getIndex() {
    // Y of the resolution, or 0 when there is none; getHeight returns x.
    return videoResolution == null ? 0 : videoResolution.y;
  }

  /**
   * The publishing user is this model itself.
   */
  @Override
  public Attachment getItem() {
    return this;
  }

  @Override
  public void setLocked(boolean b) {
    // Writes videoOn, which isChecked reads; isLocked reads keepAlive instead.
    this.videoOn = b;
  }

  @Override
  public LiveConstants.VideoStream getStatus() {
    // This local shadows the mediaId field and holds the getSubject key.
    String mediaId = getSubject();
    if (!TextUtils.isEmpty(mediaId) && mediaId.contains("_")) {
      int i = mediaId.length();
      // Only the key's last character counts: "1000_2" gives MainScreenShare, and so would
      // "1000_12"; a key with no "_" or ending in any other character gives MainCamera.
      switch (mediaId.substring(i - 1)) {
        case "1":
          return LiveConstants.VideoStream.ExtCamera;
        case "2":
          return LiveConstants.VideoStream.MainScreenShare;
        case "3":
          return LiveConstants.VideoStream.ExtScreenShare;
        case "4":
          return LiveConstants.VideoStream.Media;
        case "5":
          return LiveConstants.VideoStream.ExtMedia;
      }
    }
    return LiveConstants.VideoStream.MainCamera;
  }

  @Override
  public int getWidth() {
    return streamType;
  }

  @Override
  public int getHeight() {
    return videoResolution == null ? 0 : videoResolution.x;
  }

  @Override
  public boolean isRead() {
    return enabled;
  }
}
