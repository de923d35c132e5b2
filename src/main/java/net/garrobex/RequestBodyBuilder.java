/*
 * Static factories build an OkHttp request body and wrap it, and callers take it back with
 * getBody. Text parameters with a null key or value are skipped in both the url-encoded and the
 * multipart forms. In a multipart form the shared helper adds them before any file part, so text
 * fields come first in the body. In the two multi-file forms, a file without a matching media type
 * is sent as application/octet-stream.
 */
package net.garrobex;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the body of a POST: a url-encoded form, or a multipart form with files.
 */
public class RequestBodyBuilder {
    /**
     * Also used by JsonBody for JSON posts.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MULTIPART_MEDIA_TYPE = MediaType.parse("multipart/form-data");
    public static final MediaType UPLOAD_MEDIA_TYPE = MediaType.parse("application/octet-stream");

    private final RequestBody body;

    public RequestBodyBuilder(RequestBody body) {
        this.body = body;
    }

    public RequestBody getBody() {
        return body;
    }

    /**
     * Null values are left out.
     */
    public static RequestBodyBuilder form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map gives an empty form body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return new RequestBodyBuilder(builder.build());
    }

    public static RequestBodyBuilder fileForm(Map<String, String> params, String fileKey, File file, MediaType mediaType) {
        MultipartBody.Builder builder = multipart(params);
        // The part's file name is the file's own name, not the key; mediaType is used as given.
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file));
        return new RequestBodyBuilder(builder.build());
    }

    public static RequestBodyBuilder multiFileForm(Map<String, String> params, Map<String, File> files, Map<String, MediaType> mediaTypes) {
        MultipartBody.Builder builder = multipart(params);
        for (Map.Entry<String, File> entry : files.entrySet()) {
            // Media types are looked up by the same key as the file: with files {a, b} and
            // mediaTypes {a: image/png}, b is sent as octet-stream.
            MediaType mediaType = mediaTypes.get(entry.getKey());
            builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                    RequestBody.create(mediaType != null ? mediaType : UPLOAD_MEDIA_TYPE, entry.getValue()));
        }
        return new RequestBodyBuilder(builder.build());
    }

    /**
     * Every file goes under the same key; mediaTypes pairs with files by index.
     */
    public static RequestBodyBuilder multiFileFormList(Map<String, String> params, String fileKey, List<File> files, List<MediaType> mediaTypes) {
        MultipartBody.Builder builder = multipart(params);
        for (int i = 0; i < files.size(); i++) {
            // A shorter media type list falls back for the rest: three files with one media type
            // send the second and third as octet-stream.
            MediaType mediaType = i < mediaTypes.size() ? mediaTypes.get(i) : UPLOAD_MEDIA_TYPE;
            builder.addFormDataPart(fileKey, files.get(i).getName(), RequestBody.create(mediaType, files.get(i)));
        }
        return new RequestBodyBuilder(builder.build());
    }

    private static MultipartBody.Builder multipart(Map<String, String> params) {
        // FORM sets the body's content type to multipart/form-data.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }
}
