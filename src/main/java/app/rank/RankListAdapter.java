/*
 * Adapter that shows an array of ranked users in a list, one row each with rank, name and score.
 * setItems stores the array as given and asks the list to redraw. getCount and getItem read from
 * that array, and getView binds one row, reusing recycled rows through a RankViewHolder kept in
 * the row's tag. The first three ranks show a medal image instead of a number.
 */
package app.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.classroom.model.RankUser;
import app.R;
import app.util.CommonUtils;

public class RankListAdapter extends BaseAdapter {
    private RankUser[] items;
    private LayoutInflater inflater;
    private Context context;

    public RankListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * A null array is ignored, so the adapter keeps showing the previous items instead of
     * clearing.
     */
    public void setItems(RankUser[] items) {
        if (items == null) {
            return;
        }

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        return items.length;
    }

    /**
     * Positions outside 0 to count minus one return null rather than throwing.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }

        return items[position];
    }

    /**
     * Every row reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its four views looked up once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rank_list, parent, false);
            RankViewHolder holder = new RankViewHolder();
            RankViewHolder.setContainer(holder, (LinearLayout) convertView.findViewById(R.id.rank_item_container));
            RankViewHolder.setRankView(holder, (TextView) convertView.findViewById(R.id.rank_item_rank));
            RankViewHolder.setNameView(holder, (TextView) convertView.findViewById(R.id.rank_item_name));
            RankViewHolder.setScoreView(holder, (TextView) convertView.findViewById(R.id.rank_item_score));
            convertView.setTag(holder);
        }

        RankViewHolder holder = (RankViewHolder) convertView.getTag();
        // Position is used as an array index directly and must be below getCount.
        RankUser item = items[position];
        // Rank text and name color are reset before the branch because a recycled row may still
        // hold a previous rank's number and color.
        RankViewHolder.getRankView(holder).setText("");
        RankViewHolder.getNameView(holder).setTextColor(context.getResources().getColor(R.color.rank_top_name_text));

        // Ranks 1, 2 and 3 get the first, second and third medal drawables, no text and the top
        // name color; any other rank, such as 7, gets no background, the text "7" and the normal
        // name color.
        if (item.rank == 1) {
            RankViewHolder.getRankView(holder).setBackground(context.getResources().getDrawable(R.drawable.ic_rank_first));
        } else if (item.rank == 2) {
            RankViewHolder.getRankView(holder).setBackground(context.getResources().getDrawable(R.drawable.ic_rank_second));
        } else if (item.rank == 3) {
            RankViewHolder.getRankView(holder).setBackground(context.getResources().getDrawable(R.drawable.ic_rank_third));
        } else {
            RankViewHolder.getRankView(holder).setBackground(null);
            RankViewHolder.getRankView(holder).setText(String.valueOf(item.rank));
            RankViewHolder.getNameView(holder).setTextColor(context.getResources().getColor(R.color.rank_name_text));
        }

        RankViewHolder.getNameView(holder).setText(CommonUtils.maskPhone(item.name));
        RankViewHolder.getScoreView(holder).setText(String.valueOf(item.score));
        return convertView;
    }

    /**
     * Static accessors set or read each view on a given holder; each setter returns the view it
     * was given.
     */
    public static class RankViewHolder {
        private LinearLayout container;
        private TextView rankView;
        private TextView nameView;
        private TextView scoreView;

        public static LinearLayout setContainer(RankViewHolder holder, LinearLayout linearLayout) {
            holder.container = linearLayout;
            return linearLayout;
        }

        public static TextView getRankView(RankViewHolder holder) {
            return holder.rankView;
        }

        public static TextView setRankView(RankViewHolder holder, TextView textView) {
            holder.rankView = textView;
            return textView;
        }

        public static TextView getNameView(RankViewHolder holder) {
            return holder.nameView;
        }

        public static TextView setNameView(RankViewHolder holder, TextView textView) {
            holder.nameView = textView;
            return textView;
        }

        public static TextView getScoreView(RankViewHolder holder) {
            return holder.scoreView;
        }

        public static TextView setScoreView(RankViewHolder holder, TextView textView) {
            holder.scoreView = textView;

            return textView;
        }
    }
}
