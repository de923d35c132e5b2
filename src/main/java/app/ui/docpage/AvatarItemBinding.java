/*
 * Defines the binding contract for a layout showing a name, a badge image, a round avatar and
 * title and subtitle texts, all driven by one Attachment. Each static factory ends in the
 * inherited bind or inflateInternal call with the same layout resource, filling in the default
 * binding component when the caller gives none. Subclasses such as RoundAvatarBinding implement
 * setItem, which stores the value that getItem returns and schedules a rebind.
 */
package app.ui.docpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.widget.RoundImageView;

import app.ui.AppResources;

import model2.Attachment;

public abstract class AvatarItemBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final AppCompatImageView badgeImage;
    @NonNull
    public final RoundImageView avatar;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    /**
     * Public and written by subclass setters; assigning it directly skips the dirty flag and the
     * rebind that setItem implementations raise, so the views keep their old content.
     */
    @Bindable
    public Attachment item;

    /**
     * localFieldCount sizes the base class's table of observed fields; RoundAvatarBinding passes 0
     * because it observes none.
     */
    public AvatarItemBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView nameText, AppCompatImageView badgeImage, RoundImageView avatar, TextView titleText, TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.badgeImage = badgeImage;
        this.avatar = avatar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static AvatarItemBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AvatarItemBinding bindWithComponent(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast relies on the binding that the base class creates for this layout resource
        // being a subclass of this type.
        return (AvatarItemBinding)bind(bindingComponent, view, AppResources.layout.z1);
    }

    @NonNull
    public static AvatarItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AvatarItemBinding inflateWithAttach(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AvatarItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
        return (AvatarItemBinding)inflateInternal(inflater, AppResources.layout.z1, parent, attachToParent, bindingComponent);
    }

    @Deprecated
    @NonNull
    public static AvatarItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent the inflated root is not attached and gets no layout parameters from a
        // container.
        return (AvatarItemBinding)inflateInternal(inflater, AppResources.layout.z1, null, false, bindingComponent);
    }

    @Nullable
    public Attachment getItem() {
        return this.item;
    }

    public abstract void setItem(@Nullable Attachment item);
}
