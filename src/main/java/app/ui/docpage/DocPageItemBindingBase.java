/*
 * Holds typed references to every view of the doc_page_item layout, plus a bindable
 * DocumentViewModel, on top of ViewDataBinding. The constructor hands bindingComponent, root and
 * localFieldCount to ViewDataBinding, then stores each view argument in the field of the same
 * name. The static inflate and bind methods go through ViewDataBinding with DataBindingUtil's
 * default component, and the concrete subclass they return is cast to this type. setViewModel is
 * abstract, so the subclass decides how a new model reaches the views; getViewModel only reads the
 * shared field.
 */
package app.ui.docpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.R;

import com.baijiayun.live.ui.widget.DragLayout;
import com.baijiayun.liveuibase.widgets.common.CheckImageView;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import document.DocumentViewModel;

/**
 * Base of the doc page item bindings (DocPageItemBinding, DocPageItemCompactBinding): the views of
 * the doc_page_item layout and the DocumentViewModel variable. The subclasses fill the views in and
 * bind countBadge, titleView and the click button.
 */
public abstract class DocPageItemBindingBase extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView mainBottomBarImgAlert;
    @NonNull
    public final CheckImageView docEraserStrokeBtn;
    @NonNull
    public final RelativeLayout docEraserBtnText;
    @NonNull
    public final View docEraserStrokeBtnText;
    @NonNull
    public final CheckImageView docSaluteBtn;
    @NonNull
    public final CheckImageView docDockBtnText;
    @NonNull
    public final RelativeLayout docDockBtn;
    /**
     * Like docEraserStrokeBtnText, docLightBtn, docMoveBtn and exerciseRecycler, this field is
     * typed as a plain View. Callers get only View methods on it unless they cast it themselves.
     */
    @NonNull
    public final View docEraserBtn;
    @NonNull
    public final CheckImageView docRedoBtn;
    @NonNull
    public final CheckImageView docSaluteBox;
    @NonNull
    public final RelativeLayout docUndoBtn;
    @NonNull
    public final View docLightBtn;
    @NonNull
    public final CheckImageView docClearBtn;
    @NonNull
    public final CheckImageView docPainterBtnText;
    @NonNull
    public final RelativeLayout docPainterBtn;
    @NonNull
    public final View docMoveBtn;
    @NonNull
    public final AppCompatImageView navBarInfo;
    /**
     * The binding only keeps the reference; setting an adapter or layout manager on this
     * RecyclerView is left to the code that uses the binding.
     */
    @NonNull
    public final RecyclerView controlBtnHandle;
    @NonNull
    public final TextView docClearStroke;
    @NonNull
    public final AppCompatImageView mainBottomBarBtnMyclass;
    @NonNull
    public final ImageView mainBottomBarBtnChat;
    @NonNull
    public final ImageView docImage;
    @NonNull
    public final ImageView countBadge;
    @NonNull
    public final ImageView docRootBackground;
    @NonNull
    public final ImageView mainBottomBarBtnLeave;
    @NonNull
    public final CheckImageView docDownloadBtn;
    @NonNull
    public final ImageView lessonUiLayContent;
    @NonNull
    public final AppCompatImageView mainBottomBarBtnSkip;
    @NonNull
    public final CheckImageView overlayExerciseSet;
    @NonNull
    public final ConstraintLayout docRoot;
    @NonNull
    public final DragLayout docNavigationIndex;
    @NonNull
    public final ConstraintLayout docNotIncline;
    @NonNull
    public final ImageView docPreviewLoading;
    @NonNull
    public final ConstraintLayout docRootImage;
    @NonNull
    public final ConstraintLayout docBackground;
    @NonNull
    public final RelativeLayout docIncline;
    @NonNull
    public final AppCompatImageView overlayControlPanel;
    @NonNull
    public final CheckedTextView docPageSize;
    @NonNull
    public final ProgressCircleView docLoading;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final AppCompatImageView docColorChoose;
    @NonNull
    public final TextView lessonTextHolder;
    @NonNull
    public final CheckedTextView docMask;
    @NonNull
    public final CheckedTextView docPageBox;
    @NonNull
    public final AppCompatImageView overlayScoringCriteria;
    /**
     * Typed as View, not RecyclerView, despite the name, so list calls on it need a cast.
     */
    @NonNull
    public final View exerciseRecycler;
    @NonNull
    public final RelativeLayout docPlaceHolder;
    @NonNull
    public final ImageView docPreviewImage;
    @NonNull
    public final ProgressCircleView docPreview;

    /**
     * Nothing in this class writes this field. It holds whatever the subclass's setViewModel
     * stores, or a direct write to this public field, and stays null until then.
     */
    @Bindable
    public DocumentViewModel viewModel;

    /**
     * The parameters carry no nullness marks and are passed straight through, so the subclass must
     * supply the views in exactly this order. Swapping two arguments of the same type, such as two
     * CheckImageViews, compiles but wires the wrong view.
     */
    protected DocPageItemBindingBase(Object bindingComponent, View root, int localFieldCount,
            AppCompatImageView mainBottomBarImgAlert,
            CheckImageView docEraserStrokeBtn,
            RelativeLayout docEraserBtnText,
            View docEraserStrokeBtnText,
            CheckImageView docSaluteBtn,
            CheckImageView docDockBtnText,
            RelativeLayout docDockBtn,
            View docEraserBtn,
            CheckImageView docRedoBtn,
            CheckImageView docSaluteBox,
            RelativeLayout docUndoBtn,
            View docLightBtn,
            CheckImageView docClearBtn,
            CheckImageView docPainterBtnText,
            RelativeLayout docPainterBtn,
            View docMoveBtn,
            AppCompatImageView navBarInfo,
            RecyclerView controlBtnHandle,
            TextView docClearStroke,
            AppCompatImageView mainBottomBarBtnMyclass,
            ImageView mainBottomBarBtnChat,
            ImageView docImage,
            ImageView countBadge,
            ImageView docRootBackground,
            ImageView mainBottomBarBtnLeave,
            CheckImageView docDownloadBtn,
            ImageView lessonUiLayContent,
            AppCompatImageView mainBottomBarBtnSkip,
            CheckImageView overlayExerciseSet,
            ConstraintLayout docRoot,
            DragLayout docNavigationIndex,
            ConstraintLayout docNotIncline,
            ImageView docPreviewLoading,
            ConstraintLayout docRootImage,
            ConstraintLayout docBackground,
            RelativeLayout docIncline,
            AppCompatImageView overlayControlPanel,
            CheckedTextView docPageSize,
            ProgressCircleView docLoading,
            TextView titleView,
            AppCompatImageView docColorChoose,
            TextView lessonTextHolder,
            CheckedTextView docMask,
            CheckedTextView docPageBox,
            AppCompatImageView overlayScoringCriteria,
            View exerciseRecycler,
            RelativeLayout docPlaceHolder,
            ImageView docPreviewImage,
            ProgressCircleView docPreview) {
        // ViewDataBinding needs root and localFieldCount before any field is set. localFieldCount
        // sizes its table of observed fields, so it must match what the subclass registers.
        super(bindingComponent, root, localFieldCount);
        this.mainBottomBarImgAlert = mainBottomBarImgAlert;
        this.docEraserStrokeBtn = docEraserStrokeBtn;
        this.docEraserBtnText = docEraserBtnText;
        this.docEraserStrokeBtnText = docEraserStrokeBtnText;
        this.docSaluteBtn = docSaluteBtn;
        this.docDockBtnText = docDockBtnText;
        this.docDockBtn = docDockBtn;
        this.docEraserBtn = docEraserBtn;
        this.docRedoBtn = docRedoBtn;
        this.docSaluteBox = docSaluteBox;
        this.docUndoBtn = docUndoBtn;
        this.docLightBtn = docLightBtn;
        this.docClearBtn = docClearBtn;
        this.docPainterBtnText = docPainterBtnText;
        this.docPainterBtn = docPainterBtn;
        this.docMoveBtn = docMoveBtn;
        this.navBarInfo = navBarInfo;
        this.controlBtnHandle = controlBtnHandle;
        this.docClearStroke = docClearStroke;
        this.mainBottomBarBtnMyclass = mainBottomBarBtnMyclass;
        this.mainBottomBarBtnChat = mainBottomBarBtnChat;
        this.docImage = docImage;
        this.countBadge = countBadge;
        this.docRootBackground = docRootBackground;
        this.mainBottomBarBtnLeave = mainBottomBarBtnLeave;
        this.docDownloadBtn = docDownloadBtn;
        this.lessonUiLayContent = lessonUiLayContent;
        this.mainBottomBarBtnSkip = mainBottomBarBtnSkip;
        this.overlayExerciseSet = overlayExerciseSet;
        this.docRoot = docRoot;
        this.docNavigationIndex = docNavigationIndex;
        this.docNotIncline = docNotIncline;
        this.docPreviewLoading = docPreviewLoading;
        this.docRootImage = docRootImage;
        this.docBackground = docBackground;
        this.docIncline = docIncline;
        this.overlayControlPanel = overlayControlPanel;
        this.docPageSize = docPageSize;
        this.docLoading = docLoading;
        this.titleView = titleView;
        this.docColorChoose = docColorChoose;
        this.lessonTextHolder = lessonTextHolder;
        this.docMask = docMask;
        this.docPageBox = docPageBox;
        this.overlayScoringCriteria = overlayScoringCriteria;
        this.exerciseRecycler = exerciseRecycler;
        this.docPlaceHolder = docPlaceHolder;
        this.docPreviewImage = docPreviewImage;
        this.docPreview = docPreview;
    }

    /**
     * A null model is allowed by the signature. Whether the subclass stores it in viewModel and
     * schedules a rebind is up to that subclass.
     */
    public abstract void setViewModel(@Nullable DocumentViewModel viewModel);

    /**
     * Returns the shared field as it stands. It is null until a model has been stored.
     */
    @Nullable
    public DocumentViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Shortcut for a view that has no parent and is not attached.
     */
    @NonNull
    public static DocPageItemBindingBase inflate(@NonNull LayoutInflater inflater) {
        // A null parent with false means the inflated root gets no layout params from a parent.
        // The caller attaches it later, for example as a RecyclerView item.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates R.layout.doc_page_item; the mapper picks the binding class by the root's tag.
     */
    @NonNull
    public static DocPageItemBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, root must be non-null because the inflated view is added to it.
        // The binding component is whatever DataBindingUtil's default currently is, so a component
        // set later does not affect bindings already made.
        return ViewDataBinding.inflateInternal(inflater, R.layout.doc_page_item, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of an inflated doc_page_item layout.
     */
    @NonNull
    public static DocPageItemBindingBase bind(@NonNull View view) {
        // The cast assumes that the binding the mapper returns for doc_page_item extends this
        // class. If the view is not the root of that layout, the lookup or this cast fails instead
        // of returning a usable binding.
        return (DocPageItemBindingBase) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.doc_page_item);
    }
}
