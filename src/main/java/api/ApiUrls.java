package api;

/**
 * Base URLs of the playback API, one per region (test, beta, production); PlayerLoader rebuilds
 * them from AppConfig whenever a loader is created.
 */
public class ApiUrls {
    public static String[] urls = new String[3];

    private ApiUrls() {
    }
}
