/*
 * Shows an Attachment's label as an image and its name, passed through CommonUtils.maskPhone, as
 * text, and turns taps on two text views into ItemPresenter calls carrying the item's display
 * name. Setters mark bit 1 for the presenter and bit 2 for the item, and invalidateAll sets bit 4.
 * executeBindings rewrites the image and name for bits 2 or 4 and attaches both click listeners
 * only for bit 4. Both listeners read presenter and item when the tap happens, so they never need
 * reattaching after the setters run.
 */
package app.ui.docpage;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.AppResources;
import app.ui.BR;
import app.ui.DatabindingUtils;

import app.util.CommonUtils;

import callback.ClickHandlers;

import model2.Attachment;

import presenter.ItemPresenter;

public class UserItemBinding extends ImageTextItemBinding implements ClickHandlers.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final TextView subtitleText;
    /**
     * Source ids 1 and 2 route back into onClick; 1 is attached to titleText and 2 to
     * subtitleText.
     */
    @Nullable
    private final View.OnClickListener titleClickListener;
    @Nullable
    private final View.OnClickListener avatarClickListener;
    private long mDirtyFlags;

    public UserItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 to 4 are tagged views and slot 5, the divider, comes from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private UserItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields since no LiveData is observed, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0, (ImageView)bindings[1], (TextView)bindings[3], (View)bindings[5]);
        this.mDirtyFlags = -1L;
        this.avatarImage.setTag((String)null);
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag((String)null);
        this.nameText = (TextView)bindings[2];
        this.nameText.setTag((String)null);
        this.subtitleText = (TextView)bindings[4];
        this.subtitleText.setTag((String)null);
        this.titleText.setTag((String)null);
        this.setRootTag(root);
        this.titleClickListener = (new ClickHandlers(this, 1));
        this.avatarClickListener = (new ClickHandlers(this, 2));
        this.invalidateAll();
    }

    @Override
    public void setPresenter(@Nullable ItemPresenter presenter) {
        this.presenter = presenter;
        synchronized(this) {
            // Bit 1 lies outside every mask executeBindings checks, so a presenter change rebinds
            // nothing; the new presenter is used at the next tap.
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public void setItem(@Nullable Attachment item) {
        this.item = item;
        synchronized(this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        ItemPresenter presenter;
        Attachment item;
        switch(sourceId) {
        case 1:
            presenter = this.presenter;
            item = this.item;
            // Both the presenter and the item must be set; otherwise the tap is dropped.
            if (presenter != null && item != null) {
                presenter.onTitleClick(item.getDisplayName());
            }
            break;
        case 2:
            presenter = this.presenter;
            item = this.item;
            // Source 2 is the listener on subtitleText and calls onAvatarClick with the same
            // display name.
            if (presenter != null && item != null) {
                presenter.onAvatarClick(item.getDisplayName());
            }
            break;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Attachment item = this.item;
        // 6 covers a new item (2) and a full invalidation (4).
        long itemDirty = dirtyFlags & 6L;
        String imageUrl = null;
        String displayName = null;
        if (itemDirty != 0L) {
            String label;
            String name;
            if (item != null) {
                label = item.getLabel();
                name = item.getName();
            } else {
                // With no item both the image URL and the name text become null.
                label = null;
                name = null;
            }

            displayName = CommonUtils.maskPhone(name);
            // The label is used as the image URL unchanged; unlike RoundAvatarBinding, labels
            // starting with two slashes get no https prefix.
            imageUrl = label;
        }

        if (itemDirty != 0L) {
            DatabindingUtils.loadImageUrl(this.avatarImage, imageUrl);
            TextViewBindingAdapter.setText(this.nameText, displayName);
        }

        // Attaching only on a full invalidation is enough because the listeners look up presenter
        // and item at tap time.
        if ((dirtyFlags & 4L) != 0L) {
            this.subtitleText.setOnClickListener(this.avatarClickListener);
            this.titleText.setOnClickListener(this.titleClickListener);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts BR.presenter and BR.item; any other id returns false without touching state.
        if (BR.presenter == variableId) {
            this.setPresenter((ItemPresenter)variable);
        } else {
            if (BR.item != variableId) {
                return false;
            }
            this.setItem((Attachment)variable);
        }

        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Resets to bit 4 alone, which both refreshes the item views and attaches the
            // listeners.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the divider is located by id, landing in slot 5.
        sViewsWithIds.put(AppResources.id.ho, 5);
    }
}
