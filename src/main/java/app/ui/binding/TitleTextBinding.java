package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.AppResources;
import c5.c_2;
import g0.o0_2;
import g0.q0_2;

/**
 * Binding for a layout whose only required view is a label under a LinearLayout root.
 */
public final class TitleTextBinding implements c_2 {
  @o0_2
  private final LinearLayout root;

  @o0_2
  public final TextView titleText;

  private TitleTextBinding(@o0_2 LinearLayout root, @o0_2 TextView titleText) {
    this.root = root;
    this.titleText = titleText;
  }

  @Override
  @o0_2
  public LinearLayout f() {
    return root;
  }

  @o0_2
  public static TitleTextBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static TitleTextBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout's root. A true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(AppResources.LayoutIds.titleTextLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With one view there is no labeled block. A missing label throws before the root cast is
   * reached.
   */
  @o0_2
  public static TitleTextBinding bind(@o0_2 View rootView) {
    int id = AppResources.ViewIds.titleTextLabel;
    TextView titleText = rootView.findViewById(id);
    if (titleText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new TitleTextBinding((LinearLayout) rootView, titleText);
  }
}
