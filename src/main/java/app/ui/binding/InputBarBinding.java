/*
 * Wraps the input bar layout, a LinearLayout root holding a LinearLayout container and an
 * EditText. The inflate overloads inflate the layout resource and pass the root to bind. bind
 * finds the two children in order and throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class InputBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout inputContainer;

  @NonNull
  public final EditText inputField;

  private InputBarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout inputContainer,
      @NonNull EditText inputField) {
    this.rootView = rootView;
    this.inputContainer = inputContainer;
    this.inputField = inputField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent only supplies layout params, and
    // the addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(AppResources.LayoutIds.inputBar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputBarBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = AppResources.ViewIds.inputContainer;
      LinearLayout inputContainer = rootView.findViewById(id);
      if (inputContainer == null) {
        break missingId;
      }

      id = AppResources.ViewIds.inputField;
      EditText inputField = rootView.findViewById(id);
      if (inputField == null) {
        break missingId;
      }

      return new InputBarBinding((LinearLayout) rootView, inputContainer, inputField);
    }
    // Reached only through a break, with id set to the lookup that failed; getResourceName turns
    // it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
