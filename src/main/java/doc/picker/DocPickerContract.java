/*
 * Defines the two interfaces the document picker uses to talk in both directions. The fragment
 * calls Presenter to act on the room's RoomController: pick positions, load a page, check edit
 * rights. The presenter calls View2 back with the item list, the selection mode and the current
 * position.
 */
package doc.picker;

import app.classroom.DocumentPresenter;
import app.ui2.BasePresenter;
import app.ui2.BaseView;

import java.util.List;

import room.control.RoomController;

public interface DocPickerContract {
    interface Presenter extends BaseView {
        RoomController getViewModel();

        boolean isActive();

        void setCurrentPosition(int position);

        void selectPrimaryIndex(int position);

        void selectIndex(int position);

        void loadNextPage();

        boolean canEdit();

        void refreshItems();

    }

    interface View2 extends BasePresenter<Presenter> {
        void onItemsLoaded(List<DocumentPresenter.DocumentItem> documentItems);

        void onSelectionChanged(boolean multiSelect, boolean limitNumber);

        void onPositionChanged(int position);

        void onIndexSelected(int position);

    }
}
