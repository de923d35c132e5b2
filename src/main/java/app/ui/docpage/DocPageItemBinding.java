/*
 * Binds a document-page item layout to a DocumentViewModel and keeps the bound views in step with
 * three LiveData values: a flag, an attachment list and the page's selected state. Observer
 * callbacks and setViewModel only set bits in dirtyFlags and ask for a rebind. executeBindings
 * then takes and clears those bits, re-reads just the inputs whose bits are set, and updates four
 * things: the count badge's visibility, titleView's text and visibility, and the button's listener
 * and visibility. A click on the button goes through onClick to viewModel.onItemClick. The
 * constructor must call invalidateAll last, so the first pass sees the click listener.
 */
package app.ui.docpage;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import document.DocumentViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.ui.BR;
import app.R;

import model2.Attachment;

import androidx.lifecycle.MutableLiveData;

import app.ui2.PageStateViewModel;

import callback.ClickHandlers;
import androidx.databinding.DataBindingComponent;

public class DocPageItemBinding extends DocPageItemBindingBase implements ClickHandlers.ClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Maps each view id to its slot in the 51-entry bindings array; slots 0 to 3 stay free for
        // the root and the tagged views read in the constructor. Each index here must agree with
        // the cast at the same index in the private constructor, so moving an id means moving that
        // cast too.
        viewsWithIds.put(R.id.doc_background, 4);
        viewsWithIds.put(R.id.doc_image, 5);
        viewsWithIds.put(R.id.doc_incline, 6);
        viewsWithIds.put(R.id.doc_loading, 7);
        viewsWithIds.put(R.id.doc_mask, 8);
        viewsWithIds.put(R.id.doc_not_incline, 9);
        viewsWithIds.put(R.id.doc_page_box, 10);
        viewsWithIds.put(R.id.doc_page_size, 11);
        viewsWithIds.put(R.id.doc_place_holder, 12);
        viewsWithIds.put(R.id.doc_preview, 13);
        viewsWithIds.put(R.id.doc_preview_image, 14);
        viewsWithIds.put(R.id.doc_preview_loading, 15);
        viewsWithIds.put(R.id.doc_root, 16);
        viewsWithIds.put(R.id.doc_root_background, 17);
        viewsWithIds.put(R.id.doc_root_image, 18);
        viewsWithIds.put(R.id.lesson_ui_Lay_content, 19);
        viewsWithIds.put(R.id.lesson_text_holder, 20);
        viewsWithIds.put(R.id.main_bottom_bar_BTN_chat, 21);
        viewsWithIds.put(R.id.main_bottom_bar_BTN_leave, 22);
        viewsWithIds.put(R.id.main_bottom_bar_BTN_myclass, 23);
        viewsWithIds.put(R.id.main_bottom_bar_BTN_skip, 24);
        viewsWithIds.put(R.id.main_bottom_bar_IMG_alert, 25);
        viewsWithIds.put(R.id.nav_bar_info, 26);
        viewsWithIds.put(R.id.overlay_controlPanel, 27);
        viewsWithIds.put(R.id.control_BTN_handle, 28);
        viewsWithIds.put(R.id.doc_clear_stroke, 29);
        viewsWithIds.put(R.id.doc_navigation_index, 30);
        viewsWithIds.put(R.id.doc_download_btn, 31);
        viewsWithIds.put(R.id.doc_clear_btn, 32);
        viewsWithIds.put(R.id.doc_undo_btn, 33);
        viewsWithIds.put(R.id.doc_redo_btn, 34);
        viewsWithIds.put(R.id.doc_light_btn, 35);
        viewsWithIds.put(R.id.doc_dock_btn, 36);
        viewsWithIds.put(R.id.doc_dock_btn_text, 37);
        viewsWithIds.put(R.id.doc_eraser_btn, 38);
        viewsWithIds.put(R.id.doc_eraser_btn_text, 39);
        viewsWithIds.put(R.id.doc_eraser_stroke_btn, 40);
        viewsWithIds.put(R.id.doc_eraser_stroke_btn_text, 41);
        viewsWithIds.put(R.id.doc_painter_btn, 42);
        viewsWithIds.put(R.id.doc_painter_btn_text, 43);
        viewsWithIds.put(R.id.doc_move_btn, 44);
        viewsWithIds.put(R.id.doc_salute_btn, 45);
        viewsWithIds.put(R.id.doc_salute_box, 46);
        viewsWithIds.put(R.id.doc_color_choose, 47);
        viewsWithIds.put(R.id.overlay_exerciseSet, 48);
        viewsWithIds.put(R.id.exerciseRecycler, 49);
        viewsWithIds.put(R.id.overlay_scoringCriteria, 50);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final Button clickButton;
    @Nullable
    private final View.OnClickListener clickListener;

    /**
     * Pending-change bits: 0x1 flag, 0x2 attachment list, 0x4 page selection, 0x8 view model, 0x10
     * full rebind. The constructor's invalidateAll overwrites the starting -1 with 0x10 before any
     * pass reads it. Setters, observer callbacks and executeBindings all touch it under
     * synchronized (this).
     */
    private long dirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 51-slot array, putting id-mapped views at the indices
     * from viewsWithIds and tagged views at 0 to 3.
     */
    public DocPageItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, includedLayouts, viewsWithIds));
    }

    /**
     * Hands the superclass its views by position and declares 3 observed local fields, matching
     * ids 0, 1 and 2 in onFieldChange and updateLiveDataRegistration; the root layout (slot 0) and
     * the button (slot 3) are kept here instead.
     */
    private DocPageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
                , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[40]
                , (android.widget.RelativeLayout) bindings[39]
                , (android.view.View) bindings[41]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[45]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[37]
                , (android.widget.RelativeLayout) bindings[36]
                , (android.view.View) bindings[38]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[34]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[46]
                , (android.widget.RelativeLayout) bindings[33]
                , (android.view.View) bindings[35]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[32]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[43]
                , (android.widget.RelativeLayout) bindings[42]
                , (android.view.View) bindings[44]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
                , (androidx.recyclerview.widget.RecyclerView) bindings[28]
                , (android.widget.TextView) bindings[29]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[22]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[31]
                , (android.widget.ImageView) bindings[19]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[48]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
                , (com.baijiayun.live.ui.widget.DragLayout) bindings[30]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (android.widget.ImageView) bindings[15]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (android.widget.RelativeLayout) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
                , (android.widget.CheckedTextView) bindings[11]
                , (com.baijiayun.liveuibase.widgets.common.ProgressCircleView) bindings[7]
                , (android.widget.TextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[47]
                , (android.widget.TextView) bindings[20]
                , (android.widget.CheckedTextView) bindings[8]
                , (android.widget.CheckedTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[50]
                , (android.view.View) bindings[49]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.ImageView) bindings[14]
                , (com.baijiayun.liveuibase.widgets.common.ProgressCircleView) bindings[13]
        );
        // Clears the tags mapBindings relied on, while setRootTag lets the binding be found again
        // from root.
        this.countBadge.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.clickButton = (android.widget.Button) bindings[3];
        this.clickButton.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickHandlers(this, 1);
        // Runs after clickListener is assigned, so the first pass (mask 0x10) both attaches the
        // listener and computes every visibility.
        invalidateAll();
    }

    /**
     * Reached through onFieldChange for local id 1. Only a whole-value change (BR._all) marks bit
     * 0x2 and returns true; any other fieldId returns false and marks nothing.
     */
    private boolean onListChanged(MutableLiveData<List<Attachment>> ObservableField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 0: bit 0x1 makes the next pass re-read the list and, if it has items, the flag that
     * decides the title's visibility.
     */
    private boolean onFlagChanged(MutableLiveData<Boolean> ObservableField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Local id 2: bit 0x4 feeds only the button's visibility.
     */
    private boolean onSelectedChanged(MutableLiveData<Boolean> ObservableField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches by the slot number given to updateLiveDataRegistration: 0 flag, 1 list, 2
     * selection. An unknown slot returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFlagChanged((MutableLiveData<Boolean>) object, fieldId);
            case 1:
                return onListChanged((MutableLiveData<List<Attachment>>) object, fieldId);
            case 2:
                return onSelectedChanged((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    /**
     * Stores the model before marking 0x8. Because 0x8 is inside the 0x1b, 0x1c and 0x1a masks,
     * the next pass looks every LiveData up again on the new model and re-points the observer
     * slots at them.
     */
    @Override
    public void setViewModel(@Nullable DocumentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Ignores sourceId and the clicked view; while the model is null a click does nothing.
     */
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        DocumentViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onItemClick();
        }
    }

    /**
     * True while any change bit is set, including right after construction, when invalidateAll has
     * left 0x10.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The field is copied and zeroed under the lock. A change that arrives during this pass
        // therefore sets fresh bits for another pass instead of being lost. Bits set later in this
        // method go only into the local copy and carry decisions from earlier steps to later ones.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once, so the whole pass works against one model even if setViewModel runs
        // meanwhile.
        DocumentViewModel viewModel = this.viewModel;
        // field declarations
        // video list size
        int videoListSize = 0;
        // video list is empty
        boolean videoListIsEmpty = false;
        // video list size > 99
        boolean strCount99 = false;
        // viewModel.pageState.selected.getValue()
        boolean selected = false;
        int countBadgeVisibility = 0;

        // 0x1f is any input bit; when none is set, all LiveData reads are skipped.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x1b is flag, list, model or full rebind. The flag bit belongs here because the list
            // has to be re-read to know whether the flag matters at all.
            if ((dirtyFlags & 0x1bL) != 0) {
                LiveData<List<Attachment>> viewModelVideoList = null;
                if (viewModel != null) {
                    // read viewModel.videoList
                    viewModelVideoList = viewModel.getVideoList();
                }
                // Keeps observer slot 1 on the current model's list LiveData, so later list
                // changes come back as onListChanged.
                updateLiveDataRegistration(1, viewModelVideoList);
                List<Attachment> viewModelVideoListGetValue = null;
                if (viewModelVideoList != null) {
                    // read viewModel.videoList.getValue()
                    viewModelVideoListGetValue = viewModelVideoList.getValue();
                }
                // A null model, LiveData or value leaves the size at 0, which counts as empty.
                if (viewModelVideoListGetValue != null) {
                    // read viewModel.videoList.getValue().size()
                    videoListSize = viewModelVideoListGetValue.size();
                }
                // Bit 0x20 (list has items) is what later allows the flag to be read; 0x40 records
                // the empty case.
                videoListIsEmpty = videoListSize == 0;
                if (videoListIsEmpty) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
                // 0x1a leaves out the flag bit. A flag-only change therefore recomputes the
                // title's visibility without touching the badge or the text.
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= videoListIsEmpty ? 0x4000L : 0x2000L;
                    // the badge is hidden while the list is empty
                    countBadgeVisibility = videoListIsEmpty ? View.GONE : View.VISIBLE;
                    // With 150 items, 0x1000 is set and the text becomes the ellipsis. With 5
                    // items, 0x800 is set and countText is "5". With 0 items, 0x800 is also set,
                    // giving "0" while the badge and title are hidden.
                    strCount99 = videoListSize > 99;
                    dirtyFlags |= strCount99 ? 0x1000L : 0x800L;
                }
            }
            // 0x1c is selection, model or full rebind; flag and list changes never reach the
            // button.
            if ((dirtyFlags & 0x1cL) != 0) {
                PageStateViewModel viewModelPageState = null;
                if (viewModel != null) {
                    // read viewModel.pageState
                    viewModelPageState = viewModel.getPageState();
                }
                LiveData<Boolean> viewModelPageStateSelected = null;
                if (viewModelPageState != null) {
                    // read viewModel.pageState.selected
                    viewModelPageStateSelected = viewModelPageState.getSelected();
                }
                updateLiveDataRegistration(2, viewModelPageStateSelected);
                // A null LiveData or null value unboxes to false, so the page then counts as not
                // selected.
                selected = ViewDataBinding.safeUnbox(viewModelPageStateSelected != null ? viewModelPageStateSelected.getValue() : null);
                dirtyFlags |= selected ? 0x100L : 0x80L;
            }
        }
        // Filled only when this pass set 0x800, meaning a size of at most 99; otherwise null.
        String countText = (dirtyFlags & 0x800L) != 0 ? "" + videoListSize : null;
        boolean flagged = false;
        // The flag is read only for a non-empty list, since an empty list hides the title whatever
        // the flag holds.
        if ((dirtyFlags & 0x20L) != 0) {
            LiveData<Boolean> viewModelFlagged = null;
            if (viewModel != null) {
                // read viewModel.flagged
                viewModelFlagged = viewModel.getFlagged();
            }
            // Slot 0 is registered only here, so flag changes raise no callback until some pass
            // has seen a non-empty list.
            updateLiveDataRegistration(0, viewModelFlagged);
            flagged = ViewDataBinding.safeUnbox(viewModelFlagged != null ? viewModelFlagged.getValue() : null);
        }
        // Starting value for the not-selected case (0x80): hidden unless a model exists and
        // isEnabled() is true. When the page is selected it starts false and is forced to true
        // below.
        boolean buttonHidden = (dirtyFlags & 0x80L) != 0 ? !(viewModel != null ? viewModel.isEnabled() : false) : false;
        int titleVisibility = 0;
        // With 3 items and the flag false the title shows; with 3 items and the flag true, or with
        // 0 items, it is hidden.
        if ((dirtyFlags & 0x1bL) != 0) {
            boolean titleHidden = videoListIsEmpty ? true : flagged;
            dirtyFlags |= titleHidden ? 0x10000L : 0x8000L;
            titleVisibility = titleHidden ? View.GONE : View.VISIBLE;
        }
        int buttonVisibility = 0;
        // Net rule: the button shows only when the page is not selected and a non-null model
        // reports isEnabled().
        if ((dirtyFlags & 0x1cL) != 0) {
            if (selected) {
                buttonHidden = true;
            }
            dirtyFlags |= buttonHidden ? 0x400L : 0x200L;
            buttonVisibility = buttonHidden ? View.GONE : View.VISIBLE;
        }
        // counts above 99 are shown as an ellipsis
        String countBadgeText = (dirtyFlags & 0x1aL) != 0 ? (strCount99 ? "\u00b7\u00b7\u00b7" : countText) : null;
        // Written under the same 0x1a mask that produced countBadgeText and countBadgeVisibility,
        // so the values applied come from this pass.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.countBadge.setVisibility(countBadgeVisibility);
            // The count string goes to titleView through TextViewBindingAdapter.setText; countBadge only gets its
            // visibility.
            TextViewBindingAdapter.setText(this.titleView, countBadgeText);
        }
        // Only invalidateAll sets 0x10, so the listener is set on the first pass and on later full
        // rebinds, not on every change.
        if ((dirtyFlags & 0x10L) != 0) {
            this.clickButton.setOnClickListener(clickListener);
        }
        // Same 0x1c mask that computed buttonVisibility, so a branch that was skipped does not
        // write its default 0.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.clickButton.setVisibility(buttonVisibility);
        }
        // Same 0x1b mask that computed titleVisibility.
        if ((dirtyFlags & 0x1bL) != 0) {
            this.titleView.setVisibility(titleVisibility);
        }
    }

    /**
     * Accepts only BR.viewModel; for any other id it returns false, telling the caller the
     * variable is not part of this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((DocumentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Replaces any pending bits with 0x10. That bit is inside every gate mask in executeBindings
     * (0x1f, 0x1b, 0x1c, 0x1a, 0x10), so the next pass recomputes every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }
}
