/*
 * OkHttp calls saveFromResponse with the cookies a response set, and loadForRequest before each
 * request; both forward to the wrapped store.
 */
package net.garrobex;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Presents a CookieStore as OkHttp's CookieJar.
 */
public class CookieStoreAdapter implements CookieJar {
    private final CookieStore store;

    public CookieStoreAdapter(CookieStore store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.save(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = store.load(url);
        // A null from the store becomes an empty list, because OkHttp expects a list it can
        // iterate.
        return cookies == null ? Collections.<Cookie>emptyList() : cookies;
    }
}
