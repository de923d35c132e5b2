/*
 * Wraps a RequestBody so that writing it streams through a ProgressSink, which forwards each call
 * to the real sink. The counting write methods also add to a running total and report it to the
 * listener. writeTo creates a fresh ProgressSink per call and sets its total from contentLength()
 * before delegating to the wrapped body's writeTo. Type and length are passed through from the
 * wrapped body unchanged.
 */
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
    public MediaType contentType(){
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException{
        // The wrapped body's length, or -1 when it does not know its size; the listener then
        // receives that value as the total.
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException{
        // A new sink for each writeTo call, so a body written twice reports progress from zero
        // again.
        ProgressSink ps= new ProgressSink(sink);
        // Set before the body writes anything, so listeners get the total from the first report
        // on.
        ps.contentLength=contentLength();
        body.writeTo(ps);
    }

    /**
     * Only write(Buffer, long), writeAll and the byte-array writes count and report progress. All other write
     * methods pass straight to the delegate uncounted.
     */
    public class ProgressSink implements BufferedSink{
        /**
         * Public and reassignable; each call is forwarded to whatever sink this field holds at
         * that moment.
         */
        public BufferedSink delegate;
        /**
         * Zero until writeTo sets it.
         */
        public long contentLength=0;
        /**
         * Running total of counted bytes only. Writes through the uncounted methods leave it
         * unchanged, so it can end below contentLength.
         */
        public long bytesWritten=0;

        private ProgressSink(BufferedSink del){
            delegate=del;
        }

        @Override
        public BufferedSink write(ByteString bt) throws IOException{
            return delegate.write(bt);
        }

        @Override
        public BufferedSink writeUtf8(String str_notUsed) throws  IOException{
            return delegate.writeUtf8(str_notUsed);
        }

        @Override
        public BufferedSink writeUtf8(String str_notUsed, int offset, int len) throws IOException {
            return delegate.writeUtf8(str_notUsed, offset, len);
        }

        @Override
        public BufferedSink writeString(String str_notUsed, int offset, int len, Charset cha_notUsed) throws IOException {
            return delegate.writeString(str_notUsed, offset, len, cha_notUsed);
        }

        @Override
        public BufferedSink writeString(String str_notUsed, Charset cha_notUsed) throws IOException {
            return delegate.writeString(str_notUsed, cha_notUsed);
        }


        @Override
        public BufferedSink write(Source bytes, long len) throws IOException {
            return delegate.write(bytes, len);
        }

        @Override
        public long writeAll(Source une) throws IOException {
            // n is the count writeAll returns, so the report matches what the source actually
            // supplied.
            long n = delegate.writeAll(une);
            bytesWritten += n;
            listener.onProgress(bytesWritten, contentLength);
            return n;
        }

        @Override
        public BufferedSink write(byte[] b) throws IOException{
            BufferedSink result = delegate.write(b);
            // Counted only after the delegate write returns, so a write that throws adds nothing
            // and reports nothing.
            bytesWritten += b.length;
            listener.onProgress(bytesWritten, contentLength);
            return result;
        }

        @Override
        public BufferedSink write(byte[] bytes, int offset, int len) throws IOException {
            BufferedSink result = delegate.write(bytes, offset, len);
            // Counts len, not bytes.length: a 100-byte array written with offset 10 and len 50
            // adds 50.
            bytesWritten += len;
            listener.onProgress(bytesWritten, contentLength);
            return result;
        }

        @Override
        public void write(Buffer source, long bytecount) throws IOException {
            delegate.write(source, bytecount);
            // Adds bytecount as requested. For example, writes of 8192 and then 1000 report 8192
            // and then 9192.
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
        public BufferedSink writeUtf8CodePoint(int i) throws IOException{
            return delegate.writeUtf8CodePoint(i);
        }

        @Override
        public BufferedSink writeShortLe(int i) throws IOException{
            return delegate.writeShortLe(i);
        }

        @Override
        public BufferedSink writeLongLe(long i) throws IOException{
            return delegate.writeLongLe(i);
        }
        @Override
        public BufferedSink writeIntLe(int i) throws IOException{
            return delegate.writeIntLe(i);
        }

        @Override
        public BufferedSink writeDecimalLong(long i) throws IOException{
            return delegate.writeDecimalLong(i);
        }

        @Override
        public BufferedSink writeHexadecimalUnsignedLong(long i) throws IOException{
            return delegate.writeHexadecimalUnsignedLong(i);
        }

        @Override
        public BufferedSink emit() throws IOException{
            return delegate.emit();
        }

        @Override
        public BufferedSink emitCompleteSegments() throws IOException{
            return delegate.emitCompleteSegments();
        }

        @Override
        public OutputStream outputStream(){
            // Bytes written through this stream reach the delegate without passing the counting
            // methods, so they never show in progress.
            return delegate.outputStream();
        }

        @Override
        public void flush() throws IOException{
            delegate.flush();
        }

        @Override
        public Buffer buffer(){
            // Writes made directly into the returned Buffer are not counted either.
            return delegate.buffer();
        }

        @Override
        public Timeout timeout(){
            return delegate.timeout();
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }
    }

}
