/*
 * Click handler that captures a dialog fragment, an anchor view and three button actions when
 * built, then passes all of them with the clicked view to the static
 * AdminRollCallDialogFragment.onActionButtonClick. The listener itself holds no logic, so the
 * fragment's handler decides what each click does.
 */
package app.countdown;

import android.view.View;

import dialog.DialogBuilder;

public final class ButtonClickListener implements View.OnClickListener {
    public final DialogBuilder.ButtonAction thirdAction;
    public final View anchorView;
    public final DialogBuilder.ButtonAction firstAction;
    public final DialogBuilder.ButtonAction secondAction;
    public final AdminRollCallDialogFragment fragment;

    public ButtonClickListener(AdminRollCallDialogFragment fragment, View anchorView, DialogBuilder.ButtonAction firstAction, DialogBuilder.ButtonAction secondAction, DialogBuilder.ButtonAction thirdAction) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed last, separately from the stored anchor view, so the handler
        // receives both.
        AdminRollCallDialogFragment.onActionButtonClick(this.fragment, this.anchorView, this.firstAction, this.secondAction, this.thirdAction, view);
    }
}
