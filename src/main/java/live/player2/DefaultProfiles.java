/*
 * Fills the inherited configs list with eleven fixed video profiles, from 240x180 up to 1920x1080,
 * when initConfigs runs. Each profile carries a start, minimum and maximum bitrate and a
 * frame-rate cap, and they are added in the order listed.
 */
package live.player2;

public class DefaultProfiles extends VideoConfigs {
    @Override
    public void initConfigs() {
        this.configs.add(new Profile("mobileQVGA", new VideoStreamConfig.Resolution(320, 240), 100, 100, 200, 15));
        this.configs.add(new Profile("mobileVGA", new VideoStreamConfig.Resolution(640, 480), 200, 200, 300, 15));
        this.configs.add(new Profile("mobileHD", new VideoStreamConfig.Resolution(1280, 720), 600, 200, 1200, 20));
        this.configs.add(new Profile("mobileFULLHD", new VideoStreamConfig.Resolution(1920, 1080), 800, 300, 3000, 20));
        this.configs.add(new Profile("mobile240x180", new VideoStreamConfig.Resolution(240, 180), 100, 100, 150, 15));
        this.configs.add(new Profile("mobile320x180", new VideoStreamConfig.Resolution(320, 180), 100, 100, 200, 15));
        this.configs.add(new Profile("mobile480x360", new VideoStreamConfig.Resolution(480, 360), 200, 200, 350, 20));
        this.configs.add(new Profile("mobile480x270", new VideoStreamConfig.Resolution(480, 270), 300, 100, 300, 20));
        this.configs.add(new Profile("mobile640x360", new VideoStreamConfig.Resolution(640, 360), 300, 180, 400, 20));
        this.configs.add(new Profile("mobile960x540", new VideoStreamConfig.Resolution(960, 540), 700, 450, 900, 20));
        this.configs.add(new Profile("mobile960x720", new VideoStreamConfig.Resolution(960, 720), 800, 700, 1000, 20));
    }

    /**
     * Non-static inner class, so each Profile is created through, and tied to, a DefaultProfiles
     * instance.
     */
    public class Profile extends VideoStreamConfig {
        public int min;
        public int start;

        /**
         * Arguments arrive as start, min, max and fps, but the superclass receives maxFrameRate
         * before maxBitrate. For mobileHD this keeps start 600 and min 200 here and passes 20 and
         * 1200 upward.
         */
        public Profile(String profileName, VideoStreamConfig.Resolution videoResolution, int startBitrate, int minBitrate, int maxBitrate, int maxFrameRate) {
            super(profileName, videoResolution, maxFrameRate, maxBitrate);
            this.start = startBitrate;
            this.min = minBitrate;
        }

        @Override
        public String toString() {
            // Prints the superclass kbps value under the label max, so the order shown differs
            // from the constructor's argument order.
            return "[" + this.name + ", " + this.resolution.width + "x" + this.resolution.height + "@" + this.fps + "fps" + ", min:" + this.min + ", max:" + this.kbps + ", start:" + this.start + "]";
        }
    }
}
