/*
 * Counts the bytes read from a response body and reports the running total, with the body's
 * length, to a ProgressListener after each read that returns data. source() wraps the delegate's
 * source in a counting ForwardingSource and buffers it, all on first use. Every caller then shares
 * that one stream, and bytesRead keeps growing across all of them.
 */
package net.garrobex;

import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.MediaType;

import java.io.FileNotFoundException;
import java.io.IOException;

import okio.Okio;
import okio.Buffer;
import okio.Source;
import okio.BufferedSource;
import okio.ForwardingSource;

/**
 * Wraps a ResponseBody so that reads through x() report progress to the listener.
 */
public class CountingSource extends ResponseBody{

    private ResponseBody delegate;
    private ProgressListener listener;
    private BufferedSource bufferedSource;
    private long bytesRead=0;
    /**
     * Taken once from the delegate in the constructor. OkHttp gives -1 when the length is unknown,
     * and listeners then receive that -1 as the total.
     */
    private long contentLength=0;


    public CountingSource(ResponseBody del, Headers payload, ProgressListener list) throws FileNotFoundException{
        delegate = del;
        listener=list;
        contentLength=delegate.contentLength();
    }

    public static long getBytesRead(CountingSource source){
        return source.bytesRead;
    }

    public static long setBytesRead(CountingSource source, long bytesRead){
        source.bytesRead = bytesRead;
        return bytesRead;
    }

    public static long getContentLength(CountingSource source){
        return source.contentLength;
    }

    public static ProgressListener getListener(CountingSource source){
        return source.listener;
    }

    @Override
    public MediaType contentType(){
        return delegate.contentType();
    }

    @Override
    public long contentLength(){
        return contentLength;
    }

    @Override
    public BufferedSource source(){
        // Built only once, so later source() calls return the same counted stream instead of
        // wrapping the delegate again.
        if(bufferedSource==null){
            BufferedSource del= delegate.source();
            Source counter=wrapSource(del);
            bufferedSource=Okio.buffer(counter);
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source){
        ForwardingSource sre= new ForwardingSource(source){
            @Override
            public long read(Buffer sink, long byteCount)throws IOException{
                long bytesReadInThisChunk=super.read(sink, byteCount);
                // Example: reads of 8192 and 1808 bytes, then -1, report totals 8192 and 10000.
                // The -1 adds nothing and triggers no report.
                bytesRead= bytesRead+(bytesReadInThisChunk != -1 ? bytesReadInThisChunk : 0);
                if (bytesReadInThisChunk >= 0) { // -1 means the end of the stream
                    listener.onProgress(bytesRead, contentLength);
                }
                return bytesReadInThisChunk;
            }
        };
        return sre;

    }


}
