/*
 * Data-binding class for a panel: it writes a PanelItem's name, description and provider title
 * into the title, subtitle and footer text views, and lets a PanelCategory decide each text's
 * visibility and handle clicks on title and footer. setItem, setCategory and invalidateAll store
 * state and set bits in mDirtyFlags, then request a rebind. executeBindings later snapshots and
 * clears those bits under a lock and updates only the views affected by the bits that were set.
 * Clicks arrive through two IndexClickListener instances and are routed by id in onItemClick to
 * the current category.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.click.IndexClickListener;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import model.PanelCategory;
import model.PanelItem;
import app.res2.AppResources;
import app.ui.BR;
import androidx.databinding.DataBindingComponent;

public class PlayerControlBinding extends PanelDataBinding  implements IndexClickListener.ItemClickCallback {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Registers panel_content under binding index 4, so mapBindings also collects that view even
     * though no expression binds it.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once in a static block before any instance exists.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(AppResources.ViewIds.panel_content, 4);
    }
    /**
     * The layout's top-level view, taken from bindings index 0.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Click listener built with id 1 and attached to title in executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Click listener built with id 2 and attached to footer in executeBindings.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * mapBindings walks root and returns five views. Index 0 is the root, 4 is panel_content from
     * sViewsWithIds, and 1 to 3 are the views the layout tagged for binding expressions.
     */
    public PlayerControlBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 passed to the superclass is the count of observable local fields, which fits
     * onFieldChange always returning false.
     */
    private PlayerControlBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2, 3, 4 and 1 go to PanelDataBinding, whose footer, subtitle and title fields are
        // used below.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the layout tags mapBindings used to find these views.
        this.footer.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        // Links root to this binding so the library can look it up from the view.
        setRootTag(root);
        // listeners
        mCallback1 = new IndexClickListener(this, 1);
        mCallback2 = new IndexClickListener(this, 2);
        // Sets only the listener bit, so the first executeBindings also attaches the click
        // listeners and fills text and visibility.
        invalidateAll();
    }

    /**
     * Stores the category and marks bit 0x2. That bit alone affects only visibility in
     * executeBindings, not text or listeners.
     */
    @Override
    public void setCategory(@Nullable PanelCategory Category) {
        this.category = Category;
        // The lock guards mDirtyFlags against executeBindings, which clears it under the same
        // lock.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.category);
        super.requestRebind();
    }

    /**
     * Stores the item and marks bit 0x1, which later refreshes both the texts and their
     * visibilities.
     */
    @Override
    public void setItem(@Nullable PanelItem Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * sourceId is the id given to the IndexClickListener that fired: 1 for the title listener, 2
     * for the footer listener. Any other id does nothing, and a null category makes both clicks
     * no-ops.
     */
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
        case 1: {
            // localize variables for thread safety
            PanelCategory category = this.category;
            // category != null
            boolean categoryJavaLangObjectNull = false;

            categoryJavaLangObjectNull = (category) != (null);
            if (categoryJavaLangObjectNull) {
                category.onTitleClick();
            }
            break;
        }
        case 2: {
            // localize variables for thread safety
            PanelCategory category = this.category;
            // category != null
            boolean categoryJavaLangObjectNull = false;

            categoryJavaLangObjectNull = (category) != (null);
            if (categoryJavaLangObjectNull) {
                category.onFooterClick();
            }
            break;
        }
        }
    }

    /**
     * True while any dirty bit remains, meaning executeBindings has not yet consumed a change.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for the item or category ids. A value of the wrong type makes the cast
     * throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((PanelItem) variable);
        }
        else if (BR.category == variableId) {
            setCategory((PanelCategory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces rather than ORs the flags. Bit 0x4 passes every mask in executeBindings, so a full
     * rebind follows, including listener attachment.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * No observable fields are registered, so no field change ever triggers a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs the pending update.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags atomically, so a setter that runs during this method sets a
        // bit that triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        PanelItem item = this.item;
        PanelCategory category = this.category;
        // item.provider_title
        String itemProviderTitle = null;
        // item.description
        String itemDescription = null;
        // item.name
        String itemName = null;
        // visibilities decided by the category for each text
        int itemProviderTitleVisibility = 0;
        int itemDescriptionVisibility = 0;
        int itemNameVisibility = 0;

        // Any of the three bits triggers a fresh read. With a null item the texts stay null.
        if ((dirtyFlags & 0x7L) != 0) {
            if(item != null) {
                // read item.provider_title
                itemProviderTitle = item.getProviderTitle();
                // read item.description
                itemDescription = item.getDescription();
                // read item.name
                itemName = item.getName();
            }
            // With a null category all visibilities stay 0, the value of View.VISIBLE.
            // visibilityOf is called even for null texts.
            if(category != null) {
                itemProviderTitleVisibility = category.visibilityOf(itemProviderTitle);
                itemDescriptionVisibility = category.visibilityOf(itemDescription);
                itemNameVisibility = category.visibilityOf(itemName);
            }
        }

        // Only invalidateAll sets 0x4, so listeners are attached on the first pass and after full
        // invalidation, not on each item change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.footer.setOnClickListener(mCallback2);
            this.title.setOnClickListener(mCallback1);
        }
        // Mask 0x5 skips the category-only case. With flags 0x2, 0x2 & 0x5 is 0, so the texts are
        // left as they are while visibility is still refreshed below.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.footer, itemProviderTitle);
            TextViewBindingAdapter.setText(this.subtitle, itemDescription);
            TextViewBindingAdapter.setText(this.title, itemName);
        }
        // Every dirty bit refreshes visibility, because it depends on both item and category.
        if ((dirtyFlags & 0x7L) != 0) {
                this.footer.setVisibility(itemProviderTitleVisibility);
                this.subtitle.setVisibility(itemDescriptionVisibility);
                this.title.setVisibility(itemNameVisibility);
        }
    }
    // dirty flags: 0x1 item, 0x2 category, 0x4 click listeners
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
