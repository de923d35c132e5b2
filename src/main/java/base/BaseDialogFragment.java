package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import dialog.DialogCloseListener;

/**
 * Base of the small floating dialogs: the content comes from getLayoutId, init runs once the view
 * exists, and setWindowParams can adjust the window each time the dialog starts. The dialog
 * closes itself when told through onDialogClose.
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogCloseListener {

    public abstract int getLayoutId();

    /**
     * The view exists; arguments are the fragment's arguments, or null.
     */
    public abstract void init(Bundle savedInstanceState, Bundle arguments);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState, getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            setWindowParams(attributes);
            window.setAttributes(attributes);
        }
    }

    /**
     * Adjusts the window's size, position and dim before it is applied.
     */
    public void setWindowParams(WindowManager.LayoutParams attributes) {
    }

    /**
     * Hides the system bars while the dialog shows, so the dialog does not bring them back over a
     * fullscreen room.
     */
    @SuppressWarnings("deprecation")
    public void hideIconNow() {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Shows the dialog unless it is already shown or the manager has saved its state.
     */
    public void showFragment(FragmentManager manager, String tag) {
        if (isAdded() || manager == null || manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    @Override
    public void onDialogClose() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
