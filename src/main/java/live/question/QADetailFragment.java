/*
 * Shows one Q&A tab. onCreate reads the tab status from the arguments, and onCreateView builds a
 * list with a centred empty view in code. onViewCreated gets a QAViewModel of this fragment's own,
 * which is created lazily around the activity-scoped PageStateViewModel, then sets its tab status,
 * subscribes, and asks for the first page. Each published list is copied into questions, which the
 * adapter and the click handler both read. Loads pass the status bits from requestStatus and the
 * self flag from isSelf. routerViewModel is set only inside getQaViewModel, so the observer and
 * onQuestionClick depend on it having run in onViewCreated.
 */
package live.question;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.classroom.model.ItemEntry;
import app.classroom.model.ListItemModel;
import app.image.ScreenUtils;
import app.ui.ItemUtils;
import app.ui2.BaseViewModelFactory;
import app.ui2.PageStateViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the Q&A window: the questions of its tab status, oldest first, each with its
 * replies. The list comes from a QAViewModel of the tab's own; scrolling to the top loads the
 * previous page. Teachers and assistants reply to a question by tapping it.
 */
public class QADetailFragment extends Fragment {

    /**
     * A single Companion instance holds the factory, so callers write
     * QADetailFragment.Companion.newInstance.
     */
    public static final Companion Companion = new Companion();

    /**
     * The tabs: teachers and assistants get ToAnswer, ToPublish and Published; others get
     * AllStatus (their own questions) and Published.
     */
    public enum QATabStatus {
        AllStatus, ToAnswer, ToPublish, Published
    }

    /**
     * Stays AllStatus when the argument is absent or is not a QATabStatus.
     */
    private QATabStatus tabStatus = QATabStatus.AllStatus;

    private PageStateViewModel routerViewModel;

    private QAViewModel qaViewModel;

    /**
     * Holds the latest list from the view model; adapter positions and click positions index it.
     */
    private final List<ListItemModel> questions = new ArrayList<>();

    private final QuestionAdapter adapter = new QuestionAdapter();

    private ListView listView;

    /**
     * The tab's list; the reply page shown from this tab sends through it too.
     */
    public QAViewModel getQaViewModel() {
        // Created on first use; requireActivity means the first call must come while the fragment
        // is attached.
        if (qaViewModel == null) {
            routerViewModel = new ViewModelProvider(requireActivity()).get(PageStateViewModel.class);
            // The provider is scoped to this fragment, so each tab keeps its own QAViewModel
            // across configuration changes; the factory runs only when none is stored yet.
            qaViewModel = new ViewModelProvider(this, new BaseViewModelFactory(() -> new QAViewModel(routerViewModel))).get(QAViewModel.class);
        }
        return qaViewModel;
    }

    /**
     * The status bits the tab asks for.
     */
    private int requestStatus() {
        switch (tabStatus) {
            case ToAnswer:
                return QuestionFlag.QuestionUnReplied.value;
            case ToPublish:
                // Questions that are replied but not yet published: the two flags are combined
                // with a bitwise OR.
                return QuestionFlag.QuestionReplied.value | QuestionFlag.QuestionUnPublished.value;
            case Published:
                return QuestionFlag.QuestionPublished.value;
            default:
                // AllStatus sets all four bits, so it does not filter by status; with isSelf it
                // asks for the user's own questions.
                return QuestionFlag.QuestionPublished.value | QuestionFlag.QuestionUnPublished.value
                        | QuestionFlag.QuestionReplied.value | QuestionFlag.QuestionUnReplied.value;
        }
    }

    /**
     * Only the AllStatus tab asks for the user's own questions.
     */
    private boolean isSelf() {
        return tabStatus == QATabStatus.AllStatus;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instanceof also rejects a missing value, so a null argument keeps the default.
        if (getArguments() != null && getArguments().getSerializable(QuestionKeys.QUESTION_TAB_STATUS) instanceof QATabStatus) {
            tabStatus = (QATabStatus) getArguments().getSerializable(QuestionKeys.QUESTION_TAB_STATUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        TextView emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        root.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The list shows emptyView while the adapter count is 0; no text is set on it here.
        listView.setEmptyView(emptyView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QAViewModel viewModel = getQaViewModel();
        // The tab status is set before subscribe and the first load, so both see this tab's
        // status.
        viewModel.setTabStatus(tabStatus);
        viewModel.subscribe();
        viewModel.getQuestionList().observe(getViewLifecycleOwner(), list -> {
            // The whole list is replaced instead of merged, so the adapter always mirrors the view
            // model's latest list.
            questions.clear();
            if (list != null) {
                questions.addAll(list);
            }
            adapter.notifyDataSetChanged();
            // Moves the selection to the last, newest question.
            if (viewModel.getNeedScroll()) {
                listView.setSelection(questions.size() - 1);
            }
            // A new question of the others lights the red point of the published tab.
            if (viewModel.getShowNewReminder()) {
                routerViewModel.getHasNewPublishedQuestion().setValue(true);
            }
        });
        // Only redraws, because the question list itself has not changed.
        viewModel.getNotifyLoadEmpty().observe(getViewLifecycleOwner(), unit -> adapter.notifyDataSetChanged());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reaching the top asks for the previous page.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && !questions.isEmpty()) {
                    viewModel.loadMoreQuestions(requestStatus(), isSelf());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // position is valid here because the adapter counts the same list.
        listView.setOnItemClickListener((parent, itemView, position, id) -> onQuestionClick(questions.get(position)));
        // The first page is requested once each time the view is created.
        viewModel.loadMoreQuestions(requestStatus(), isSelf());
    }

    /**
     * Teachers and assistants answer a question of their tabs on the send page.
     */
    private void onQuestionClick(ListItemModel question) {
        // Taps do nothing for non-admins or on the AllStatus tab; the admin check uses the live
        // room from routerViewModel.
        if (!ItemUtils.isAdmin(routerViewModel.getLiveRoom()) || tabStatus == QATabStatus.AllStatus) {
            return;
        }
        // The quote is the first entry's content, or "" when the entry list is null or empty or
        // the content is null.
        String quote = question.itemList == null || question.itemList.isEmpty() ? "" : question.itemList.get(0).content;
        // The tag includes the question id, so the send pages of different questions get different
        // tags.
        QuestionSendFragment.Companion.newInstance(question.id, quote == null ? "" : quote, tabStatus)
                .show(getChildFragmentManager(), QuestionSendFragment.class.getSimpleName() + question.id);
    }

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public ListItemModel getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            int padding = ScreenUtils.dpToPx(context, 10);
            // A new row is built on each call, and convertView is not reused.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            List<ItemEntry> entries = getItem(position).itemList;
            // A question with no entries shows as an empty padded row.
            if (entries == null) {
                return layout;
            }
            // The first entry is the question ("\u95ee"), the later ones its replies ("\u7b54").
            for (int i = 0; i < entries.size(); i++) {
                ItemEntry entry = entries.get(i);
                TextView text = new TextView(context);
                String name = entry.sender == null || entry.sender.name == null ? "" : entry.sender.name;
                // time is multiplied by 1000 because DateFormat takes milliseconds; for example,
                // 3600 becomes 3,600,000 ms and is shown as HH:mm in the device's time zone.
                String time = DateFormat.format("HH:mm", entry.time * 1000).toString();
                text.setText((i == 0 ? "\u95ee " : "\u7b54 ") + name + " " + time + "\n" + (entry.content == null ? "" : entry.content));
                // Replies are indented and spaced below the question.
                if (i > 0) {
                    text.setPadding(padding, padding / 2, 0, 0);
                }
                layout.addView(text);
            }
            return layout;
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public QADetailFragment newInstance(QATabStatus tabStatus) {
            QADetailFragment fragment = new QADetailFragment();
            Bundle args = new Bundle();
            // Stored under the key that onCreate reads back as the tab status.
            args.putSerializable(QuestionKeys.QUESTION_TAB_STATUS, tabStatus);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
