package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.res2.AppResources;
import g0.o0_2;
import g0.q0_2;
import model.PanelCategory;
import model.PanelItem;
import z2.c_2;
import z2.l_2;

/**
 * Subclasses implement the setters. The getters read the public category and item fields directly,
 * so they return whatever was last assigned to those fields.
 */
public abstract class PanelDataBinding extends ViewDataBinding {
    public abstract void setCategory(@q0_2 PanelCategory category);

    public abstract void setItem(@q0_2 PanelItem item);
    @c_2
    public PanelCategory category;

    @c_2
    public PanelItem item;

    @o0_2
    public final ConstraintLayout container;

    @o0_2
    public final TextView footer;

    @o0_2
    public final TextView subtitle;

    @o0_2
    public final TextView title;

    /**
     * The first three arguments go to ViewDataBinding unchanged. The view fields are stored as
     * given, with no null check.
     */
    public PanelDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView title, TextView subtitle, ConstraintLayout container, TextView footer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.subtitle = subtitle;
        this.container = container;
        this.footer = footer;
    }

    @q0_2
    public PanelCategory getCategory() {
        return category;
    }

    @q0_2
    public PanelItem getItem() {
        return item;
    }

    @o0_2
    public static PanelDataBinding inflate(@o0_2 LayoutInflater inflater) {
        // Every factory here ends in one of the two deprecated overloads. Removing those would
        // break the non-deprecated ones.
        return inflate(inflater, l_2.i());
    }

    @o0_2
    public static PanelDataBinding inflate(@o0_2 LayoutInflater inflater,
            @q0_2 ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, l_2.i());
    }

    @Deprecated
    @o0_2
    public static PanelDataBinding inflate(@o0_2 LayoutInflater inflater,
            @q0_2 ViewGroup root, boolean attachToRoot, @q0_2 Object component) {
        // Uses the same panel layout id as bind below. If the two drift apart, bind would no
        // longer match what inflate produces.
        return ViewDataBinding.w0(inflater, AppResources.LayoutIds.panel, root, attachToRoot, component);
    }

    @Deprecated
    @o0_2
    public static PanelDataBinding inflate(@o0_2 LayoutInflater inflater,
            @q0_2 Object component) {
        return ViewDataBinding.w0(inflater, AppResources.LayoutIds.panel, null, false, component);
    }

    public static PanelDataBinding bind(@o0_2 View view) {
        return bind(view, l_2.i());
    }

    @Deprecated
    public static PanelDataBinding bind(@o0_2 View view, @q0_2 Object component) {
        // Throws ClassCastException if the returned binding is not a PanelDataBinding.
        return (PanelDataBinding) ViewDataBinding.s(component, view, AppResources.LayoutIds.panel);
    }
}
