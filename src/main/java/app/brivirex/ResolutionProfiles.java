/*
 * Builds a list of TRTC video encode presets, each wrapped as a VideoStreamConfig whose pixel size
 * is looked up from the preset's resolution code. initConfigs adds the presets using the static
 * defaultProfile as the mode, and createProfile turns that mode into the TRTC resolution mode.
 * refresh writes a config's edited bitrate and fps back into the wrapped TRTCVideoEncParam.
 */
package app.brivirex;

import com.tencent.trtc.TRTCCloudDef;

import live.player2.VideoConfigs;
import live.player2.VideoStreamConfig;

public class ResolutionProfiles extends VideoConfigs {
	public class ResolutionEntry extends VideoStreamConfig {
		public TRTCCloudDef.TRTCVideoEncParam profile;

		/**
		 * The size comes from resolveSize of videoResolution, not from the name; e.g.
		 * createProfile(62, 15, 600, mode) gives 640x480 at 15 fps with kbps 600.
		 */
		public ResolutionEntry(String name, TRTCCloudDef.TRTCVideoEncParam p) {
			super(name, resolveSize(p.videoResolution), p.videoFps, p.videoBitrate); // res, fps, bps

			profile = p;
		}

		/**
		 * Copies kbps and fps back into the TRTC params, which are also the values toString
		 * prints.
		 */
		@Override
		public void refresh() {
			profile.videoBitrate = kbps;
			profile.videoFps = fps;
		}

		@Override
		public String toString() {
			return "[" + name + ", " + resolution.width + "x" + resolution.height + "@" + profile.videoFps + "fps, bps:"
					+ profile.videoBitrate + ", resolutionMode:" + profile.videoResolutionMode + ", enableAdjustRes:"
					+ profile.enableAdjustRes + "]";
		}
	}

	/**
	 * A negative mode adds nothing; any other mode adds the same nineteen presets, each at 15 fps.
	 */
	private void addProfiles(int mode) {
		if (mode < 0) {
			return;
		}
		configs.add(new ResolutionEntry("mobileQVGA", createProfile(56, 15, 250, mode)));
		configs.add(new ResolutionEntry("mobileVGA", createProfile(62, 15, 600, mode)));
		configs.add(new ResolutionEntry("mobileHD", createProfile(112, 15, 1200, mode)));
		configs.add(new ResolutionEntry("mobile160x90", createProfile(100, 15, 100, mode)));
		configs.add(new ResolutionEntry("mobile120x120", createProfile(1, 15, 80, mode)));
		configs.add(new ResolutionEntry("mobile160x160", createProfile(1, 15, 100, mode)));
		configs.add(new ResolutionEntry("mobile270x270", createProfile(1, 15, 200, mode)));
		configs.add(new ResolutionEntry("mobile160x120", createProfile(50, 15, 100, mode)));
		configs.add(new ResolutionEntry("mobile240x180", createProfile(52, 15, 150, mode)));
		configs.add(new ResolutionEntry("mobile256x144", createProfile(102, 15, 150, mode)));
		configs.add(new ResolutionEntry("mobile280x210", createProfile(54, 15, 200, mode)));
		configs.add(new ResolutionEntry("mobile320x180", createProfile(104, 15, 250, mode)));
		configs.add(new ResolutionEntry("mobile400x300", createProfile(58, 15, 300, mode)));
		configs.add(new ResolutionEntry("mobile480x270", createProfile(106, 15, 350, mode)));
		configs.add(new ResolutionEntry("mobile480x360", createProfile(60, 15, 400, mode)));
		configs.add(new ResolutionEntry("mobile480x480", createProfile(7, 15, 350, mode)));
		configs.add(new ResolutionEntry("mobile640x360", createProfile(108, 15, 550, mode)));
		configs.add(new ResolutionEntry("mobile960x540", createProfile(110, 15, 850, mode)));
		configs.add(new ResolutionEntry("mobile960x720", createProfile(64, 15, 1000, mode)));
	}

	/**
	 * Read only when initConfigs runs, so a change affects only lists initialized afterwards; a
	 * negative value yields no presets.
	 */
	public static int defaultProfile = 0;

	@Override
	public void initConfigs() {
		addProfiles(defaultProfile);
	}

	public TRTCCloudDef.TRTCVideoEncParam createProfile(int resolution, int fps, int bps, int mode) {
		TRTCCloudDef.TRTCVideoEncParam profile = new TRTCCloudDef.TRTCVideoEncParam();
		profile.videoResolution = resolution; // 清晰度
		// Mode 0 maps to 0 and every other value maps to 1.
		profile.videoResolutionMode = (mode == 0 ? 0 : 1);
		profile.videoFps = fps;
		profile.videoBitrate = bps;
		return profile;
	}

	/**
	 * Maps a resolution code to a pixel size through the switch; e.g. 112 gives 1280x720, while
	 * any code without a case, such as 1, 100 or 110, falls to the default of 320x240.
	 */
	public VideoStreamConfig.Resolution resolveSize(int a) {
		int w = 640;
		int h = 720;
		switch (a) {
		case 52:
			w = 240;
			h = 180;
			break;

		case 56:
			w = 320;
			h = 240;
			break;

		case 60:
			w = 480;
			h = 360;
			break;

		case 62:
			w = 640;
			h = 480;
			break;

		case 64:
			w = 960;
			h = 720;
			break;

		case 104:
			w = 320;
			h = 180;
			break;

		case 108:
			w = 640;
			h = 360;
			break;

		case 112:
			w = 1280;
			h = 720;
			break;

		default:
			w = 320;
			h = 240;
		}
		return new VideoStreamConfig.Resolution(w, h);
	}
}
