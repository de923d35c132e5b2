package app.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.items.ItemType;
import app.items.RoomUser;
import app.items.SwitchableStatus;

/**
 * The pad layout's PPT area: a container of the room's document view that the speaker list can
 * take in (SpeakList) or show fullscreen (MaxScreen), and that otherwise sits in the main area it
 * was first attached to (MainVideo).
 */
public class MyPadPPTView extends FrameLayout implements RoomUser {

    private SwitchableStatus pptStatus = SwitchableStatus.MainVideo;

    /**
     * The main area: the parent the view had while shown there.
     */
    private ViewGroup mainContainer;

    public MyPadPPTView(Context context) {
        super(context);
    }

    public MyPadPPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchableStatus getPptStatus() {
        return pptStatus;
    }

    @Override
    public SwitchableStatus getSwitchableStatus() {
        return pptStatus;
    }

    @Override
    public void setSwitchableStatus(SwitchableStatus status) {
        pptStatus = status;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.PPT;
    }

    @Override
    public String getIdentity() {
        return "PPT";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pptStatus == SwitchableStatus.MainVideo && getParent() instanceof ViewGroup) {
            mainContainer = (ViewGroup) getParent();
        }
    }

    /**
     * Moves the PPT back into the main area. Without force a fullscreen PPT stays fullscreen;
     * with force it comes back from the speaker list and from fullscreen alike.
     */
    public void switchBackToMain(boolean force) {
        if (pptStatus == SwitchableStatus.MainVideo || (!force && pptStatus == SwitchableStatus.MaxScreen)) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        pptStatus = SwitchableStatus.MainVideo;
        if (mainContainer != null) {
            mainContainer.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
