/*
 * Copies the attributes of an OkHttp Cookie into final fields, because Cookie itself cannot be
 * written by ObjectOutputStream. toCookie feeds them back through Cookie.Builder.
 */
package net.garrobex;

import java.io.Serializable;

import okhttp3.Cookie;

/**
 * A cookie in a form that ObjectOutputStream can write, so cookies can be kept on disk.
 */
public class CookieEntry implements Serializable {
    /**
     * Fixed at 1 so that entries written earlier still read back, as long as the field list stays
     * the same.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;
    private final long expiresAt;
    private final String domain;
    private final String path;
    private final boolean secure;
    private final boolean httpOnly;
    private final boolean persistent;
    private final boolean hostOnly;

    public CookieEntry(Cookie cookie) {
        name = cookie.name();
        value = cookie.value();
        expiresAt = cookie.expiresAt();
        domain = cookie.domain();
        path = cookie.path();
        secure = cookie.secure();
        httpOnly = cookie.httpOnly();
        persistent = cookie.persistent();
        hostOnly = cookie.hostOnly();
    }

    /**
     * The cookie again, with every attribute it was stored with.
     */
    public Cookie toCookie() {
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .path(path);
        // hostOnlyDomain makes the rebuilt cookie match only that exact host, not its subdomains.
        if (hostOnly) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        // Calling expiresAt is what makes the builder mark a cookie persistent, so session cookies
        // skip it and stay session cookies.
        if (persistent) {
            builder.expiresAt(expiresAt);
        }
        if (secure) {
            builder.secure();
        }
        if (httpOnly) {
            builder.httpOnly();
        }
        return builder.build();
    }
}
