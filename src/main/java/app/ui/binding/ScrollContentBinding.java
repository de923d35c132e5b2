/*
 * Binds a ConstraintLayout root to twelve children: seven TextView labels, a title, a divider
 * View, a footer LinearLayout and two ScrollViews. Every inflate path goes through bind. bind
 * finds the children in a fixed order that differs from both field order and constructor order,
 * and throws on the first missing one. The constructor is reached only after all twelve are found,
 * so no public field of a returned binding is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

public final class ScrollContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final TextView label7;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView title;

  /**
   * Parameters take the labels first and the title last, while bind looks up scrollView1 and title
   * first. Arguments are passed by position among many same-typed TextViews, so any reordering
   * silently swaps labels.
   */
  private ScrollContentBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label5, @NonNull TextView label6, @NonNull TextView label7,
      @NonNull View divider, @NonNull LinearLayout footer, @NonNull ScrollView scrollView1,
      @NonNull ScrollView scrollView2, @NonNull TextView title) {
    this.rootView = rootView;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.label7 = label7;
    this.divider = divider;
    this.footer = footer;
    this.scrollView1 = scrollView1;
    this.scrollView2 = scrollView2;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; addView does the attaching, so requesting it
    // with a null parent fails there.
    View root = inflater.inflate(AppResources.LayoutIds.scrollContent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookup order is scrollView1, title, divider, footer, label1 to label3, scrollView2, then
    // label4 to label7. That order decides which id is reported. For example, if label2 and
    // scrollView2 are both missing, the error names label2.
    missingId: {
      id = AppResources.ViewIds.scrollContentScrollView1;
      ScrollView scrollView1 = rootView.findViewById(id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentDivider;
      // Typed as View, so any view class with this id satisfies the check.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentFooter;
      LinearLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentLabel1;
      TextView label1 = rootView.findViewById(id);
      if (label1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentLabel2;
      TextView label2 = rootView.findViewById(id);
      if (label2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentLabel3;
      TextView label3 = rootView.findViewById(id);
      if (label3 == null) {
        break missingId;
      }

      // scrollView2 is checked between label3 and label4, so a missing scrollView2 stops the
      // search before label4 to label7 are looked at.
      id = AppResources.ViewIds.scrollContentScrollView2;
      ScrollView scrollView2 = rootView.findViewById(id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentLabel4;
      TextView label4 = rootView.findViewById(id);
      if (label4 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentLabel5;
      TextView label5 = rootView.findViewById(id);
      if (label5 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentLabel6;
      TextView label6 = rootView.findViewById(id);
      if (label6 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.scrollContentLabel7;
      TextView label7 = rootView.findViewById(id);
      if (label7 == null) {
        break missingId;
      }

      // The root is cast only after all twelve lookups pass. A root that is not a ConstraintLayout
      // throws ClassCastException, never the missing-id message.
      return new ScrollContentBinding((ConstraintLayout) rootView, label1, label2, label3, label4,
          label5, label6, label7, divider, footer, scrollView1, scrollView2, title);
    }
    // The last id assigned before the break names the missing view in the message; ids after it in
    // the order are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
