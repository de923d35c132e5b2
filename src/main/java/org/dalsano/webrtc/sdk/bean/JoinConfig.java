/*
 * Holds the settings a native layer reads to join a room: identity, token, display and role
 * strings, server endpoints, and video and audio numbers. Callers fill a Builder whose build()
 * passes every field to the private constructor, and the result has getters only, each marked
 * @CalledByNative. Builder defaults differ by field: user id, room id, token and user name start
 * as empty strings, the other strings and autoPublish start as null, and every int starts at 0, so
 * an unset field reaches native code as null or 0.
 */
package org.dalsano.webrtc.sdk.bean;

import rtc.CalledByNative;
import androidx.annotation.Nullable;

public class JoinConfig {
    private String userId;
    private String roomId;
    private String token;
    private String userName;
    /**
     * Boxed so it can stay null, which tells "never set" apart from an explicit false.
     */
    private Boolean autoPublish;
    private String roomName;
    private String role;
    private String userData;
    private String serverUrl;
    /**
     * Signal and media URLs are kept apart from serverUrl; all three default to null in the
     * builder.
     */
    private String signalUrl;
    private String mediaUrl;
    private int videoProfile;
    private int videoWidth;
    private int videoHeight;
    private int frameRate;
    private int audioBitrate;
    private int minBitrate;
    private int maxBitrate;
    private int sampleRate;
    private int channels;
    private String extraInfo;

    @Nullable
    @CalledByNative
    public String getUserId() {
        return userId;
    }

    @Nullable
    @CalledByNative
    public String getRoomId() {
        return roomId;
    }

    @Nullable
    @CalledByNative
    public String getToken() {
        return token;
    }

    /**
     * Primitive getters like this one never return null; an unset value reads as 0.
     */
    @CalledByNative
    public int getSampleRate() {
        return sampleRate;
    }

    @CalledByNative
    public int getChannels() {
        return channels;
    }

    @Nullable
    @CalledByNative
    public String getUserName() {
        return userName;
    }

    /**
     * Returns null unless setAutoPublish was called, so unboxing the result straight to boolean
     * would throw NullPointerException.
     */
    @Nullable
    @CalledByNative
    public Boolean getAutoPublish() {
        return autoPublish;
    }

    @Nullable
    @CalledByNative
    public String getRoomName() {
        return roomName;
    }

    @Nullable
    @CalledByNative
    public String getRole() {
        return role;
    }

    @Nullable
    @CalledByNative
    public String getUserData() {
        return userData;
    }

    @Nullable
    @CalledByNative
    public String getServerUrl() {
        return serverUrl;
    }
    @Nullable
    @CalledByNative
    public String getSignalUrl() {
        return signalUrl;
    }

    @Nullable
    @CalledByNative
    public String getMediaUrl() {
        return mediaUrl;
    }

    @CalledByNative
    public int getVideoProfile() {
        return videoProfile;
    }


    @CalledByNative
    public int getVideoWidth() {
        return videoWidth;
    }

    @CalledByNative
    public int getVideoHeight() {
        return videoHeight;
    }

    @CalledByNative
    public int getFrameRate() {
        return frameRate;
    }

    @CalledByNative
    public int getAudioBitrate() {
        return audioBitrate;
    }

    @CalledByNative
    public int getMinBitrate() {
        return minBitrate;
    }

    @CalledByNative
    public int getMaxBitrate() {
        return maxBitrate;
    }

    @CalledByNative
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Private, so instances come only from Builder.build(); the argument order there must match
     * this parameter list, since many neighbouring parameters share a type and a misplaced
     * argument still compiles.
     */
    private JoinConfig(String userId, String roomId, String token, String userName, Boolean autoPublish, String roomName, String role, String userData, String serverUrl, String signalUrl, String mediaUrl, int videoProfile, int videoWidth, int videoHeight, int frameRate, int audioBitrate, int minBitrate, int maxBitrate, int sampleRate, int channels, String extraInfo) {
        this.userId = userId;
        this.roomId = roomId;
        this.token = token;
        this.userName = userName;
        this.autoPublish = autoPublish;
        this.roomName = roomName;
        this.role = role;
        this.userData = userData;
        this.serverUrl = serverUrl;
        this.signalUrl = signalUrl;
        this.mediaUrl = mediaUrl;
        this.videoProfile = videoProfile;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.frameRate = frameRate;
        this.audioBitrate = audioBitrate;
        // Assignment order is irrelevant; each field takes the parameter of the same name.
        this.maxBitrate = maxBitrate;
        this.minBitrate = minBitrate;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.extraInfo = extraInfo;
    }

    /**
     * Mutable and reusable: build() copies the current values into a new JoinConfig, so later
     * setter calls on the same builder leave configs already built unchanged.
     */
    public static class Builder {
        private String userId = "";
        private String roomId = "";
        private String token = "";
        private String userName = "";
        private Boolean autoPublish = null;
        private String roomName = null;
        private String role = null;
        private String userData = null;
        private String serverUrl = null;
        private int videoProfile = 0;
        private int videoWidth = 0;
        private int videoHeight = 0;
        private int frameRate = 0;
        private int audioBitrate = 0;
        private int minBitrate = 0;
        private int maxBitrate = 0;
        private int sampleRate = 0;
        private int channels = 0;
        private String extraInfo = null;
        private String signalUrl = null;
        private String mediaUrl = null;

        /**
         * Each setter returns this for chaining and stores its argument as given, with no check
         * for null, empty or negative values.
         */
        public Builder setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public Builder setRoomId(String roomId){
            this.roomId = roomId;
            return this;
        }

        public Builder setToken(String token){
            this.token = token;
            return this;
        }

        public Builder setUserName(String userName){
            this.userName = userName;
            return this;
        }

        /**
         * Takes a primitive boolean, so once this is called the stored Boolean can no longer be
         * null.
         */
        public Builder setAutoPublish(boolean autoPublish){
            this.autoPublish = autoPublish;
            return this;
        }

        public Builder setRoomName(String roomName){
            this.roomName = roomName;
            return this;
        }

        public Builder setRole(String role){
            this.role = role;
            return this;
        }

        public Builder setUserData(String userData){
            this.userData = userData;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setSignalUrl(String signalUrl) {
            this.signalUrl = signalUrl;
            return this;
        }

        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setVideoProfile(int videoProfile){
            this.videoProfile = videoProfile;
            return this;
        }

        public Builder setVideoWidth(int videoWidth){
            this.videoWidth = videoWidth;
            return this;
        }

        public Builder setVideoHeight(int videoHeight){
            this.videoHeight = videoHeight;
            return this;
        }

        public Builder setFrameRate(int frameRate){
            this.frameRate = frameRate;
            return this;
        }

        public Builder setAudioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
            return this;
        }

        /**
         * Minimum and maximum bitrate are set independently; nothing here relates one to the
         * other.
         */
        public Builder setMinBitrate(int minBitrate) {
            this.minBitrate = minBitrate;
            return this;
        }

        public Builder setMaxBitrate(int maxBitrate){
            this.maxBitrate = maxBitrate;
            return this;
        }

        public Builder setSampleRate(int sampleRate){
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setChannels(int channels){
            this.channels = channels;
            return this;
        }

        public Builder setExtraInfo(String extraInfo){
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * Creates a fresh JoinConfig on each call; two calls give two separate objects with equal
         * field values.
         */
        public JoinConfig build() {
            return new JoinConfig(userId, roomId, token, userName, autoPublish, roomName, role, userData, serverUrl, signalUrl, mediaUrl, videoProfile, videoWidth, videoHeight, frameRate, audioBitrate, minBitrate, maxBitrate, sampleRate, channels, extraInfo);
        }
    }
}
