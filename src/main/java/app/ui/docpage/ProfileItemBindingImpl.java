/*
 * Fills one profile row from a record and a message view model. setItem sets bit 0x1 in
 * mDirtyFlags, setViewModel sets 0x2 and invalidateAll sets 0x4, and each requests a rebind.
 * executeBindings takes and clears the bits under the lock, and on any bit it recomputes every
 * text and the avatar drawable. The round image and its circle background are reloaded only on an
 * item change or a full invalidation. No observable fields are tracked, so changes inside a record
 * appear only after a setter or invalidateAll runs again.
 */
package app.ui.docpage;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.baijiayun.live.ui.widget.RoundImageView;

import java.util.Date;

import message2.MessageViewModel;

import model2.Attachment;
import model2.Record;

import app.ui.AppResources.Ids;
import app.ui.BR;
import app.ui.DatabindingUtils;

public class ProfileItemBindingImpl extends ProfileItemBinding
{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts mIncludes;

    @Nullable
    private static final SparseIntArray mViewsWithIds;

    static
    {
        mIncludes = null;
        mViewsWithIds = new SparseIntArray();
        // These ids go straight to slots 7, 8 and 9 of the bindings array, and the constructor's
        // casts rely on the same numbers.
        mViewsWithIds.put( Ids.contentLayout, 7 );
        mViewsWithIds.put( Ids.nameView, 8 );
        mViewsWithIds.put( Ids.avatarFrame, 9 );
    }

    private long mDirtyFlags;

    @NonNull
    private final RelativeLayout rootLayout;

    public ProfileItemBindingImpl( @Nullable final DataBindingComponent bindingComponent, @NonNull final View root )
    {
        // 10 is the size of the bindings array, which holds slots 0 to 9, with slot 0 as the root.
        this( bindingComponent, root, ViewDataBinding.mapBindings( bindingComponent, root, 10, mIncludes, mViewsWithIds ) );
    }

    private ProfileItemBindingImpl( final DataBindingComponent bindingComponent, final View root, final Object[] bindings )
    {
        // The slots map to fields as follows: 6 avatarView, 9 avatarFrame, 8 nameView, 4 tagView,
        // 2 timeView, 5 statusView, 1 avatarImage, 3 badgeView and 7 contentLayout.
        super( bindingComponent, root, 0, (AppCompatImageView) bindings[6], (FrameLayout) bindings[9], (TextView) bindings[8], (TextView) bindings[4], (TextView) bindings[2], (TextView) bindings[5], (RoundImageView) bindings[1], (TextView) bindings[3], (ConstraintLayout) bindings[7] );
        this.mDirtyFlags = -1L;
        this.avatarView.setTag( null );
        this.tagView.setTag( null );
        this.timeView.setTag( null );
        this.statusView.setTag( null );
        this.avatarImage.setTag( null );
        this.badgeView.setTag( null );
        ( this.rootLayout = (RelativeLayout) bindings[0] ).setTag( null );
        this.setRootTag( root );
        // Sets the flags to 0x4 so that the first pass fills every view.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized ( this )
        {
            // 0x4 lies inside both the 0x7 and the 0x5 masks, so a full invalidation reaches every
            // branch.
            this.mDirtyFlags = 0x4L;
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
        return false;
    }

    @Override
    public void executeBindings()
    {
        String label = null;
        long dirty = 0L;
        synchronized ( this )
        {
            // Reading and clearing in one locked step lets a setter called meanwhile set a fresh
            // bit for the next pass.
            dirty = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Both fields are read once, so one pass works from a single item and view model pair.
        final Record item = this.item;
        final MessageViewModel viewModel = this.viewModel;
        String path = null;
        String status = null;
        Drawable avatar = null;
        String tag = null;
        String badge = null;
        String time = null;
        final long dataVar = 0x7L & dirty;
        if ( dataVar != 0L )
        {
            // 0x5 means an item change or a full invalidation; a view-model-only change leaves the
            // image inputs null, and the image step below is skipped then too.
            if ( ( dirty & 0x5L ) != 0x0L )
            {
                final Attachment receiver = ( item != null ? item.getReceiver() : null );
                if ( receiver != null )
                {
                    // The getLabel value goes to the image loader and the getPath value goes to
                    // the circle background. Without a receiver, both stay null.
                    path = receiver.getLabel();
                    label = receiver.getPath();
                }
            }
            // The time is the item's creation time as hours and minutes; without an item or a
            // creation time it is set to null.
            final Date createdAt = ( item != null ? item.getCreatedAt() : null );
            if ( createdAt != null )
            {
                time = DatabindingUtils.helper.formatTime( createdAt.getTime() );
            }
            // Without a view model the avatar drawable and the three texts are set to null,
            // clearing what an earlier item showed.
            if ( viewModel != null )
            {
                // Each getter receives the item, which may be null.
                status = viewModel.getStatus( item );
                avatar = viewModel.getAvatarDrawable( item );
                tag = viewModel.getTag( item );
                badge = viewModel.getBadge( item );
            }
        }
        if ( dataVar != 0x0L )
        {
            // These five views are set on any bit, so a view model change also rewrites the time,
            // and an item change reruns the view model getters.
            ImageViewBindingAdapter.setImageDrawable( this.avatarView, avatar );
            TextViewBindingAdapter.setText( this.tagView, tag );
            TextViewBindingAdapter.setText( this.timeView, time );
            TextViewBindingAdapter.setText( this.statusView, status );
            TextViewBindingAdapter.setText( this.badgeView, badge );
        }
        // Example: when only setViewModel was called, dirty is 0x2 and 0x2 & 0x5 is 0, so the
        // round image keeps the picture it already had.
        if ( ( dirty & 0x5L ) != 0x0L )
        {
            DatabindingUtils.loadImageUrl( this.avatarImage, path );
            DatabindingUtils.bindCircleBackground( this.avatarImage, label );
        }
    }

    @Override
    public boolean setVariable( final int variableId, @Nullable final Object value )
    {
        boolean success = true;
        // An unknown id returns false and changes nothing.
        if ( BR.profileItem == variableId )
        {
            this.setItem( (Record) value );
        }
        else if ( BR.profileViewModel == variableId )
        {
            this.setViewModel( (MessageViewModel) value );
        }
        else
        {
            success = false;
        }
        return success;
    }

    @Override
    public void setViewModel( @Nullable final MessageViewModel viewModel )
    {
        super.viewModel = viewModel;
        synchronized ( this )
        {
            // This bit alone updates the texts and the drawable but not the round image.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged( BR.profileViewModel );
        super.requestRebind();
    }

    @Override
    public void setItem( @Nullable final Record item )
    {
        super.item = item;
        synchronized ( this )
        {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged( BR.profileItem );
        super.requestRebind();
    }
}
