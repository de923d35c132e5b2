package net.garrobex;

import okhttp3.RequestBody;

/**
 * The body of a POST that carries a JSON text.
 */
public class JsonBody {

    public static RequestBody create(String json) {
        return RequestBody.create(RequestBodyBuilder.JSON_MEDIA_TYPE, json);
    }
}
