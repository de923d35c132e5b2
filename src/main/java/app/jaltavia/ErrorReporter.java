/*
 * Sends an error report as one HTTP GET whose query string carries app, room, user, network and
 * device details, on a new thread for each report. setReportBaseUrl must run first, since the URL
 * is built by string concatenation and a null base becomes the text "null".
 */
package app.jaltavia;

import android.net.Uri;
import android.os.Build;

import app.rtc.error.LogUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import net.NetworkUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error reporting utility
 */
public class ErrorReporter {
    private static final String REPORT_TAG = "BRTCSDKErrReport";
    /**
     * Shared by all reports and read again each time reportError builds a URL.
     */
    private static String reportBaseUrl;

    public static void setReportBaseUrl(String url) {
        reportBaseUrl = url;
    }

    public static void reportError(String appId, String roomId, String userId, String sig, int rtcType, int errCode, String message) {
        JSONObject ext = new JSONObject();
        try {
            // A null message is sent as an empty err_msg rather than a JSON null.
            ext.put("err_msg", message != null ? message : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only appid, rid, uid, sig and ext go through Uri.encode; os_ver, network_type,
        // carrier_name and device are appended raw, so a space in the model name stays unencoded.
        String url = reportBaseUrl
                + "?appid=" + Uri.encode(appId)
                + "&rid=" + Uri.encode(roomId)
                + "&uid=" + Uri.encode(userId)
                + "&rtc_type=" + rtcType
                + "&sig=" + Uri.encode(sig)
                + "&sdk_ver=1.0.4"
                + "&os=Android"
                + "&os_ver=" + Build.VERSION.RELEASE
                + "&err_code=" + errCode
                + "&network_type=" + NetworkUtil.getNetworkType()
                + "&carrier_name=" + NetworkUtil.getCarrierName()
                + "&device=" + Build.MANUFACTURER + Build.MODEL
                + "&ext=" + Uri.encode(ext.toString());

        // postReport returns as soon as its thread starts, so the log line below does not wait for
        // the network.
        postReport(url);
        // The signature is masked in the log
        LogUtil.debug("BRTCReport", "url: " + url.replace("&sig=" + Uri.encode(sig), "&sig=***"));
    }

    /**
     * HTTP GET report
     */
    public static void postReport(String url) {
        // Each report gets a new thread and a new OkHttpClient; the call blocks only that thread,
        // and try-with-resources closes the response. An IOException is only printed, and the
        // report is not sent again.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();

                try (Response response = client.newCall(request).execute()) {
                    response.isSuccessful();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
