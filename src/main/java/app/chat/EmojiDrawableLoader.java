package app.chat;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads an emoji or gift image for a chat line. load returns at once a drawable of the text's size;
 * Glide fills it when the image arrives and the text view is redrawn to show it.
 */
public class EmojiDrawableLoader {
    private final TextView textView;
    private final int size;

    public EmojiDrawableLoader(TextView textView, float textSize) {
        this.textView = textView;
        this.size = Math.round(textSize);
    }

    public Drawable load(String url) {
        final HolderDrawable holder = new HolderDrawable();
        holder.setBounds(0, 0, size, size);
        Glide.with(textView.getContext()).load(url).into(new CustomTarget<Drawable>(size, size) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                resource.setBounds(0, 0, size, size);
                holder.setDrawable(resource);
                textView.invalidate();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                holder.setDrawable(null);
            }
        });
        return holder;
    }

    /**
     * Draws the loaded image once it is there, nothing before.
     */
    private static final class HolderDrawable extends Drawable {
        private Drawable drawable;

        void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
