package app.config;

import app.room.LiveConstants;
import app.state.PlayerType;

/**
 * Settings of the playback and VOD side, read where URLs are built and players are made. The host
 * app sets them before the first player or playback room is created; the API and statistics hosts
 * are built from host and rootDomain (or subDomain and env), so pointing them elsewhere moves every
 * request.
 */
public class AppConfig {

    /**
     * The player kind VideoPlayerFactory builds when none is asked for.
     */
    public static PlayerType DEFAULT_PLAYER = PlayerType.IJKPlayer;

    /**
     * Host name part before the root domain; "www" makes the test and beta hosts "test-www" and
     * "beta-www".
     */
    public static String host = "www";

    public static String rootDomain = "videocloud.example";

    /**
     * A private deployment's sub domain; when set, hosts are subDomain + "." + env + "." + rootDomain.
     */
    public static String subDomain;

    public static String env;

    /**
     * Which deployment (test, beta or product) the hosts point at.
     */
    public static LiveConstants.Environment buildType = LiveConstants.Environment.Product;

    /**
     * Asks the play-info API for encrypted stream urls ("enc_url").
     */
    public static boolean useEncrypt = false;

    /**
     * Logs the download client's HTTP traffic.
     */
    public static boolean debug = false;

    /**
     * Also loads the user in/out signals of a playback file.
     */
    public static boolean userSignalsEnabled = false;
}
