package app.ui2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base of the room's overlay pages (lottery and its animation): inflates getLayoutId and reaches
 * the room screen's shared state through getRouterViewModel.
 */
public abstract class EventListener extends Fragment {

    private PageStateViewModel routerViewModel;

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * The activity's shared state; the fragment must be attached to the room activity.
     */
    public PageStateViewModel getRouterViewModel() {
        if (routerViewModel == null) {
            routerViewModel = new ViewModelProvider(requireActivity()).get(PageStateViewModel.class);
        }
        return routerViewModel;
    }
}
