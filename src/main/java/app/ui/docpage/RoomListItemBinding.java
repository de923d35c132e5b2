/*
 * Binds a DocumentViewModel to this layout: the video list size becomes a count text, the count
 * views hide when the list is empty, an action button is shown or hidden, and button taps go to
 * the view model's onItemClick. Three LiveData sources are watched in local field slots 0 to 2,
 * and onFieldChange turns their changes into dirty bits. executeBindings snapshots and clears
 * those bits under the lock, recomputes only the values whose inputs changed, records each branch
 * taken as an extra bit, and writes a view only when its inputs were dirty. Without a view model
 * the list counts as empty and the button stays hidden.
 */
package app.ui.docpage;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppResources;
import app.ui.BR;
import app.ui2.PageStateViewModel;

import callback.ClickHandlers;

import com.baijiayun.live.ui.widget.DragLayout;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import java.util.List;

import model2.Attachment;

import document.DocumentViewModel;

public class RoomListItemBinding extends DocPageItemBindingBase implements ClickHandlers.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final Button actionButton;
    /**
     * Created once in the constructor with source id 1 and attached to actionButton only on a full
     * invalidation, so it survives view model changes.
     */
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Pending changes: 1 count-hidden LiveData, 2 video list LiveData, 4 action-hidden LiveData, 8
     * view model, 16 full invalidation; higher bits are set only on the local copy inside
     * executeBindings to record branch choices.
     */
    private long mDirtyFlags;

    public RoomListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout yields 51 view slots, which mapBindings fills from binding tags and from the
        // sViewsWithIds table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 51, sIncludes, sViewsWithIds));
    }

    private RoomListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 passed on matches the three LiveData slots registered in executeBindings.
        super(bindingComponent, root, 3, (AppCompatImageView)bindings[25], (CheckImageView)bindings[38], (RelativeLayout)bindings[37], (View)bindings[39], (CheckImageView)bindings[43], (CheckImageView)bindings[35], (RelativeLayout)bindings[34], (View)bindings[36], (CheckImageView)bindings[32], (CheckImageView)bindings[44], (RelativeLayout)bindings[31], (View)bindings[33], (CheckImageView)bindings[30], (CheckImageView)bindings[41], (RelativeLayout)bindings[40], (View)bindings[42], (AppCompatImageView)bindings[26], (RecyclerView)bindings[48], (TextView)bindings[49], (AppCompatImageView)bindings[23], (ImageView)bindings[21], (ImageView)bindings[5], (ImageView)bindings[1], (ImageView)bindings[17], (ImageView)bindings[22], (CheckImageView)bindings[29], (ImageView)bindings[19], (AppCompatImageView)bindings[24], (CheckImageView)bindings[46], (ConstraintLayout)bindings[16], (DragLayout)bindings[28], (ConstraintLayout)bindings[9], (ImageView)bindings[15], (ConstraintLayout)bindings[18], (ConstraintLayout)bindings[4], (RelativeLayout)bindings[6], (AppCompatImageView)bindings[27], (CheckedTextView)bindings[11], (ProgressCircleView)bindings[7], (TextView)bindings[2], (AppCompatImageView)bindings[45], (TextView)bindings[20], (CheckedTextView)bindings[8], (CheckedTextView)bindings[10], (AppCompatImageView)bindings[50], (View)bindings[47], (RelativeLayout)bindings[12], (ImageView)bindings[14], (ProgressCircleView)bindings[13]);
        // Overwritten by invalidateAll at the end of the constructor, which leaves only bit 16.
        this.mDirtyFlags = -1L;
        // Clears the tags that mapBindings used to locate the bound views.
        this.countBadge.setTag((String)null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((String)null);
        this.actionButton = (Button)bindings[3];
        this.actionButton.setTag((String)null);
        this.titleView.setTag((String)null);
        this.setRootTag(root);
        this.clickListener = (new ClickHandlers(this, 1));
        // Must follow the listener creation, because the pass flagged 16 is the only one that
        // attaches clickListener to actionButton.
        this.invalidateAll();
    }

    /**
     * Sets bit 2 and reports true only when fieldId is BR._all; any other id leaves the flags
     * untouched.
     */
    private boolean onChangeItemsList(MutableLiveData<List<Attachment>> items, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern for the count-hidden LiveData, using bit 1.
     */
    private boolean onChangeCountHidden(MutableLiveData<Boolean> countHidden, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern for the action-hidden LiveData, using bit 4.
     */
    private boolean onChangeActionHidden(MutableLiveData<Boolean> actionHidden, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings: 0 count
        // hidden, 1 video list, 2 action hidden.
        switch(localFieldId) {
        case 0:
            return this.onChangeCountHidden((MutableLiveData<Boolean>)object, fieldId);
        case 1:
            return this.onChangeItemsList((MutableLiveData<List<Attachment>>)object, fieldId);
        case 2:
            return this.onChangeActionHidden((MutableLiveData<Boolean>)object, fieldId);
        default:
            return false;
        }
    }

    @Override
    public void setViewModel(@Nullable DocumentViewModel viewModel) {
        // Bit 8 makes the next pass re-read the video list and page state and move the observers
        // onto the new view model's LiveData.
        this.viewModel = viewModel;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        DocumentViewModel viewModel = this.viewModel;
        boolean hasViewModel = viewModel != null;
        if (hasViewModel) {
            // The source id is ignored because actionButton carries the only listener; with no
            // view model the tap does nothing.
            viewModel.onItemClick();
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
            // Taking and clearing the bits under the lock means changes arriving during this pass
            // queue for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        DocumentViewModel viewModel = this.viewModel;
        String noCountText = null;
        int itemCount;
        boolean listEmpty;
        boolean countOverflow;
        boolean actionHiddenByPage;
        int emptyViewVisibility;
        // 31 covers every input bit; if none is set the defaults below are harmless, since each
        // view write is guarded by its own mask.
        if ((dirtyFlags & 31L) != 0L) {
            // 27 is bits 1, 2, 8 and 16: the count's visibility depends on both the list and the
            // count-hidden value, so either change re-reads the list.
            long itemsDirty = dirtyFlags & 27L;
            if (itemsDirty != 0L) {
                LiveData<List<Attachment>> itemsData = viewModel != null ? viewModel.getVideoList() : null;
                // Moves slot 1's observer to the current view model's list, or clears the slot
                // when there is none.
                this.updateLiveDataRegistration(1, itemsData);
                List<Attachment> items = itemsData != null ? itemsData.getValue() : null;
                if (items != null) {
                    itemCount = items.size();
                } else {
                    itemCount = 0;
                }
                // A missing list counts as empty: a null view model or a null LiveData value gives
                // itemCount 0.
                listEmpty = (itemCount == 0);
                if (itemsDirty != 0L) {
                    if (listEmpty) {
                        // Bit 64 means empty and 32 non-empty; 32 later gates reading the
                        // count-hidden LiveData.
                        dirtyFlags |= 64L;
                    } else {
                        dirtyFlags |= 32L;
                    }
                }
                if ((dirtyFlags & 26L) != 0L) {
                    dirtyFlags |= listEmpty ? 16384L : 8192L;
                }
                long countDirty = dirtyFlags & 26L;
                // Example: an empty list gives GONE for countBadge, a list of 3 gives VISIBLE.
                if (countDirty != 0L && listEmpty) {
                    emptyViewVisibility = View.GONE;
                } else {
                    emptyViewVisibility = View.VISIBLE;
                }
                if (countDirty != 0L) {
                    // Counts above 99 are shown as an ellipsis
                    countOverflow = itemCount > 99;
                    if (countDirty != 0L) {
                        // Bit 4096 selects the overflow label and 2048 the plain number: 99 items
                        // show 99, 100 items the overflow label.
                        if (countOverflow) {
                            dirtyFlags |= 4096L;
                        } else {
                            dirtyFlags |= 2048L;
                        }
                    }
                } else {
                    countOverflow = false;
                }
            } else {
                // Only bit 4 is dirty here, so the count values stay at defaults and their masked
                // writes are skipped.
                itemCount = 0;
                countOverflow = false;
                listEmpty = false;
                emptyViewVisibility = View.VISIBLE;
            }

            // 28 is bits 4, 8 and 16: both the page's action-hidden flag and the view model's
            // isEnabled feed the button visibility.
            long actionDirty = dirtyFlags & 28L;
            if (actionDirty != 0L) {
                PageStateViewModel pageState = viewModel != null ? viewModel.getPageState() : null;
                LiveData<Boolean> actionHiddenData = pageState != null ? pageState.getActionHidden() : null;
                this.updateLiveDataRegistration(2, actionHiddenData);
                // safeUnbox turns a missing value into false, so without a page state the button
                // falls through to the isEnabled check.
                actionHiddenByPage = ViewDataBinding.safeUnbox(actionHiddenData != null ? actionHiddenData.getValue() : null);
                if (actionDirty != 0L) {
                    dirtyFlags |= actionHiddenByPage ? 256L : 128L;
                }
            } else {
                actionHiddenByPage = false;
            }
        } else {
            emptyViewVisibility = View.VISIBLE;
            actionHiddenByPage = false;
            itemCount = 0;
            countOverflow = false;
            listEmpty = false;
        }

        // Built only when the count fits (bit 2048), as the decimal count such as 42.
        String countString = (dirtyFlags & 2048L) != 0L ? "" + itemCount : null;
        boolean countHidden;
        if ((dirtyFlags & 32L) != 0L) {
            // Read and registered in slot 0 only on the non-empty branch (bit 32); an empty list
            // hides the count whatever this value is.
            LiveData<Boolean> countHiddenData = viewModel != null ? viewModel.getFlagged() : null;
            this.updateLiveDataRegistration(0, countHiddenData);
            countHidden = ViewDataBinding.safeUnbox(countHiddenData != null ? countHiddenData.getValue() : null);
        } else {
            countHidden = false;
        }

        // Evaluated only when the page does not hide the action (bit 128): the button is hidden
        // when isEnabled is false or there is no view model. isEnabled is not observed, so a
        // change in it appears only on a pass that dirties bits 4, 8 or 16.
        boolean actionHidden = (dirtyFlags & 128L) != 0L ? !(viewModel != null ? viewModel.isEnabled() : false) : false;
        long countVisibilityDirty = dirtyFlags & 27L;
        int countVisibility;
        if (countVisibilityDirty != 0L) {
            // An empty list forces the count hidden regardless of the LiveData.
            if (listEmpty) {
                countHidden = true;
            }
            if (countVisibilityDirty != 0L) {
                dirtyFlags |= countHidden ? 65536L : 32768L;
            }
            if (countHidden) {
                countVisibility = View.GONE;
            } else {
                countVisibility = View.VISIBLE;
            }
        } else {
            countVisibility = View.VISIBLE;
        }

        long actionVisibilityDirty = dirtyFlags & 28L;
        int actionVisibility;
        if (actionVisibilityDirty != 0L) {
            // The page-level flag overrides isEnabled, hiding the button even for an enabled view
            // model.
            if (actionHiddenByPage) {
                actionHidden = true;
            }
            if (actionVisibilityDirty != 0L) {
                dirtyFlags |= actionHidden ? 1024L : 512L;
            }
            actionVisibility = actionHidden ? View.GONE : View.VISIBLE;
        } else {
            actionVisibility = View.VISIBLE;
        }

        long countTextDirty = dirtyFlags & 26L;
        // Example: 150 items give the fixed overflow string, 7 items give 7, and an empty list
        // gives 0 while both count views are hidden.
        String countLabel = countTextDirty != 0L ? countOverflow ? "\u00b7\u00b7\u00b7" : countString : noCountText;
        if (countTextDirty != 0L) {
            this.countBadge.setVisibility(emptyViewVisibility);
            TextViewBindingAdapter.setText(this.titleView, countLabel);
        }

        if ((dirtyFlags & 16L) != 0L) {
            // The listener reads this.viewModel at tap time, so later view model swaps need no
            // reattach.
            this.actionButton.setOnClickListener(this.clickListener);
        }

        if ((dirtyFlags & 28L) != 0L) {
            this.actionButton.setVisibility(actionVisibility);
        }

        if ((dirtyFlags & 27L) != 0L) {
            this.titleView.setVisibility(countVisibility);
        }

    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean handled = true;
        // Only the viewModel variable is accepted; any other id returns false so the caller knows
        // it was not applied.
        if (BR.viewModel == variableId) {
            this.setViewModel((DocumentViewModel)variable);
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than ORs the flags: bit 16 alone lies in every mask, forcing every
            // value to recompute, and is the only bit that attaches the click listener.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    static {
        sIncludes = null;
        // Maps each view id without a binding expression to its slot in the bindings array, slots
        // 4 to 50; slots 0 to 3 are found through layout tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(AppResources.id.Ui, 4);
        sViewsWithIds.put(AppResources.id.qe, 5);
        sViewsWithIds.put(AppResources.id.Yi, 6);
        sViewsWithIds.put(AppResources.id.Ml, 7);
        sViewsWithIds.put(AppResources.id.Wl, 8);
        sViewsWithIds.put(AppResources.id.vg, 9);
        sViewsWithIds.put(AppResources.id.Zl, 10);
        sViewsWithIds.put(AppResources.id.Kl, 11);
        sViewsWithIds.put(AppResources.id.Xo, 12);
        sViewsWithIds.put(AppResources.id.Zo, 13);
        sViewsWithIds.put(AppResources.id.Yo, 14);
        sViewsWithIds.put(AppResources.id.xg, 15);
        sViewsWithIds.put(AppResources.id.mf, 16);
        sViewsWithIds.put(AppResources.id.te, 17);
        sViewsWithIds.put(AppResources.id.Sh, 18);
        sViewsWithIds.put(AppResources.id.ye, 19);
        sViewsWithIds.put(AppResources.id.Vl, 20);
        sViewsWithIds.put(AppResources.id.pe, 21);
        sViewsWithIds.put(AppResources.id.ue, 22);
        sViewsWithIds.put(AppResources.id.le, 23);
        sViewsWithIds.put(AppResources.id.ze, 24);
        sViewsWithIds.put(AppResources.id.z8, 25);
        sViewsWithIds.put(AppResources.id.sb, 26);
        sViewsWithIds.put(AppResources.id.Kk, 27);
        sViewsWithIds.put(AppResources.id.Bf, 28);
        sViewsWithIds.put(AppResources.id.ve, 29);
        sViewsWithIds.put(AppResources.id.D9, 30);
        sViewsWithIds.put(AppResources.id.B9, 31);
        sViewsWithIds.put(AppResources.id.z9, 32);
        sViewsWithIds.put(AppResources.id.C9, 33);
        sViewsWithIds.put(AppResources.id.x9, 34);
        sViewsWithIds.put(AppResources.id.w9, 35);
        sViewsWithIds.put(AppResources.id.y9, 36);
        sViewsWithIds.put(AppResources.id.t9, 37);
        sViewsWithIds.put(AppResources.id.s9, 38);
        sViewsWithIds.put(AppResources.id.u9, 39);
        sViewsWithIds.put(AppResources.id.F9, 40);
        sViewsWithIds.put(AppResources.id.E9, 41);
        sViewsWithIds.put(AppResources.id.G9, 42);
        sViewsWithIds.put(AppResources.id.v9, 43);
        sViewsWithIds.put(AppResources.id.A9, 44);
        sViewsWithIds.put(AppResources.id.Sl, 45);
        sViewsWithIds.put(AppResources.id.Ce, 46);
        sViewsWithIds.put(AppResources.id.ko, 47);
        sViewsWithIds.put(AppResources.id.hc, 48);
        sViewsWithIds.put(AppResources.id.ic, 49);
        sViewsWithIds.put(AppResources.id.fo, 50);
    }
}
