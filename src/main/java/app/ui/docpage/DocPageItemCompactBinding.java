/*
 * Keeps a document-page item layout in step with a DocumentViewModel, watching three LiveData
 * values: a flag, an attachment list and a selected state from the page state. Callbacks and
 * setViewModel record what changed as bits in dirtyFlags and request a rebind. executeBindings
 * then consumes those bits, re-reads only the affected inputs, and writes the count badge's
 * visibility, titleView's text and visibility, and the button's listener and visibility. A click
 * on the button reaches onClick, which calls viewModel.onItemClick when a model is set.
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

public class DocPageItemCompactBinding extends DocPageItemBindingBase implements ClickHandlers.ClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        // Assigns each view id its index in the 51-slot bindings array, leaving 0 to 3 for the
        // root and tagged views. The private constructor reads these indices by position, so an
        // index changed here must be changed in the matching cast there.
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
        viewsWithIds.put(R.id.doc_navigation_index, 28);
        viewsWithIds.put(R.id.doc_download_btn, 29);
        viewsWithIds.put(R.id.doc_clear_btn, 30);
        viewsWithIds.put(R.id.doc_undo_btn, 31);
        viewsWithIds.put(R.id.doc_redo_btn, 32);
        viewsWithIds.put(R.id.doc_light_btn, 33);
        viewsWithIds.put(R.id.doc_dock_btn, 34);
        viewsWithIds.put(R.id.doc_dock_btn_text, 35);
        viewsWithIds.put(R.id.doc_eraser_btn, 36);
        viewsWithIds.put(R.id.doc_eraser_btn_text, 37);
        viewsWithIds.put(R.id.doc_eraser_stroke_btn, 38);
        viewsWithIds.put(R.id.doc_eraser_stroke_btn_text, 39);
        viewsWithIds.put(R.id.doc_painter_btn, 40);
        viewsWithIds.put(R.id.doc_painter_btn_text, 41);
        viewsWithIds.put(R.id.doc_move_btn, 42);
        viewsWithIds.put(R.id.doc_salute_btn, 43);
        viewsWithIds.put(R.id.doc_salute_box, 44);
        viewsWithIds.put(R.id.doc_color_choose, 45);
        viewsWithIds.put(R.id.overlay_exerciseSet, 46);
        viewsWithIds.put(R.id.exerciseRecycler, 47);
        viewsWithIds.put(R.id.control_BTN_handle, 48);
        viewsWithIds.put(R.id.doc_clear_stroke, 49);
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
     * Change bits: 0x1 flag, 0x2 list, 0x4 selection, 0x8 model, 0x10 full rebind. The -1 start is
     * replaced with 0x10 by invalidateAll inside the constructor. Every read and write happens
     * under synchronized (this).
     */
    private long dirtyFlags = -1L;

    /**
     * mapBindings fills a 51-entry array from root, using viewsWithIds for the id-mapped views and
     * slots 0 to 3 for tagged ones.
     */
    public DocPageItemCompactBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, includedLayouts, viewsWithIds));
    }

    /**
     * Passes the views to the superclass in parameter order, along with 3 local observed fields
     * that match ids 0, 1 and 2 used by onFieldChange. The root layout from slot 0 and the button
     * from slot 3 stay in this class.
     */
    private DocPageItemCompactBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
                , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[38]
                , (android.widget.RelativeLayout) bindings[37]
                , (android.view.View) bindings[39]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[43]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[35]
                , (android.widget.RelativeLayout) bindings[34]
                , (android.view.View) bindings[36]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[32]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[44]
                , (android.widget.RelativeLayout) bindings[31]
                , (android.view.View) bindings[33]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[30]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[41]
                , (android.widget.RelativeLayout) bindings[40]
                , (android.view.View) bindings[42]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
                , (androidx.recyclerview.widget.RecyclerView) bindings[48]
                , (android.widget.TextView) bindings[49]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.ImageView) bindings[22]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[29]
                , (android.widget.ImageView) bindings[19]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
                , (com.baijiayun.liveuibase.widgets.common.CheckImageView) bindings[46]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
                , (com.baijiayun.live.ui.widget.DragLayout) bindings[28]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (android.widget.ImageView) bindings[15]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (android.widget.RelativeLayout) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[27]
                , (android.widget.CheckedTextView) bindings[11]
                , (com.baijiayun.liveuibase.widgets.common.ProgressCircleView) bindings[7]
                , (android.widget.TextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[45]
                , (android.widget.TextView) bindings[20]
                , (android.widget.CheckedTextView) bindings[8]
                , (android.widget.CheckedTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[50]
                , (android.view.View) bindings[47]
                , (android.widget.RelativeLayout) bindings[12]
                , (android.widget.ImageView) bindings[14]
                , (com.baijiayun.liveuibase.widgets.common.ProgressCircleView) bindings[13]
        );
        // Tags set for mapping are cleared here; setRootTag ties root back to this binding.
        this.countBadge.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.clickButton = (android.widget.Button) bindings[3];
        this.clickButton.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickHandlers(this, 1);
        // Must come after clickListener is created, since the 0x10 pass it schedules attaches that
        // listener.
        invalidateAll();
    }

    /**
     * Local id 1. A whole-value change (BR._all) sets 0x2 and returns true; any other fieldId
     * returns false.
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
     * Local id 0. Setting 0x1 causes the list to be re-read as well, because the flag only counts
     * when the list has items.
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
     * Local id 2. Bit 0x4 only affects the button's visibility.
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
     * Chooses the handler by observer slot: 0 flag, 1 list, 2 selection; anything else returns
     * false.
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
     * Bit 0x8 falls inside all three read masks, so a new model causes every LiveData to be
     * fetched from it and re-registered.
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
     * The source id and view are not used; nothing happens while the model is null.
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
     * Reports pending work whenever dirtyFlags is non-zero, as it is straight after construction
     * (0x10).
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
        // Taking and zeroing the field under the lock means updates made while this runs land in
        // the field for the next pass. The local copy then collects helper bits that steer later
        // steps of this pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // A single read keeps the pass on one model.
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

        // Nothing is fetched unless some input bit within 0x1f is set.
        if ((dirtyFlags & 0x1fL) != 0) {
            // Runs for flag, list, model or full rebind; a flag change needs the list size first
            // to decide if the flag matters.
            if ((dirtyFlags & 0x1bL) != 0) {
                LiveData<List<Attachment>> viewModelVideoList = null;
                if (viewModel != null) {
                    // read viewModel.videoList
                    viewModelVideoList = viewModel.getVideoList();
                }
                // Points observer slot 1 at the current list LiveData.
                updateLiveDataRegistration(1, viewModelVideoList);
                List<Attachment> viewModelVideoListGetValue = null;
                if (viewModelVideoList != null) {
                    // read viewModel.videoList.getValue()
                    viewModelVideoListGetValue = viewModelVideoList.getValue();
                }
                // Size stays 0 when the model, the LiveData or its value is null, and 0 is treated
                // as empty.
                if (viewModelVideoListGetValue != null) {
                    // read viewModel.videoList.getValue().size()
                    videoListSize = viewModelVideoListGetValue.size();
                }
                // 0x20 (non-empty) gates the flag read below; 0x40 marks empty.
                videoListIsEmpty = videoListSize == 0;
                if (videoListIsEmpty) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
                // The flag bit is not in 0x1a, so a flag-only change leaves the badge and text
                // alone.
                if ((dirtyFlags & 0x1aL) != 0) {
                    dirtyFlags |= videoListIsEmpty ? 0x4000L : 0x2000L;
                    // the badge is hidden while the list is empty
                    countBadgeVisibility = videoListIsEmpty ? View.GONE : View.VISIBLE;
                    // With 120 items, 0x1000 is set and the ellipsis is used. With 42 items, 0x800
                    // is set and countText is "42". With 0 items, 0x800 is set too, so "0" is
                    // produced while the badge is GONE.
                    strCount99 = videoListSize > 99;
                    dirtyFlags |= strCount99 ? 0x1000L : 0x800L;
                }
            }
            // Selection, model or full rebind; list and flag bits are outside 0x1c.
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
                // safeUnbox turns a null value into false, meaning not selected.
                selected = ViewDataBinding.safeUnbox(viewModelPageStateSelected != null ? viewModelPageStateSelected.getValue() : null);
                dirtyFlags |= selected ? 0x100L : 0x80L;
            }
        }
        // Non-null only when this pass found a size of 99 or less.
        String countText = (dirtyFlags & 0x800L) != 0 ? "" + videoListSize : null;
        boolean flagged = false;
        // The flag is fetched only when the list has items; otherwise the title is hidden
        // regardless.
        if ((dirtyFlags & 0x20L) != 0) {
            LiveData<Boolean> viewModelFlagged = null;
            if (viewModel != null) {
                // read viewModel.flagged
                viewModelFlagged = viewModel.getFlagged();
            }
            // This is the only place slot 0 is registered, so no flag callback occurs before a
            // pass has seen items in the list.
            updateLiveDataRegistration(0, viewModelFlagged);
            flagged = ViewDataBinding.safeUnbox(viewModelFlagged != null ? viewModelFlagged.getValue() : null);
        }
        // Not-selected case: hidden unless the model exists and isEnabled() is true. A selected
        // page starts at false and is set to true just below.
        boolean buttonHidden = (dirtyFlags & 0x80L) != 0 ? !(viewModel != null ? viewModel.isEnabled() : false) : false;
        int titleVisibility = 0;
        // With 7 items and the flag false the title is VISIBLE; a true flag or an empty list makes
        // it GONE.
        if ((dirtyFlags & 0x1bL) != 0) {
            boolean titleHidden = videoListIsEmpty ? true : flagged;
            dirtyFlags |= titleHidden ? 0x10000L : 0x8000L;
            titleVisibility = titleHidden ? View.GONE : View.VISIBLE;
        }
        int buttonVisibility = 0;
        // Overall, the button is visible only when not selected and a non-null model reports
        // isEnabled().
        if ((dirtyFlags & 0x1cL) != 0) {
            if (selected) {
                buttonHidden = true;
            }
            dirtyFlags |= buttonHidden ? 0x400L : 0x200L;
            buttonVisibility = buttonHidden ? View.GONE : View.VISIBLE;
        }
        // counts above 99 are shown as an ellipsis
        String countBadgeText = (dirtyFlags & 0x1aL) != 0 ? (strCount99 ? "\u00b7\u00b7\u00b7" : countText) : null;
        // Uses the same 0x1a mask under which countBadgeText and countBadgeVisibility were
        // computed.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.countBadge.setVisibility(countBadgeVisibility);
            TextViewBindingAdapter.setText(this.titleView, countBadgeText);
        }
        // Set on passes carrying 0x10, meaning the first one and any after invalidateAll.
        if ((dirtyFlags & 0x10L) != 0) {
            this.clickButton.setOnClickListener(clickListener);
        }
        // Applied under 0x1c, the mask that computed buttonVisibility.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.clickButton.setVisibility(buttonVisibility);
        }
        // Applied under 0x1b, the mask that computed titleVisibility.
        if ((dirtyFlags & 0x1bL) != 0) {
            this.titleView.setVisibility(titleVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.viewModel is handled; other ids return false.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((DocumentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Overwrites pending bits with 0x10, which passes every gate in executeBindings and so
     * refreshes all bound views next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }
}
