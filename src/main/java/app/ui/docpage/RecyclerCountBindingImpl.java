/*
 * Shows the number of attachments in a view model's list as a formatted title. The list is a
 * LiveData registered as observable field 0. When it reports a change, onFieldChange sets bit 0x1
 * and returns true, so the base class schedules a rebind; setViewModel sets 0x2 and invalidateAll
 * sets 0x4. Each executeBindings fetches the LiveData again from the current view model, registers
 * it again, and formats the size of its current value. The recycler view and the other view
 * handles come from RecyclerListBinding.
 */
package app.ui.docpage;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model2.Attachment;

import app.ui.AppResources.Ids;
import app.ui.AppResources.Strings;
import app.ui.BR;

import viewmodel.RecyclerViewModel;

public class RecyclerCountBindingImpl extends RecyclerListBinding
{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static
    {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The id table sends these two ids to slots 2 and 3; the constructor passes slot 2 as
        // emptyView and slot 3 as recyclerView.
        sViewsWithIds.put( Ids.titleView, 2 );
        sViewsWithIds.put( Ids.recyclerView, 3 );
    }

    @NonNull
    private final RelativeLayout rootLayout;
    private long mDirtyFlags;

    public RecyclerCountBindingImpl( @Nullable final DataBindingComponent bindingComponent, @NonNull final View root )
    {
        // 4 is the size of the bindings array, which holds slots 0 to 3.
        this( bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 4, sIncludes, sViewsWithIds ) );
    }

    private RecyclerCountBindingImpl( final DataBindingComponent bindingComponent, final View root, final Object[] bindings )
    {
        // The 1 is the number of observable fields, whose only slot, 0, holds the LiveData list.
        // Slot 1 of the bindings array becomes titleView, the text view whose tag is cleared
        // below.
        super( bindingComponent, root, 1, (RecyclerView) bindings[3], (TextView) bindings[1], (View) bindings[2] );
        this.mDirtyFlags = -1L;
        ( this.rootLayout = (RelativeLayout) bindings[0] ).setTag( null );
        ( (TextView) bindings[1] ).setTag( null );
        this.setRootTag( root );
        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized ( this )
        {
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized ( this )
        {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean onFieldChange( final int localFieldId, final Object o, final int bindingVariableId )
    {
        // Only field 0 exists, and the cast matches what executeBindings registers there.
        return localFieldId == 0 && this.onChangeList( (LiveData<List<Attachment>>) o, bindingVariableId );
    }

    private boolean onChangeList( final LiveData<List<Attachment>> arg, final int idx )
    {
        // Only the whole-object id marks the list dirty; any other id is ignored and returns
        // false.
        if ( idx == BR._all )
        {
            synchronized ( this )
            {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings()
    {
        final long dirty;
        synchronized ( this )
        {
            dirty = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        final RecyclerViewModel viewModel = this.viewModel;
        final long info = 0x7L & dirty;
        int count = 0;
        LiveData<List<Attachment>> items = null;
        String titleTemp = null;
        if ( info != 0L )
        {
            if ( viewModel != null )
            {
                items = viewModel.getItems();
            }
            // Registering replaces the observer on field 0 with the current LiveData, or drops it
            // when items is null, so a new view model's list is watched instead of the old one.
            // The library observes a LiveData only once a lifecycle owner is set on the binding.
            this.updateLiveDataRegistration( 0, items );
            if ( items != null )
            {
                final List<Attachment> value = items.getValue();
                if ( value != null )
                {
                    // Example: a null view model, LiveData or value leaves count at 0, while a
                    // list of 3 attachments gives 3 as the format argument of countFormat.
                    count = value.size();
                }
            }
            titleTemp = this.titleView.getResources().getString( Strings.countFormat, count );
        }
        if ( ( info & 0x7L ) != 0x0L )
        {
            TextViewBindingAdapter.setText( this.titleView, titleTemp );
        }
    }

    @Override
    public void setViewModel( @Nullable final RecyclerViewModel viewModel )
    {
        super.viewModel = viewModel;
        synchronized ( this )
        {
            // 0x2 lies inside the 0x7 mask, so a new view model registers its list again and
            // recomputes the title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged( BR.recyclerViewModel );
        super.requestRebind();
    }

    @Override
    public boolean setVariable( final int variableId, @Nullable final Object value )
    {
        boolean success = true;
        if ( BR.recyclerViewModel == variableId )
        {
            this.setViewModel( (RecyclerViewModel) value );
        }
        else
        {
            // Any other id returns false and changes nothing.
            success = false;
        }
        return success;
    }
}
