/*
 * Wraps the edit_form layout, holding its root ConstraintLayout and fifteen child views: two
 * inputs, a guideline, five images, a container and six text views. inflate creates the tree from
 * the layout id in AppResources, optionally adds it to a parent, and hands the root to bind. bind
 * resolves each child by id in a fixed order, stops at the first one missing, and reports it by
 * resource name in a NullPointerException. Only after all lookups succeed does it build the
 * object, whose fields never change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.res2.AppResources;

public final class EditFormBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final EditText firstEditText;

  @NonNull
  public final EditText secondEditText;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView imageView1;

  @NonNull
  public final AppCompatImageView imageView2;

  @NonNull
  public final AppCompatImageView imageView3;

  @NonNull
  public final AppCompatImageView imageView4;

  @NonNull
  public final AppCompatImageView imageView5;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView captionView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView valueView;

  /**
   * Only bind calls this, after every lookup is non-null; the parameters follow the same order as
   * the lookups there.
   */
  private EditFormBinding(@NonNull ConstraintLayout rootLayout, @NonNull EditText firstEditText,
      @NonNull EditText secondEditText, @NonNull Guideline guideline,
      @NonNull AppCompatImageView imageView1, @NonNull AppCompatImageView imageView2,
      @NonNull AppCompatImageView imageView3, @NonNull AppCompatImageView imageView4,
      @NonNull AppCompatImageView imageView5, @NonNull LinearLayout container,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView captionView,
      @NonNull TextView footerView, @NonNull TextView labelView, @NonNull TextView valueView) {
    this.rootLayout = rootLayout;
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.guideline = guideline;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.container = container;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.captionView = captionView;
    this.footerView = footerView;
    this.labelView = labelView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into LayoutParams until a caller
   * adds it somewhere.
   */
  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. With attachToRoot false the inflater returns the
    // layout's own root, which bind needs, rather than the parent.
    View root = inflater.inflate(AppResources.LayoutIds.edit_form, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView may come from any inflation, but it must be a ConstraintLayout for the final cast to
   * succeed.
   */
  @NonNull
  public static EditFormBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the error path below can name the view that failed.
    int id;
    // A break from this block skips the constructor call and lands on the error path.
    missingId: {
      id = AppResources.ViewIds.edit_form_first_input;
      // A view with this id but another type makes the cast throw ClassCastException before the
      // null check is reached.
      EditText firstEditText = (EditText) rootView.findViewById(id);
      if (firstEditText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_second_input;
      EditText secondEditText = (EditText) rootView.findViewById(id);
      if (secondEditText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_guideline;
      // A Guideline is a ConstraintLayout helper view, but it is still required: a layout without
      // this id fails here like any other missing view.
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_image_1;
      AppCompatImageView imageView1 = (AppCompatImageView) rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_image_2;
      AppCompatImageView imageView2 = (AppCompatImageView) rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_image_3;
      AppCompatImageView imageView3 = (AppCompatImageView) rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_image_4;
      AppCompatImageView imageView4 = (AppCompatImageView) rootView.findViewById(id);
      if (imageView4 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_image_5;
      AppCompatImageView imageView5 = (AppCompatImageView) rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_container;
      LinearLayout container = (LinearLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_title;
      TextView titleView = (TextView) rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_subtitle;
      TextView subtitleView = (TextView) rootView.findViewById(id);
      if (subtitleView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_caption;
      TextView captionView = (TextView) rootView.findViewById(id);
      if (captionView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_footer;
      TextView footerView = (TextView) rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_label;
      TextView labelView = (TextView) rootView.findViewById(id);
      if (labelView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.edit_form_value;
      TextView valueView = (TextView) rootView.findViewById(id);
      if (valueView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded.
      return new EditFormBinding((ConstraintLayout) rootView, firstEditText, secondEditText,
          guideline, imageView1, imageView2, imageView3, imageView4, imageView5, container,
          titleView, subtitleView, captionView, footerView, labelView, valueView);
    }
    // getResourceName gives the package:type/name of the first id that was not found, e.g. the
    // edit_form_caption entry if the caption view and everything after it are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps bind's @NonNull return true for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
