package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.color.CachedViewWrapper;

/**
 * Base of the contract screens: inflates getLayoutId into rootView, wraps it in viewFinder and
 * calls initViews. A bound presenter and model follow the fragment: both start with onStart and
 * stop with onStop; on destroy the presenter is detached and the model destroyed.
 */
public abstract class BaseFragment extends Fragment {

    public android.view.View rootView;

    public CachedViewWrapper viewFinder;

    private BasePresenter presenter;

    private Model model;

    public abstract int getLayoutId();

    /**
     * Looks up and sets up the views; rootView and viewFinder are ready when it runs.
     */
    public void initViews(Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        viewFinder = CachedViewWrapper.wrap(rootView);
        initViews(savedInstanceState);
        return rootView;
    }

    /**
     * Binds the presenter of the screen; it is started and stopped with the fragment.
     */
    public void bindPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Binds the model of the screen; it is subscribed while the fragment is started.
     */
    public void setModel(Model model) {
        this.model = model;
    }

    /**
     * The context while attached, null before attach and after detach.
     */
    @Nullable
    public Context getAttachedContext() {
        return isAdded() ? getContext() : null;
    }

    public void showToast(String msg) {
        if (getAttachedContext() == null) {
            return;
        }
        Toast.makeText(getAttachedContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
        if (model != null) {
            model.subscribe();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (model != null) {
            model.unsubscribe();
        }
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        if (model != null) {
            model.destroy();
            model = null;
        }
    }
}
