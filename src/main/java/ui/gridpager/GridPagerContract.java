/*
 * Pairs the grid pager's two sides: GridSettings, implemented by GridPagerFragment, gives rows and
 * columns per page, and PageModel, implemented by PageModelImpl, splits items into pages of that
 * size and keeps the current page.
 */
package ui.gridpager;

import app.ui2.BasePresenter;
import app.ui2.BaseView;
import model2.Labeled;

public interface GridPagerContract {

    interface GridSettings extends BasePresenter<PageModel> {
        //获取分页中列数
        int getColumnCount();

        //获取分页中行数
        int getRowCount();
    }

    interface PageModel extends BaseView{
        //获取页数
        int getPageCount();

        //获取当前页号
        int getCurrentPage();

        //设置当前页号
        void setCurrentPage(int position);

        //获取某一页中的元素个数
        int getPageItemCount(int page);

        //获取页中的某一个元素项
        Labeled getItem(int page, int position);

        //刷新页面模型
        void refresh();
    }
}
