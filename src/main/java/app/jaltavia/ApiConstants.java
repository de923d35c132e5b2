/*
 * Holds two string constants: a base URL and a certificate request path.
 */
package app.jaltavia;

public class ApiConstants {
    public static final String apiBaseUrl = "https://rtc-apitest.example";

    public static final String certApiPath = "/api/v1/getCert";
}
