/*
 * Shows one image full-width over a dimmed background and lets a long press pick it as a page
 * setting. newInstance stores the URL in the arguments, and onViewCreatedReady reads it back,
 * starts a Glide load into the image view and wires the listeners. A long press turns the loaded
 * drawable into a PageSetting through createResult and passes it to the PreviewView set by
 * setPresenter. A tap on the image or the background just dismisses the dialog. The optional
 * cancel listener decides whether a cancel button is shown.
 */
package app.preview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AppResources;
import app.ui2.BaseDialogFragment;
import app.chat.PageSetting;
import app.image.ScreenUtils;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import image.ImageUrls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

public class ImagePreviewDialog extends BaseDialogFragment implements PreviewContract.PreviewPresenter {

    public interface CancelListener {
        void onCancel();
    }

    private PreviewContract.PreviewView previewView;

    private String url;

    // 如果不为null，则要显示取消按钮
    private CancelListener cancelListener = null;

    private ImageView imageView;
    private TextView textView;


    /**
     * Returns null while nothing has loaded. A bitmap is re-encoded as PNG, which is lossless, so
     * the 100 quality has no effect, and is sent as bytes with the flag false. Any other drawable,
     * such as a playing GIF, falls back to the URL with the flag true.
     */
    private PageSetting createResult() {
        Drawable drawable = imageView.getDrawable();
        if(drawable == null) {
            return null;
        }
        if(imageView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return new PageSetting(false, baos.toByteArray());
        }
        return new PageSetting(true, url);
    }


    @Override
    public void computeLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.85f;
        lp.windowAnimations = AppResources.style.image_preview_animation;
    }

    public static ImagePreviewDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onViewCreatedReady.
        bundle.putString("url", url);
        ImagePreviewDialog dialog = new ImagePreviewDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Must be called before the view is created, because the cancel button's visibility is decided
     * once in onViewCreatedReady.
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void setPresenter(PreviewContract.PreviewView view) {
        super.setDialogListener(view);
        this.previewView = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.previewView = null;
    }

    @Override
    public int getLayoutResId() {
        return AppResources.layout.dialog_image_preview;
    }

    @Override
    public void onViewCreatedReady(Bundle savedInstanceState, Bundle arguments) {

        super.hideTitleBar().setStatusBarColor(ContextCompat.getColor(getContext(), AppResources.color.preview_status_bar));

        url = arguments.getString("url");

        imageView = (ImageView) contentView.findViewById(AppResources.id.preview_image);
        textView = (TextView) contentView.findViewById(AppResources.id.preview_status);
        TextView cancelTv = (TextView) contentView.findViewById(AppResources.id.preview_cancel);


        // The check is case-sensitive, so a URL ending in .GIF takes the static path and is not
        // animated.
        if (url.endsWith(".gif")) {
            Glide.with(getContext()).asGif().load(url).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    textView.setVisibility(View.GONE);
                    imageView.setImageDrawable(resource);
                    // A loop count of -1 makes the GIF loop forever.
                    resource.setLoopCount(-1);
                    resource.start();
                }
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // The activity check skips the message once the fragment is gone, and the
                    // catch handles getString throwing when the fragment is not attached.
                    try {
                        if(ImagePreviewDialog.this.getActivity() != null) {
                            textView.setText(ImagePreviewDialog.this.getString(AppResources.string.image_load_failed));
                        }
                    } catch (IllegalStateException ex) {
                        // fragment no longer attached, nothing to show
                    }
                }
            });
        } else {
            // Non-GIF images are requested through ImageUrls.resize with the screen's width and
            // height.
            Glide.with(getContext()).load(ImageUrls.resize(url,"m_mfit",
                    ScreenUtils.getScreenWidth(getContext()),ScreenUtils.getScreenHeight(getContext())))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // The status text stays visible until a load succeeds; if the load
                            // fails, it is replaced with the failure message instead.
                            textView.setVisibility(View.GONE);
                            imageView.setImageDrawable(resource);
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            try {
                                if(ImagePreviewDialog.this.getActivity() != null) {
                                    textView.setText(ImagePreviewDialog.this.getString(AppResources.string.image_load_failed));
                                }
                            } catch (IllegalStateException ex) {
                                // fragment no longer attached, nothing to show
                            }
                        }
            });
        }

        imageView.setOnClickListener(this::onImageClick);
        imageView.setOnLongClickListener(this::onImageLongClick);

        cancelTv.setVisibility(cancelListener == null ? View.GONE : View.VISIBLE);
        cancelTv.setOnClickListener(this::onCancelClick);

        contentView.setOnClickListener(this::onRootClick);
    }

    private void onImageClick(View view) {
        dismiss();
    }

    /**
     * Returning true consumes the long press, so the tap listener's dismiss does not also fire. A
     * byte result whose data is null is dropped, while a URL result is always passed on.
     */
    private boolean onImageLongClick(View view) {
        PageSetting setting = createResult();
        if(setting == null) {
            return true;
        }
        if(!setting.isUrl() && setting.getData() != null) {
            // previewView is null after onDestroy or if setPresenter was never called.
            previewView.onResult(setting);
        } else if(setting.isUrl()) {
            previewView.onResult(setting);
        }
        return true;
    }

    private void onCancelClick(View view) {
        // Dismisses first, then notifies; nothing happens when no listener is set.
        if(cancelListener != null) {
            dismiss();
            cancelListener.onCancel();
        }
    }

    private void onRootClick(View view) {
        dismiss();
    }

}
