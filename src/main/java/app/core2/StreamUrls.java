/*
 * String helpers that build stream names and RTMP or RTP URLs, and pull a stream id back out of a
 * push or pull key.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import androidx.annotation.NonNull;

@SuppressLint("DefaultLocale")
public class StreamUrls {

    public static final String APP_NAME = "mgclient";
    public static final int RTMP_PORT = 1935;

    public static String buildStreamName(String uid, String prefix, int index){
        // The index is zero-padded to three digits and a literal 1 is appended: uid "u", prefix
        // "push" and index 7 give "u-push0071".
        return String.format("%s-%s%03d%d", uid, prefix, index, 1L );
    }

    public static String buildRtmpUrl(String host, String streamName){
        return String.format("rtmp://%s:%d/%s/%s", host, RTMP_PORT, APP_NAME, streamName);
    }

    public static String buildRtmpAppUrl(String host, String streamName){
        return String.format("rtmp://%s:%d/%s/%s", host, RTMP_PORT, APP_NAME, streamName);
    }

    public static String buildRtpUrl(String host, int port){
        return String.format("rtp://%s:%d", host, port);
    }

    /**
     * 获取当前直播流的 id
     */
    @NonNull
    public static String extractId(String key){
        if(TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            int start = 0;
            // If both markers occur, push wins because it is checked second; with neither marker,
            // start stays 0 and then becomes 4.
            if(key.contains("pull")){
                start = key.indexOf("pull");
            }
            if(key.contains("push")) {
                start = key.indexOf("push");
            }
            start += 4;
            // The first hyphen in the whole key ends the id: "pushabc-x" gives "abc"; any index
            // error lands in the catch and returns an empty string.
            int end = key.indexOf("-");
            return key.substring(start, end);
        } catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
