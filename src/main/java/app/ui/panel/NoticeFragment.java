/*
 * Renders a notice in one of two areas, a notice area or an announcement area, picked by the
 * document's author, setting its text, a link hint and a click handler that opens the link.
 * Notices arriving before the view exists are held in pendingNotice and replayed from onViewReady.
 * updateVisibility applies an action code and a flag to the announcement widgets and the bottom
 * panel, and the flag field remembers the last choice for setBottomVisible.
 */
package app.ui.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.image.ThemeColors;
import app.ui.AppResources;
import app.ui2.BaseFragment;
import app.util.CommonUtils;

import model2.Document;

public class NoticeFragment extends BaseFragment implements NoticeContracts.NoticeView {

    private NoticeContracts.NoticeBaseView presenter;
    private boolean flag = true;
    private Document pendingNotice;

    @Override
    public int getLayoutResId() {
        return AppResources.layout.fragment_notice;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
        TextView noticeText = (TextView) viewHolder.findView(AppResources.id.notice_content).getView();
        TextView announcementText = (TextView) viewHolder.findView(AppResources.id.announcement_content).getView();
        // Lets long notice text scroll within each text view.
        noticeText.setMovementMethod(ScrollingMovementMethod.getInstance());
        announcementText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Replays a notice that arrived while viewHolder was still null.
        if (pendingNotice != null) {
            showNotice(pendingNotice);
        }
    }

    @Override
    public void showNotice(Document notice) {
        // Before the view exists the notice is only stored; onViewReady shows it later.
        if (viewHolder == null) {
            pendingNotice = notice;
            return;
        }
        String url;
        View textView;
        View clickView;
        int noticeTextColor = ThemeColors.getColor(getContext(),AppResources.attr.notice_text_color);
        // An author of "0" or an empty author goes to the notice area; any other author goes to
        // the announcement area.
        if ("0".equals(notice.getAuthor()) || TextUtils.isEmpty(notice.getAuthor())) {
            textView = viewHolder.findView(AppResources.id.notice_content).getView();
            clickView = viewHolder.findView(AppResources.id.notice_link_hint).getView();
            ((TextView) textView).setTextColor(noticeTextColor);
            String content = notice.getContent();
            url = "";
            // With empty content the area shows the notice_empty string in a fixed colour and url
            // stays empty, so no link hint or click handler is set.
            if (!TextUtils.isEmpty(content)) {
                viewHolder.findView(AppResources.id.notice_content).setText(content);
                url = notice.getSummary();
            } else { // set content to default value
                ((TextView) textView).setTextColor(Color.parseColor("#FF999999"));
                viewHolder.findView(AppResources.id.notice_content).setText(getResources().getString(AppResources.string.notice_empty));
            }
        } else {
            textView = viewHolder.findView(AppResources.id.announcement_content).getView();
            clickView = viewHolder.findView(AppResources.id.announcement_link_hint).getView();
            TextView textView1 = (TextView) textView;
            textView1.setTextColor(noticeTextColor);
            String url1 = "";
            // A url of "notice_change" takes text and link from the document's content and
            // summary; otherwise they come from the nested notice's content and link, which may be
            // null.
            if (("notice_change").equals(notice.getUrl())) {
                if (!TextUtils.isEmpty(notice.getContent())) {
                    viewHolder.findView(AppResources.id.announcement_content).setText(notice.getContent());
                    url1 = notice.getSummary();
                } else {
                    textView1.setTextColor(Color.parseColor("#FF999999"));
                    viewHolder.findView(AppResources.id.announcement_content).setText(getResources().getString(AppResources.string.announcement_empty));
                }
            } else {
                if (notice.getNotice() != null && !TextUtils.isEmpty(notice.getNotice().content)) {
                    viewHolder.findView(AppResources.id.announcement_content).setText(notice.getNotice().content);
                    url1 = notice.getNotice().link;
                } else { // set content to default value
                    textView1.setTextColor(Color.parseColor("#FF999999"));
                    viewHolder.findView(AppResources.id.announcement_content).setText(getResources().getString(AppResources.string.announcement_empty));
                }
            }
            url = url1;
        }
        // Both calls run for every shown notice, so a hint or click handler left from an earlier
        // notice with a link is cleared when the new url is empty.
        setNoticeText(clickView, url);
        setClickToOpen(textView, url);
    }

    private void setNoticeText(View detailText, String url) {
        if (detailText == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ((TextView) detailText).setText("");
        } else {
            ((TextView) detailText).setText(getResources().getString(AppResources.string.link_detail_hint));
        }
    }

    private void setClickToOpen(View view, String url) {
        if (view == null)
            return;
        if (TextUtils.isEmpty(url)) {
            // Clearing the listener stops a tap from opening a previous notice's link.
            view.setOnClickListener(null);
        } else {
            view.setOnClickListener((v) -> {
                openLink(url, v);
            });
        }
    }

    private void openLink(String url, View view) {

        CommonUtils.openUrl(getContext(), url);
    }

    @Override
    public void setPresenter(NoticeContracts.NoticeBaseView presenter) {
        setListener(presenter);
        this.presenter = presenter;
    }

    /**
     * true always hides the bottom panel and divider; false shows them only when flag is true.
     */
    private void setBottomVisible(boolean vis) {
        if (vis) {
            viewHolder.findView(AppResources.id.bottom_panel).setVisibility(View.GONE);
            viewHolder.findView(AppResources.id.bottom_divider).setVisibility(View.GONE);
        } else {
            if (flag) {
                viewHolder.findView(AppResources.id.bottom_panel).setVisibility(View.VISIBLE);
                viewHolder.findView(AppResources.id.bottom_divider).setVisibility(View.VISIBLE);
            } else {
                viewHolder.findView(AppResources.id.bottom_panel).setVisibility(View.GONE);
                viewHolder.findView(AppResources.id.bottom_divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs the view to exist, since viewHolder is used without a null check. Action 1001 makes
     * the announcement title and content invisible but still taking space and hides the bottom
     * panel; 1002 sets flag and shows the bottom panel; any other code clears flag and hides it.
     * An extra of 0 then removes the whole announcement group, e.g. (1002, 0) shows the bottom
     * panel with no announcement.
     */
    @Override
    public void updateVisibility(int action, int extra) {
        if (action == 1001) {
            viewHolder.findView(AppResources.id.announcement_title).setVisibility(View.INVISIBLE);
            viewHolder.findView(AppResources.id.announcement_content).setVisibility(View.INVISIBLE);
            viewHolder.findView(AppResources.id.bottom_panel).setVisibility(View.GONE);
            viewHolder.findView(AppResources.id.bottom_divider).setVisibility(View.GONE);
        } else if (action == 1002) {
            flag = true;
            setBottomVisible(false);
        } else {
            flag = false;
            setBottomVisible(false);
        }
        if (extra == 0) {
            viewHolder.findView(AppResources.id.announcement_container).setVisibility(View.GONE);
            viewHolder.findView(AppResources.id.announcement_title).setVisibility(View.GONE);
            viewHolder.findView(AppResources.id.announcement_content).setVisibility(View.GONE);
            viewHolder.findView(AppResources.id.announcement_link_hint).setVisibility(View.GONE);
        }
    }
}
