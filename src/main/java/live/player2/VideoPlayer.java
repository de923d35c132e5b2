/*
 * Receives video frames as a VideoSink and forwards each one to a single renderer view. That view
 * is a SurfaceViewRenderer or a TextureViewRenderer, chosen by the constructor flag; the other
 * reference stays null, and every setter checks for null before acting. init hands the shared EGL
 * context and events to the renderer, getView returns it for layout, and n passes frames to it.
 * After closeStreams, n also writes the data of up to 100 frames to one file, then closes it and
 * stops dumping. getDateFormat drops the events, nulls both renderers and resets the dump state.
 */
package live.player2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import rtc.stream.AbstractStream;

import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;
import com.baijiayun.bjyrtcsdk.TextureViewRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import p9.EglEnv;
import p9.RendererCallbacks;
import p9.RendererTypes.RendererEvents;
import p9.RendererTypes.ScaleType;

public class VideoPlayer implements VideoSink {
   private static final String TAG="bjyrtc-BJYRtcVideoPlayer";
   private SurfaceViewRenderer surfaceRenderer;
   private TextureViewRenderer textureRenderer;

   public ScaleType scalingType = ScaleType.SCALE_ASPECT_FIT;

   private File dumpFile;
   private FileOutputStream dumpStream;
   private Context context;
   private boolean useSurfaceView = true;
   private int framesWritten;
   private static final int MAX_FRAMES_TO_DUMP = 100;

   private boolean dumping = false;
   private RendererEvents rendererEvents;

   public VideoPlayer(Context secureContext, boolean useSurfaceView) {
      this.context = secureContext;
      this.useSurfaceView = useSurfaceView;
      if (useSurfaceView) {
         surfaceRenderer = new SurfaceViewRenderer(context);
      } else {
         textureRenderer = new TextureViewRenderer(context);
      }
   }
   public VideoPlayer(Context context, AttributeSet attrs, boolean useSurfaceView) {
      this.context = context;
      this.useSurfaceView = useSurfaceView;
      if (useSurfaceView) {
         surfaceRenderer = new SurfaceViewRenderer(context, attrs);
      } else {
         textureRenderer = new TextureViewRenderer(context, attrs);
      }

   }
   /**
    * Every caller here passes null, so each call allocates an array of exactly remaining() bytes
    * and copies them out, advancing the buffer's position.
    */
   private static byte[] readBuffer(byte[] originalBuffer, ByteBuffer buffer) {
      int bufferRemaining = buffer.remaining();
      byte[] targetArray = ((originalBuffer != null) && (bufferRemaining <= originalBuffer.length))
              ? originalBuffer
              : new byte[buffer.remaining()];
      buffer.get(targetArray, 0, targetArray.length);
      return targetArray;
   }
   private void dumpFrame(VideoFrame frame) {
      if (!dumping){
         return;
      }
      // 创建文件，文件名为yuv,并判断文件是否创建成功
      // 循环写入数据
      frame.d();
      VideoFrame.a_2 i420buffer = frame.o().i();


      // The three buffers are copied into arrays first, so the writes below use only these copies,
      // not the frame, once frame.b() has been called.
      byte[] yArray = readBuffer(null, i420buffer.g());
      byte[] uArray =
              readBuffer(null, i420buffer.e());
      byte[] vArray =
              readBuffer(null, i420buffer.h());
      int height = i420buffer.a();
      int width = i420buffer.c();
      // Half of each dimension rounded up; a 641x481 frame gives rows of 321 bytes and 241 rows
      // for each of the last two arrays.
      int chromaHeight = (height + 1) / 2;
      int minChromaWidth =
              (width + 1) / 2;
      int srcUVStride =
              i420buffer.l();
      int srcVStride =
              i420buffer.m();
      if (dumpFile == null) {
         // The size in the file name comes from the first dumped frame only; later frames are
         // appended to the same open stream until it is closed.
         dumpFile = new File("/sdcard/bjy_yuv420p" + "_" + width + "x" + height + ".yuv");

         try {
            if (dumpStream != null) {
               dumpStream.close();
               dumpStream = null;
            }
            dumpStream = new FileOutputStream(dumpFile);
         } catch (IOException e) {
            e.printStackTrace();
            frame.b();
            return;
         }
      }
      frame.b();
      try {
         dumpStream.write(yArray);
         int posU=0;
         // Writes minChromaWidth bytes per row and steps by the stride, skipping any row padding:
         // with width 640 and stride 336, 320 bytes are kept and 16 skipped per row. The first
         // array is written whole.
         for(int i=0;i<chromaHeight;i++){
            dumpStream.write(uArray,posU,minChromaWidth);
            posU+=srcUVStride;
         }
         int posV=0;
         for(int i=0;i<chromaHeight;i++){
            dumpStream.write(vArray,posV,minChromaWidth);
            posV+=srcVStride;
         }

         dumpStream.flush();
         // Counted only after all three arrays are written and flushed; a failed write is printed
         // and not counted.
         framesWritten++;
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Nulls both renderers, so getView then returns null and the setters do nothing; dumping stops
    * and any open dump stream is closed.
    */
   public void getDateFormat() {
      if (rendererEvents!=null){
         rendererEvents=null;
      }
      if (surfaceRenderer!=null){
         surfaceRenderer.o();
         surfaceRenderer = null;
      }
      if (textureRenderer!=null){
         textureRenderer.release();
         textureRenderer = null;
      }
      dumping = false;
      framesWritten = 0;
      if (dumpStream != null) {
         try {
            dumpStream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
         dumpStream = null;
      }
      dumpFile = null;
   }

   public View getView() {
      return this.useSurfaceView?this.surfaceRenderer:this.textureRenderer;
   }

   /**
    * Returns the last value given to setScalingType, or SCALE_ASPECT_FIT; assigning the public
    * field directly does not reach the renderer.
    */
   public ScaleType getLogDir() {
      return this.scalingType;
   }

   public void init(EglEnv.SharedContext sharedContext, RendererEvents rendererEvents) {
      this.rendererEvents = rendererEvents;
      if (surfaceRenderer !=null){
         surfaceRenderer.g(sharedContext, rendererEvents);
      }
      if (textureRenderer !=null){
         textureRenderer.init(sharedContext, rendererEvents);
      }

   }

   /**
    * Hands a listener at scale 1.0 to whichever renderer exists and relays its bitmap to callback;
    * after teardown neither renderer exists and callback is never called.
    */
   public void snapshot(final AbstractStream.BitmapCallback callback) {
      if (surfaceRenderer!=null){
         surfaceRenderer.c(new RendererCallbacks.BitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
               callback.onBitmap(bitmap);
            }
         }, 1.0f);
      }
      if (textureRenderer!=null){
         textureRenderer.addFrameListener(new RendererCallbacks.BitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
               callback.onBitmap(bitmap);
            }
         }, 1.0f);
      }
   }

   /**
    * Only sets the flag; the dump file is opened by the first frame that reaches n afterwards.
    */
   public void closeStreams() {
      dumping=true;
   }

   public void setHardwareScaler(boolean isEnable) {
      if (surfaceRenderer!=null){
         surfaceRenderer.setEnableHardwareScaler(isEnable);
      }
      if (textureRenderer!=null){
         textureRenderer.setEnableHardwareScaler(isEnable);
      }
   }

   public void setMirror(boolean mirror) {
      if (surfaceRenderer!=null){
         surfaceRenderer.setMirror(mirror);
      }
      if (textureRenderer!=null){
         textureRenderer.setMirror(mirror);
      }
   }

   public void setMirrorVertical(boolean mirrorVertically) {
      if (surfaceRenderer!=null){
         surfaceRenderer.setMirrorVertically(mirrorVertically);
      }
      if (textureRenderer!=null){
         textureRenderer.setMirrorVertically(mirrorVertically);
      }
   }

   public void setScalingType(ScaleType scalingType) {
      this.scalingType=scalingType;
      if (surfaceRenderer!=null){
         surfaceRenderer.setScalingType(scalingType);
      }
      if (textureRenderer!=null){
         textureRenderer.setScalingType(scalingType);
      }
   }

   @Override
   public void n(VideoFrame frame) {
      // Dump up to MAX_FRAMES_TO_DUMP frames to a file.
      if (dumping) {

         // After 100 frames, the next frame is not written: it closes the stream and turns dumping
         // off. It is still rendered below, and dumping starts again only after another
         // closeStreams call.
         if (framesWritten < MAX_FRAMES_TO_DUMP) {
            dumpFrame(frame);
         } else {
            dumping = false;
            framesWritten = 0;
            try {
               if (dumpStream!=null) {
                  dumpStream.flush();
                  dumpStream.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }
            dumpStream = null;
            dumpFile = null;
         }
      }
      if (surfaceRenderer!=null){
         surfaceRenderer.n(frame);
      } else if (textureRenderer!=null){
         textureRenderer.n(frame);
      }

   }
}
