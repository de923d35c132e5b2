package net.garrobex;

import dz.g0_2;
import dz.u_2;
import dz.x_2;

import java.io.FileNotFoundException;
import java.io.IOException;

import uz.a0_2;
import uz.m_2;
import uz.o0_2;
import uz.o_2;
import uz.s_2;

/**
 * Wraps a g0_2 so that reads through x() report progress to the listener.
 */
public class CountingSource extends g0_2{

    private g0_2 delegate;
    private ProgressListener listener;
    private o_2 bufferedSource;
    private long bytesRead=0;
    private long contentLength=0;


    public CountingSource(g0_2 del, u_2 payload, ProgressListener list) throws FileNotFoundException{
        delegate = del;
        listener=list;
        // The length is read once here, and i() returns this snapshot.
        contentLength=delegate.i();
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
    public x_2 j(){
        return delegate.j();
    }

    @Override
    public long i(){
        return contentLength;
    }

    @Override
    public o_2 x(){
        // Built once and reused, so every caller shares one counter.
        if(bufferedSource==null){
            o_2 del= delegate.x();
            o0_2 counter=wrapSource(del);
            bufferedSource=a0_2.d(counter);
        }
        return bufferedSource;
    }

    private o0_2 wrapSource(o0_2 source){
        s_2 sre= new s_2(source){
            @Override
            public long U0(m_2 sink, long byteCount)throws IOException{
                long bytesReadInThisChunk=super.U0(sink, byteCount);
                bytesRead= bytesRead+bytesReadInThisChunk;
                // bytesRead is shared with the static getBytesRead and setBytesRead.
                if (bytesReadInThisChunk >= 0) { // -1 means the end of the stream
                    listener.onProgress(bytesRead, contentLength);
                }
                return bytesReadInThisChunk;
            }
        };
        return sre;

    }


}
