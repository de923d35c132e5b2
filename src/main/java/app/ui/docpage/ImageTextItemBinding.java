/*
 * Declares the binding contract for a layout with an image, a title text and a divider, bound to
 * an Attachment plus an ItemPresenter that receives clicks. The static factories all reach the
 * inherited bind or inflateInternal call with the same layout resource, using the default binding
 * component unless one is passed. Subclasses such as UserItemBinding implement both setters so
 * each stores its value, flags it dirty and requests a rebind, while the getters just return the
 * stored fields.
 */
package app.ui.docpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.AppResources;

import model2.Attachment;

import presenter.ItemPresenter;

public abstract class ImageTextItemBinding extends ViewDataBinding {

    /**
     * UserItemBinding reads this only when a tap arrives, so a null presenter turns taps into
     * no-ops rather than failing the bind.
     */
    @Bindable
    public ItemPresenter presenter;
    @Bindable
    public Attachment item;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final View divider;

    public ImageTextItemBinding(Object bindingComponent, View root, int localFieldCount, ImageView avatarImage, TextView titleText, View divider) {
        super(bindingComponent, root, localFieldCount);
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.divider = divider;
    }

    public static ImageTextItemBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ImageTextItemBinding bindWithComponent(@NonNull View view, @Nullable Object bindingComponent) {
        // Casts the result of the base bind for this layout, so the view must have been inflated
        // from it.
        return (ImageTextItemBinding)bind(bindingComponent, view, AppResources.layout.y1);
    }

    @NonNull
    public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ImageTextItemBinding inflateWithAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ImageTextItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return (ImageTextItemBinding)inflateInternal(inflater, AppResources.layout.y1, parent, attachToParent, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static ImageTextItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so the root is neither attached nor given container layout
        // parameters.
        return (ImageTextItemBinding)inflateInternal(inflater, AppResources.layout.y1, null, false, bindingComponent);
    }

    @Nullable
    public ItemPresenter getPresenter() {
        return this.presenter;
    }

    public abstract void setPresenter(@Nullable ItemPresenter presenter);

    @Nullable
    public Attachment getItem() {
        return this.item;
    }

    public abstract void setItem(@Nullable Attachment item);
}
