/*
 * Splits a list of labeled items into fixed-size pages for the grid pager, with page size rows ×
 * columns read from the GridSettings. Items come from the room controller's chat view model, and
 * refresh() re-reads the size after the grid is resized.
 */
package ui.gridpager;

import java.util.List;

import model2.Labeled;

import room.control.RoomController;

public class PageModelImpl implements GridPagerContract.PageModel {
    private RoomController source;
    private GridPagerContract.GridSettings settings;
    private List<Labeled> items;
    private int position;
    private int pageSize;

    public PageModelImpl(GridPagerContract.GridSettings settings) {
        this.settings = settings;
        pageSize = settings.getRowCount() * settings.getColumnCount();
    }

    @Override
    public int getCurrentPage() {
        // Example with pageSize 32: setCurrentPage(2) stores 65, and 65 / 32 = 2.
        return position / pageSize;
    }

    @Override
    public void setCurrentPage(int position) {
        this.position = position * pageSize + 1;
    }

    @Override
    public void setRoomController(RoomController source) {
        this.source = source;
        // Items are read only when the controller is set, so getItem and the counts need this call
        // first.
        items = source.getRoomModule().getChatVM().getUserDetails();
    }

    @Override
    public void destroy() {
        source = null;
        settings = null;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public Labeled getItem(int page, int position) {
        return items.get(page * pageSize + position);
    }

    @Override
    public int getPageCount() {
        // Rounds up: 70 items at 32 per page give 3 pages, and an empty list gives 0.
        return items.size() % pageSize == 0 ? items.size() / pageSize : items.size() / pageSize + 1;
    }

    @Override
    public int getPageItemCount(int page) {
        // Only the last page is short: with 70 items and 32 per page, page 2 holds 70 % 32 = 6
        // items, while pages 0 and 1 hold 32.
        return items.size() < (page + 1) * pageSize ? items.size() % pageSize : pageSize;
    }

    @Override
    public void refresh() {
        pageSize = settings.getRowCount() * settings.getColumnCount();
    }
}
