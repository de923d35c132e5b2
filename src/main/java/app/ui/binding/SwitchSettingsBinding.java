/*
 * Binds a ConstraintLayout root to twelve TextView labels, six SettingSwitch widgets and a public
 * root field. bind sets that field to the same object as the root view by casting it, not by a
 * lookup. Every inflate path goes through bind. bind checks children in a fixed, interleaved order
 * and throws naming the first missing id, so a returned binding has every field set. getRoot and
 * the root field return the same instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveuibase.widgets.SettingSwitch;

import app.res2.AppResources;

public final class SwitchSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label10;

  @NonNull
  public final TextView label11;

  @NonNull
  public final TextView label12;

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
  public final TextView label8;

  @NonNull
  public final TextView label9;

  /**
   * Refers to the same object as rootView, because bind passes the one cast root for both.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final SettingSwitch switch1;

  @NonNull
  public final SettingSwitch switch2;

  @NonNull
  public final SettingSwitch switch3;

  @NonNull
  public final SettingSwitch switch4;

  @NonNull
  public final SettingSwitch switch5;

  @NonNull
  public final SettingSwitch switch6;

  /**
   * Parameters are ordered to follow the lookup sequence: six labels, then switches alternating
   * with labels. Arguments are positional among many same-typed TextViews and SettingSwitches, so
   * any reordering silently swaps widgets.
   */
  private SwitchSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label5, @NonNull TextView label6, @NonNull SettingSwitch switch1,
      @NonNull TextView label7, @NonNull SettingSwitch switch2, @NonNull TextView label8,
      @NonNull SettingSwitch switch3, @NonNull TextView label9, @NonNull SettingSwitch switch4,
      @NonNull TextView label10, @NonNull ConstraintLayout root,
      @NonNull SettingSwitch switch5, @NonNull TextView label11, @NonNull SettingSwitch switch6,
      @NonNull TextView label12) {
    this.rootView = rootView;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.switch1 = switch1;
    this.label7 = label7;
    this.switch2 = switch2;
    this.label8 = label8;
    this.switch3 = switch3;
    this.label9 = label9;
    this.switch4 = switch4;
    this.label10 = label10;
    this.root = root;
    this.switch5 = switch5;
    this.label11 = label11;
    this.switch6 = switch6;
    this.label12 = label12;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters. addView below attaches on request and fails if the
    // parent is null.
    View root = inflater.inflate(AppResources.LayoutIds.switchSettings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order is label1 to label6, then switch1, label7, switch2, label8, switch3, label9, switch4,
    // label10, then the root cast, then switch5, label11, switch6, label12. Only the first missing
    // id along this path is reported.
    missingId: {
      id = AppResources.ViewIds.switchSettingsLabel1;
      TextView label1 = rootView.findViewById(id);
      if (label1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel2;
      TextView label2 = rootView.findViewById(id);
      if (label2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel3;
      TextView label3 = rootView.findViewById(id);
      if (label3 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel4;
      TextView label4 = rootView.findViewById(id);
      if (label4 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel5;
      TextView label5 = rootView.findViewById(id);
      if (label5 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel6;
      TextView label6 = rootView.findViewById(id);
      if (label6 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsSwitch1;
      // The generic result of findViewById is cast on assignment. A view with this id that is not
      // a SettingSwitch throws ClassCastException instead of the missing-id message.
      SettingSwitch switch1 = rootView.findViewById(id);
      if (switch1 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel7;
      TextView label7 = rootView.findViewById(id);
      if (label7 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsSwitch2;
      SettingSwitch switch2 = rootView.findViewById(id);
      if (switch2 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel8;
      TextView label8 = rootView.findViewById(id);
      if (label8 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsSwitch3;
      SettingSwitch switch3 = rootView.findViewById(id);
      if (switch3 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel9;
      TextView label9 = rootView.findViewById(id);
      if (label9 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsSwitch4;
      SettingSwitch switch4 = rootView.findViewById(id);
      if (switch4 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel10;
      TextView label10 = rootView.findViewById(id);
      if (label10 == null) {
        break missingId;
      }

      // This cast sits mid-sequence. A root that is not a ConstraintLayout throws
      // ClassCastException here, after label10 but before switch5, even when switch5 or later ids
      // are missing as well. Missing ids checked earlier are still reported first.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = AppResources.ViewIds.switchSettingsSwitch5;
      SettingSwitch switch5 = rootView.findViewById(id);
      if (switch5 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel11;
      TextView label11 = rootView.findViewById(id);
      if (label11 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsSwitch6;
      SettingSwitch switch6 = rootView.findViewById(id);
      if (switch6 == null) {
        break missingId;
      }

      id = AppResources.ViewIds.switchSettingsLabel12;
      TextView label12 = rootView.findViewById(id);
      if (label12 == null) {
        break missingId;
      }

      // rootView is cast a second time and passed alongside root, so both constructor arguments
      // are the same object.
      return new SwitchSettingsBinding((ConstraintLayout) rootView, label1, label2, label3, label4,
          label5, label6, switch1, label7, switch2, label8, switch3, label9, switch4, label10,
          root, switch5, label11, switch6, label12);
    }
    // For example, if switch3 is missing, id holds the switch3 id and the message names its
    // resource; label9 and everything after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
