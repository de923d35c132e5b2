/*
 * Declares the data-binding class for the panel layout. Unlike the ViewBinding classes beside it,
 * it extends ViewDataBinding and carries two bindable variables, category and item. It leaves
 * their setters abstract, for a concrete subclass to implement. Every inflate and bind overload
 * ends in the data binding library with the panel layout id and a binding component. That
 * component is the library default unless a caller supplies one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.res2.AppResources;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import model.PanelCategory;
import model.PanelItem;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

public abstract class PanelDataBinding extends ViewDataBinding {
    /**
     * Abstract, so how a new category reaches the views is decided by the concrete subclass;
     * getCategory only reads the field.
     */
    public abstract void setCategory(@Nullable PanelCategory category);

    public abstract void setItem(@Nullable PanelItem item);
    /**
     * Public and mutable, so assigning it directly bypasses setCategory; the same holds for item
     * and setItem.
     */
    @Bindable
    public PanelCategory category;

    @Bindable
    public PanelItem item;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView footer;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Stores the four child views passed in by the concrete subclass; the component, root and
     * local field count go to ViewDataBinding.
     */
    public PanelDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView title, TextView subtitle, ConstraintLayout container, TextView footer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.subtitle = subtitle;
        this.container = container;
        this.footer = footer;
    }

    @Nullable
    public PanelCategory getCategory() {
        return category;
    }

    @Nullable
    public PanelItem getItem() {
        return item;
    }

    @NonNull
    public static PanelDataBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the library's default component, the same one the single-argument bind uses.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PanelDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PanelDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot is passed straight through here, unlike the ViewBinding classes, which
        // attach by hand after inflating.
        return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.panel, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static PanelDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, AppResources.LayoutIds.panel, null, false, component);
    }

    public static PanelDataBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PanelDataBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from the panel layout, so that the
        // library produces a binding of this type.
        return (PanelDataBinding) ViewDataBinding.bind(component, view, AppResources.LayoutIds.panel);
    }
}
