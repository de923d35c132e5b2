package net.garrobex;

import dz.e0_2;
import dz.x_2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import uz.m_2;
import uz.n_2;
import uz.o0_2;
import uz.p_2;
import uz.q0_2;

/**
 * Request body wrapper that reports progress to a {@link ProgressListener} while the body is written.
 */
public class ProgressRequestBody extends e0_2 {

    private final e0_2 body;
    private final ProgressListener listener;


    public ProgressRequestBody(e0_2 requestBody, ProgressListener list){
        body=requestBody;
        listener= list;
    }

    public static ProgressListener getListener(ProgressRequestBody requestBody){
        return requestBody.listener;
    }

    @Override
    public x_2 b(){
        return body.b();
    }

    @Override
    public long a() throws IOException{
        return body.a();
    }

    /**
     * Each write gets a new ProgressSink, so if the body is written again the count starts from
     * zero.
     */
    @Override
    public void r(n_2 sink) throws IOException{
        n_2 ps= new ProgressSink(sink);
        body.r(ps);
    }

    /**
     * Only X() counts and reports progress. All other write methods pass straight to the delegate
     * uncounted.
     */
    public class ProgressSink implements n_2{
        public n_2 delegate;
        public long contentLength=0;
        public long bytesWritten=0;

        private ProgressSink(n_2 del){
            delegate=del;
        }

        @Override
        public n_2 T0(p_2 bt) throws IOException{
            return delegate.T0(bt);
        }

        @Override
        public n_2 T(String str_notUsed) throws  IOException{
            return delegate.T(str_notUsed);
        }

        @Override
        public n_2 Z(String str_notUsed, int offset, int len) throws IOException {
            return delegate.Z(str_notUsed, offset, len);
        }

        @Override
        public n_2 p0(String str_notUsed, int offset, int len, Charset cha_notUsed) throws IOException {
            return delegate.p0(str_notUsed, offset, len, cha_notUsed);
        }

        @Override
        public n_2 K0(String str_notUsed, Charset cha_notUsed) throws IOException {
            return delegate.K0(str_notUsed, cha_notUsed);
        }


        @Override
        public n_2 M0(o0_2 bytes, long len) throws IOException {
            return delegate.M0(bytes, len);
        }

        @Override
        public long a0(o0_2 une) throws IOException {
            return delegate.a0(une);
        }

        @Override
        public n_2 write(byte[] b) throws IOException{
            return delegate.write(b);
        }

        @Override
        public n_2 write(byte[] bytes, int offset, int len) throws IOException {
            return delegate.write(bytes, offset, len);
        }

        /**
         * The count is updated only after the delegate returns, so a write that throws reports
         * nothing.
         */
        @Override
        public void X(m_2 source, long bytecount) throws IOException {
            delegate.X(source, bytecount);
            // bytecount is the amount requested, and it is taken as written once the delegate
            // returns.
            bytesWritten +=bytecount;
            listener.onProgress(bytesWritten, contentLength);
        }

        @Override
        public n_2 writeByte(int i) throws IOException{
            return delegate.writeByte(i);
        }

        @Override
        public n_2 writeShort(int s) throws IOException{
            return delegate.writeShort(s);
        }

        @Override
        public n_2 writeInt(int i) throws IOException{
            return delegate.writeInt(i);
        }
        @Override
        public n_2 writeLong(long i) throws IOException{
            return delegate.writeLong(i);
        }
        @Override
        public n_2 w(int i) throws IOException{
            return delegate.w(i);
        }

        @Override
        public n_2 E0(int i) throws IOException{
            return delegate.E0(i);
        }

        @Override
        public n_2 s0(long i) throws IOException{
            return delegate.s0(i);
        }
        @Override
        public n_2 B0(int i) throws IOException{
            return delegate.B0(i);
        }

        @Override
        public n_2 y(long i) throws IOException{
            return delegate.y(i);
        }

        @Override
        public n_2 I0(long i) throws IOException{
            return delegate.I0(i);
        }

        @Override
        public n_2 v() throws IOException{
            return delegate.v();
        }

        @Override
        public n_2 L() throws IOException{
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
        public m_2 e(){
            return delegate.e();
        }

        @Override
        public q0_2 l(){
            return delegate.l();
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }
    }

}
