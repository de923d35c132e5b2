/*
 * create copies each entry with a non-null key and value into an okhttp3.FormBody, in the map's
 * iteration order. Content type, length and writing are all delegated to it, and size, name and
 * value read back the stored fields.
 */
package net.garrobex;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A url-encoded form made from a map of fields, sent as the body of a POST. Null keys and values
 * are left out.
 */
public class FormBody extends RequestBody {
    private final okhttp3.FormBody form;

    private FormBody(okhttp3.FormBody form) {
        this.form = form;
    }

    /**
     * A null or empty map gives a form with no fields, whose body has length 0.
     */
    public static FormBody create(Map<String, String> params) {
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // The OkHttp builder percent-encodes both name and value.
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new FormBody(builder.build());
    }

    public int size() {
        return form.size();
    }

    /**
     * index runs from 0 to size() - 1, in the order the fields were added.
     */
    public String name(int index) {
        return form.name(index);
    }

    public String value(int index) {
        return form.value(index);
    }

    @Override
    public MediaType contentType() {
        return form.contentType();
    }

    @Override
    public long contentLength() {
        return form.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        form.writeTo(sink);
    }
}
