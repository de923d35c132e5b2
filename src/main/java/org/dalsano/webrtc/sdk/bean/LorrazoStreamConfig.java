/*
 * Holds the audio and video settings for one published stream, assembled through the nested
 * Builder. The Builder collects values on top of its defaults. Its build method then appends any
 * legacy last-width/last-height resolution, sorts the resolutions by pixel area, derives the video
 * bandwidth from their frame rates, and passes everything to the private constructor. After
 * construction, public setters adjust single fields, and the two codec setters map their input
 * onto a fixed set of names. The @Keep getters and the fromIndex enum factories expose the values,
 * the enum factories by ordinal.
 */
package org.dalsano.webrtc.sdk.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import base.Keep;
import app.rtc.error.LogUtil;

public class LorrazoStreamConfig {
    public static final String STEREO_SWAPPING = "stereo_swapping";
    public static final String TYPING_DETECTION = "typing_detection";
    public static final String HIGHPASS_FILTER = "highpass_filter";
    public static final String EXTENDED_FILTER_AEC = "extended_filter_aec";
    public static final String EXPERIMENTAL_NS = "experimental_ns";
    public static final String EXPERIMENTAL_AGC = "experimental_agc";
    public static final String RESIDUAL_ECHO_DETECTOR = "residual_echo_detector";
    public static final String NOISE_SUPPRESSION = "noise_suppression";
    public static final String AUDIO_NETWORK_ADAPTOR = "audio_network_adaptor";
    public static final String AEC_DUMP_FILE_ENABLE = "aec_dump_file_enable";
    public static final String AUTO_GAIN_CONTROL = "auto_gain_control";
    public static final String DELAY_AGNOSTIC_AEC = "delay_agnostic_aec";
    public static final String ECHO_CANCELLATION = "echo_cancellation";
    private static final String TAG = "LorrazoStreamConfig";
    /**
     * Final and set only by the constructor, so a config keeps the id the builder held when build
     * ran.
     */
    private final String streamId;
    private String audioCodec = "";
    private String videoCodec = "";
    private boolean hasVideo;
    private boolean hasAudio;
    private boolean videoEnable;
    private boolean audioEnable;
    private int audioBandwidth;
    private int videoBandwidth;
    private int fps;

    /**
     * Starts as a copy of the builder's sorted array; addResolution appends to it without
     * re-sorting.
     */
    private ArrayList<VideoInfo> resolutions;
    /**
     * Fixed to the resolution count at construction, so resolutions added later through
     * addResolution are not counted here.
     */
    private final int videoStreamCount;
    private boolean audioProcessing;
    private boolean audioNack;
    private VideoStreamType videoStreamType;
    private boolean audioRedundancy;
    private DegradationPreference degradationPreference;
    private VideoLevel videoLevel;
    private String analysis = "";
    /**
     * The same map object the builder filled, with values "true" or "false" when they came through
     * Builder.addSettings.
     */
    private Map<String, String> settings;

    @Keep
    private Map getSettings() {
        return settings;
    }

    public void setAudioProcessing(boolean audioProcessing) {
        this.audioProcessing = audioProcessing;
    }

    public void setAudioRedundancy(boolean audioRedundancy) {
        this.audioRedundancy = audioRedundancy;
    }

    public void setDegradationPreference(DegradationPreference degradationPreference) {
        this.degradationPreference = degradationPreference;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setVideoBandwidth(int videoBandwidth) {
        this.videoBandwidth = videoBandwidth;
    }

    public void setVideoCodec(String videoCodec) {
        // Matching is case-insensitive, so "vp8" is stored as "VP8", and any name other than H264,
        // VP8 or VP9 falls back to "H264". The argument must not be null, because toUpperCase is
        // called on it.
        switch (videoCodec.toUpperCase()) {
            case "H264":
                this.videoCodec = "H264";
                break;
            case "VP8":
                this.videoCodec = "VP8";
                break;
            case "VP9":
                this.videoCodec = "VP9";
                break;
            default:
                this.videoCodec = "H264";
                break;
        }
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setVideoLevel(VideoLevel videoLevel) {
        this.videoLevel = videoLevel;
    }

    public void setVideoStreamType(VideoStreamType videoStreamType) {
        this.videoStreamType = videoStreamType;
    }

    /**
     * Appends to the end without sorting, unlike build, which orders by area; videoStreamCount
     * stays as it was.
     */
    public void addResolution(VideoInfo info) {
        this.resolutions.add(info);
    }

    @Keep
    public String getAnalysis() {
        return analysis;
    }

    @Keep
    public int getAudioBandwidth() {
        return audioBandwidth;
    }

    @Keep
    public String getAudioCodec() {
        return audioCodec;
    }

    @Keep
    public boolean isAudioEnable() {
        return audioEnable;
    }

    @Keep
    public boolean getAudioNack() {
        return audioNack;
    }

    @Keep
    public boolean getAudioProcessing() {
        return audioProcessing;
    }

    @Keep
    public boolean getAudioRedundancy() {
        return audioRedundancy;
    }

    @Keep
    public DegradationPreference getDegradationPreference() {
        return degradationPreference;
    }

    @Keep
    public int getFps() {
        return fps;
    }

    @Keep
    public boolean hasAudio() {
        return hasAudio;
    }

    @Keep
    public boolean hasVideo() {
        return hasVideo;
    }

    @Keep
    public String getStreamId() {
        return streamId;
    }

    @Keep
    public int getVideoBandwidth() {
        return videoBandwidth;
    }

    @Keep
    public String getVideoCodec() {
        return videoCodec;
    }

    @Keep
    public boolean isVideoEnable() {
        return videoEnable;
    }

    /**
     * Returns the live list, so changes through it affect this config.
     */
    @Keep
    public ArrayList<VideoInfo> getResolutions() {
        return resolutions;
    }

    @Keep
    public VideoLevel getVideoLevel() {
        return videoLevel;
    }

    @Keep
    public int getVideoStreamCount() {
        return videoStreamCount;
    }

    @Keep
    public VideoStreamType getVideoStreamType() {
        return videoStreamType;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setAudioBandwidth(int audioBandwidth) {
        this.audioBandwidth = audioBandwidth;
    }

    public void setAudioCodec(String audioCodec) {
        // Works like setVideoCodec: "aac" and "mpeg4-generic" both become "MPEG4-GENERIC", and any
        // unlisted name such as "G722" also falls back to "MPEG4-GENERIC". A null argument throws
        // from toUpperCase.
        switch (audioCodec.toUpperCase()) {
            case "OPUS":
                this.audioCodec = "OPUS";
                break;
            case "MPEG4-GENERIC":
            case "AAC":
                this.audioCodec = "MPEG4-GENERIC";
                break;
            case "ISAC":
                this.audioCodec = "ISAC";
                break;
            case "PCMU":
                this.audioCodec = "PCMU";
                break;
            default:
                this.audioCodec = "MPEG4-GENERIC";
                break;
        }
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setAudioNack(boolean audioNack) {
        this.audioNack = audioNack;
    }

    /**
     * Reached through Builder.build; the codec strings arrive as they were given to the builder,
     * without the mapping that the public codec setters apply.
     */
    @Keep
    private LorrazoStreamConfig(String streamId, boolean hasVideo, boolean hasAudio, boolean videoEnable,
        boolean audioEnable, String audioCodec, String videoCodec, int fps,
        int audioBandwidth, int videoBandwidth, VideoInfo[] resolutions, int resolutionCount,
        VideoStreamType videoStreamType, boolean audioProcessing, boolean audioNack,
        boolean audioRedundancy, VideoLevel videoLevel, String analysis, Map<String, String> settings,
        DegradationPreference degradationPreference) {
        this.streamId = streamId;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
        this.videoEnable = videoEnable;
        this.audioEnable = audioEnable;
        this.audioCodec = audioCodec;
        this.videoCodec = videoCodec;
        this.audioBandwidth = audioBandwidth;
        this.videoBandwidth = videoBandwidth;
        this.fps = fps;
        // resolutionCount, not the list size, fills videoStreamCount; build passes the array
        // length, so the two match at this point.
        this.videoStreamCount = resolutionCount;
        this.videoStreamType = videoStreamType;
        this.audioProcessing = audioProcessing;
        this.audioNack = audioNack;
        this.audioRedundancy = audioRedundancy;
        this.videoLevel = videoLevel;
        this.analysis = analysis;
        // Copies into a new ArrayList, since the list from Arrays.asList alone has a fixed size
        // and would make addResolution throw UnsupportedOperationException.
        this.resolutions = new ArrayList<>(Arrays.asList(resolutions));
        // Keeps the builder's own map rather than a copy, so entries added to that builder
        // afterwards appear here too.
        this.settings = settings;
        this.degradationPreference = degradationPreference;
    }

    /**
     * Defaults: audio and video present and enabled, audio processing on, NACK and redundancy off,
     * stream type BIG and MAINTAIN_FRAMERATE. Every setter returns the builder for chaining.
     */
    public static class Builder {

        private String streamId;
        private String audioCodec = "";
        private String videoCodec = "";
        private boolean hasVideo = true;
        private boolean hasAudio = true;
        private boolean videoEnable = true;
        private boolean audioEnable = true;
        private int audioBandwidth;
        private int videoBandwidth;
        private int fps;
        /**
         * Together with lastHeight, describes a resolution that build appends with fps -1, only
         * when both values are non-zero.
         */
        private int lastWidth = 0;
        private int lastHeight = 0;
        private VideoStreamType videoStreamType = VideoStreamType.BIG;
        private boolean audioProcessing = true;
        private boolean audioNack = false;
        private boolean audioRedundancy = false;
        private String analysis;
        /**
         * A frame rate of -1 marks an entry without its own rate; build treats any such entry as a
         * signal to keep the explicit video bandwidth.
         */
        private ArrayList<VideoInfo> resolutions = new ArrayList<>();
        private Map<String, String> settings = new HashMap<>();
        private DegradationPreference degradationPreference = DegradationPreference.MAINTAIN_FRAMERATE;

        public static Builder create() {
            return new Builder();
        }

        private Builder() {
        }

        /**
         * Duplicates are kept, and the order of calls does not matter, because build sorts by
         * area.
         */
        public Builder addResolution(int width, int height, int fps) {
            resolutions.add(new LorrazoStreamConfig.VideoInfo(width, height, fps));
            return this;
        }

        @Deprecated
        public LorrazoStreamConfig.Builder addResolutionWithoutFps(int width, int height) {
            // The fps of -1 makes build keep the bandwidth from setVideoBandwidth instead of
            // summing the frame rates.
            return addResolution(width, height, -1);
        }

        /**
         * Changes this builder as it runs: the legacy resolution goes into the builder's own list
         * and videoBandwidth is overwritten. A second build on the same builder therefore appends
         * that resolution again.
         */
        public LorrazoStreamConfig build() {
            if(lastHeight != 0 && lastWidth != 0){
                resolutions.add(new VideoInfo(lastWidth, lastHeight, -1));
            }
            // Ascending by width times height: 1280x720 (921600) sorts after 640x360 (230400).
            Collections.sort(resolutions);
            boolean hasDefFps = false;
            // This local sum shadows the builder's fps field, and that field, passed as this.fps,
            // is what reaches the constructor.
            int fps = 0;
            VideoInfo[] resolutionArray = new VideoInfo[resolutions.size()];
            resolutions.toArray(resolutionArray);
            int currentTierCount = resolutionArray.length;
            // Example: (640x360, 15) and (1280x720, 30) sum to 45, which becomes videoBandwidth.
            // Adding one entry with -1 sets hasDefFps and keeps the set bandwidth instead, 0 by
            // default. With no resolutions at all, the sum 0 replaces any bandwidth that was set.
            for (int i = 0; i < currentTierCount; i++) {
                VideoInfo info = resolutionArray[i];
                if (info.getFps() == -1) {
                    hasDefFps = true;
                } else {
                    fps += info.getFps();
                }
            }
            // Only when every resolution has its own value is the sum used as video bandwidth
            this.videoBandwidth = hasDefFps ? this.videoBandwidth : fps;
            // setVideoStreamType(null) is accepted, and null falls back to BIG here.
            if (videoStreamType == null) {
                videoStreamType = VideoStreamType.BIG;
            }
            // Logs after the legacy resolution is appended, so the videoStreamCount shown includes
            // it.
            LogUtil.info("LorrazoStreamConfig", this.toString());

            // Passes the sorted array with its length as the stream count, and the builder's fps
            // field rather than the local sum.
            return new LorrazoStreamConfig(streamId, hasVideo, hasAudio, videoEnable, audioEnable,
                audioCodec, videoCodec, this.fps, audioBandwidth, videoBandwidth, resolutionArray,
                currentTierCount, videoStreamType, audioProcessing, audioNack, audioRedundancy,
                VideoLevel.NONE, "",settings, degradationPreference);
        }

        public Builder setAnalysis(String analysis) {
            this.analysis = analysis;
            return this;
        }

        public Builder setAudioBandwidth(int audioBandwidth) {
            this.audioBandwidth = audioBandwidth;
            return this;
        }

        /**
         * Stored as given, without the mapping in the config's own setAudioCodec, so "aac" reaches
         * the config as "aac".
         */
        public Builder setAudioCodec(String audioCodec) {
            this.audioCodec = audioCodec;
            return this;
        }

        public Builder setAudioEnable(boolean audioEnable) {
            this.audioEnable = audioEnable;
            return this;
        }

        public Builder setAudioNack(boolean audioNack) {
            this.audioNack = audioNack;
            return this;
        }

        /**
         * Each Boolean is stored as "true" or "false". A repeated key overwrites the earlier
         * value, and a null value throws NullPointerException from toString.
         */
        public Builder addSettings(Map<String, Boolean> settings) {
            for (Map.Entry<String, Boolean> entry : settings.entrySet()) {
                this.settings.put(entry.getKey(), entry.getValue().toString());
            }
            return this;
        }

        public Builder setAudioProcessing(boolean audioProcessing) {
            this.audioProcessing = audioProcessing;
            return this;
        }

        public Builder setAudioRedundancy(boolean audioRedundancy) {
            this.audioRedundancy = audioRedundancy;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setHasAudio(boolean hasAudio) {
            this.hasAudio = hasAudio;
            return this;
        }

        public Builder setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
            return this;
        }

        public Builder setStreamId(String streamId) {
            this.streamId = streamId;
            return this;
        }

        @Deprecated
        public Builder setVideoBandwidth(int videoBandwidth) {
            this.videoBandwidth = videoBandwidth;
            return this;
        }

        /**
         * Stored as given, without the mapping in LorrazoStreamConfig.setVideoCodec.
         */
        public Builder setVideoCodec(String videoCodec) {
            this.videoCodec = videoCodec;
            return this;
        }

        public Builder setVideoEnable(boolean videoEnable) {
            this.videoEnable = videoEnable;
            return this;
        }

        /**
         * Paired with setLastWidth; build adds the resolution only when both values are non-zero.
         */
        @Deprecated
        public LorrazoStreamConfig.Builder setLastHeight(int lastHeight) {
            this.lastHeight = lastHeight;
            return this;
        }

        public Builder setVideoStreamType(VideoStreamType videoStreamType) {
            this.videoStreamType = videoStreamType;
            return this;
        }

        @Deprecated
        public LorrazoStreamConfig.Builder setLastWidth(int lastWidth) {
            this.lastWidth = lastWidth;
            return this;
        }

        public Builder setDegradationPreference(DegradationPreference degradationPreference) {
            this.degradationPreference = degradationPreference;
            return this;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("streamId: ");
            sb.append(streamId);
            sb.append("; ");
            sb.append("hasVideo: ");
            sb.append(hasVideo);
            sb.append("; ");
            sb.append("hasAudio: ");
            sb.append(hasAudio);
            sb.append("; ");
            sb.append("videoEnable: ");
            sb.append(videoEnable);
            sb.append("; ");
            sb.append("audioEnable: ");
            sb.append(audioEnable);
            sb.append("; ");
            sb.append("audioCodec: ");
            sb.append(audioCodec);
            sb.append("; ");
            sb.append("videoCodec: ");
            sb.append(videoCodec);
            sb.append("; ");
            sb.append("audioBandWidth: ");
            sb.append(audioBandwidth);
            sb.append("; ");
            sb.append("videoBandWidth: ");
            sb.append(videoBandwidth);
            sb.append("; ");
            sb.append("fps: ");
            sb.append(fps);
            sb.append("; ");
            sb.append("resolutions: ");
            for (LorrazoStreamConfig.VideoInfo info : resolutions) {
                sb.append("[");
                sb.append(info.getWidth());
                sb.append("x");
                sb.append(info.getHeight());
                sb.append("]");
            }
            sb.append("; ");
            sb.append("videoStreamCount: ");
            sb.append(resolutions.size());
            sb.append("; ");
            sb.append("videoStreamType: ");
            sb.append(videoStreamType);
            sb.append("; ");
            sb.append("audioProcessing: ");
            sb.append(audioProcessing);
            sb.append("; ");
            sb.append("audioNack: ");
            sb.append(audioNack);
            sb.append("; ");
            sb.append("analysis: ");
            sb.append(analysis);
            sb.append("; ");
            sb.append("audioRedundancy: ");
            sb.append(audioRedundancy);
            sb.append("; ");
            sb.append("degradationPreference: ");
            sb.append(degradationPreference);
            sb.append("; ");
            return sb.toString();
        }
    }

    /**
     * Ordered by pixel area only, so 800x600 and 600x800 compare as equal, and the stable
     * Collections.sort keeps them in insertion order.
     */
    public static class VideoInfo implements Comparable<VideoInfo> {
        private int width;
        private int height;
        private int fps;

        @Keep("VideoInfo")
        public VideoInfo(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }

        @Override
        public int compareTo(VideoInfo right) {
            // Returns the area difference: 640x360 against 1280x720 gives 230400 - 921600 =
            // -691200, so the smaller area sorts first.
            int leftArea = width * height;
            int rightArea = right.width * right.height;
            return (leftArea - rightArea);
        }

        @Keep("VideoInfo")
        public int getFps() {
            return fps;
        }

        @Keep("VideoInfo")
        public int getHeight() {
            return height;
        }

        @Keep("VideoInfo")
        public int getWidth() {
            return width;
        }
    }

    public enum VideoLevel {
        MAIN, MID, LOW, TINY, NONE;

        @Keep("VideoLevel")
        public static VideoLevel fromIndex(int index) {
            // index must be 0 to 4; outside that range values()[index] throws
            // ArrayIndexOutOfBoundsException, unlike the other fromIndex methods in this class.
            return values()[index];
        }
    }

    public enum VideoStreamType {
        SUB, BIG;

        @Keep("VideoStreamType")
        public static VideoStreamType fromIndex(int index) {
            // 0 gives SUB and 1 gives BIG, and any other index, such as -1 or 5, also gives BIG.
            if (index >= 0 && index <= 1) {
                return values()[index];
            } else {
                return values()[VideoStreamType.BIG.ordinal()];
            }
        }
    }

    public enum DegradationPreference {
        DISABLED, MAINTAIN_FRAMERATE, MAINTAIN_RESOLUTION, BALANCED;

        @Keep("LorrazoDegradationPreference")
        public static DegradationPreference fromIndex(int index) {
            // 0 to 3 map by ordinal to DISABLED through BALANCED, and out-of-range values such as
            // 4 fall back to BALANCED, not to the builder's MAINTAIN_FRAMERATE default.
            if (index >= DISABLED.ordinal() && index <= BALANCED.ordinal()) {
                return values()[index];
            } else {
                return values()[DegradationPreference.BALANCED.ordinal()];
            }
        }
    }
}
