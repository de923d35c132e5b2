package app.mvp;

import android.os.Looper;
import android.view.View;

import ax.f2_2;
import ax.g0_2;

import o30.d_2;

import pv.Observable;
import pv.Observer;

import xx.l0_2;

/**
 * 针对控件的rxjava 包装类
 */
@g0_2(d1 = {"\u0000\u001c\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\u0000\u001a\u0012\u0010\u0000\u001a\u00020\u00012\n\u0010\u0002\u001a\u0006\u0012\u0002\b\u00030\u0003\u001a\u0010\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005*\u00020\u0007\u00a8\u0006\b"}, d2 = {"checkMainThread", "", "observer", "Lio/reactivex/Observer;", "clicks", "Lio/reactivex/Observable;", "", "Landroid/view/View;", "liveuibase_release"}, k = 2, mv = {1, 5, 1}, xi = 48)
public final class ViewRxKt {
    /**
     * 检查是否在主线程，不在主线程时向监听者发送错误
     * @param observer 监听者
     * @return true 在主线程
     */
    public static final boolean checkMainThread(@d_2 Observer<?> observer) {
        l0_2.p(observer, "observer");
        if (l0_2.g(Looper.myLooper(), Looper.getMainLooper())) {
            return true;
        }
        observer.b(new IllegalStateException(l0_2.C("Expected to be called on the main thread but was ", Thread.currentThread().getName())));
        return false;
    }

    /**
     * 监听view的点击事件，反馈到外部
     * @return  返回事件
     */
    @d_2
    public static final Observable<f2_2> clicks(@d_2 View view) {
        l0_2.p(view, "<this>");
        return new Request(view);
    }
}
