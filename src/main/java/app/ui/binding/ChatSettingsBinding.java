package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import c5.c_2;
import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.widgets.StateButton;
import g0.o0_2;
import g0.q0_2;
import app.res2.AppResources;

/**
 * View binding for the chat_settings layout. Every public field is non-null after bind, and a
 * missing view aborts with an exception.
 */
public final class ChatSettingsBinding implements c_2 {
  @o0_2
  private final ConstraintLayout rootLayout;

  @o0_2
  public final AppCompatImageView avatarImage;

  @o0_2
  public final LinearLayout bottomLayout;

  @o0_2
  public final LinearLayout buttonsLayout;

  @o0_2
  public final StateButton cancelButton;

  @o0_2
  public final CircleColorView colorView;

  @o0_2
  public final ConstraintLayout contentLayout;

  @o0_2
  public final StateButton deleteButton;

  @o0_2
  public final TextView descriptionText;

  @o0_2
  public final View dividerView;

  @o0_2
  public final TextView emailText;

  @o0_2
  public final RelativeLayout footerLayout;

  @o0_2
  public final RelativeLayout headerLayout;

  @o0_2
  public final TextView labelText1;

  @o0_2
  public final TextView labelText2;

  @o0_2
  public final LinearLayout leftLayout;

  @o0_2
  public final ListView listView;

  @o0_2
  public final TextView nameText;

  @o0_2
  public final StateButton okButton;

  @o0_2
  public final TextView phoneText;

  @o0_2
  public final StateButton resetButton;

  @o0_2
  public final LinearLayout rightLayout;

  @o0_2
  public final StateButton saveButton;

  @o0_2
  public final TextView statusText;

  @o0_2
  public final TextView subtitleText;

  @o0_2
  public final TextView titleText;

  private ChatSettingsBinding(@o0_2 ConstraintLayout rootLayout,
      @o0_2 AppCompatImageView avatarImage, @o0_2 LinearLayout bottomLayout,
      @o0_2 LinearLayout buttonsLayout, @o0_2 StateButton cancelButton,
      @o0_2 CircleColorView colorView, @o0_2 ConstraintLayout contentLayout,
      @o0_2 StateButton deleteButton, @o0_2 TextView descriptionText,
      @o0_2 View dividerView, @o0_2 TextView emailText,
      @o0_2 RelativeLayout footerLayout, @o0_2 RelativeLayout headerLayout,
      @o0_2 TextView labelText1, @o0_2 TextView labelText2, @o0_2 LinearLayout leftLayout,
      @o0_2 ListView listView, @o0_2 TextView nameText, @o0_2 StateButton okButton,
      @o0_2 TextView phoneText, @o0_2 StateButton resetButton,
      @o0_2 LinearLayout rightLayout, @o0_2 StateButton saveButton,
      @o0_2 TextView statusText, @o0_2 TextView subtitleText, @o0_2 TextView titleText) {
    this.rootLayout = rootLayout;
    this.avatarImage = avatarImage;
    this.bottomLayout = bottomLayout;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.colorView = colorView;
    this.contentLayout = contentLayout;
    this.deleteButton = deleteButton;
    this.descriptionText = descriptionText;
    this.dividerView = dividerView;
    this.emailText = emailText;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.labelText1 = labelText1;
    this.labelText2 = labelText2;
    this.leftLayout = leftLayout;
    this.listView = listView;
    this.nameText = nameText;
    this.okButton = okButton;
    this.phoneText = phoneText;
    this.resetButton = resetButton;
    this.rightLayout = rightLayout;
    this.saveButton = saveButton;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @o0_2
  public ConstraintLayout f() {
    // Returns the same root view that was passed to bind.
    return rootLayout;
  }

  @o0_2
  public static ChatSettingsBinding inflate(@o0_2 LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ChatSettingsBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view itself, so root is always the layout's own root
    // and never the parent. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(AppResources.LayoutIds.chat_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ChatSettingsBinding bind(@o0_2 View rootView) {
    // Holds the ID of the current lookup, so the exception can name the view that was missing.
    int id;
    // Lookups stop at the first null in this order, so if several views are missing only the first
    // one here is reported. This order differs from the constructor's parameter order.
    missingId: {
      id = AppResources.ViewIds.chat_settings_avatar;
      // A view with this ID but of another class throws ClassCastException from the cast, not the
      // missing-view error.
      AppCompatImageView avatarImage = (AppCompatImageView) rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_title;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_divider;
      // There is no cast here, so a view of any type with this ID is accepted.
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_buttons;
      LinearLayout buttonsLayout = (LinearLayout) rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_name;
      TextView nameText = (TextView) rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_phone;
      TextView phoneText = (TextView) rootView.findViewById(id);
      if (phoneText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_email;
      TextView emailText = (TextView) rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_ok;
      StateButton okButton = (StateButton) rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_cancel;
      StateButton cancelButton = (StateButton) rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_label_1;
      TextView labelText1 = (TextView) rootView.findViewById(id);
      if (labelText1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_label_2;
      TextView labelText2 = (TextView) rootView.findViewById(id);
      if (labelText2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_delete;
      StateButton deleteButton = (StateButton) rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_status;
      TextView statusText = (TextView) rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_header;
      RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_list;
      ListView listView = (ListView) rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_subtitle;
      TextView subtitleText = (TextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_description;
      TextView descriptionText = (TextView) rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_save;
      StateButton saveButton = (StateButton) rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_reset;
      StateButton resetButton = (StateButton) rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_left;
      LinearLayout leftLayout = (LinearLayout) rootView.findViewById(id);
      if (leftLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_right;
      LinearLayout rightLayout = (LinearLayout) rootView.findViewById(id);
      if (rightLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_footer;
      RelativeLayout footerLayout = (RelativeLayout) rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_content;
      // Found by ID like the other views. The root is not looked up by ID; it is cast and stored
      // as rootLayout at the return.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_color;
      CircleColorView colorView = (CircleColorView) rootView.findViewById(id);
      if (colorView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.chat_settings_bottom;
      LinearLayout bottomLayout = (LinearLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order. Several
      // arguments share a type, so swapping two still compiles but binds views to the wrong
      // fields. The root must itself be a ConstraintLayout or this cast throws.
      return new ChatSettingsBinding((ConstraintLayout) rootView, avatarImage, bottomLayout,
          buttonsLayout, cancelButton, colorView, contentLayout, deleteButton, descriptionText,
          dividerView, emailText, footerLayout, headerLayout, labelText1, labelText2, leftLayout,
          listView, nameText, okButton, phoneText, resetButton, rightLayout, saveButton, statusText,
          subtitleText, titleText);
    }
    // Gives the full resource name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view is reported as a NullPointerException, whatever its type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
