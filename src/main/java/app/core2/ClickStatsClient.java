/*
 * Sends classroom statistics, video info and online heartbeats as query-string requests through
 * one shared HttpClient. A lazily created singleton builds its endpoint URLs once, in the
 * constructor, from RoomJoiner's static apiPrefix, rootDomain and product. Those settings must be
 * configured before the first getInstance call, and later changes are not picked up. Every request
 * is enqueued under TAG, so cancelRequests drops all pending ones together.
 */
package app.core2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.util.LiveUserAgent;

import net.garrobex.CachedHttpClient;
import net.garrobex.DocListCallback;
import net.garrobex.HttpCall;
import net.garrobex.HttpClient;
import net.garrobex.ResponseWrapper;

import com.baijiahulian.common.networkv2.HttpException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 教室数据统计上报保存
 */
public class ClickStatsClient {

    private static final String TAG = "g0";

    /**
     * Holder idiom: the JVM creates instance only when InstanceHolder is first touched, which
     * gives thread-safe lazy construction without locks.
     */
    public static class InstanceHolder {
        private static final ClickStatsClient instance = new ClickStatsClient();

        public static ClickStatsClient getInstance() {
            return instance;
        }
    }

    public static ClickStatsClient getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Indexed by RoomJoiner.product.getCode(). The constructor replaces clickUrls using the
     * configured domain, while qsUrls keeps these entries.
     */
    private static String[] clickUrls = new String[]{"https://test-click.live-sdk.example",
            "https://click.live-sdk.example",
            "https://click.live-sdk.example"};
    private static String[] qsUrls = new String[]{"http://test-qs.live-sdk.example",
            "http://qs.live-sdk.example",
            "http://qs.live-sdk.example"};
    private final String videoInfoUrl;

    private final String heartUrl;

    private HttpClient httpClient;

    /**
     * key 参考 get参数
     */
    public void post(String url, Map<String, Object> postParam, DocListCallback docRequestCallBack) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "requestPost-> Error, url is null!");
            return;
        }

        if (postParam == null || postParam.size() == 0) {
            Log.e(TAG, "requestPost-> Error, postParam is empty!");
            return;
        }

        StringBuilder paramsBuilder = new StringBuilder(url + "?");
        Iterator<String> keys = postParam.keySet().iterator();

        while (keys.hasNext()) {
            String key = keys.next();
            Object value = postParam.get(key);
            if (value != null) {
                String valueString = Uri.encode(String.valueOf(value));
                paramsBuilder.append(key).append("=").append(valueString).append("&");
            }
        }

        String requestUrl = paramsBuilder.toString();
        // Drops the last character: the trailing "&", or the "?" when every value was null. For
        // example, {a=1, b=null} gives "url?a=1&", then "url?a=1".
        requestUrl = requestUrl.substring(0, requestUrl.length() - 1);

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", LiveUserAgent.getVersionTags());
        HttpClient httpClient = this.httpClient;
        if (httpClient == null) return;
        HttpCall httpCall = httpClient.newCall(requestUrl, headers);
        // Without a caller callback, failures are only printed, and successful responses are
        // closed so the connection is released.
        if (docRequestCallBack == null) {
            docRequestCallBack = new DocListCallback() {
                @Override
                public void onFailure(HttpException e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(ResponseWrapper response) {
                    response.getResponse().close();
                }
            };
        }
        httpCall.enqueue(TAG, docRequestCallBack);
    }

    /*
    视频数据更新
     */
    public void postVideoInfo(Map<String, Object> postParam, DocListCallback docRequestCallBack) {
        post(videoInfoUrl, postParam, docRequestCallBack);
    }


    /*
    在线心跳
    */
    public void postHeart(Map<String, Object> postParam, DocListCallback docRequestCallBack) {
        post(heartUrl, postParam, docRequestCallBack);
    }


    public void cancelRequests() {
        if (httpClient != null)
            httpClient.cancel(TAG);
    }


    private ClickStatsClient() {
        if ("www".equals(RoomJoiner.apiPrefix)) {
            clickUrls = new String[]{"https://test-click." + RoomJoiner.rootDomain,
                    "https://click." + RoomJoiner.rootDomain,
                    "https://click." + RoomJoiner.rootDomain};
        } else if (RoomJoiner.apiPrefix.endsWith("www")) {
            String apiSuffix = RoomJoiner.apiPrefix.substring(0, RoomJoiner.apiPrefix.lastIndexOf("www"));//获取前缀 去掉www
            clickUrls = new String[]{"https://" + apiSuffix + "click." + RoomJoiner.rootDomain,
                    "https://" + apiSuffix + "click." + RoomJoiner.rootDomain,
                    "https://" + apiSuffix + "click." + RoomJoiner.rootDomain};
        } else {
            clickUrls = new String[]{"https://test-click." + RoomJoiner.rootDomain,
                    "https://click." + RoomJoiner.rootDomain,
                    "https://click." + RoomJoiner.rootDomain};
        }
        CachedHttpClient cachedHttpClient = new CachedHttpClient.Builder()
                .setWriteTimeout(LiveConstants.timeoutSeconds)
                .setConnectTimeout(LiveConstants.timeoutSeconds)
                .setReadTimeout(LiveConstants.timeoutSeconds)
                .setTrustAllCerts(false)
                .build();

        // RoomJoiner.product is read directly rather than through getProduct(), so it must be
        // non-null here. Its code must be 0, 1 or 2 to index the three-entry arrays.
        videoInfoUrl = clickUrls[RoomJoiner.product.getCode()] + "/video/info";

        heartUrl = qsUrls[RoomJoiner.product.getCode()] + "/heart";

        httpClient = new HttpClient(cachedHttpClient);
    }
}
