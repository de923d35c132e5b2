/*
 * Wraps the chat_settings layout so callers reach its root ConstraintLayout and twenty-five child
 * views through typed final fields instead of repeated lookups. Both inflate overloads build the
 * view tree from the layout id in AppResources and pass its root to bind, which is also the entry
 * point for a tree inflated elsewhere. bind looks up every child by id and throws a
 * NullPointerException naming the first id it cannot find. Only when all lookups succeed does it
 * call the private constructor, so an instance never holds a null view. After construction nothing
 * here changes; the object only keeps references.
 */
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

import androidx.viewbinding.ViewBinding;
import com.baijiahulian.common.cropperv2.uikit.CircleColorView;
import com.baijiayun.liveuibase.widgets.StateButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.res2.AppResources;

public final class ChatSettingsBinding implements ViewBinding {
  /**
   * The same object bind received as rootView, cast to ConstraintLayout; it is private and reached
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final StateButton cancelButton;

  @NonNull
  public final CircleColorView colorView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final StateButton deleteButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView labelText1;

  @NonNull
  public final TextView labelText2;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final StateButton okButton;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final StateButton resetButton;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final StateButton saveButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, after every lookup has succeeded. Parameters are in alphabetical field
   * order rather than bind's lookup order, and they are positional, so a new view must go in at
   * matching positions here and in the call at the end of bind.
   */
  private ChatSettingsBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatImageView avatarImage, @NonNull LinearLayout bottomLayout,
      @NonNull LinearLayout buttonsLayout, @NonNull StateButton cancelButton,
      @NonNull CircleColorView colorView, @NonNull ConstraintLayout contentLayout,
      @NonNull StateButton deleteButton, @NonNull TextView descriptionText,
      @NonNull View dividerView, @NonNull TextView emailText,
      @NonNull RelativeLayout footerLayout, @NonNull RelativeLayout headerLayout,
      @NonNull TextView labelText1, @NonNull TextView labelText2, @NonNull LinearLayout leftLayout,
      @NonNull ListView listView, @NonNull TextView nameText, @NonNull StateButton okButton,
      @NonNull TextView phoneText, @NonNull StateButton resetButton,
      @NonNull LinearLayout rightLayout, @NonNull StateButton saveButton,
      @NonNull TextView statusText, @NonNull TextView subtitleText, @NonNull TextView titleText) {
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

  /**
   * Satisfies ViewBinding by returning the layout's outermost view, which is what a caller adds to
   * a container after inflating without attaching.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Passes no parent, so the root's layout_ attributes from the XML get no LayoutParams until some
   * caller adds the root to a container.
   */
  @NonNull
  public static ChatSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The inflater uses the parent only to build matching
    // LayoutParams, and it returns the layout's own root instead of the parent, which is the view
    // bind expects.
    View root = inflater.inflate(AppResources.LayoutIds.chat_settings, parent, false);
    // Attaching is done by hand after inflating. A true flag needs a non-null parent, because
    // addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all of these ids, whether it was inflated here or
   * elsewhere. rootView itself must be a ConstraintLayout, or the cast in the final constructor
   * call throws ClassCastException.
   */
  @NonNull
  public static ChatSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Each failed check breaks out of this labeled block to the error path below it. A successful
    // run never reaches that path, because the block ends in a return.
    missingId: {
      id = AppResources.ViewIds.chat_settings_avatar;
      // findViewById searches rootView and its descendants. If the id belongs to a view of another
      // type, the cast throws ClassCastException instead of the missing-view error.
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
      // Kept as a plain View, so no cast is made and any view type under this id is accepted.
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

      // Reached only when all twenty-five lookups found a view.
      return new ChatSettingsBinding((ConstraintLayout) rootView, avatarImage, bottomLayout,
          buttonsLayout, cancelButton, colorView, contentLayout, deleteButton, descriptionText,
          dividerView, emailText, footerLayout, headerLayout, labelText1, labelText2, leftLayout,
          listView, nameText, okButton, phoneText, resetButton, rightLayout, saveButton, statusText,
          subtitleText, titleText);
    }
    // Only a break reaches here. getResourceName turns the numeric id into its package:type/name
    // form for the message. Lookups run in a fixed order, so if both the name and phone views are
    // absent, only the name id is reported, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull contract of bind and of both
    // inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
