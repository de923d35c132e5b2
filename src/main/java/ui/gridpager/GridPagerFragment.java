/*
 * Shows a paged grid of image thumbnails: a ViewPager whose pages are GridViews, each filled from
 * the PageModel passed to setPresenter. The fragment works out how many 40dp columns fit the
 * screen width and exposes columns and rows as GridSettings, then tells the model to refresh so
 * its page size follows. Page views are built lazily and cached per adapter. The page the pager
 * settles on is written back to the model, and a tap on a thumbnail goes to the ItemClickListener.
 */
package ui.gridpager;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import app.image.ScreenUtils;

import app.ui.AppResources;

import app.ui2.BaseFragment;

import model2.Labeled;
import com.bumptech.glide.Glide;

public class GridPagerFragment extends BaseFragment
        implements GridPagerContract.GridSettings {

    //分页器面板
    private ViewPager viewPager;

    //分页器适配器
    private GridPagerAdapter pagerAdapter;

    //水平间距
    private int padding;

    //列数
    private int columns = 8;

    //行数
    private int rows = 4;

    //分页模型数据
    private GridPagerContract.PageModel pageModel;

    //项点击事件监听器
    private ItemClickListener itemClickListener;

    private void updateGridSize() {
        // Columns are the screen width minus both side paddings, divided by 40dp. Example at
        // density 3 on a 1080px screen: padding 30px, cell 120px, (1080 - 60) / 120 = 8 columns.
        columns = (ScreenUtils.getScreenWidth(getContext()) - padding * 2) / ScreenUtils.dpToPx(getContext(), 40);
        // The model re-reads its page size here, so pageModel must be set through setPresenter
        // before onViewReady runs.
        pageModel.refresh();
    }

    public static GridPagerFragment newInstance() {
        // The arguments bundle is empty; the page model comes only from setPresenter.
        Bundle args = new Bundle();
        GridPagerFragment fragment = new GridPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getColumnCount() {
        return columns;
    }

    @Override
    public int getLayoutResId() {
        return AppResources.layout.fragment_grid_pager;
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);

        // Padding must be set before updateGridSize, which subtracts it twice from the screen
        // width.
        padding = ScreenUtils.dpToPx(getContext(), 10);
        updateGridSize();

        //获取分页器面板
        viewPager = (ViewPager) viewHolder.findView(AppResources.id.view_pager).getView();

        //创建分页器适配器
        pagerAdapter = new GridPagerAdapter();

        //绑定适配器
        viewPager.setAdapter(pagerAdapter);

        //监听面板滑动
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //当滑动停止时保存当前页号
                if (state == 0) {
                    // 0 is ViewPager.SCROLL_STATE_IDLE, so the page is saved only once a swipe has
                    // settled, not while dragging.
                    pageModel.setCurrentPage(viewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageSelected(int i) {

            }
        });
    }

    @Override
    public int getRowCount() {
        return rows;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void setPresenter(GridPagerContract.PageModel pageModel) {
        // Registers the model with the base fragment and keeps it for the adapters, which read
        // every count and item through it.
        super.setListener(pageModel);
        this.pageModel = pageModel;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the width, so the column count is recomputed. A new adapter is set
        // because the old one cached GridViews built with the old column and page counts; the
        // saved page is then restored.
        updateGridSize();
        pageModel.refresh();
        viewPager.setAdapter(new GridPagerAdapter());
        viewPager.setCurrentItem(pageModel.getCurrentPage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapters and listeners read pageModel, so none of them may run after this.
        pageModel = null;
    }

    /**
     * View项缓存持有器
     */
    public static class ViewHolder {
        /**
         * Kept in the item view's tag so that recycled views skip findViewById.
         */
        public ImageView imageView;

        private ViewHolder() {
        }
    }

    /**
     * 项目页适配器
     */
    public class GridPagerAdapter extends PagerAdapter {
        /**
         * Sized once from the page count when the adapter is created; a change in page count needs
         * a new adapter, as onConfigurationChanged does.
         */
        private View[] pageViews = new View[getCount()];

        public GridPagerAdapter() {
        }

        //页数
        @Override
        public int getCount() {
            return pageModel.getPageCount();
        }

        //页视图是否对应该对象
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page's key is its view, which instantiateItem returns.
            return view == o;
        }

        //创建或复用页视图
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //如果可能则重用
            if (pageViews.length > position && pageViews[position] != null) {
                // A cached GridView is added back after destroyItem removed it, keeping the
                // adapter it was built with.
                container.addView(pageViews[position]);
            } else {
                //项目网格视图
                GridView gridView = new GridView(getContext());
                gridView.setPadding(padding, 0, padding, 0);
                // The column count is read when the page is built; pages cached earlier keep the
                // old count.
                gridView.setNumColumns(columns);
                gridView.setAdapter(new GridPageAdapter(position));
                //重用缓存
                pageViews[position] = gridView;
                container.addView(gridView);
            }
            // The view itself serves as the page key that isViewFromObject checks.
            return pageViews[position];
        }

        //移除页视图
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pageViews so instantiateItem can reuse it.
            container.removeView(pageViews[position]);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }

    /**
     * 项目页网格适配器
     */
    public class GridPageAdapter extends BaseAdapter {
        /**
         * Page index this grid adapter reads its items from; it does not change.
         */
        private int page;

        public GridPageAdapter(int page) {
            this.page = page;
        }

        @Override
        public Labeled getItem(int position) {
            return pageModel.getItem(page, position);
        }

        @Override
        public int getCount() {
            return pageModel.getPageItemCount(page);
        }

        @Override
        public long getItemId(int i) {
            // Makes ids unique across pages: page 1 with 8 columns and 4 rows, item 3, gives 1 *
            // 32 + 3 = 35.
            return page * columns * rows + i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // convertView is null only for a new cell; otherwise its tag holds the ViewHolder
            // stored below.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(AppResources.layout.item_grid_image, viewGroup, false);
                //创建项持有器
                holder = new ViewHolder();
                holder.imageView = view.findViewById(AppResources.id.image_view);
                //保存持有器
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Labeled item = getItem(i);
            Glide.with(getContext()).load(item.getThumbnail())
                    .into(holder.imageView);
            // The click listener is set again on every bind, because a recycled view may now show
            // a different item.
            holder.imageView.setOnClickListener(v -> dispatchItemClick(item, v));
            return view;
        }

        private void dispatchItemClick(Labeled item, View view) {
            // Taps are ignored while no listener is set.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }

    }
}
