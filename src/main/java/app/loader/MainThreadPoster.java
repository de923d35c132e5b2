package app.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util2.ViewUtils;

import com.bumptech.glide.load.engine.Resource;

/**
 * Runs calls on the main thread, one at a time.
 */
public class MainThreadPoster {

  private final Handler handler = new Handler(Looper.getMainLooper(), new PosterCallback());

  private boolean isDispatching; // used only on the main thread!

  /**
   * Must be called on the main thread. A call made outside another dispatch runs at once.
   */
  public void runOrPost(Resource<?> call) {
    ViewUtils.assertMainThread();
    if (isDispatching) {
      // A call made while another one is running is posted so it runs afterwards instead of nested.
      handler.obtainMessage(PosterCallback.MSG_RUN, call).sendToTarget();
    } else {
      isDispatching = true;
      call.recycle();
      isDispatching = false;
    }
  }

  public static final class PosterCallback implements Handler.Callback {
    public static final int MSG_RUN = 1;

    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case MSG_RUN:
          Resource<?> call = (Resource<?>) message.obj;
          call.recycle();
          return true;
      }
      // Returning false leaves any other message code to the Handler's default handling.
      return false;
    }
  }

}
