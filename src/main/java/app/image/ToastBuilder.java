/*
 * Builds a custom Toast centered on screen. The setters store the duration, icon and message.
 * build() inflates the layout and applies those values, a themed rounded background and a shadow,
 * and show() displays the result. Setter calls after build() do not affect the built toast, and
 * each build() makes a new one.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.drawable.DrawableBuilder;

import app.res2.AppResources;

import app.util.ToastUtils;

public class ToastBuilder {

  private Context context;
  /**
   * LENGTH_SHORT is used when setDuration is never called.
   */
  private int duration = Toast.LENGTH_SHORT;
  private Drawable icon;
  private String message;
  private Toast toast;

  public ToastBuilder(Context context) {
    this.context = context;
  }

  public ToastBuilder build() {
    toast = new Toast(context);
    View toastView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.customToast, null);
    toast.setView(toastView);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(duration);
    ImageView ivIcon = (ImageView) toastView.findViewById(AppResources.ViewIds.toastIcon);
    // Hides the icon view when no icon was set, so the message sits alone.
    ivIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    ivIcon.setImageDrawable(icon);
    TextView tvMsg = (TextView) toastView.findViewById(AppResources.ViewIds.toastMessage);
    tvMsg.setText(message);
    // The background color comes from colorToastBackground, so an applyTheme override for it is
    // used here.
    Drawable background = new DrawableBuilder()
      .setColor(ThemeColors.getColor(context, AppResources.ColorIds.colorToastBackground))
      .setCornerRadius(context.getResources().getDimensionPixelSize(AppResources.DimenIds2.cornerRadius))
      .build();
    toastView.findViewById(AppResources.ViewIds.toastContent).setBackground(background);
    ViewShadow.attach(toastView.findViewById(AppResources.ViewIds.toastShadow));
    return this;
  }

  /**
   * Only the two Toast constants are kept. Any other value, such as 3000, falls back to
   * LENGTH_SHORT.
   */
  public ToastBuilder setDuration(int duration) {
    if (duration == Toast.LENGTH_LONG
      || duration == Toast.LENGTH_SHORT) {
      this.duration = duration;
    } else {
      this.duration = Toast.LENGTH_SHORT;
    }
    return this;
  }

  public ToastBuilder setIcon(Drawable icon) {
    this.icon = icon;
    return this;
  }

  public ToastBuilder setMessage(String message) {
    this.message = message;
    return this;
  }

  public void show() {
    // Does nothing until build() has created the toast.
    if (toast != null) {
      // On that one API level only, the toast is passed to ToastUtils.injectSafeHandler before it
      // is shown.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
        ToastUtils.injectSafeHandler(toast);
      }
      toast.show();
    }
  }
}
