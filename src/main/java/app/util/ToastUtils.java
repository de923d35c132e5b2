/*
 * Shows toasts. On API 25 only, it wraps each toast's internal handler so that exceptions thrown
 * while the handler processes messages are swallowed instead of propagating. The static block
 * looks up the private fields once by reflection, and showToast and showCenteredToast swap in a
 * SafeHandler before calling show.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {
    private static Field tnField;
    private static Field handlerField;

    // 仅在 API 25 上通过反射取得 Toast 内部的 Handler，以便替换为捕获异常的版本
    static {
        if (Build.VERSION.SDK_INT == 25) {
            try {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * dispatchMessage swallows anything thrown during dispatch, and handleMessage forwards to the
     * original handler and prints its exceptions. The wrapper is bound to the looper of the thread
     * that builds the toast.
     */
    public static class SafeHandler extends Handler {
        private Handler delegate;

        public SafeHandler(Handler handler) {
            delegate = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                delegate.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If reflection failed, or ran on another API level, the fields are null; the resulting
     * exception is swallowed and the toast keeps its own handler.
     */
    public static void injectSafeHandler(Toast toast) {
        try {
            Object mTN = tnField.get(toast);
            Handler originHandler = (Handler) handlerField.get(mTN);
            handlerField.set(mTN, new SafeHandler(originHandler));
        } catch (Exception ignored) {
        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        if (Build.VERSION.SDK_INT == 25) {
            injectSafeHandler(toast);
        }
        toast.show();
    }

    public static void showCenteredToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (Build.VERSION.SDK_INT == 25) {
            injectSafeHandler(toast);
        }
        toast.show();
    }
}
