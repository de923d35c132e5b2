/*
 * Base fragment that inflates getLayoutResId, or calls createDefaultView when that id is 0, and
 * wraps the root in viewHolder. It calls onViewReady and then subscribes the optional listener.
 * onDestroy unsubscribes and destroys that listener and nulls viewHolder. showToast does nothing
 * once the activity is gone.
 */
package app.ui2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.color.CachedViewWrapper;
import app.image.Preconditions;

import app.util.ToastUtils;

import androidx.annotation.Nullable;

public abstract class BaseFragment extends Fragment {

  private final String logTag = BaseFragment.class.getCanonicalName();

  public CachedViewWrapper viewHolder;

  public View rootView;

  private BaseView listener;

  public BaseFragment() {

  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final int layoutResId = getLayoutResId();

    // A layout id of 0 selects createDefaultView; that hook returns null unless a subclass
    // overrides it, and a null view fails the check below.
    if (layoutResId != 0) {
      rootView = inflater.inflate(layoutResId, container, false);
    } else {
      rootView = createDefaultView();
    }

    Preconditions.checkNotNull(rootView);

    viewHolder = CachedViewWrapper.wrap(this.rootView);
    // Receives savedInstanceState, not the fragment arguments.
    onViewReady(savedInstanceState);

    if (listener != null) {
      listener.subscribe();
    }

    return rootView;
  }

  public void setListener(BaseView listener) {
    this.listener = listener;
  }

  public void onVisibilityChanged(boolean isVisible) {
    if (isVisible) {
      // Invokes the lifecycle callbacks directly, so a subclass can reuse its resume and pause
      // logic when visibility changes.
      onResume();
    } else {
      onPause();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  public void onViewReady(Bundle receivedParams) {

  }

  public View createDefaultView() {
    return null;
  }

  public abstract int getLayoutResId();

  @Override
  public void onDestroy() {
    Log.d(logTag, "onDestroy");
    super.onDestroy();

    // The listener is unsubscribed before destroy and then dropped, so a second onDestroy does
    // nothing to it.
    if (listener != null) {
      listener.unsubscribe();
      listener.destroy();
      listener = null;
    }

    viewHolder = null;
  }

  @Override
  public void onDetach() {
    Log.d(logTag, "onDetach");
    super.onDetach();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  public void showToast(String text) {
    if (getActivity() == null || getActivity().isDestroyed()) {
      return;
    }

    // Passes 0 as the toast duration argument.
    ToastUtils.showCenteredToast(getContext(), text, 0);
  }
}
