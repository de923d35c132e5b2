/*
 * The popup shows the shared web dialog as a window placed at fractions of the screen size taken
 * from its arguments. Closing it from the web page also closes the live room through the
 * controller that the host injects. setRoomController must run before a close can be requested,
 * and onDestroy clears the reference.
 */
package webdialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import app.R;
import app.image.ScreenUtils;
import room.control.RoomController;

public class PopupWebFragment extends WebFragment {
    private RoomController roomController;

    @Override
    public void computeLayoutParams(WindowManager.LayoutParams params) {
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        int x = 0;
        int y = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only a fraction strictly between 0 and 1 resizes the window. A missing key reads as
            // 0f, so it keeps MATCH_PARENT, and so does 1.0. For example, 0.5 on a 1080 px wide
            // screen gives 540.
            if (getArguments().getFloat("width") > 0.f && getArguments().getFloat("width") < 1.f) {
                width = (int) (ScreenUtils.getScreenWidth(getContext()) * getArguments().getFloat("width"));
            }
            if (getArguments().getFloat("height") > 0.f && getArguments().getFloat("height") < 1.f) {
                height = (int) (ScreenUtils.getScreenHeight(getContext()) * getArguments().getFloat("height"));
            }
            // Offsets are not range-checked. An x of 0.25 on 1080 px gives 270, and a missing key
            // gives 0.
            x = (int) (ScreenUtils.getScreenWidth(getContext()) * getArguments().getFloat("x"));
            y = (int) (ScreenUtils.getScreenHeight(getContext()) * getArguments().getFloat("y"));
        }
        params.width = width;
        params.height = height;
        // With top-left gravity, x and y measure from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        params.windowAnimations = R.style.popup_web_animation;
    }

    @Override
    public void onCloseRequested() {
        super.onCloseRequested();
        // The field is dereferenced without a check, so setRoomController must have run and
        // onDestroy must not yet have cleared it.
        roomController.closeRoom();
    }

    public void setRoomController(RoomController controller) {
        roomController = controller;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        roomController = null;
    }
}
