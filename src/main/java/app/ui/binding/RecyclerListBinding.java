/*
 * Binds a RelativeLayout root to a TextView label and a RecyclerView list. Inflation always ends
 * in bind. bind finds both children by id and either builds the binding or throws naming the first
 * id it could not find, so both fields are non-null on any returned instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final RecyclerView list;

  private RecyclerListBinding(@NonNull RelativeLayout rootView, @NonNull TextView label,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.label = label;
    this.list = list;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout parameters here; addView below does the attaching, which fails
    // when attach is requested with a null parent.
    View root = inflater.inflate(AppResources.LayoutIds.recyclerList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The label is checked before the list, so when both are missing the error names the label.
    missingId: {
      id = AppResources.ViewIds.recyclerListLabel;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recyclerListList;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass. A root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-id error.
      return new RecyclerListBinding((RelativeLayout) rootView, label, list);
    }
    // The id left in id after the break is turned into its resource name, so the message shows a
    // readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
