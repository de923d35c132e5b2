package app.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import app.color.ColorGenerator;

import com.baijiayun.live.ui.widget.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/baijiayun/live/ui/DatabindingUtils;", "", "()V", "Companion", "liveplayer-sdk-ui_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class DatabindingUtils {
    @NotNull
    private static final Lazy<SimpleDateFormat> dateFormatLazy = LazyKt.lazy(SimpleDateFormatFactory.INSTANCE);
    @NotNull
    public static final BindingFunctions helper = new BindingFunctions(null);

    public static final Lazy getDateFormatLazy() {
        return dateFormatLazy;
    }

    @JvmStatic
    @BindingAdapter("imageUrl")
    public static final void loadImageUrl(@NotNull ImageView imageView, @Nullable String url) {
        helper.loadImage(imageView, url);
    }

    @JvmStatic
    @BindingAdapter("setCircleBackgroundByUserNumber")
    public static final void bindCircleBackground(@NotNull RoundImageView roundImageView, @NotNull String userNumber) {
        helper.setCircleBackground(roundImageView, userNumber);
    }

    @SuppressLint({"ConstantLocale"})
    @Metadata(d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\0\n\u0002\u0010\t\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0087\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fJ\u001a\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\nH\u0007J\u0018\u0010\u0012\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\nH\u0007R\u001b\u0010\u0003\u001a\u00020\u00048BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0015"}, d2 = {"Lcom/baijiayun/live/ui/DatabindingUtils$Companion;", "", "()V", "simpleDataFormat", "Ljava/text/SimpleDateFormat;", "getSimpleDataFormat", "()Ljava/text/SimpleDateFormat;", "simpleDataFormat$delegate", "Lkotlin/Lazy;", "formatTime", "", "time", "", "loadImg", "", "imageView", "Landroid/widget/ImageView;", "url", "setCircleBackgroundByUserNumber", "Lcom/baijiayun/live/ui/widget/RoundImageView;", "userNumber", "liveplayer-sdk-ui_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
    public static final class BindingFunctions {
        public static final KProperty<Object>[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BindingFunctions.class), "simpleDataFormat", "getSimpleDataFormat()Ljava/text/SimpleDateFormat;"))};

        private BindingFunctions() {
        }

        public /* synthetic */ BindingFunctions(DefaultConstructorMarker marker) {
            this();
        }

        private final SimpleDateFormat getSimpleDataFormat() {
            return (SimpleDateFormat) DatabindingUtils.getDateFormatLazy().getValue();
        }

        @NotNull
        public final String formatTime(long time) {
            String format = getSimpleDataFormat().format(Long.valueOf(time));
            Intrinsics.checkNotNullExpressionValue(format, "simpleDataFormat.format(time)");
            return format;
        }

        @JvmStatic
        @BindingAdapter("imageUrl")
        public final void loadImage(@NotNull ImageView imageView, @Nullable String url) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            RequestOptions apply = RequestOptions.bitmapTransform(new CircleCrop()).error(AppResources.drawable.base_ic_logo);
            Intrinsics.checkNotNullExpressionValue(apply, "bitmapTransform(CircleCrop()).error(R.drawable.base_ic_baijiayun_logo)");
            if (url != null) {
                Glide.with(imageView.getContext()).load(url).apply(apply).into(imageView);
            }
        }

        @JvmStatic
        @BindingAdapter("setCircleBackgroundByUserNumber")
        public final void setCircleBackground(@NotNull RoundImageView imageView, @NotNull String userNumber) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(userNumber, "userNumber");
            imageView.setCircleBackgroundColor(Color.HSVToColor(ColorGenerator.hexToHsv(userNumber)));
        }
    }

    @Metadata(d1 = {"\0\u0006\n\0\n\u0002\u0018\u0002\u0010\0\u001a\u00020\u0001H\n"}, d2 = {"<anonymous>", "Ljava/text/SimpleDateFormat;"}, k = 3, mv = {1, 5, 1}, xi = 48)
    public static final class SimpleDateFormatFactory extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
        public static final SimpleDateFormatFactory INSTANCE = new SimpleDateFormatFactory();

        public SimpleDateFormatFactory() {
            super(0);
        }

        @Override
        @NotNull
        public final SimpleDateFormat invoke() {
            return new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
    }
}
