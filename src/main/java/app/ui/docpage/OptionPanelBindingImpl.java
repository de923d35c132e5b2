/*
 * Fills the option panel's cancel and title texts from the enabled flag and the option item, and
 * forwards clicks to the presenter. Each setter records its variable as a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears those bits under the object's lock,
 * adds local bits for the branches it chooses, and sets the texts. Click listeners are attached on
 * a full invalidation and read the presenter field at click time, so a presenter change needs no
 * view update.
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

import callback.ClickHandlers;

import option.OptionItem;
import option.OptionPresenter;

import app.ui.AppResources.Ids;
import app.ui.AppResources.Strings;
import app.ui.BR;

public class OptionPanelBindingImpl extends OptionPanelBinding implements ClickHandlers.Listener
{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts mIncludes;

    @Nullable
    private static final SparseIntArray mViewsWithIds;

    static
    {
        mIncludes = null;
        // These ids map straight to slots 4, 5 and 6 of the bindings array; the constructor casts
        // those slots by the same numbers, so the two must agree.
        mViewsWithIds = new SparseIntArray();
        mViewsWithIds.put( Ids.buttonLayout, 4 );
        mViewsWithIds.put( Ids.panelLayout, 5 );
        mViewsWithIds.put( Ids.messageView, 6 );
    }

    @NonNull
    private final RelativeLayout rootLayout;

    @Nullable
    private final View.OnClickListener callback1;

    @Nullable
    private final View.OnClickListener callback2;

    /**
     * The bits are 0x1 enabled, 0x2 item, 0x4 presenter and 0x8 full invalidation. executeBindings
     * adds 0x10 to 0x200 only to its local copy, to record branch choices. Every read and write of
     * this field happens under this object's lock.
     */
    private long mDirtyFlags;

    public OptionPanelBindingImpl( @Nullable final DataBindingComponent bindingComponent, @NonNull final View root )
    {
        // 7 is the size of the bindings array, which holds slots 0 to 6, with slot 0 as the root.
        this( bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 7, mIncludes, mViewsWithIds ) );
    }

    private OptionPanelBindingImpl( final DataBindingComponent bindingComponent, final View root, final Object[] bindings )
    {
        // The slot numbers pick the view for each field: 1 cancel, 5 panel, 2 confirm, 3 title, 6
        // message and 4 buttons.
        super( bindingComponent, root, 0, (TextView) bindings[1], (RelativeLayout) bindings[5], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[6], (RelativeLayout) bindings[4] );
        this.mDirtyFlags = -1L;
        // Clears the binding tags on the mapped views so that their tags no longer carry the
        // layout's markers.
        this.cancelView.setTag( null );
        this.confirmView.setTag( null );
        this.titleView.setTag( null );
        ( this.rootLayout = (RelativeLayout) bindings[0] ).setTag( null );
        this.setRootTag( root );
        // The number given to each handler selects the case in onClick: 2 for the title view and 1
        // for the confirm view.
        this.callback2 = new ClickHandlers( this, 2 );
        this.callback1 = new ClickHandlers( this, 1 );
        // Sets the flags to 0x8 so that the first executeBindings fills both texts and attaches
        // both listeners.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized ( this )
        {
            // The flags are replaced rather than ORed, because 0x8 alone already enters every text
            // branch and the listener branch.
            this.mDirtyFlags = 8L;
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
    public boolean onFieldChange( final int localFieldId, final Object object, final int bindingVariableId )
    {
        // With localFieldCount 0 no observable field is ever registered, so there is no change to
        // react to.
        return false;
    }

    @Override
    public void executeBindings()
    {
        long dirty = 0L;
        synchronized ( this )
        {
            // Taking and clearing the flags in one locked step means a setter that runs during the
            // rest of this method sets a fresh bit for the next pass.
            dirty = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Boolean enabled = null;
        boolean enabledValue = false;
        boolean disabled = false;
        String enabledStr = null;
        OptionItem item = null;
        boolean itemChecked = false;
        String itemTitle = null;
        String itemSubtitle = null;
        CharSequence cancelText = null;
        String titleText = null;

        // The 0xB mask covers enabled, item and full invalidation; a presenter change alone (0x4)
        // skips all text work.
        final long info = 0xBL & dirty;
        if ( info != 0x0L )
        {
            enabled = this.enabled;
            item = this.item;
            // safeUnbox turns a null flag into false, so a missing value is treated as disabled.
            enabledValue = ViewDataBinding.safeUnbox( enabled );
            if ( item != null )
            {
                itemChecked = item.isChecked();
            }
            if ( info != 0x0L )
            {
                // 0x80 marks a checked item, and 0x40 marks an unchecked or missing item. Only the
                // 0x40 case needs the title string that depends on the enabled state.
                if ( itemChecked )
                {
                    dirty |= 0x80L;
                }
                else
                {
                    dirty |= 0x40L;
                }
            }
            disabled = !enabledValue;
            if ( ( dirty & 0xBL ) != 0x0L )
            {
                // 0x20 marks disabled and 0x10 marks enabled; only the enabled case needs the
                // item's title and subtitle.
                if ( disabled )
                {
                    dirty |= 0x20L;
                }
                else
                {
                    dirty |= 0x10L;
                }
            }
            if ( ( dirty & 0x40L ) != 0x0L )
            {
                if ( disabled )
                {
                    dirty |= 0x200L;
                }
                else
                {
                    dirty |= 0x100L;
                }
            }
        }
        // 0x10: enabled, the cancel view shows the item's text
        String itemText = null;
        if ( ( dirty & 0x10L ) != 0x0L )
        {
            if ( item != null )
            {
                itemTitle = item.getTitle();
                itemSubtitle = item.getSubtitle();
            }
            itemText = itemTitle + itemSubtitle;
        }
        // 0x40: item not checked, the title view text depends on the enabled state
        if ( ( dirty & 0x40L ) != 0x0L )
        {
            if ( disabled )
            {
                enabledStr = this.titleView.getResources().getString( Strings.confirmLabel );
            }
            else
            {
                enabledStr = this.titleView.getResources().getString( Strings.confirmLabelAlt );
            }
        }
        // Example: with enabled true and an unchecked item titled "A" with subtitle "B", dirty
        // gains 0x40 and 0x10, cancel shows "AB" and title shows confirmLabelAlt. With enabled
        // false and a checked item, cancel shows cancelLabel and title shows titleLabel.
        if ( ( 0xBL & dirty ) != 0x0L )
        {
            if ( disabled )
            {
                cancelText = this.cancelView.getResources().getString( Strings.cancelLabel );
            }
            else
            {
                cancelText = itemText;
            }
            if ( itemChecked )
            {
                titleText = this.titleView.getResources().getString( Strings.titleLabel );
            }
            else
            {
                titleText = enabledStr;
            }
        }
        if ( ( 0xBL & dirty ) != 0x0L )
        {
            // TextViewBindingAdapter.setText returns early when the text is unchanged, so binding
            // the same values again leaves the views alone.
            TextViewBindingAdapter.setText( this.cancelView, cancelText );
            TextViewBindingAdapter.setText( this.titleView, titleText );
        }
        // The listeners hold no presenter of their own, so setting them on a full invalidation is
        // enough even after the presenter changes.
        if ( ( dirty & 0x8L ) != 0x0L )
        {
            this.confirmView.setOnClickListener( this.callback1 );
            this.titleView.setOnClickListener( this.callback2 );
        }
    }

    @Override
    public boolean setVariable( final int variableId, @Nullable final Object value )
    {
        // An unknown id returns false and changes nothing, which tells the caller that the
        // variable does not belong to this layout.
        boolean success = true;
        if ( BR.enabled == variableId )
        {
            this.setEnabled( (Boolean) value );
        }
        else if ( BR.item == variableId )
        {
            this.setItem( (OptionItem) value );
        }
        else if ( BR.presenter == variableId )
        {
            this.setPresenter( (OptionPresenter) value );
        }
        else
        {
            success = false;
        }
        return success;
    }

    @Override
    public void setEnabled( @Nullable final Boolean enabled )
    {
        super.enabled = enabled;
        synchronized ( this )
        {
            // Setting the same value again still marks the bit and requests a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged( BR.enabled );
        super.requestRebind();
    }

    @Override
    public void setPresenter( @Nullable final OptionPresenter presenter )
    {
        super.presenter = presenter;
        synchronized ( this )
        {
            // 0x4 lies outside every mask executeBindings checks, so the pass this schedules
            // changes no view; clicks read the new presenter directly.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged( BR.presenter );
        super.requestRebind();
    }

    @Override
    public void setItem( @Nullable final OptionItem item )
    {
        super.item = item;
        synchronized ( this )
        {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged( BR.item );
        super.requestRebind();
    }

    @Override
    public final void onClick( final int viewId, final View arg )
    {
        switch ( viewId )
        {
        // The title view's handler calls onCancel here, and the confirm view's handler (case 1)
        // calls onConfirm.
        case 2:
        {
            // The field is read once per click; while it is null, the click does nothing.
            final OptionPresenter presenter = this.presenter;
            if ( ( presenter != null ? true : false ) )
            {
                presenter.onCancel();
                break;
            }
            break;
        }

        case 1:
        {
            final OptionPresenter presenter = this.presenter;
            if ( ( presenter != null ? true : false ) )
            {
                presenter.onConfirm();
                break;
            }
            break;
        }
        }
    }
}
