/*
 * Shows a bottom dialog with two horizontal document lists. Items whose docId is "0" go in the
 * primary list and all others in the secondary list, whose indices continue after the primary
 * ones. The presenter pushes item lists and page positions in. The fragment keeps the current,
 * previous and maximum indices and refreshes whichever list holds an old or new highlight. Taps
 * and buttons check canEdit and then call the presenter. A long press on the primary list enters
 * edit mode, where each check button confirms through a dialog before setCurrentPosition. Methods
 * that touch binding or the adapters need onViewCreatedReady to have run first.
 */
package doc.picker;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.classroom.DocumentPresenter;
import app.color.CachedViewWrapper;
import app.image.ScreenUtils;
import app.image.ThemeColors;
import app.ui.AppResources;
import app.ui.drawable.DrawableBuilder;
import app.ui.drawable.StateListDrawableBuilder;
import app.ui2.BaseDialogFragment;
import app.util.DensityUtil;

import dialog.DialogBuilder;

import image.ImageUrls;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;

public class DocPickerFragment extends BaseDialogFragment
        implements DocPickerContract.View2 {

    private DocAdapter secondaryAdapter;
    private DocAdapter primaryAdapter;

    /**
     * Both lists are handed by reference to the adapters in onViewCreatedReady, so onItemsLoaded
     * refills them in place and then only notifies. Replacing these list objects would leave the
     * adapters showing the old ones.
     */
    private List<DocumentPresenter.DocumentItem> primaryItems = new ArrayList<>();
    private List<DocumentPresenter.DocumentItem> secondaryItems = new ArrayList<>();

    private CachedViewWrapper binding;
    /**
     * Upper bound on item positions shown in multi-select mode. It starts from the "maxIndex"
     * argument and is replaced by any new non-negative position in onPositionChanged.
     */
    private int maxIndex;
    /**
     * Global index across both lists: primary positions come first and secondary ones follow. With
     * 3 primary items, secondary position 0 is index 3.
     */
    private int currentIndex;
    /**
     * currentIndex as it was before the latest change. updateNavigation compares it with the
     * primary count to decide whether the other list still shows a stale highlight.
     */
    private int tempIndex;
    /**
     * Chooses which layout the next updateLayoutParams call applies; that method flips it after
     * every use.
     */
    private boolean landscapeLayout = false;

    /**
     * Set only by onSelectionChanged. When either this or limitReached is true, a long press does
     * not enter edit mode.
     */
    private boolean multiSelect = false;
    private boolean limitReached = false;

    private DocPickerContract.Presenter presenter;
    /**
     * Set by the next button and consumed by the following onItemsLoaded in single-select mode to
     * auto-select the last primary item.
     */
    private boolean pendingAutoSelect = false;

    // Asks for confirmation before switching to the board at the given index.
    private void selectBoard(int index) {
        // Nothing is shown for a negative index or when getActivity() is null.
        if (index >= 0 && getActivity() != null) {
            // Confirm hands the index to onIndexPicked, while cancel only dismisses the dialog.
            new DialogBuilder(getActivity())
                    .setTitle(getString(AppResources.string.board_dialog_title))
                    .setContent(getString(AppResources.string.board_dialog_content))
                    .setConfirmText(getString(AppResources.string.board_dialog_confirm))
                    .setButtonColor(ThemeColors.getColor(getActivity(), AppResources.attr.dialog_button_color))
                    .setCancelText(getString(AppResources.string.board_dialog_cancel))
                    .onConfirm((dialog, which) -> onIndexPicked(index, dialog, which))
                    .onCancel((dialog, which) -> {
                        dialog.dismiss();
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Needs binding, so onViewCreatedReady wraps contentView before calling this.
     */
    private void setupButtons() {
        // The optional panel is made visible only on tablets; on phones it keeps whatever
        // visibility the layout gives it.
        if (ScreenUtils.isPad(getContext())) {
            binding.findView(AppResources.id.optional_panel).setVisibility(View.VISIBLE);
        }
        // The toggle button switches the secondary panel between its wide and narrow layouts.
        binding.findView(AppResources.id.toggle_button)
                .setOnClickListener(v -> {
                    onPrevClick(v);
                });
        binding.findView(AppResources.id.next_button)
                .setOnClickListener(v -> {
                    onNextClick(v);
                });

        // The lock button leaves edit mode. Its background is the accent color with 6dp rounded
        // corners.
        binding.findView(AppResources.id.lock_button)
                .setOnClickListener(v -> {
                    onLockClick(v);
                })
                .setBackground(new DrawableBuilder()
                        .setSolidColor(ThemeColors.getColor(getContext(), AppResources.attr.accent_color))
                        .setCornersRadius(DensityUtil.dp2px(getContext(), 6))
                        .build());
    }

    /**
     * Runs when the dialog is confirmed. index is the rotation value of the item whose check
     * button was tapped.
     */
    private void onIndexPicked(int index, MaterialDialog dialog, DialogAction which) {
        presenter.setCurrentPosition(index);
    }

    /**
     * Each tap alternates the layout, because updateLayoutParams flips landscapeLayout every time
     * it runs.
     */
    private void onPrevClick(View v) {
        updateLayoutParams();
    }

    private void onNextClick(View v) {
        // isActive reports the doc list's isFinished state; while it is true the request is
        // refused with a busy tip.
        if(presenter.isActive()){
            showToast(getString(AppResources.string.board_busy_tip));
            return;
        }
        if (!presenter.canEdit()) {
            showToast(getString(AppResources.string.no_permission_tip));
            return;
        }
        // Set before the request so that the item update it triggers can select the new last
        // primary item.
        pendingAutoSelect = true;
        presenter.loadNextPage();

    }

    private void onLockClick(View v) {
        if (!presenter.canEdit()) {
            showToast(getString(AppResources.string.no_permission_tip));
            return;
        }
        // Hides the edit panel and the check buttons and forces the narrow panel layout.
        setEditMode(false);
    }

    /**
     * args should carry the int keys "maxIndex" and "currentIndex", which are read in
     * onViewCreatedReady.
     */
    public static DocPickerFragment newInstance(Bundle args) {
        DocPickerFragment pickerFragment = new DocPickerFragment();
        pickerFragment.setArguments(args);
        return pickerFragment;
    }


    /**
     * isOriginal means the primary list is the one gaining the highlight. The other list is
     * refreshed only when tempIndex shows it held the old highlight. For example, with 3 primary
     * items and tempIndex 4, a primary tap also refreshes the secondary list so its position 1 is
     * unselected.
     */
    private void updateNavigation(boolean isOriginal) {
        if (isOriginal) {
            primaryAdapter.notifyDataSetChanged();
            if (tempIndex >= primaryItems.size()) {
                secondaryAdapter.notifyDataSetChanged();
            }
        } else {
            if (tempIndex < primaryItems.size()) {
                primaryAdapter.notifyDataSetChanged();
            }
            secondaryAdapter.notifyDataSetChanged();
        }
    }

    private void setEditMode(boolean editMode) {
        if (editMode) {
            binding.findView(AppResources.id.edit_panel).setVisibility(View.VISIBLE);
            primaryAdapter.setCheckable(true);
        } else {
            binding.findView(AppResources.id.edit_panel).setVisibility(View.INVISIBLE);
            primaryAdapter.setCheckable(false);
        }
        // checkable is only read in onBindViewHolder, so a rebind is needed to show or hide the
        // check buttons.
        primaryAdapter.notifyDataSetChanged();
        // Forcing true makes the next call apply the narrow 58dp layout whatever the previous
        // state was; the flag then ends up false.
        landscapeLayout = true;
        updateLayoutParams();
    }

    private void updateLayoutParams() {
        // Panel height in dp: 96 on tablets, 76 otherwise.
        int optionHeight = 96;
        if (!ScreenUtils.isPad(getContext())) {
            optionHeight = 76;
        }
        RelativeLayout.LayoutParams layoutParams;
        Drawable arrowDrawable;
        // true gives a 58dp-wide panel with the collapse arrow; false gives full width with an
        // 80dp left margin and the expand arrow.
        if (landscapeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 58), DensityUtil.dp2px(getContext(), optionHeight));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, AppResources.id.layout_anchor);
            arrowDrawable = getResources().getDrawable(AppResources.drawable.ic_arrow_collapse);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), optionHeight));
            layoutParams.leftMargin = DensityUtil.dp2px(getContext(), 80);
            arrowDrawable = getResources().getDrawable(AppResources.drawable.ic_arrow_expand);
        }
        // Flipped so that a plain toggle alternates. Callers that need a specific layout set the
        // flag just before calling, as onPositionChanged and setEditMode do.
        landscapeLayout = !landscapeLayout;
        binding.findView(AppResources.id.secondary_panel)
                .getView()
                .setLayoutParams(layoutParams);
        binding.findView(AppResources.id.toggle_button)
                .setImageDrawable(arrowDrawable);
    }

    @Override
    public void onSelectionChanged(boolean multiplePage, boolean singlePageRemaining) {
        this.multiSelect = multiplePage;
        this.limitReached = singlePageRemaining;
        if (multiplePage || singlePageRemaining) {
            binding.findView(AppResources.id.selection_panel)
                    .setVisibility(View.GONE);
        } else {
            binding.findView(AppResources.id.selection_panel)
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void computeLayoutParams(WindowManager.LayoutParams params) {
        // The window spans the full width, wraps its content height and sits at the bottom end
        // with the bottom-dialog animation.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.windowAnimations = AppResources.style.bottom_dialog_animation;
    }

    @Override
    public void onPositionChanged(int position) {
        // Saved before currentIndex changes so that updateNavigation can clear the old highlight.
        tempIndex = currentIndex;
        if (position >= 0 && tempIndex != position) {
            currentIndex = position;
        }
        // Any non-negative position that differs from maxIndex replaces it, even a smaller one.
        // The presenter then re-pushes the items so the multi-select filter uses the new bound.
        if (position >= 0 && maxIndex != position) {
            maxIndex = position;
            presenter.refreshItems();
        }

        // Maps the global index to a list. With 3 primary items, position 4 scrolls the secondary
        // list to 1.
        if (currentIndex < primaryItems.size()) {
            ((RecyclerView) binding.findView(AppResources.id.primary_list).getView()).scrollToPosition(currentIndex);
            updateNavigation(true);
        } else {
            ((RecyclerView) binding.findView(AppResources.id.secondary_list).getView()).scrollToPosition(currentIndex - primaryItems.size());
            // Set to false so the following updateLayoutParams widens the secondary panel to full
            // width when the selection lands there.
            landscapeLayout = false;
            updateLayoutParams();
            updateNavigation(false);
        }
    }

    @Override
    public void onItemsLoaded(List<DocumentPresenter.DocumentItem> documentItems) {
        primaryItems.clear();
        secondaryItems.clear();
        // Filters by position in the incoming list, before splitting. With maxIndex 2 and 5 items,
        // only the first three are kept.
        if(multiSelect){
            for (int i=0;i<documentItems.size();i++){
                if (maxIndex >= i) {
                    DocumentPresenter.DocumentItem item = documentItems.get(i);
                    if ("0".equals(item.docId)) {
                        primaryItems.add(item);
                    } else {
                        secondaryItems.add(item);
                    }
                }
            }
        }else {
            for (DocumentPresenter.DocumentItem item : documentItems) {
                if ("0".equals(item.docId)) {
                    primaryItems.add(item);
                } else {
                    secondaryItems.add(item);
                }
            }
            // After a next-button tap, the last primary item's rotation is passed to
            // selectPrimaryIndex; an empty primary list skips this.
            if (pendingAutoSelect&&primaryItems.size()>0) {
                presenter.selectPrimaryIndex(primaryItems.get(primaryItems.size() - 1).rotation);
            }
            // Cleared on every single-select load, so only the first load after the tap
            // auto-selects.
            pendingAutoSelect = false;
        }
        // The secondary panel is hidden when no item has a docId other than "0".
        if (secondaryItems.size() <= 0) {
            binding.findView(AppResources.id.secondary_panel).setVisibility(View.GONE);
        } else {
            binding.findView(AppResources.id.secondary_panel).setVisibility(View.VISIBLE);
        }
        // The offset equals the primary count, so secondary taps map to global indices. showPrefix
        // false marks this adapter as the secondary one: plain numbers, offset selection and no
        // edit mode.
        secondaryAdapter.setOffset(primaryItems.size());
        secondaryAdapter.setShowPrefix(false);

        primaryAdapter.notifyDataSetChanged();
        secondaryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void setPresenter(DocPickerContract.Presenter presenter) {
        this.presenter = presenter;
        // The presenter is also handed to setDialogListener along with being stored.
        setDialogListener(this.presenter);
    }

    @Override
    public int getLayoutResId() {
        return AppResources.layout.fragment_doc_picker;
    }

    @Override
    public void onViewCreatedReady(Bundle savedInstanceState, Bundle view) {
        super.hideHeader();
        // binding must exist before setupButtons and the list setup below.
        binding = CachedViewWrapper.wrap(contentView);
        setupButtons();

        LinearLayoutManager primaryLayoutManager = new LinearLayoutManager(getActivity());
        primaryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        primaryAdapter = new DocAdapter(primaryItems);
        ((RecyclerView) binding.findView(AppResources.id.primary_list).getView())
                .setLayoutManager(primaryLayoutManager);
        ((RecyclerView) binding.findView(AppResources.id.primary_list).getView())
                .setAdapter(primaryAdapter);

        LinearLayoutManager secondaryLayoutManager = new LinearLayoutManager(getActivity());
        secondaryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        secondaryAdapter = new DocAdapter(secondaryItems);

        ((RecyclerView) binding.findView(AppResources.id.secondary_list).getView())
                .setLayoutManager(secondaryLayoutManager);
        ((RecyclerView) binding.findView(AppResources.id.secondary_list).getView())
                .setAdapter(secondaryAdapter);


        // requireArguments throws when no arguments were set, and getInt yields 0 for a missing
        // key. tempIndex starts equal to currentIndex, so no earlier highlight is assumed
        // elsewhere.
        maxIndex = requireArguments().getInt("maxIndex");
        currentIndex = requireArguments().getInt("currentIndex");
        tempIndex = currentIndex;
    }

    /**
     * Serves both lists: showPrefix true means the primary list, and offset turns local positions
     * into global indices.
     */
    public class DocAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<DocumentPresenter.DocumentItem> items;
        private int offset = 0;
        private boolean showPrefix = true;
        private boolean checkable = false;

        public DocAdapter(List<DocumentPresenter.DocumentItem> items) {
            this.items = items;
        }

        /**
         * Passes the item's rotation to selectBoard, which asks for confirmation before anything
         * changes.
         */
        private void onCheckClick(int position, View v) {
            selectBoard(items.get(position)
                    .rotation);
        }

        /**
         * Records the old index and requests refreshes before currentIndex is set; the rebind
         * reads currentIndex when it runs. With 3 primary items, tapping secondary position 1
         * gives index 4.
         */
        private void onItemClick(int position, View v) {
            if (!presenter.canEdit()) {
                showToast(getString(AppResources.string.no_permission_tip));
                return;
            }
            tempIndex = currentIndex;
            updateNavigation(showPrefix);
            // A negative offset counts as 0. The primary adapter keeps 0 and the secondary one
            // uses the primary count.
            currentIndex = (offset < 0 ? 0 : offset) + position;
            presenter.selectIndex((offset < 0 ? 0 : offset) + position);
        }

        /**
         * Returns true, consuming the long press, only when it enters edit mode.
         */
        private boolean onItemLongClick(View v) {
            if (!presenter.canEdit()) {
                showToast(getString(AppResources.string.no_permission_tip));
                return false;
            }
            // Edit mode is available only from the primary list, and only when neither multiSelect
            // nor limitReached is set.
            if (showPrefix && !multiSelect && !limitReached) {
                setEditMode(true);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity())
                    .inflate(AppResources.layout.item_doc_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // An active item shows a fixed drawable instead of its thumbnail.
            if(items.get(position).isActive){
                Glide.with(getContext())
                        .load(getContext().getResources().getDrawable(AppResources.drawable.ic_board_active))
                        .into(viewHolder.thumbnail);
            }else{
                Glide.with(getContext())
                        .load(ImageUrls.resize(items.get(position).thumbnailUrl, "m_mfit", 200, 200))
                        .into(viewHolder.thumbnail);
                // setImageTintList exists only from API 21, so primary thumbnails stay untinted on
                // older devices.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    if(TextUtils.equals("0",items.get(position).docId)){
                        viewHolder.thumbnail.setImageTintList(ColorStateList
                                .valueOf(ThemeColors.getColor(getContext(),AppResources.attr.board_tint_color)));
                    }
                }

            }

            // Primary titles use the board prefix plus a 1-based number and are selected when
            // currentIndex equals the position. Secondary ones subtract the primary count first:
            // with 3 primary items and currentIndex 4, secondary position 1 is selected.
            if (showPrefix) {
                viewHolder.titleView.setText(getResources().getString(AppResources.string.board_prefix) + (position + 1));
                viewHolder.container.setSelected(currentIndex == position);
            } else {
                viewHolder.titleView.setText(String.valueOf(position + 1));
                viewHolder.container.setSelected(position == (currentIndex - primaryItems.size()));
            }

            if (checkable) {
                viewHolder.checkButton.setVisibility(View.VISIBLE);
                // The tag holds the same rotation value that onCheckClick passes to selectBoard.
                viewHolder.checkButton.setTag(Integer.valueOf(items.get(position)
                        .rotation));
                viewHolder.checkButton
                        .setOnClickListener(v -> {
                            onCheckClick(position, v);
                        });
            } else {
                viewHolder.checkButton.setVisibility(View.INVISIBLE);
            }

            // The listener keeps the position from bind time, which the next rebind refreshes.
            viewHolder.container
                    .setOnClickListener(v -> {
                        onItemClick(position, v);
                    });
            // container.setSelected above picks between the plain 1dp stroke and the accent 1dp
            // stroke.
            viewHolder.container
                    .setBackground(new StateListDrawableBuilder()
                            .setNormal(new DrawableBuilder()
                                    .setStrokeColor(ContextCompat.getColor(getContext(), AppResources.color.item_stroke_color))
                                    .setStrokeWidth(DensityUtil.dp2px(getContext(), 1))
                                    .build())
                            .setSelected(new DrawableBuilder()
                                    .setStrokeColor(ThemeColors.getColor(getContext(), AppResources.attr.accent_color))
                                    .setStrokeWidth(DensityUtil.dp2px(getContext(), 1))
                                    .build())
                            .build());
            viewHolder.container
                    .setOnLongClickListener(v -> onItemLongClick(v));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Takes effect only on the next rebind.
         */
        public void setShowPrefix(boolean showPrefix) {
            this.showPrefix = showPrefix;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setCheckable(boolean checkable) {
            this.checkable = checkable;
        }
    }

    /**
     * Looks up the item's views once so each bind can reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkButton;
        public ImageView thumbnail;
        public TextView titleView;
        public RelativeLayout container;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(AppResources.id.item_thumbnail);
            titleView = view.findViewById(AppResources.id.item_title);
            container = view.findViewById(AppResources.id.item_container);

            checkButton = view.findViewById(AppResources.id.item_check);
        }
    }
}
