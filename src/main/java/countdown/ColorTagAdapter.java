/*
 * Binds each AnswerResult to a list row: the user's name passed through CommonUtils.maskPhone, the
 * time used as a labelled mm:ss string, the chosen options joined with spaces, and an optional
 * group tag with a coloured circle. The tag colour comes from the group's own color string, or
 * else from a fixed 16-entry palette picked by the group id.
 */
package countdown;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.CommonUtils;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;

import app.classroom.model.AnswerResult;

import java.util.List;

import app.res2.AppResources;

import app.mvp.BaseListAdapter;
import app.mvp.ItemViewHolder;

public class ColorTagAdapter extends BaseListAdapter<AnswerResult> {
    private final String[] colors = {"#FF607D", "#BE21E9", "#35CD3B", "#EE87FF", "#775FCF", "#AB8678", "#3D5AFE",
            "#03A9F4", "#C3FFA6", "#F44336", "#7ED321", "#FB9D3E", "#795548", "#FFEB3B", "#FFAE8E", "#E91E63"};

    public ColorTagAdapter(Context context, List<AnswerResult> list) {
        super(context, AppResources.LayoutIds.answerResultItem, list);
    }

    /**
     * Null or empty input yields the noChoices string; otherwise each choice is followed by one
     * space, so {"A","C"} becomes "A C " with a trailing space.
     */
    private String joinTags(String[] choices) {
        if (choices == null || choices.length == 0) {
            return context.getString(AppResources.StringIds.noChoices);
        }
        StringBuilder sb = new StringBuilder();
        for (String choice : choices) {
            sb.append(choice).append(" ");
        }
        return sb.toString();
    }

    /**
     * Zero seconds yields an empty string with no label; otherwise minutes and seconds are
     * zero-padded to two digits, e.g. 125 becomes the label plus "02:05", while 6000 gives
     * "100:00" because minutes are not capped.
     */
    private String formatDuration(long seconds) {
        StringBuilder sb = new StringBuilder();
        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;
        if (seconds != 0) {
            sb.append(context.getString(AppResources.StringIds.timeUsedLabel));
            sb.append(minutes > 9 ? "" : "0").append(minutes).append(":");
            sb.append(remainingSeconds > 9 ? "" : "0").append(remainingSeconds);
        }
        return sb.toString();
    }

    @Override
    public void bindView(ItemViewHolder holder, AnswerResult item, int position) {
        TextView name = (TextView) holder.findView(AppResources.ViewIds.nameText);
        TextView time = (TextView) holder.findView(AppResources.ViewIds.timeText);
        TextView choices = (TextView) holder.findView(AppResources.ViewIds.choicesText);
        View tagContainer = holder.findView(AppResources.ViewIds.tagContainer);
        TextView tagName = (TextView) holder.findView(AppResources.ViewIds.tagName);
        CircleColorView colorView = (CircleColorView) holder.findView(AppResources.ViewIds.tagColor);
        tagContainer.findViewById(AppResources.ViewIds.tagExtraView).setVisibility(View.GONE);

        // The tag row is shown only when the user has paging data and a non-zero groupId.
        if (item.user.paging != null && item.user.groupId != 0) {
            tagContainer.setVisibility(View.VISIBLE);
            tagName.setText(item.user.paging.name);
            if (TextUtils.isEmpty(item.user.paging.color)) {
                // fall back to the palette, indexed from 1
                int colorIndex = item.user.paging.id != 0 ? item.user.paging.id - 1 : 0;
                // The % 16 wraps ids past the palette size: id 1 and id 17 both pick the first
                // colour, and id 0 is treated like id 1.
                colorView.setColor(Color.parseColor(colors[colorIndex % 16]));
            } else {
                colorView.setColor(Color.parseColor(item.user.paging.color));
            }
        } else {
            tagContainer.setVisibility(View.GONE);
        }

        name.setText(CommonUtils.maskPhone(item.user.name));
        time.setText(formatDuration(item.timeUsed));
        choices.setText(joinTags(item.choices));
    }
}
