package ui.bonuspoints;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kotlin.Metadata;

import app.room.LiveConstants;

import com.baijiahulian.common.cropperv2.uikit.CircleColorView;

import app.classroom.model.RankMessage;

import app.image.ScreenUtils;

import java.util.List;

import app.R;

import app.mvp.BaseListAdapter;
import app.mvp.ItemViewHolder;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

@Metadata(d1 = "\0X\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\u00002\u00020\u0001B\u0011\u0012\n\b\u0002\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0019\u001a\u00020\u001aH\u0002J&\u0010\u001b\u001a\u0004\u0018\u00010\u00132\u0006\u0010\u001c\u001a\u00020\u001d2\b\u0010\u001e\u001a\u0004\u0018\u00010\u001f2\b\u0010 \u001a\u0004\u0018\u00010!H\u0016J\u001a\u0010\"\u001a\u00020\u001a2\u0006\u0010#\u001a\u00020\u00132\b\u0010 \u001a\u0004\u0018\u00010!H\u0016R\u0016\u0010\u0005\u001a\n\u0012\u0004\u0012\u00020\u0007\u0018\u00010\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0R(\u0010\n\u001a\u0004\u0018\u00010\t2\b\u0010\b\u001a\u0004\u0018\u00010\t@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0011\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0015\u0010\u0002\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\n\n\u0002\u0010\u0015\u001a\u0004\b\u0002\u0010\u0014R\u0010\u0010\u0016\u001a\u0004\u0018\u00010\u0017X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0018\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006$", d2 = {"Lcom/baijiayun/liveuibase/toolbox/bonuspoints/BonusPointsFragment;", "Landroidx/fragment/app/Fragment;", "isAdmin", "", "(Ljava/lang/Boolean;)V", "adapter", "Lcom/baijiayun/liveuibase/base/BaseAdapter;", "Lcom/baijiayun/livecore/models/LPBonusPointsRankList$LPBonusPointsRank;", "value", "Lcom/baijiayun/livecore/models/LPBonusPointsRankList;", "bonusPointsRankList", "getBonusPointsRankList", "()Lcom/baijiayun/livecore/models/LPBonusPointsRankList;", "setBonusPointsRankList", "(Lcom/baijiayun/livecore/models/LPBonusPointsRankList;)V", "bonusPointsRankTv", "Landroid/widget/TextView;", "bonusPointsTv", "emptyLayout", "Landroid/view/View;", "()Ljava/lang/Boolean;", "Ljava/lang/Boolean;", "listView", "Landroid/widget/ListView;", "singleLayout", "initListView", "", "onCreateView", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState", "Landroid/os/Bundle;", "onViewCreated", "view", "liveuibase_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class BonusPointsRankFragment extends Fragment {
    private BaseListAdapter<RankMessage.RankItem> adapter;
    private RankMessage bonusPointsRankList;
    private TextView bonusPointsRankTv;
    private TextView bonusPointsTv;
    private View emptyLayout;
    private final Boolean isAdmin;
    private ListView listView;
    private View singleLayout;

    public BonusPointsRankFragment() {
        this(null, 1, null);
    }

    // Default-argument constructor: bit 0 of the mask means isAdmin was omitted and defaults to false
    public BonusPointsRankFragment(Boolean isAdmin, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? Boolean.valueOf(false) : isAdmin);
    }

    public BonusPointsRankFragment(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public final RankMessage getBonusPointsRankList() {
        return this.bonusPointsRankList;
    }

    public final Boolean isAdmin() {
        return this.isAdmin;
    }

    public final void setBonusPointsRankList(RankMessage rankMessage) {
        this.bonusPointsRankList = rankMessage;
        if (Intrinsics.areEqual(this.isAdmin, Boolean.valueOf(true))) {
            BaseListAdapter<RankMessage.RankItem> baseListAdapter = this.adapter;
            if (baseListAdapter != null) {
                List<RankMessage.RankItem> items = null;
                if (rankMessage != null) {
                    items = rankMessage.rankList;
                }
                baseListAdapter.setItems(items);
            }
            return;
        }
        int size;
        List<RankMessage.RankItem> rankList;
        if (rankMessage != null && (rankList = rankMessage.rankList) != null) {
            size = rankList.size();
        } else {
            size = 0;
        }
        if (size != 0) {
            RankMessage.RankItem firstItem;
            List<RankMessage.RankItem> rankList2;
            if (rankMessage != null && (rankList2 = rankMessage.rankList) != null) {
                firstItem = rankList2.get(0);
            } else {
                firstItem = null;
            }
            TextView textView = this.bonusPointsRankTv;
            if (textView != null) {
                textView.setText(getString(R.string.bjy_lp_bonus_points_top_rank, firstItem != null ? Integer.valueOf(firstItem.ranking) : null));
            }
            TextView textView2 = this.bonusPointsTv;
            if (textView2 != null) {
                textView2.setText(String.valueOf(firstItem == null ? 0L : firstItem.score));
            }
        } else {
            TextView textView3 = this.bonusPointsRankTv;
            if (textView3 != null) {
                textView3.setText(getString(R.string.bjy_lp_bonus_points_tip_no_rank));
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bjy_lp_fragment_bonus_points, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = (ListView) view.findViewById(R.id.list_view);
        this.emptyLayout = view.findViewById(R.id.empty_layout);
        this.singleLayout = view.findViewById(R.id.rl_bonus_points_rank_single);
        this.bonusPointsRankTv = (TextView) view.findViewById(R.id.rank_tv);
        this.bonusPointsTv = (TextView) view.findViewById(R.id.bonus_points_tv);
        if (Intrinsics.areEqual(this.isAdmin, Boolean.valueOf(true))) {
            ListView listView = this.listView;
            if (listView != null) {
                listView.setVisibility(0);
            }
            View view2 = this.singleLayout;
            if (view2 != null) {
                view2.setVisibility(8);
            }
            initListView();
        } else {
            ListView listView2 = this.listView;
            if (listView2 != null) {
                listView2.setVisibility(8);
            }
            View view2 = this.singleLayout;
            if (view2 != null) {
                view2.setVisibility(0);
            }
            RankMessage rankMessage = this.bonusPointsRankList;
            int size;
            List<RankMessage.RankItem> rankList;
            if (rankMessage != null && (rankList = rankMessage.rankList) != null) {
                size = rankList.size();
            } else {
                size = 0;
            }
            if (size != 0) {
                RankMessage rankMessage2 = this.bonusPointsRankList;
                RankMessage.RankItem firstItem;
                List<RankMessage.RankItem> rankList2;
                if (rankMessage2 != null && (rankList2 = rankMessage2.rankList) != null) {
                    firstItem = rankList2.get(0);
                } else {
                    firstItem = null;
                }
                TextView textView = this.bonusPointsRankTv;
                if (textView != null) {
                    textView.setText(getString(R.string.bjy_lp_bonus_points_top_rank, firstItem != null ? Integer.valueOf(firstItem.ranking) : null));
                }
                TextView textView2 = this.bonusPointsTv;
                if (textView2 != null) {
                    textView2.setText(String.valueOf(firstItem == null ? 0L : firstItem.score));
                }
            } else {
                TextView textView3 = this.bonusPointsRankTv;
                if (textView3 != null) {
                    textView3.setText(getString(R.string.bjy_lp_bonus_points_tip_no_rank));
                }
            }
        }
    }

    private final void initListView() {
        ListView it = this.listView;
        if (it != null) {
            it.setDivider(new ColorDrawable(ContextCompat.getColor(it.getContext(), R.color.bjy_base_tools_box_divider_color)));
            it.setDividerHeight(ScreenUtils.dpToPx(it.getContext(), 0.5f));
            it.setEmptyView(this.emptyLayout);
            it.setAdapter(this.adapter = new BaseListAdapter<RankMessage.RankItem>(it.getContext(), R.layout.bjy_lp_item_bonus_points, BonusPointsRankFragment.this.getBonusPointsRankList() == null ? null : getBonusPointsRankList().rankList) {
                @Override
                public void bindView(ItemViewHolder helper, RankMessage.RankItem item, int position) {
                    String scoreText = String.valueOf(item.score);
                    RankMessage rankMessage = BonusPointsRankFragment.this.getBonusPointsRankList();
                    LiveConstants.ChatTarget type = rankMessage == null ? null : rankMessage.type;
                    if (type == LiveConstants.ChatTarget.TYPE_GROUP) {
                        // groups without points show a dash instead of 0
                        if (item.score == 0L) {
                            scoreText = "-";
                        }
                    } else {
                        // users without points are hidden from the ranking
                        helper.getItemView().setVisibility(item.score > 0L ? 0 : 8);
                    }
                    helper.setText(R.id.item_name_tv, item.name);
                    helper.setText(R.id.item_bonus_points_tv, scoreText);
                    TextView rankView = (TextView) helper.findView(R.id.item_rank_tv);
                    int ranking = item.ranking;
                    if (ranking == 1) {
                        rankView.setBackgroundResource(R.drawable.bonus_points_rank_first);
                        rankView.setText("");
                    } else if (ranking == 2) {
                        rankView.setBackgroundResource(R.drawable.bonus_points_rank_second);
                        rankView.setText("");
                    } else if (ranking == 3) {
                        rankView.setBackgroundResource(R.drawable.bonus_points_rank_third);
                        rankView.setText("");
                    } else {
                        rankView.setBackground(null);
                        rankView.setText(String.valueOf(item.ranking));
                    }
                    CircleColorView colorView = (CircleColorView) helper.findView(R.id.item_group_color_view);
                    if (Intrinsics.areEqual(BonusPointsRankFragment.this.isAdmin(), Boolean.TRUE)) {
                        RankMessage rankMessage2 = BonusPointsRankFragment.this.getBonusPointsRankList();
                        if ((rankMessage2 != null ? rankMessage2.type : null) == LiveConstants.ChatTarget.TYPE_GROUP) {
                            if (TextUtils.isEmpty(item.color)) {
                                colorView.setVisibility(8);
                                return;
                            }
                            colorView.setVisibility(0);
                            colorView.setColor(Color.parseColor(item.color));
                            return;
                        }
                    }
                    colorView.setVisibility(8);
                }
            });
        }
    }

    public void release() {
    }
}
