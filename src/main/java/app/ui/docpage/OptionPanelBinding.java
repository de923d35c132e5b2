/*
 * Declares the typed view handles and the three bindable variables of the option panel layout,
 * with static factories that inflate that layout or bind an already inflated view and return the
 * result as this type. OptionPanelBindingImpl, later in this document, extends it. Its setters
 * store a variable, mark it dirty and request a rebind, and that rebind fills the cancel and title
 * texts. The getters below only return the stored fields.
 */
package app.ui.docpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import option.OptionItem;
import option.OptionPresenter;

import app.ui.AppResources.Layouts;

public abstract class OptionPanelBinding extends ViewDataBinding
{
    /**
     * A null value means not set; the implementation unboxes null as false, so an unset flag shows
     * the disabled texts.
     */
    @Bindable
    public Boolean enabled;

    @NonNull
    public final TextView cancelView;

    /**
     * The item's checked flag picks the title text. When the panel is enabled, its title and
     * subtitle fill the cancel view.
     */
    @Bindable
    public OptionItem item;

    @NonNull
    public final RelativeLayout panelLayout;

    /**
     * The implementation reads this only when a button is clicked, never while binding.
     */
    @Bindable
    public OptionPresenter presenter;

    @NonNull
    public final TextView confirmView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final RelativeLayout buttonLayout;

    /**
     * The implementations also mark the variable dirty and request a rebind; assigning the public
     * field directly does neither.
     */
    public abstract void setEnabled( @Nullable final Boolean enabled );

    public abstract void setPresenter( @Nullable final OptionPresenter presenter );

    public abstract void setItem( @Nullable final OptionItem item );

    /**
     * The views arrive already found in the inflated tree. localFieldCount is the number of
     * observable fields the base class tracks, and the implementation here passes zero.
     */
    public OptionPanelBinding( final Object component, @NonNull final View root,
                               final int localFieldCount,
                               final TextView cancelView,
                               final RelativeLayout panelLayout,
                               final TextView confirmView,
                               final TextView titleView,
                               final TextView messageView,
                               final RelativeLayout buttonLayout )
    {
        super( component, root, localFieldCount );

        this.cancelView = cancelView;
        this.panelLayout = panelLayout;
        this.confirmView = confirmView;
        this.titleView = titleView;
        this.messageView = messageView;
        this.buttonLayout = buttonLayout;
    }

    @Nullable
    public Boolean getEnabled()
    {
        return enabled;
    }

    @Nullable
    public OptionPresenter getPresenter()
    {
        return presenter;
    }

    @Nullable
    public OptionItem getItem()
    {
        return item;
    }

    /**
     * Inflates with the default binding component and no parent, so no container supplies layout
     * params to the root.
     */
    @NonNull
    public static OptionPanelBinding inflate( @NonNull final LayoutInflater inflater )
    {
        return inflate( inflater, DataBindingUtil.getDefaultComponent() );
    }

    /**
     * Pass the future parent as root so that its layout params apply; attachToRoot chooses whether
     * the view is also added to it.
     */
    @NonNull
    public static OptionPanelBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot )
    {
        return inflate( inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent() );
    }

    @NonNull
    @Deprecated
    public static OptionPanelBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final Object component )
    {
        return ViewDataBinding.inflateInternal( inflater, Layouts.optionPanel, null, false, component );
    }

    @NonNull
    @Deprecated
    public static OptionPanelBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object component )
    {
        return ViewDataBinding.inflateInternal( inflater, Layouts.optionPanel, root, attachToRoot, component );
    }

    /**
     * Maps the tree of a view already inflated from the option panel layout instead of inflating a
     * new one.
     */
    @NonNull
    public static OptionPanelBinding bind( @NonNull final View view )
    {
        return bind( view, DataBindingUtil.getDefaultComponent() );
    }

    @NonNull
    @Deprecated
    public static OptionPanelBinding bind( @NonNull final View view, @Nullable final Object component )
    {
        return ViewDataBinding.bind( component, view, Layouts.optionPanel );
    }
}
