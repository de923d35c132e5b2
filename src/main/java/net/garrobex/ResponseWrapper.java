/*
 * Exposes the status, body, headers and timing of an OkHttp Response as plain Java values such as
 * String, InputStream and Map.
 */
package net.garrobex;

import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Pass-through wrapper. Every method reads the wrapped Response on each call and holds no state of its
 * own.
 */
public class ResponseWrapper{

    private Response response;

    public ResponseWrapper(Response resp){
        response=resp;
    }

    public Response getResponse(){
        return response;
    }
    public int code(){
        return response.code();
    }

    public InputStream byteStream(){
        // An OkHttp body can be consumed only once, and byteStream and bodyString read that same
        // body, so only one of them fits each response.
        return response.body().byteStream();
    }

    public String bodyString() throws IOException{
        return response.body().string();
    }

    public Map<String, List<String>> headers(){
        return response.headers().toMultimap();
    }

    public boolean isSuccessful(){
        return response.isSuccessful();
    }

    public String message(){
        return response.message();
    }

    public String protocol(){
        // Returns the enum constant's name, such as HTTP_1_1, not the wire form http/1.1.
        return response.protocol().name();
    }

    public long sentRequestAtMillis(){
        return response.sentRequestAtMillis();
    }

    public long receivedResponseAtMillis(){
        return response.receivedResponseAtMillis();
    }
}
