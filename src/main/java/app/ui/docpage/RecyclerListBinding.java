/*
 * Declares the handles of the recycler list layout (a recycler view, a title text and a plain
 * empty view) and one bindable view model. Static factories inflate that layout or bind an
 * existing view and return the result as this type. RecyclerCountBindingImpl, later in this
 * document, extends it, observes the view model's list and writes the list's count into titleView.
 */
package app.ui.docpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppResources.Layouts;

import viewmodel.RecyclerViewModel;

public abstract class RecyclerListBinding extends ViewDataBinding
{
    @NonNull
    public final View emptyView;

    @NonNull
    public final TextView titleView;

    /**
     * Assign it through setViewModel: the implementation's setter marks it dirty and requests a
     * rebind, and writing the field directly does neither.
     */
    @Bindable
    public RecyclerViewModel viewModel;

    @NonNull
    public final RecyclerView recyclerView;

    public abstract void setViewModel( @Nullable final RecyclerViewModel viewModel );

    /**
     * localFieldCount is the number of observable fields, and the implementation passes 1 for its
     * LiveData list.
     */
    public RecyclerListBinding( final Object component, @NonNull final View root,
                                final int localFieldCount,
                                final RecyclerView recyclerView, final TextView titleView, final View emptyView )
    {
        super( component, root, localFieldCount );

        this.recyclerView = recyclerView;
        this.titleView = titleView;
        this.emptyView = emptyView;
    }


    @Nullable
    public RecyclerViewModel getViewModel()
    {
        return viewModel;
    }

    /**
     * Uses the default binding component and no parent view.
     */
    @NonNull
    public static RecyclerListBinding inflate( @NonNull final LayoutInflater inflater )
    {
        return inflate( inflater, DataBindingUtil.getDefaultComponent() );
    }

    /**
     * root supplies the layout params, and attachToRoot decides whether the view is also added to
     * it.
     */
    @NonNull
    public static RecyclerListBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot )
    {
        return inflate( inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent() );
    }

    @NonNull
    @Deprecated
    public static RecyclerListBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final Object component )
    {
        return ViewDataBinding.inflateInternal( inflater, Layouts.recyclerList, null, false, component );
    }

    @NonNull
    @Deprecated
    public static RecyclerListBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object component )
    {
        return ViewDataBinding.inflateInternal( inflater, Layouts.recyclerList, root, attachToRoot, component );
    }

    /**
     * Binds a view already inflated from the recycler list layout instead of inflating a new one.
     */
    @NonNull
    public static RecyclerListBinding bind( @NonNull final View view )
    {
        return bind( view, DataBindingUtil.getDefaultComponent() );
    }

    @NonNull
    @Deprecated
    public static RecyclerListBinding bind( @NonNull final View view, @Nullable final Object component )
    {
        return ViewDataBinding.bind( component, view, Layouts.recyclerList );
    }
}
