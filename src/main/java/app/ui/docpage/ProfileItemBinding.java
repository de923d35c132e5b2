/*
 * Declares the view handles and the two bindable variables of the profile item layout, a record
 * item and a message view model, with static factories that inflate that layout or bind an
 * existing view of it. The concrete setters in ProfileItemBindingImpl mark a variable dirty and
 * request a rebind. That rebind fills the avatar images and the tag, time, status and badge texts
 * from the item and the view model. The getters only return the stored fields.
 */
package app.ui.docpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baijiayun.live.ui.widget.RoundImageView;

import message2.MessageViewModel;

import model2.Record;

import app.ui.AppResources.Layouts;

public abstract class ProfileItemBinding extends ViewDataBinding
{
    /**
     * Supplies the status, avatar drawable, tag and badge for the item; while it is null, the
     * implementation sets those views to null.
     */
    @Bindable
    public MessageViewModel viewModel;

    /**
     * The record's creation time fills the time view, and its receiver attachment feeds the round
     * avatar image.
     */
    @Bindable
    public Record item;

    @NonNull
    public final TextView tagView;

    @NonNull
    public final AppCompatImageView avatarView;

    @NonNull
    public final FrameLayout avatarFrame;

    /**
     * This round image loads from the receiver attachment, unlike avatarView, which takes the view
     * model's drawable.
     */
    @NonNull
    public final RoundImageView avatarImage;

    @NonNull
    public final TextView badgeView;

    @NonNull
    public final TextView statusView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView timeView;

    @NonNull
    public final TextView nameView;

    /**
     * The implementations mark the variable dirty and request a rebind; writing the public field
     * directly skips both.
     */
    public abstract void setViewModel( @Nullable final MessageViewModel viewModel );

    public abstract void setItem( @Nullable final Record item );

    /**
     * The parameter order differs from the field order above, so a subclass must pass the views in
     * this order. localFieldCount is the number of observable fields tracked, and zero in the
     * implementation here.
     */
    public ProfileItemBinding( final Object component, @NonNull final View root,
                               final int localFieldCount,
                               final AppCompatImageView avatarView, final FrameLayout avatarFrame,
                               final TextView nameView, final TextView tagView, final TextView timeView,
                               final TextView statusView,
                               final RoundImageView avatarImage,
                               final TextView badgeView, final ConstraintLayout contentLayout )
    {
        super( component, root, localFieldCount );

        this.avatarView = avatarView;
        this.avatarFrame = avatarFrame;
        this.nameView = nameView;
        this.tagView = tagView;
        this.timeView = timeView;
        this.statusView = statusView;
        this.avatarImage = avatarImage;
        this.badgeView = badgeView;
        this.contentLayout = contentLayout;
    }

    @Nullable
    public MessageViewModel getViewModel()
    {
        return viewModel;
    }

    @Nullable
    public Record getItem()
    {
        return item;
    }

    /**
     * Uses the default binding component and no parent view.
     */
    @NonNull
    public static ProfileItemBinding inflate( @NonNull final LayoutInflater inflater )
    {
        return inflate( inflater, DataBindingUtil.getDefaultComponent() );
    }

    /**
     * root supplies the layout params, and attachToRoot also adds the inflated view to it.
     */
    @NonNull
    public static ProfileItemBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot )
    {
        return inflate( inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent() );
    }

    @NonNull
    @Deprecated
    public static ProfileItemBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final Object component )
    {
        return ViewDataBinding.inflateInternal( inflater, Layouts.profileItem, null, false, component );
    }

    @NonNull
    @Deprecated
    public static ProfileItemBinding inflate( @NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object component )
    {
        return ViewDataBinding.inflateInternal( inflater, Layouts.profileItem, root, attachToRoot, component );
    }

    /**
     * Maps a view already inflated from the profile item layout instead of inflating a new one.
     */
    @NonNull
    public static ProfileItemBinding bind( @NonNull final View view )
    {
        return bind( view, DataBindingUtil.getDefaultComponent() );
    }

    @NonNull
    @Deprecated
    public static ProfileItemBinding bind( @NonNull final View view, @Nullable final Object component )
    {
        return ViewDataBinding.bind( component, view, Layouts.profileItem );
    }
}
