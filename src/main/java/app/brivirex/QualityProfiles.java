/*
 * Holds a list of video encode presets, each wrapping a VideoEncodeParams object in a
 * VideoStreamConfig that VideoConfigs can list, find and select. initConfigs fills the inherited
 * configs list through createConfig. refresh pushes a config's edited fps and bitrate back into
 * its wrapped params. The overridden lookup, selection, update and logging methods only delegate
 * to VideoConfigs.
 */
package app.brivirex;

import live.player2.VideoConfigs;
import live.player2.VideoStreamConfig;
import rtc.core.RtcTypes.VideoEncodeParams;

public class QualityProfiles extends VideoConfigs {

	public class QualityEntry extends VideoStreamConfig {
		public VideoEncodeParams profile;

		/**
		 * The size comes from the params' maxWidth and minHeight, and the bitrate given to the
		 * base constructor is the params' minWidth field; e.g. createConfig(640, 480, 15, 300)
		 * yields 640x480 at 15 fps with kbps 300.
		 */
		public QualityEntry(String n, VideoEncodeParams p) {
			super(n, new VideoStreamConfig.Resolution(p.maxWidth, p.minHeight), p.fps, p.minWidth);
			profile = p;
		}

		/**
		 * Without this call the wrapped params keep the fps and bitrate they were built with; kbps
		 * goes back into minWidth.
		 */
		@Override
		public void refresh() {
			profile.fps = fps;
			profile.minWidth = kbps;
		}

		@Override
		public String toString() {
			return "[" + name + ", " + resolution.width + "x" + resolution.height + "@" + fps + "fps, min:" +
					profile.minWidth + ", max:" + kbps + "]";
		}
	}

	@Override
	public VideoStreamConfig getCurrent() {
		return super.getCurrent();
	}

	@Override
	public VideoStreamConfig findConfig(int width, int height) {
		return super.findConfig(width, height);
	}

	/**
	 * Adds nineteen presets, all at 15 fps, in the listed order, which is not sorted by size.
	 */
	@Override
	public void initConfigs() {
		configs.add(new QualityEntry("mobileQVGA", createConfig(320, 240, 15, 250)));  // 240p: 320x240
		configs.add(new QualityEntry("mobileVGA", createConfig(640, 480, 15, 300)));
		configs.add(new QualityEntry("mobileHD", createConfig(1280, 720, 15, 1200)));  // 720p: 1280x720
		configs.add(new QualityEntry("mobile160x90", createConfig(160, 90, 15, 100)));
		configs.add(new QualityEntry("mobile120x120", createConfig(120, 120, 15, 80)));
		configs.add(new QualityEntry("mobile160x160", createConfig(160, 160, 15, 100)));
		configs.add(new QualityEntry("mobile270x270", createConfig(270, 270, 15, 200)));
		configs.add(new QualityEntry("mobile160x120", createConfig(160, 120, 15, 100)));
		configs.add(new QualityEntry("mobile240x180", createConfig(240, 180, 15, 150)));
		configs.add(new QualityEntry("mobile256x144", createConfig(256, 144, 15, 150)));
		configs.add(new QualityEntry("mobile280x210", createConfig(280, 210, 15, 200)));
		configs.add(new QualityEntry("mobile320x180", createConfig(320, 180, 15, 250)));
		configs.add(new QualityEntry("mobile400x300", createConfig(400, 300, 15, 300)));
		configs.add(new QualityEntry("mobile480x270", createConfig(480, 270, 15, 350)));
		configs.add(new QualityEntry("mobile480x360", createConfig(480, 360, 15, 400)));
		configs.add(new QualityEntry("mobile480x480", createConfig(480, 480, 15, 350)));
		configs.add(new QualityEntry("mobile640x360", createConfig(640, 360, 15, 550)));
		configs.add(new QualityEntry("mobile960x540", createConfig(960, 540, 15, 850)));
		configs.add(new QualityEntry("mobile960x720", createConfig(960, 720, 15, 1000)));
	}

	@Override
	public void logConfigs() {
		super.logConfigs();
	}

	@Override
	public boolean selectConfig(int width, int height) {
		return super.selectConfig(width, height);
	}

	@Override
	public void updateConfig(String name, int width, int height, int maxBps, int fps, int minBps) {
		super.updateConfig(name, width, height, maxBps, fps, minBps);
	}

	/**
	 * Values land in fields that differ from the argument names: width in maxWidth, height in
	 * minHeight and maxBps in minWidth. QualityEntry reads them back from the same fields.
	 */
	public VideoEncodeParams createConfig(int width, int height, int fps, int maxBps) {
		VideoEncodeParams p = new VideoEncodeParams();
		p.maxWidth = width;
		p.minHeight = height;
		p.minWidth = maxBps;
		p.fps = fps;
		return p;
	}
}
