/*
 * A fullscreen translucent dialog that inserts a Gaussian blur view behind its own content when
 * created. The one-argument constructor applies the translucent, no-title, fullscreen theme, and
 * dismiss swallows any exception raised while closing.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.baijiayun.liveuibase.widgets.GaussianBlurView;

import app.image.ScreenUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BlurDialog extends Dialog {
    public BlurDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public BlurDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    public BlurDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        // Any exception from dismissal is caught and dropped, so it never reaches the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //高斯模糊
        Window window = getWindow();
        if(null == window){
            return;
        }

        ScreenUtils.setTransparentStatusBar(window);

        final GaussianBlurView gaussianBlurView = new GaussianBlurView(getContext());
        final ViewGroup rootView = (ViewGroup) window.getDecorView().getRootView();
        rootView.addView(gaussianBlurView);
        // The blur view is added last and so is drawn on top; bringing the first child back to the
        // front puts the original content above the blur.
        rootView.getChildAt(0).bringToFront();
    }
}
