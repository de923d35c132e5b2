package net.garrobex;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSink;
import okio.Source;
import okio.ByteString;
import okio.Timeout;

/**
 * Request body wrapper that reports progress to a {@link ProgressListener} while the body is written.
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final ProgressListener listener;


    public ProgressRequestBody(RequestBody requestBody, ProgressListener list){
        body=requestBody;
        listener= list;
    }

    public static ProgressListener getListener(ProgressRequestBody requestBody){
        return requestBody.listener;
    }

    @Override
    public MediaType b(){
        return body.contentType();
    }

    @Override
    public long a() throws IOException{
        return body.contentLength();
    }

    /**
     * Each write gets a new ProgressSink, so if the body is written again the count starts from
     * zero.
     */
    @Override
    public void r(BufferedSink sink) throws IOException{
        BufferedSink ps= new ProgressSink(sink);
        body.writeTo(ps);
    }

    /**
     * Only X() counts and reports progress. All other write methods pass straight to the delegate
     * uncounted.
     */
    public class ProgressSink implements BufferedSink{
        public BufferedSink delegate;
        public long contentLength=0;
        public long bytesWritten=0;

        private ProgressSink(BufferedSink del){
            delegate=del;
        }

        @Override
        public BufferedSink T0(ByteString bt) throws IOException{
            return delegate.T0(bt);
        }

        @Override
        public BufferedSink T(String str_notUsed) throws  IOException{
            return delegate.T(str_notUsed);
        }

        @Override
        public BufferedSink Z(String str_notUsed, int offset, int len) throws IOException {
            return delegate.Z(str_notUsed, offset, len);
        }

        @Override
        public BufferedSink p0(String str_notUsed, int offset, int len, Charset cha_notUsed) throws IOException {
            return delegate.p0(str_notUsed, offset, len, cha_notUsed);
        }

        @Override
        public BufferedSink K0(String str_notUsed, Charset cha_notUsed) throws IOException {
            return delegate.K0(str_notUsed, cha_notUsed);
        }


        @Override
        public BufferedSink M0(Source bytes, long len) throws IOException {
            return delegate.M0(bytes, len);
        }

        @Override
        public long a0(Source une) throws IOException {
            return delegate.a0(une);
        }

        @Override
        public BufferedSink write(byte[] b) throws IOException{
            return delegate.write(b);
        }

        @Override
        public BufferedSink write(byte[] bytes, int offset, int len) throws IOException {
            return delegate.write(bytes, offset, len);
        }

        /**
         * The count is updated only after the delegate returns, so a write that throws reports
         * nothing.
         */
        @Override
        public void X(Buffer source, long bytecount) throws IOException {
            delegate.X(source, bytecount);
            // bytecount is the amount requested, and it is taken as written once the delegate
            // returns.
            bytesWritten +=bytecount;
            listener.onProgress(bytesWritten, contentLength);
        }

        @Override
        public BufferedSink writeByte(int i) throws IOException{
            return delegate.writeByte(i);
        }

        @Override
        public BufferedSink writeShort(int s) throws IOException{
            return delegate.writeShort(s);
        }

        @Override
        public BufferedSink writeInt(int i) throws IOException{
            return delegate.writeInt(i);
        }
        @Override
        public BufferedSink writeLong(long i) throws IOException{
            return delegate.writeLong(i);
        }
        @Override
        public BufferedSink w(int i) throws IOException{
            return delegate.w(i);
        }

        @Override
        public BufferedSink E0(int i) throws IOException{
            return delegate.E0(i);
        }

        @Override
        public BufferedSink s0(long i) throws IOException{
            return delegate.s0(i);
        }
        @Override
        public BufferedSink B0(int i) throws IOException{
            return delegate.B0(i);
        }

        @Override
        public BufferedSink y(long i) throws IOException{
            return delegate.y(i);
        }

        @Override
        public BufferedSink I0(long i) throws IOException{
            return delegate.I0(i);
        }

        @Override
        public BufferedSink v() throws IOException{
            return delegate.v();
        }

        @Override
        public BufferedSink L() throws IOException{
            return delegate.L();
        }

        @Override
        public OutputStream a1(){
            return delegate.a1();
        }

        @Override
        public void flush() throws IOException{
            delegate.flush();
        }

        @Override
        public Buffer e(){
            return delegate.e();
        }

        @Override
        public Timeout l(){
            return delegate.l();
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }
    }

}
