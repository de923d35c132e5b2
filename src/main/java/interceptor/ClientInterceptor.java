package interceptor;

import okhttp3.Dns;

/**
 * Resolves the host names of a CachedHttpClient's requests in the app's own way (for example
 * through an HTTP DNS service) instead of the system resolver.
 */
public interface ClientInterceptor extends Dns {
}
