package net.garrobex;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The app's own cookie storage, handed to CachedHttpClient.Builder.setCookieJar.
 */
public interface CookieStore {
    /**
     * The cookies to send with a request to url.
     */
    List<Cookie> load(HttpUrl url);

    /**
     * Keeps the cookies a response from url set.
     */
    void save(HttpUrl url, List<Cookie> cookies);
}
