/*
 * Fills the round avatar and the title text of an AvatarItemBinding from the bound Attachment.
 * setItem marks bit 1 and invalidateAll marks bit 2; executeBindings consumes either by reading
 * the item's label as an image URL and its name as the displayed text. No LiveData is observed, so
 * onFieldChange always returns false and updates come through setItem or invalidateAll.
 */
package app.ui.docpage;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.baijiayun.live.ui.widget.RoundImageView;

import app.ui.AppResources;
import app.ui.BR;
import app.ui.DatabindingUtils;

import app.util.CommonUtils;

import model2.Attachment;

public class RoundAvatarBinding extends AvatarItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout2;
    private long mDirtyFlags;

    public RoundAvatarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 to 2 are tagged views, 3 to 6 come from the id table below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RoundAvatarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout)bindings[3], (TextView)bindings[5], (AppCompatImageView)bindings[4], (RoundImageView)bindings[1], (TextView)bindings[2], (TextView)bindings[6]);
        this.mDirtyFlags = -1L;
        this.avatar.setTag((String)null);
        this.titleText.setTag((String)null);
        // The root RelativeLayout is kept apart from the LinearLayout in slot 3 that the parent
        // exposes as rootLayout.
        this.rootLayout2 = (RelativeLayout)bindings[0];
        this.rootLayout2.setTag((String)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void setItem(@Nullable Attachment item) {
        this.item = item;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Notifies BR.attachment, the same id setVariable accepts for this item.
        this.notifyPropertyChanged(BR.attachment);
        super.requestRebind();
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
            // Takes and clears the pending bits under the lock before reading the item.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Attachment item = this.item;
        boolean protocolRelative = false;
        // 3 covers a new item (1) and a full invalidation (2); both re-derive the name and URL.
        long itemDirty = dirtyFlags & 3L;
        String avatarUrl = null;
        String imageUrl;
        String displayName;
        if (itemDirty != 0L) {
            String name;
            if (item != null) {
                name = item.getName();
                imageUrl = item.getLabel();
            } else {
                // A null item clears both views: a null URL goes to the image loader and null text
                // to the title.
                imageUrl = null;
                name = null;
            }

            displayName = CommonUtils.maskPhone(name);
            if (imageUrl != null) {
                // A label starting with two slashes has no scheme; bit 8 records that so the https
                // prefix is added below, while bit 4 marks the plain case.
                protocolRelative = imageUrl.startsWith("//");
            }

            if (itemDirty != 0L) {
                if (protocolRelative) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
        } else {
            imageUrl = null;
            displayName = null;
        }

        // Protocol-relative URLs are loaded over https
        String httpsUrl = (dirtyFlags & 8L) != 0L ? "https:" + imageUrl : null;
        long bindDirty = dirtyFlags & 3L;
        if (bindDirty != 0L) {
            // Example: a label of two slashes followed by host and path becomes https: plus that
            // label, while a label already starting with http passes unchanged.
            avatarUrl = protocolRelative ? httpsUrl : imageUrl;
        }

        if (bindDirty != 0L) {
            // The name passes through CommonUtils.maskPhone before display, so the title shows
            // that result rather than the raw name.
            DatabindingUtils.loadImageUrl(this.avatar, avatarUrl);
            TextViewBindingAdapter.setText(this.titleText, displayName);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        if (BR.attachment == variableId) {
            this.setItem((Attachment)variable);
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 alone is enough for executeBindings to reload the image and the text.
            this.mDirtyFlags = 2L;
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
        // Only the four views without bindings are looked up by id; they fill slots 3 to 6.
        sViewsWithIds.put(AppResources.id.pd, 3);
        sViewsWithIds.put(AppResources.id.rd, 4);
        sViewsWithIds.put(AppResources.id.qd, 5);
        sViewsWithIds.put(AppResources.id.Md, 6);
    }
}
