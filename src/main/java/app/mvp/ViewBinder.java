/*
 * Fluent wrapper over the ViewHolder base class: find(id) selects the target view, and the chained
 * setters apply background, text and colour to it and return the same binder. Found views are
 * cached by id, so repeated finds reuse them, and clearViews empties that cache. clicks() turns
 * the current target into an RxJava Observable of Unit.
 */
package app.mvp;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;

import androidx.annotation.StringRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import java.util.Objects;

import io.reactivex.Observable;

import androidx.core.view.ViewCompat;

import androidx.core.content.ContextCompat;

public class ViewBinder extends ViewHolder{

    private SparseArray<View> views;

    private ViewBinder(View view) {
        super(view);
        views = new SparseArray<>();
    }

    public static ViewBinder of(View view){
        return new ViewBinder(view);
    }

    /**
     * 设置背景色
     * @param colorId 颜色值
     */
    public ViewBinder backgroundColor(@ColorInt int colorId){
        // Takes a resolved colour value, as marked by @ColorInt, not a colour resource id.
        target.setBackgroundColor(colorId);
        return this;
    }

    /**
     * 设置背景.
     * @param background 背景图片
     */
    public ViewBinder background(Drawable background){
        target.setBackground(background);
        return this;
    }

    /**
     * 兼容设置背景.
     * @param background 背景图片
     */
    public ViewBinder backgroundCompat(Drawable background){
        // ViewCompat picks the background setter that matches the running API level.
        ViewCompat.setBackground(target, background);
        return this;
    }

    /**
     * 清除缓存的view列表
     */
    public void clearViews(){
        this.views.clear();
    }

    /**
     * 根据缓存ID，查找缓存里面是否有相关的view
     * * 如果没有就执行加载
     * @param id view的id
     */
    @Override
    public ViewBinder find(int id) {
        // On a cache hit the cached view becomes the target. On a miss the base class's find runs,
        // and whatever super.get() returns is cached under the id.
        View tmpView = this.views.get(id);
        if(tmpView != null){
            this.target = tmpView;
        }else{
            super.find(id);
            this.views.put(id, super.get());
        }
        return this;
    }

    /**
     * 监听view的点击事件
     */
    public Observable<Unit> clicks(){
        // Throws NullPointerException with "view == null" when no target is selected; otherwise
        // the target goes to ViewRxKt.clicks.
        View view = target;
        Objects.requireNonNull(view, "view == null");
        return ViewRxKt.clicks(view);
    }

    /**
     * 设置字体颜色
     * @param colorId 颜色值
     */
    public ViewBinder textColor(@ColorInt int colorId){
        // Does nothing when the target is missing or is not a TextView; the other text setters use
        // the same guard.
        if(target != null && target instanceof TextView && getRoot().getContext() != null){
            ((TextView)(target)).setTextColor(colorId);
        }
        return this;
    }

    /**
     * 通过颜色的资源ID，设置字体颜色
     * @param colorId 颜色的资源ID
     */
    public ViewBinder textColorRes(@ColorRes int colorId) {
        if(target != null && target instanceof TextView && getRoot().getContext() != null){
            ((TextView)(target)).setTextColor(ContextCompat.getColor(getRoot().getContext(), colorId));
        }
        return this;
    }

    /**
     * Sets the text size from a dimension resource, in pixels; only for a TextView target.
     */
    public ViewBinder setTextSizeRes(int dimenId) {
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        if(target != null && target instanceof TextView && getRoot().getContext() != null){
            ((TextView)(target)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getRoot().getContext().getResources().getDimension(dimenId));
        }
        return this;
    }

    /**
     * 设置显示的文字，通过R的文字ID
     * @param textId 文字的ID
     */
    @Override
    public ViewBinder setTextRes(@StringRes int textId) {
        if(target != null && target instanceof TextView && getRoot().getContext() != null){
            ((TextView)(target)).setText(getRoot().getContext().getString(textId));
        }
        return this;
    }

    /**
     * 设置字符串
     * @param text 文字
     */
    @Override
    public ViewBinder setText(CharSequence text) {
        super.setText(text);
        return this;
    }

}
