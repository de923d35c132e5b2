/*
 * Builds a question-and-answer panel with a tabbed pager of question lists and a button that opens
 * a dialog for sending a new question. After construction, setViewMode must be given the view
 * model; it marks the panel open and wires all views and observers. Teachers and assistants get
 * three tabs (to answer, to publish, published), everyone else gets two (all, published). The view
 * model's question event, its new-published flag and the room's question-forbid stream drive tab
 * selection, a red dot on the second non-admin tab, and the send button's text and enabled state.
 * onDestroy marks the panel closed, drops page listeners and disposes the forbid subscription.
 */
package com.baijiayun.live.ui.toolbox.questionanswer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import app.room.LiveConstants;

import app.util.ViewUtils;

import app.image.ThemeColors;

import app.ui.AppResources;
import app.ui.drawable.DrawableBuilder;

import app.ui2.BaseDialogFragment;
import app.ui2.PageStateViewModel;

import com.baijiayun.liveuibase.base.BaseWindow;
import com.google.android.material.tabs.TabLayout;

import kotlin.collections.CollectionsKt;

import io.reactivex.disposables.Disposable;

import java.util.List;

import live.question.QADetailFragment;
import live.question.QuestionSendFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import androidx.lifecycle.MutableLiveData;

import androidx.core.content.ContextCompat;

public final class QAInteractiveWindow extends BaseWindow {

    /**
     * Used both by the pager adapters and for showing and removing the question-send dialog
     * fragment.
     */
    @NotNull
    private final FragmentManager fragmentManager;
    @NotNull
    private final LifecycleOwner lifecycleOwner;
    private ViewPager viewPager;

    private TabLayout tablayout;

    /**
     * Created on the first click of the send button and reused for every later click.
     */
    private BaseDialogFragment questionSendFragment;
    @NotNull
    private final Context context;
    /**
     * Stays null until setViewMode runs; while null, isAdmin returns false and no pager or
     * observers are set up.
     */
    @Nullable
    private PageStateViewModel routerViewModel;

    /**
     * Assigned only in the non-admin branch of initViewpager (tab index 1), so for teachers and
     * assistants the red-dot observer finds no view and does nothing.
     */
    @Nullable
    private TabLayout.Tab customTab;
    /**
     * Holds the question-forbid subscription so onDestroy can dispose it.
     */
    @Nullable       
    private Disposable disposable;

    public QAInteractiveWindow(@NotNull Context context, 
                               @NotNull FragmentManager fragmentManager,
                               @NotNull LifecycleOwner lifecycleOwner) {
        super(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The enabled and disabled entries use the same fill, corner radius, stroke color and stroke
     * width of 1, so the button keeps one look and the forbidden state shows only through its
     * text.
     */
    private Drawable getInputBG() {
        final StateListDrawable selector = new StateListDrawable();

        // 可用状态
        selector.addState(new int[]{android.R.attr.state_enabled},
                new DrawableBuilder()
                        .setSolidColor(ThemeColors.getColor(context, AppResources.attr.qa_input_bg_color))
                        .setCornerRadius(context.getResources().getDimensionPixelSize(AppResources.dimen.qa_input_corner_radius))
                        .setStrokeColor(ContextCompat.getColor(context, AppResources.color.qa_input_stroke_color))
                        .setStrokeWidth(1)
                        .build());

        // 不可用状态

        selector.addState(new int[]{-android.R.attr.state_enabled},
                new DrawableBuilder()
                        .setSolidColor(ThemeColors.getColor(context, AppResources.attr.qa_input_bg_color))
                        .setCornerRadius(context.getResources().getDimensionPixelSize(AppResources.dimen.qa_input_corner_radius))
                        .setStrokeColor(ContextCompat.getColor(context, AppResources.color.qa_input_stroke_color))
                        .setStrokeWidth(1)
                        .build());

        return selector;
    }

    /**
     * Runs from setViewMode with the base window's inflated view, so routerViewModel is already
     * set when the null checks below are reached.
     */
    private void initViews(View view) {
        viewPager = view.findViewById(AppResources.id.qa_viewpager);
        tablayout = view.findViewById(AppResources.id.qa_tablayout);
        tablayout.setTabTextColors(ThemeColors.getColor(context, AppResources.attr.qa_tab_text_color), Color.WHITE);
        if (routerViewModel != null) {
            initViewpager(isAdmin());
        }
        TextView questionBtn = view.findViewById(AppResources.id.qa_send_question_btn);
        questionBtn.setBackground(getInputBG());
        // On a repeat click the stored fragment is reused; if it is still added, the method
        // returns early, because showing an already added fragment again would fail.
        questionBtn.setOnClickListener(v -> {
            if (questionSendFragment == null) {
                questionSendFragment = QuestionSendFragment.Companion
                        .newInstance("generateQuestion", "", QADetailFragment.QATabStatus.ToAnswer);
                showDialogFragment(questionSendFragment);
            } else {
                if (questionSendFragment.isAdded()) {
                    return;
                }
                showDialogFragment(questionSendFragment);
            }
        });
        view.findViewById(AppResources.id.qa_close).setOnClickListener(view1 -> {
            closeListener.onClose();
        });
        if (routerViewModel != null) {
            LiveData<?> questionEvent = routerViewModel.getQuestionEvent();
            if (questionEvent != null) {
                // For non-admins with more than one tab, any non-null question emission moves the
                // pager to tab 0. Example: a student viewing the published tab (index 1) is
                // switched to the all tab when new questions arrive.
                questionEvent.observe(lifecycleOwner, questions -> {
                    if (questions == null) {
                        return;
                    }
                    if (!isAdmin()) {
                        if (tablayout.getTabCount() > 1) {
                            final TabLayout.Tab tab0 = tablayout.getTabAt(0);
                            boolean isSelect = tab0 != null && tab0.isSelected() ? true : false;
                            if (!isSelect) {
                                if (tab0 != null) {
                                    tab0.select();
                                }
                            }
                        }
                    }
                });
            }
        }
        if (routerViewModel != null) {
            final PageStateViewModel viewModel = routerViewModel;
            // share lets several subscribers use one upstream, observeOn moves delivery to the
            // main thread before views are touched, and the filter passes values only when the
            // current user is a Student or a Visitor, so other roles never see the button change.
            disposable = viewModel.getLiveRoom()
                    .getObservableOfQuestionForbid()
                    .share()
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(aBoolean -> viewModel.getLiveRoom().getCurrentUser().getType()
                            == LiveConstants.UserRole.Student
                            || viewModel.getLiveRoom().getCurrentUser().getType()
                            == LiveConstants.UserRole.Visitor)
                    .subscribe(aBoolean -> {
                        TextView btn = view.findViewById(AppResources.id.qa_send_question_btn);
                        // Example: forbid true shows the forbidden text and disables the button;
                        // forbid false restores the ask text and enables it again.
                        btn.setText(getString(aBoolean ? AppResources.string.qa_question_forbidden
                                : AppResources.string.qa_ask_question));
                        btn.setEnabled(!aBoolean);
                    });
        }
    }

    /**
     * Builds the fragments once per call and keeps them in a fixed list, so each adapter returns
     * the same instances instead of creating new ones.
     */
    private void initViewpager(boolean isAdmin) {
        if (isAdmin) {
            final List<QADetailFragment> tabs = CollectionsKt.listOf(
                    QADetailFragment.Companion.newInstance(QADetailFragment.QATabStatus.ToAnswer),
                    QADetailFragment.Companion.newInstance(QADetailFragment.QATabStatus.ToPublish),
                    QADetailFragment.Companion.newInstance(QADetailFragment.QATabStatus.Published));
            // With three pages and a limit of 2, every other page is within reach of the current
            // one, so all three fragments stay alive while switching tabs.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {

                @Override
                public int getCount() {
                    return tabs.size();
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    // Titles come from string resources by position; any missing resource or
                    // position beyond 2 yields an empty string rather than null.
                    switch (position) {
                        case 0:
                            String toAnswer = context == null || context.getResources() == null ? null
                                    : context.getResources().getString(AppResources.string.qa_tab_to_answer);
                            return toAnswer == null ? "" : toAnswer;

                        case 1:
                            String toPublish = context == null || context.getResources() == null ? null :
                                    context.getResources().getString(AppResources.string.qa_tab_to_publish);
                            return toPublish == null ? "" : toPublish;
                        case 2:
                            String published = context == null || context.getResources() == null ? null :
                                    context.getResources().getString(AppResources.string.qa_tab_published);
                            return published == null ? "" : published;
                        default:
                            return "";
                    }

                }

                @NotNull
                @Override
                public QADetailFragment getItem(int position) {
                    return tabs.get(position);
                }
            });
            // Creates one tab per adapter page using getPageTitle and keeps tab selection and
            // pager position in step.
            tablayout.setupWithViewPager(viewPager);

        } else {
            final List<QADetailFragment> tabs = CollectionsKt.listOf(
                    QADetailFragment.Companion.newInstance(QADetailFragment.QATabStatus.AllStatus),
                    QADetailFragment.Companion.newInstance(QADetailFragment.QATabStatus.Published));

            viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {

                @Override
                public int getCount() {
                    return tabs.size();
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    switch (position) {
                        case 0:
                            String all = context == null || context.getResources() == null ? null :
                                    context.getResources().getString(AppResources.string.qa_student_tab_all);
                            return all == null ? "" : all;
                        case 1:
                            String published = context == null || context.getResources() == null ? null :
                                    context.getResources().getString(AppResources.string.qa_student_tab_published);
                            return published == null ? "" : published;
                        default:
                            return "";
                    }
                }

                @NotNull
                @Override
                public QADetailFragment getItem(int position) {
                    return tabs.get(position);
                }
            });
            // Tabs exist only after this call, so the lookup of tab 1 for the custom view has to
            // follow it.
            tablayout.setupWithViewPager(viewPager);

            // 添加红点
            customTab = tablayout.getTabAt(1);
            if (customTab != null) {
                // The custom layout carries the title and the red-dot view that the new-published
                // observer looks up by id.
                customTab.setCustomView(AppResources.layout.qa_custom_tab);
                View view = customTab.getCustomView();
                if (view != null) {
                    TextView title = view.findViewById(AppResources.id.qa_tab_title);
                    if (title != null) {
                        // The title color is set by hand on the custom view with the normal text
                        // color.
                        title.setTextColor(ThemeColors.getColor(context, app.res2.AppResources.ColorIds.colorNormalText));
                    }
                }
            }
            // Selecting page 1 writes false to the new-published flag, which, through the observer
            // below, hides the red dot once the student opens the published tab.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position == 1) {
                        MutableLiveData<Boolean> hasNewPublished =
                                routerViewModel == null
                                        ? null
                                        : routerViewModel.getHasNewPublishedQuestion();
                        if (hasNewPublished != null) {
                            hasNewPublished.setValue(false);
                        }

                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // Registered for both roles; it only has an effect when customTab and its red-dot view
        // exist.
        if (routerViewModel != null) {
            MutableLiveData<Boolean> hasNewPublished = routerViewModel.getHasNewPublishedQuestion();
            if (hasNewPublished != null) {
                hasNewPublished.observe(lifecycleOwner, aBoolean -> {
                    if (aBoolean != null) {
                        View view = null;
                        TabLayout.Tab customTab = QAInteractiveWindow.this.customTab;
                        if (customTab != null) {
                            View customTabView = customTab.getCustomView();
                            if (customTabView != null) {
                                view = customTabView.findViewById(AppResources.id.qa_tab_red_point);
                            }
                        }
                        if (view != null) {
                            boolean isNewNotice = aBoolean;
                            TabLayout.Tab tab = QAInteractiveWindow.this.customTab;
                            // The dot is shown only when the flag is true and tab 1 is not
                            // selected. Example: flag true while on tab 0 gives VISIBLE; flag true
                            // while on tab 1, or flag false, gives INVISIBLE, which keeps the
                            // dot's space in the layout.
                            boolean isSelectToPublishTab = tab != null && tab.isSelected() ? true : false;

                            view.setVisibility(isNewNotice && !isSelectToPublishTab ? View.VISIBLE
                                    : View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * The tag is the class's simple name plus its hash code, and the dismiss listener rebuilds the
     * same tag to find and remove exactly this fragment.
     */
    private void showDialogFragment(BaseDialogFragment dialogFragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        dialogFragment.show(transaction, dialogFragment.getClass().getSimpleName()
                + dialogFragment.hashCode());
        // Runs the show transaction right away so getDialog below returns the created dialog;
        // without it the dialog could still be null and the dismiss listener would not be
        // attached.
        fragmentManager.executePendingTransactions();

        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Removing the fragment on dismiss makes isAdded false again, so the next
                    // click on the send button can show the same instance.
                    Fragment oldFragment = getFragmentManager().findFragmentByTag(dialogFragment
                            .getClass().getSimpleName() + dialogFragment.hashCode());
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    if (oldFragment != null) {
                        transaction.remove(oldFragment);
                    }
                    // commitAllowingStateLoss lets the removal go through even if the host state
                    // has already been saved.
                    transaction.commitAllowingStateLoss();
                }
            });
        }
    }

    @NotNull
    public final Context getContext() {
        return context;
    }

    @NotNull
    public final FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @NotNull
    public final LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Needs the base window's view to exist already, since it is passed straight to initViews; the
     * open flag set here is cleared in onDestroy.
     */
    public void setViewMode(@NotNull PageStateViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
        this.routerViewModel.setQuestionAnswerOpen(true);
        initViews(view);
    }

    /**
     * True when the room's current user is a teacher or an assistant; false when the view model or
     * its room is null.
     */
    @Override
    public boolean isAdmin() {
        return (routerViewModel != null && routerViewModel.getLiveRoom() != null
                && routerViewModel.getLiveRoom().isTeacher())
                || (routerViewModel != null && routerViewModel.getLiveRoom() != null
                && routerViewModel.getLiveRoom().isAssistant());
    }

    @Override
    public void onDestroy() {
        if (routerViewModel != null) {
            this.routerViewModel.setQuestionAnswerOpen(false);
        }
        // viewPager is assigned only in initViews, so this relies on setViewMode having run before
        // the window is destroyed.
        viewPager.clearOnPageChangeListeners();
        ViewUtils.disposeIfActive(disposable);
        super.onDestroy();
    }

    @NotNull
    @Override
    public View onCreateView(@Nullable Context context) {
        setUseCustomView(true);
        View view = View.inflate(context, AppResources.layout.qa_interactive_window, null);
        view.setBackground(ThemeColors.buildIconDrawable(context));
        customBackground = true;
        return view;
    }
}
