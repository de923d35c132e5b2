/*
 * Builds and holds a single configured OkHttpClient. The constructor copies the Builder's settings
 * into fields, then feeds them to an OkHttpClient.Builder in a fixed sequence: cache and cookie
 * storage, an optional TLS trust manager, a logging interceptor, clamped timeouts, a DNS resolver
 * and extra interceptors. When a cache directory is set, HTTP responses and per-host cookie lists
 * share that directory. Cookies are serialized into a DiskCache, and the installed CookieJar reads
 * that cache on every request. The copied fields exist so newBuilder() can rebuild an equivalent
 * Builder, and calls go through newCall or the raw client from getClient().
 */
package net.garrobex;

import cache.DiskCache;
import okhttp3.OkHttpClient;
import okhttp3.Cache;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import interceptor.ClientInterceptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import okhttp3.internal.Util;

/**
 * Wraps one OkHttpClient that is built in the constructor. Every setting is read from the Builder once, so
 * later Builder changes never reach an existing instance.
 */
public class CachedHttpClient {
    /**
     * Set only by setupCache. It stays null when no cache directory is given or the DiskCache
     * cannot be opened, and the cookie jar then loads nothing and saves nothing.
     */
    private DiskCache cookieCache;
    private File cacheDir;
    /**
     * Handed to the logging interceptor; kept so newBuilder() can carry it over.
     */
    private long maxBodyLength;
    /**
     * Built once at the end of the constructor and never replaced.
     */
    private OkHttpClient client;
    private boolean trustAllCerts = false;
    /**
     * These hold the raw values given to the Builder, before the ten-second floor is applied, so a
     * Builder copied from this client sees 0, not 10, for timeouts that were never set.
     */
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private boolean loggingEnabled;
    /**
     * The same List objects the Builder held at build time.
     */
    private List<Interceptor> interceptors;
    private List<Interceptor> networkInterceptors;
    /**
     * Handed only to the logging interceptor; the OkHttp cookie jar is the disk-backed one from
     * setupCache.
     */
    private CookieStoreAdapter cookieJar;
    /**
     * Installed as the client's Dns, which the parameter type of setupInterceptor requires
     * ClientInterceptor to be.
     */
    private ClientInterceptor interceptor;

    /**
     * Collects settings for CachedHttpClient. Setters return this for chaining, and each build()
     * call constructs a new CachedHttpClient from the Builder's current values.
     */
    public static class Builder {
        private boolean loggingEnabled = false;
        /**
         * Default handed to the logging interceptor's setMaxBodyLength when the caller sets
         * nothing.
         */
        private long maxBodyLength = Long.MAX_VALUE;
        private File cacheDir = null;
        private ClientInterceptor interceptor = null;
        /**
         * Unset, these stay 0 here. The client constructor raises each one to its minimum, so a 0
         * never reaches OkHttp, where it would mean no timeout.
         */
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private int pingInterval;
        private boolean retryOnConnectionFailure;
        private boolean trustAllCerts;
        private List<Interceptor> interceptors;
        private List<Interceptor> networkInterceptors;
        private CookieStoreAdapter cookieJar;

        public Builder() {
        }

        /**
         * Starts from an existing client's settings so newBuilder() can produce a variant. The
         * interceptor lists assigned here are copies of the List objects that client holds.
         */
        public Builder(CachedHttpClient cachedHttpClient) {
            this.loggingEnabled = CachedHttpClient.isLoggingEnabled(cachedHttpClient);
            this.maxBodyLength = CachedHttpClient.getMaxBodyLength(cachedHttpClient);
            this.cacheDir = CachedHttpClient.getCacheDir(cachedHttpClient);
            this.interceptor = CachedHttpClient.getInterceptor(cachedHttpClient);
            this.connectTimeout = CachedHttpClient.getConnectTimeout(cachedHttpClient);
            this.readTimeout = CachedHttpClient.getReadTimeout(cachedHttpClient);
            this.writeTimeout = CachedHttpClient.getWriteTimeout(cachedHttpClient);
            this.interceptors = CachedHttpClient.getInterceptors(cachedHttpClient) == null ? null : new ArrayList<Interceptor>(CachedHttpClient.getInterceptors(cachedHttpClient));
            this.networkInterceptors = CachedHttpClient.getNetworkInterceptors(cachedHttpClient) == null ? null : new ArrayList<Interceptor>(CachedHttpClient.getNetworkInterceptors(cachedHttpClient));
            // OkHttp keeps the ping interval in milliseconds, and dividing by 1000 converts it
            // back to the seconds the Builder uses. For example, a client built with 25 holds
            // 25000 ms and yields 25 here.
            this.pingInterval = cachedHttpClient.getClient().pingIntervalMillis() / 1000;
            // Read from the built OkHttpClient because CachedHttpClient keeps no field of its own
            // for it.
            this.retryOnConnectionFailure = cachedHttpClient.getClient().retryOnConnectionFailure();
            // The adapter instance is shared, not wrapped again, so both clients' loggers use the
            // same CookieStoreAdapter.
            this.cookieJar = CachedHttpClient.getCookieJar(cachedHttpClient);
            this.trustAllCerts = CachedHttpClient.isTrustAllCerts(cachedHttpClient);
        }

        public static File getCacheDir(Builder builder) {
            return builder.cacheDir;
        }

        public static boolean isLoggingEnabled(Builder builder) {
            return builder.loggingEnabled;
        }

        public static boolean isTrustAllCerts(Builder builder) {
            return builder.trustAllCerts;
        }

        public static int getPingInterval(Builder builder) {
            return builder.pingInterval;
        }

        public static boolean isRetryOnConnectionFailure(Builder builder) {
            return builder.retryOnConnectionFailure;
        }

        public static long getMaxBodyLength(Builder builder) {
            return builder.maxBodyLength;
        }

        public static int getConnectTimeout(Builder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(Builder builder) {
            return builder.readTimeout;
        }

        public static int getWriteTimeout(Builder builder) {
            return builder.writeTimeout;
        }

        public static ClientInterceptor getInterceptor(Builder builder) {
            return builder.interceptor;
        }

        /**
         * Returns the Builder's own list, not a copy, or null if no interceptor was ever added.
         */
        public static List getInterceptors(Builder builder) {
            return builder.interceptors;
        }

        public static List getNetworkInterceptors(Builder builder) {
            return builder.networkInterceptors;
        }

        public static CookieStoreAdapter getCookieJar(Builder builder) {
            return builder.cookieJar;
        }

        /**
         * Throws with no message, so callers see only the exception type.
         */
        private void checkNotNull(Object obj) {
            if (obj == null) {
                throw new IllegalArgumentException();
            }
        }

        /**
         * Null is rejected. The list is created on the first call, and interceptors keep the order
         * in which they were added, which is the order the OkHttp builder later receives them.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            checkNotNull(interceptor);
            if (this.interceptors == null) {
                this.interceptors = new ArrayList();
            }
            this.interceptors.add(interceptor);
            return this;
        }

        /**
         * Same rules as addInterceptor, for the separate network interceptor list.
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            checkNotNull(interceptor);
            if (this.networkInterceptors == null) {
                this.networkInterceptors = new ArrayList();
            }
            this.networkInterceptors.add(interceptor);
            return this;
        }

        public CachedHttpClient build() {
            return new CachedHttpClient(this);
        }

        /**
         * A null directory turns off both the HTTP cache and the disk-backed cookie jar, since
         * setupCache returns before installing either.
         */
        public Builder setCacheDir(File file) {
            this.cacheDir = file;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /**
         * A null store is ignored and leaves any earlier adapter in place. A non-null store is
         * wrapped in a new CookieStoreAdapter on each call.
         */
        public Builder setCookieJar(CookieStore cookieJar) {
            if (cookieJar != null) {
                this.cookieJar = new CookieStoreAdapter(cookieJar);
            }
            return this;
        }

        /**
         * Rejects null with IllegalArgumentException, so once set the interceptor can be replaced
         * through this method but not cleared.
         */
        public Builder setInterceptor(ClientInterceptor interceptor) {
            checkNotNull(interceptor);
            this.interceptor = interceptor;
            return this;
        }

        @Deprecated
        public Builder setLegacyFlag(boolean enabled) {
            return this;
        }

        public Builder setLoggingEnabled(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public Builder setMaxBodyLength(long length) {
            this.maxBodyLength = length;
            return this;
        }

        /**
         * Seconds, raised to at least ten by the client constructor, like the timeouts.
         */
        public Builder setPingInterval(int interval) {
            this.pingInterval = interval;
            return this;
        }

        public Builder setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder setRetryOnConnectionFailure(boolean retry) {
            this.retryOnConnectionFailure = retry;
            return this;
        }

        /**
         * Only the flag is stored here; the socket factory is built in the client constructor.
         */
        public Builder setTrustAllCerts(boolean trustAll) {
            this.trustAllCerts = trustAll;
            return this;
        }

        public Builder setWriteTimeout(int timeout) {
            this.writeTimeout = timeout;
            return this;
        }
    }

    /**
     * Copies the settings into fields first, then configures the OkHttp builder. The cookie jar
     * installed by setupCache reads cookieCache anew on each request, not once at install time.
     */
    public CachedHttpClient(CachedHttpClient.Builder builder) {
        this.cacheDir = CachedHttpClient.Builder.getCacheDir(builder);
        this.loggingEnabled = CachedHttpClient.Builder.isLoggingEnabled(builder);
        this.maxBodyLength = CachedHttpClient.Builder.getMaxBodyLength(builder);
        this.connectTimeout = CachedHttpClient.Builder.getConnectTimeout(builder);
        this.readTimeout = CachedHttpClient.Builder.getReadTimeout(builder);
        this.writeTimeout = CachedHttpClient.Builder.getWriteTimeout(builder);
        this.interceptor = CachedHttpClient.Builder.getInterceptor(builder);
        // The interceptor lists are stored as the Builder's own List objects.
        this.interceptors = CachedHttpClient.Builder.getInterceptors(builder);
        this.networkInterceptors = CachedHttpClient.Builder.getNetworkInterceptors(builder);
        this.cookieJar = CachedHttpClient.Builder.getCookieJar(builder);
        this.trustAllCerts = CachedHttpClient.Builder.isTrustAllCerts(builder);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Runs before build() so the Cache and the cookie jar are on the OkHttp builder; this call
        // also opens cookieCache.
        this.setupCache(clientBuilder, CachedHttpClient.Builder.getCacheDir(builder));
        this.setupTrustAllCerts(clientBuilder, CachedHttpClient.Builder.isTrustAllCerts(builder));
        // Logging is added before addInterceptors, so it is the first application interceptor in
        // the chain and sees each request before any user interceptor does.
        this.setupLogging(clientBuilder, CachedHttpClient.Builder.isLoggingEnabled(builder), CachedHttpClient.Builder.getMaxBodyLength(builder), this.cookieJar);
        // Timeouts are given in seconds and never go below ten
        clientBuilder.connectTimeout(Math.max(10, CachedHttpClient.Builder.getConnectTimeout(builder)), TimeUnit.SECONDS);
        // Example: a read timeout of 5 becomes 10 s, 30 stays 30 s, and the Builder default of 0
        // becomes 10 s.
        clientBuilder.readTimeout(Math.max(10, CachedHttpClient.Builder.getReadTimeout(builder)), TimeUnit.SECONDS);
        clientBuilder.writeTimeout(Math.max(10, CachedHttpClient.Builder.getWriteTimeout(builder)), TimeUnit.SECONDS);
        // The ping interval gets the same floor, so a 0 from an unset Builder never reaches
        // OkHttp, where it would turn pings off.
        clientBuilder.pingInterval(Math.max(10, CachedHttpClient.Builder.getPingInterval(builder)), TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(CachedHttpClient.Builder.isRetryOnConnectionFailure(builder));
        // Only a non-null ClientInterceptor replaces OkHttp's default DNS.
        this.setupInterceptor(clientBuilder, CachedHttpClient.Builder.getInterceptor(builder));
        // Network interceptors are added after the application ones. OkHttp runs network
        // interceptors only for requests that actually go to the network.
        this.addInterceptors(clientBuilder, CachedHttpClient.Builder.getInterceptors(builder), CachedHttpClient.Builder.getNetworkInterceptors(builder));
        this.client = clientBuilder.build();
    }

    /**
     * The cookie jar calls this on every load and save, so it always sees the current value.
     */
    public static DiskCache getCookieCache(CachedHttpClient httpClient) {
        return httpClient.cookieCache;
    }

    public static boolean isLoggingEnabled(CachedHttpClient httpClient) {
        return httpClient.loggingEnabled;
    }

    public static long getMaxBodyLength(CachedHttpClient httpClient) {
        return httpClient.maxBodyLength;
    }

    public static File getCacheDir(CachedHttpClient httpClient) {
        return httpClient.cacheDir;
    }

    public static ClientInterceptor getInterceptor(CachedHttpClient httpClient) {
        return httpClient.interceptor;
    }

    public static int getConnectTimeout(CachedHttpClient httpClient) {
        return httpClient.connectTimeout;
    }

    public static int getReadTimeout(CachedHttpClient httpClient) {
        return httpClient.readTimeout;
    }

    public static int getWriteTimeout(CachedHttpClient httpClient) {
        return httpClient.writeTimeout;
    }

    public static List getInterceptors(CachedHttpClient httpClient) {
        return httpClient.interceptors;
    }

    public static List getNetworkInterceptors(CachedHttpClient httpClient) {
        return httpClient.networkInterceptors;
    }

    public static CookieStoreAdapter getCookieJar(CachedHttpClient httpClient) {
        return httpClient.cookieJar;
    }

    public static boolean isTrustAllCerts(CachedHttpClient httpClient) {
        return httpClient.trustAllCerts;
    }

    /**
     * Puts the HTTP response cache in file itself and the cookie store in its cookies
     * subdirectory. OkHttp's Cache takes a size limit in bytes, here 104857600 = 100 × 1024 ×
     * 1024.
     */
    private void setupCache(OkHttpClient.Builder clientBuilder, File file) {
        if (file == null) {
            return;
        }
        clientBuilder.cache(new Cache(file, 104857600L));
        try {
            // If this open fails, cookies are disabled while the HTTP cache stays installed. The
            // jar below is installed anyway and checks for null on each call.
            this.cookieCache = DiskCache.open(new File(file, "cookies/"), 1, 52428800L);
        } catch (IOException e) {
            e.printStackTrace();
            this.cookieCache = null;
        }
        // Cookies are serialized per host into the disk cache
        clientBuilder.cookieJar(new CookieJar() {

            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                // Without a DiskCache, requests carry no cookies.
                if (CachedHttpClient.getCookieCache(CachedHttpClient.this) == null) {
                    return Collections.emptyList();
                }

                // The key is httpUrl's host, so every path on a host gets the cookies whose domain,
                // path and secure flag match it. saveFromResponse builds its key the same way, and
                // the two must stay in step or stored cookies are never found.
                InputStream read = CachedHttpClient.getCookieCache(CachedHttpClient.this).get(httpUrl.host());
                // A host with nothing stored yet comes back as null here.
                if (read == null) {
                    return Collections.emptyList();
                }

                ObjectInputStream obj = null;
                try {
                    obj = new ObjectInputStream(read);
                    // Corrupt or unreadable stored data ends up in the catch blocks below and
                    // yields an empty list, not an exception to the caller.
                    ArrayList<CookieEntry> entries = (ArrayList<CookieEntry>) obj.readObject();
                    ArrayList<Cookie> arrayList = new ArrayList<Cookie>(entries.size());
                    for (CookieEntry cookieEntry : entries) {
                        Cookie cookie = cookieEntry.toCookie();
                        // Example: a stored cookie with path /api is kept for /api/items but
                        // dropped for /login on the same host, and a secure cookie is dropped for
                        // an http URL.
                        if (cookie.matches(httpUrl)) {
                            arrayList.add(cookie);
                        }
                    }
                    return arrayList;
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                    return Collections.emptyList();
                } catch (ClassNotFoundException classNotFoundException) {
                    classNotFoundException.printStackTrace();
                    return Collections.emptyList();
                } finally {
                    // Both streams are closed on every path, including the returns inside the
                    // catch blocks.
                    Util.closeQuietly(obj);
                    Util.closeQuietly(read);
                }
            }

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                // A null or empty list returns before the remove, so an empty update never clears
                // the cookies stored for a host.
                if (CachedHttpClient.getCookieCache(CachedHttpClient.this) == null) return;
                if (list == null) return;
                if (list.size() == 0) {
                    return;
                }
                String key = httpUrl.host();
                // Removing first means the stored list becomes only this response's cookies.
                // Cookies set by earlier responses for the host and absent from this list are
                // dropped.
                CachedHttpClient.getCookieCache(CachedHttpClient.this).remove(key);
                ArrayList<CookieEntry> arrayList = new ArrayList<CookieEntry>(list.size());
                for (Cookie cookie : list) {
                    // Each Cookie is wrapped in a CookieEntry so ObjectOutputStream can write it;
                    // toCookie in loadForRequest turns it back.
                    arrayList.add(new CookieEntry(cookie));
                }
                // The list is serialized fully in memory first, so the DiskCache receives a single
                // byte stream per host.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = null;
                try {
                    objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                    objectOutputStream.writeObject(arrayList);
                } catch (IOException iOException) {
                    // whatever was written so far is still stored below
                } finally {
                    // Closing the ObjectOutputStream flushes its buffered bytes into
                    // byteArrayOutputStream, which has to happen before toByteArray reads them
                    // below.
                    Util.closeQuietly(objectOutputStream);
                }
                ByteArrayInputStream byteArrayInputStream = null;
                try {
                    byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                    Util.closeQuietly(byteArrayOutputStream);
                    CachedHttpClient.getCookieCache(CachedHttpClient.this).put(key, byteArrayInputStream);
                } catch (Exception exception) {
                    // a failed write leaves the cookies unsaved
                } finally {
                    Util.closeQuietly(byteArrayInputStream);
                }
            }
        });
    }

    // When enabled, a dedicated socket factory is installed that checks server certificates against the platform's trusted authorities
    private void setupTrustAllCerts(OkHttpClient.Builder clientBuilder, boolean trustAll) {
        // With the flag off nothing is changed, and OkHttp keeps its default TLS setup.
        if (!trustAll) {
            return;
        }
        try {
            X509TrustManager x509TrustManager = this.createTrustAllManager();
            SSLSocketFactory sSLSocketFactory = this.createSocketFactory(x509TrustManager);
            clientBuilder.sslSocketFactory(sSLSocketFactory, x509TrustManager);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * ClientInterceptor arrives here typed as Dns, so it becomes the resolver for host names; null
     * keeps OkHttp's default.
     */
    private void setupInterceptor(OkHttpClient.Builder clientBuilder, Dns interceptor) {
        if (interceptor == null) return;
        clientBuilder.dns(interceptor);
    }

    /**
     * The interceptor is added even when logging is disabled, at level NONE, so the chain has the
     * same interceptors either way; BODY level is set only when enabled.
     */
    private void setupLogging(OkHttpClient.Builder clientBuilder, boolean enabled, long maxLength, CookieStoreAdapter adapter) {
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(adapter);
        loggingInterceptor.setLevel(enabled ? LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE).setMaxBodyLength(maxLength);
        clientBuilder.addInterceptor(loggingInterceptor);
    }

    /**
     * Application interceptors from list go in first, then network interceptors from list2, each
     * in list order. A null or empty list adds nothing.
     */
    private void addInterceptors(OkHttpClient.Builder clientBuilder, List<Interceptor> list, List<Interceptor> list2) {
        if (list != null && list.size() > 0) {
            for (Interceptor interceptor : list) {
                clientBuilder.addInterceptor(interceptor);
            }
        }
        if (list2 == null) return;
        if (list2.size() <= 0) return;
        for (Interceptor interceptor : list2) {
            clientBuilder.addNetworkInterceptor(interceptor);
        }
    }

    /**
     * The context is given only trustManager, so every certificate check on connections from this
     * factory goes through it.
     */
    private SSLSocketFactory createSocketFactory(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sSLContext = SSLContext.getInstance("SSL");
        sSLContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        return sSLContext.getSocketFactory();
    }

    /**
     * Nothing is cached: each check looks up a fresh platform trust manager, and a failed lookup
     * surfaces as CertificateException from the check.
     */
    private X509TrustManager createTrustAllManager() {
        return new X509TrustManager(){

            @Override
            public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                platformTrustManager().checkClientTrusted(certificates, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                platformTrustManager().checkServerTrusted(certificates, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                try {
                    return platformTrustManager().getAcceptedIssuers();
                } catch (CertificateException e) {
                    return new X509Certificate[0];
                }
            }
        };
    }

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // The first X509TrustManager in the factory's array is used, and any later ones are
            // ignored.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509TrustManager.
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * The same OkHttpClient instance for the life of this object; newCall uses it too.
     */
    public OkHttpClient getClient() {
        return this.client;
    }

    /**
     * The new Builder starts with this client's settings and copies of its interceptor lists.
     * Building from it creates a separate OkHttpClient and opens the cookie DiskCache again on the
     * same cookies directory.
     */
    public CachedHttpClient.Builder newBuilder() {
        return new CachedHttpClient.Builder(this);
    }

    public Call newCall(Request request) {
        return this.client.newCall(request);
    }
}
