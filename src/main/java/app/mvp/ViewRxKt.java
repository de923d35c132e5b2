package app.mvp;

import android.os.Looper;
import android.view.View;

import kotlin.Unit;
import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 * 针对控件的rxjava 包装类
 */
@Metadata(d1 = {"\u0000\u001c\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0000\u001a\u0012\u0010\u0000\u001a\u00020\u00012\n\u0010\u0002\u001a\u0006\u0012\u0002\b\u00030\u0003\u001a\u0010\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005*\u00020\u0007\u00a8\u0006\b"}, d2 = {"checkMainThread", "", "observer", "Lio/reactivex/Observer;", "clicks", "Lio/reactivex/Observable;", "", "Landroid/view/View;", "liveuibase_release"}, k = 2, mv = {1, 5, 1}, xi = 48)
public final class ViewRxKt {
    /**
     * 检查是否在主线程，不在主线程时向监听者发送错误
     * @param observer 监听者
     * @return true 在主线程
     */
    public static final boolean checkMainThread(@NotNull Observer<?> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return true;
        }
        observer.onError(new IllegalStateException(Intrinsics.stringPlus("Expected to be called on the main thread but was ", Thread.currentThread().getName())));
        return false;
    }

    /**
     * 监听view的点击事件，反馈到外部
     * @return  返回事件
     */
    @NotNull
    public static final Observable<Unit> clicks(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        return new Request(view);
    }
}
