package app.core2;

import net.garrobex.CachedHttpClient;
import net.garrobex.HttpClient;
import net.garrobex.RequestBodyBuilder;
import net.garrobex.ResponseWrapper;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;

/**
 * HttpClient whose calls come back as Observables. A reply is read into the requested class with
 * the codec; asking for ResponseWrapper hands over the raw response instead.
 */
public class ApiHttpClient extends HttpClient {
    private final JsonCodec codec;

    public ApiHttpClient(CachedHttpClient client, JsonCodec codec) {
        super(client);
        this.codec = codec;
    }

    /**
     * POSTs the body with the headers when subscribed. A status outside 2xx is an IOException.
     */
    public <T> Observable<T> request(String url, RequestBodyBuilder body, Map<String, String> headers, Class<T> type) {
        return Observable.fromCallable(() -> read(post(url, body, headers).execute(url), type));
    }

    /**
     * GETs the url when subscribed.
     */
    public <T> Observable<T> get(String url, Class<T> type) {
        return Observable.fromCallable(() -> read(download(url).execute(url), type));
    }

    @SuppressWarnings("unchecked")
    private <T> T read(ResponseWrapper response, Class<T> type) throws IOException {
        if (ResponseWrapper.class.equals(type)) {
            return (T) response;
        }
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return codec.fromJson(type, response.bodyString());
        } finally {
            response.getResponse().close();
        }
    }
}
