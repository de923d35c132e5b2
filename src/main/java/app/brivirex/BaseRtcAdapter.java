/*
 * Holds the state that every engine adapter shares: user and room ids, the SdkConfig settings,
 * media flags, the VideoConfigs profiles, the observer, and mirror and rotation. It declares the
 * engine operations that subclasses implement. applyServerConfig turns a room map into JSON and
 * copies its resolution entries into settings.streams and profiles, along with log server
 * addresses, the keyframe interval and the auto-switch settings. A few operations have default
 * bodies that return true or 0, or do nothing, and subclasses may override them. profiles starts
 * null, so the steps that use profiles are skipped until a subclass assigns it.
 */
package app.brivirex;

import android.content.Context;
import android.view.View;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import bjy.rtc.RtcConstants.MirrorMode;
import bjy.rtc.RtcConstants.VideoRotation;
import bjy.rtc.RtcConstants.VideoStreamType;
import bjy.rtc.SdkConfig;
import bjy.rtc.SdkConfig.StreamParams;
import live.player2.VideoConfigs;
import live.player2.VideoStreamConfig;
import app.rtc.LogUtil;

/**
 * Common base for engine adapters. It holds stream state and settings, and applies room config
 * sent by the server.
 */
public abstract class BaseRtcAdapter {
	private static final String TAG = "bjyrtc-BaseAdapter";
	public String userId;
	public String roomId;
	public String url;
	public SdkConfig settings;
	public boolean audioEnabled;
	public boolean videoEnabled;
	public Context context;
	/**
	 * Null until a subclass assigns it. applyServerConfig and getVideoSize check for null before
	 * using it.
	 */
	public VideoConfigs profiles;
	public boolean paused;
	/**
	 * The observer for engine results and events. It stays null until a subclass stores one, so
	 * callers check it before every call.
	 */
	public RtcEngineObserver controller = null;
	public MirrorMode mirrorMode = MirrorMode.AUTO_MIRROR;
	/**
	 * Defaults of 0 and 180. BjyRtcAdapter.applyParams overwrites both with the small-stream ratio
	 * and height it receives.
	 */
	public int rotation = 0;
	public int rotationLimit = 180;
	public String name = "BaseAdapter";

	/**
	 * Creates a fresh SdkConfig, so settings is non-null after construction unless a subclass
	 * replaces it with null.
	 */
	public BaseRtcAdapter(Context ctx) {
		context = ctx;
		settings = new SdkConfig();
	}

	/**
	 * Every field is optional. Any parse error is printed and swallowed, and sections already
	 * applied stay applied. Streams are appended to settings.streams, so a second call adds
	 * duplicates.
	 */
	public void applyServerConfig(Map<String, Object> roomInfo) {
		// Settings set to null make the whole call a silent no-op.
		if (null == settings) {
			return;
		}
		try {
			Map<String, String> resMap = new HashMap<String, String>();

			// 流分辨率清晰度配置
			JSONObject room = new JSONObject(roomInfo);
			// The resolution value is turned to text and parsed again, so it works whether the map
			// held a nested map or a JSON string.
			if (room.has("resolution")) {
				// 给resMap赋值
				JSONObject resolution = new JSONObject(room.get("resolution").toString());
				Iterator<String> keys = resolution.keys();
				while (keys.hasNext()) {
					// getString returns a nested object as its JSON text, which is parsed again
					// below. Because resMap is a HashMap, the streams are appended in no fixed key
					// order.
					String key = keys.next();
					resMap.put(key, resolution.getString(key));
				}

				// 生效
				if (!resMap.isEmpty()) {
					Iterator<Map.Entry<String, String>> iter = resMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						// All six numeric fields are required. A missing one throws, which skips
						// the remaining entries and every later section.
						JSONObject res = new JSONObject(entry.getValue());

						// Example: an entry
						// {"name":"720p","width":1280,"height":720,"max_framerate":15,"min_bitrate":300,"max_bitrate":1200,"audio_max_bitrate":64}
						// becomes a StreamParams with those values. It leads to
						// updateConfig("720p",1280,720,1200,15,300).
						StreamParams sp = new StreamParams();
						// get throws when "name" is absent, so the name is required just like the
						// numeric fields. A non-string name is stored as its text.
						sp.name = String.valueOf(res.get("name"));
						sp.width = res.getInt("width");
						sp.height = res.getInt("height");
						sp.maxFramerate = res.getInt("max_framerate");
						sp.minBitrate = res.getInt("min_bitrate");
						sp.maxBitrate = res.getInt("max_bitrate");
						sp.audioMaxBitrate = res.getInt("audio_max_bitrate");
						settings.streams.add(sp);
						if (profiles != null) {
							// Argument order follows updateConfig: max bitrate comes before frame
							// rate, and min bitrate is last.
							profiles.updateConfig(sp.name, sp.width, sp.height, sp.maxBitrate, sp.maxFramerate, sp.minBitrate);
						}
					}
					// Logged once, after every entry has been applied.
					if (profiles != null) {
						profiles.logConfigs();
					}
				}
			}

			// 服务器下发日志地址
			if (room.has("webrtc_log_url")) {
				// A value that is not an array throws, which skips the keyframe and auto-switch
				// sections.
				JSONArray arr = room.getJSONArray("webrtc_log_url");
				for (int i = 0; i < arr.length(); ++i) {
					String url = arr.getString(i);
					LogUtil.info(TAG, "Log server[" + i + "]:" + url);
					// Empty addresses are skipped.
					if (!url.isEmpty()) {
						settings.logServerUrls.add(url);
					}
				}
			}

			// 获取关键帧间隔
			if (room.has("video_keyframe_interval")) {
				// Present only when the server sends it. Otherwise the previous value in settings
				// stays.
				settings.keyframeInterval = room.getInt("video_keyframe_interval");
			}

			if (room.has("auto_switch")) {
				// A value that is not an object throws here, after the earlier sections are
				// already applied.
				JSONObject autoSwitchConfig = room.getJSONObject("auto_switch");
				if (autoSwitchConfig.has("enable")) {
					// Any nonzero value enables switching.
					settings.enabled = (autoSwitchConfig.getInt("enable") != 0);
				}
				if (autoSwitchConfig.has("thresholds")) {
					String strThresholds = autoSwitchConfig.getString("thresholds");
					// An empty string leaves the previous thresholds in place.
					if (null != strThresholds && !strThresholds.isEmpty()) {
						settings.resolutionConfig = strThresholds;
					}
				}
			}
		} catch (Exception ex) {
			// The error reaches the caller only as a printed stack trace, and the method returns
			// normally.
			ex.printStackTrace();
		}
	}

	abstract public int applyParams(Map<String, Object> params);

	abstract public void setAudioMuted(boolean muted);

	abstract public void setVideoMuted(boolean muted);

	abstract public int getAudioLevel(boolean local);

	abstract public int getVideoLevel(boolean local);

	abstract public void setRemoteAudio(String streamId, boolean mute, int type);

	abstract public void setRemoteVideo(String streamId, boolean mute, int type);

	abstract public void stopStreaming();

	abstract public void setSpeakerphone(boolean on);

	abstract public void setRemoteView(String streamId, RtcEngine.VideoView remoteView, int type);

	abstract public void setMuteStreams(boolean shouldMuteAudio, boolean shouldMuteVideo);

	abstract public void setStreamFlags(boolean enableLogin, boolean enableRecordCenter, boolean enableLive);

	abstract public void startStreaming();

	abstract public void openStream(String streamId, int type) throws IOException;

	abstract public void setZoomLevel(float zoomLevel);

	/**
	 * The default reports the engine as supported. Subclasses override it to decline.
	 */
	public boolean isSupported() {
		return true;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	abstract public boolean updateServerList(List<Map<String, Object>> rawList);

	abstract public void destroy();

	abstract public void setMirrorMode(MirrorMode mode);

	/**
	 * The default render mode is 0 for both local and remote.
	 */
	public int getRenderMode(boolean local) {
		return 0;
	};

	abstract public void setRemoteRenderMode(String streamId, int mode);

	abstract public void setRotationMode(VideoRotation rotation);

	abstract public void setRotation(VideoRotation rotation);

	abstract public int getQuality(boolean local);

	/**
	 * The defaults report capability 0 for any stream type.
	 */
	public int getCapability(VideoStreamType type) {
		return 0;
	}

	public int getStreamCapability(String arg0, int arg1, VideoStreamType arg2) {
		return 0;
	}

	abstract public String getSessionId();

	public void onVideoMuteChanged(boolean a) {
	}

	public void setEncMirrorMode(MirrorMode mode) {
	}

	abstract public void setController(RtcEngineObserver ctr);

	abstract public boolean isRecording();

	abstract public boolean isPublishing();

	abstract public boolean isPlaying();

	abstract public boolean isConnected();

	abstract public boolean hasStream(String streamId);

	abstract public String getSdkVersion();

	@Deprecated
	abstract public void setRemoteViewLegacy(String streamId, RtcEngine.VideoView remoteView, int mode);

	abstract public RtcEngine.VideoView createRenderView(boolean local);

	abstract public void setBitrateRange(int min, int max, int initial, int step);

	abstract public boolean validateParams(Map<String, Object> params);

	abstract public void setVolumeScale(float scale);

	abstract public void setLocalView(RtcEngine.VideoView localView);

	abstract public void attachView(int label, View renderView);

	abstract public void startPreview();

	abstract public void setPreviewEnabled(boolean on);

	abstract public void stopPreview();

	public MirrorMode getMirrorMode() {
		return mirrorMode;
	}

	public String getName() {
		return name;
	}

	abstract public void setFps(int fps);

	abstract public void setRemoteStreamFlags(String streamId, boolean shouldMuteAudio, boolean shouldMuteVideo,
	        int flags);

	abstract public void setResolution(int level, int type);

	abstract public int getFps();

	/**
	 * Returns null when no profiles are set.
	 */
	public RtcEngine.VideoSize getVideoSize() {
		// The size comes from the profile that profiles reports as current. For example, a current
		// 640x360 config gives VideoSize(640, 360).
		if (profiles != null) {
			VideoStreamConfig config = profiles.getCurrent();
			return new RtcEngine.VideoSize(config.resolution.width, config.resolution.height);
		}
		return null;
	}

	public boolean getAudioEnabled() {
		return audioEnabled;
	}

	public boolean getPaused() {
		return paused;
	}

	abstract public void resetStats();

	abstract public boolean isStreamActive(String streamId, int type);

}
