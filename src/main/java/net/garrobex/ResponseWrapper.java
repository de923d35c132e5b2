package net.garrobex;

import dz.f0_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Pass-through wrapper. Every method reads the wrapped f0_2 on each call and holds no state of its
 * own.
 */
public class ResponseWrapper{

    private f0_2 response;

    public ResponseWrapper(f0_2 resp){
        response=resp;
    }

    public f0_2 getResponse(){
        return response;
    }
    public int code(){
        return response.z();
    }

    public InputStream byteStream(){
        return response.r().a();
    }

    public String bodyString() throws IOException{
        return response.r().z();
    }

    public Map<String, List<String>> headers(){
        return response.N().n();
    }

    public boolean isSuccessful(){
        return response.R();
    }

    public String message(){
        return response.S();
    }

    public String protocol(){
        return response.d0().name();
    }

    public long sentRequestAtMillis(){
        return response.e0();
    }

    public long receivedResponseAtMillis(){
        return response.i0();
    }
}
