/*
 * Gives typed access to the camera panel layout, a ConstraintLayout root with a camera preview,
 * three frames, a flash button and a status bar with text. Both inflate overloads end in bind,
 * which looks up seven children by ID in a fixed order. It either builds an instance holding all
 * of them or throws a NullPointerException naming the first ID it could not find. Callers reach
 * the tree through getRoot and the final public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.livecore.wrapper.impl.LPCameraView;

import app.res2.AppResources;

public final class CameraPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LPCameraView cameraView;

  @NonNull
  public final FrameLayout cameraFrame;

  @NonNull
  public final AppCompatImageView flashButton;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final FrameLayout controlFrame;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ConstraintLayout statusBar;

  private CameraPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull LPCameraView cameraView, @NonNull FrameLayout cameraFrame,
      @NonNull AppCompatImageView flashButton, @NonNull FrameLayout overlayFrame,
      @NonNull FrameLayout controlFrame, @NonNull TextView statusText,
      @NonNull ConstraintLayout statusBar) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.cameraFrame = cameraFrame;
    this.flashButton = flashButton;
    this.overlayFrame = overlayFrame;
    this.controlFrame = controlFrame;
    this.statusText = statusText;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // always false here and is done by hand below. A true attachToParent with a null parent fails
    // at addView with a NullPointerException.
    View root = inflater.inflate(AppResources.LayoutIds.cameraPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPanelBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out to the error below.
    int id;
    // id is declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup returned null. For example, if the camera view and frame resolve but flashButton does
    // not, the message names the flashButton resource.
    missingId: {
      id = AppResources.ViewIds.cameraView;
      // findViewById searches the subtree under rootView, including rootView itself; if the view
      // found is not an LPCameraView, the assignment throws ClassCastException instead of reaching
      // the null check.
      LPCameraView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.cameraFrame;
      FrameLayout cameraFrame = rootView.findViewById(id);
      if (cameraFrame == null) {
        break missingId;
      }

      id = AppResources.ViewIds.flashButton;
      AppCompatImageView flashButton = rootView.findViewById(id);
      if (flashButton == null) {
        break missingId;
      }

      id = AppResources.ViewIds.overlayFrame;
      FrameLayout overlayFrame = rootView.findViewById(id);
      if (overlayFrame == null) {
        break missingId;
      }

      id = AppResources.ViewIds.controlFrame;
      FrameLayout controlFrame = rootView.findViewById(id);
      if (controlFrame == null) {
        break missingId;
      }

      id = AppResources.ViewIds.statusText;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.statusBar;
      ConstraintLayout statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      // The cast requires the supplied root itself to be a ConstraintLayout; otherwise
      // ClassCastException is thrown even though every child was found.
      return new CameraPanelBinding((ConstraintLayout) rootView, cameraView, cameraFrame,
          flashButton, overlayFrame, controlFrame, statusText, statusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
