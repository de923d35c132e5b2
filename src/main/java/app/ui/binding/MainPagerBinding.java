/*
 * Exposes the main pager screen as typed fields. Its ConstraintLayout root holds two icons, an
 * image and caption, a TabLayout, an action icon and label, a ViewPager, a panel, three separator
 * views, a footer panel, a title, and a row with icon, title and subtitle, plus a bottom bar.
 * inflate builds the tree from the layout resource and hands it to bind, which resolves nineteen
 * children by ID in a fixed order. An instance is created only when all nineteen are found. The
 * first absent child ends the lookup with a NullPointerException naming that ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.res2.AppResources;

public final class MainPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconFirst;

  @NonNull
  public final AppCompatImageView iconSecond;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final AppCompatImageView actionIcon;

  @NonNull
  public final TextView actionLabel;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final ConstraintLayout panel;

  /**
   * Declared as plain View, so any view type with this ID satisfies the lookup; only presence is
   * checked.
   */
  @NonNull
  public final View separatorA;

  @NonNull
  public final View separatorB;

  @NonNull
  public final View separatorC;

  @NonNull
  public final ConstraintLayout footerPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout rowLayout;

  @NonNull
  public final AppCompatImageView rowIcon;

  @NonNull
  public final TextView rowTitle;

  @NonNull
  public final TextView rowSubtitle;

  @NonNull
  public final RelativeLayout bottomBar;

  /**
   * Private, so bind is the only caller, and its null checks ensure every argument is non-null.
   */
  private MainPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconFirst, @NonNull AppCompatImageView iconSecond,
      @NonNull ImageView image, @NonNull TextView caption, @NonNull TabLayout tabs,
      @NonNull AppCompatImageView actionIcon, @NonNull TextView actionLabel,
      @NonNull ViewPager pager, @NonNull ConstraintLayout panel, @NonNull View separatorA,
      @NonNull View separatorB, @NonNull View separatorC, @NonNull ConstraintLayout footerPanel,
      @NonNull TextView titleText, @NonNull RelativeLayout rowLayout,
      @NonNull AppCompatImageView rowIcon, @NonNull TextView rowTitle,
      @NonNull TextView rowSubtitle, @NonNull RelativeLayout bottomBar) {
    this.rootView = rootView;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.image = image;
    this.caption = caption;
    this.tabs = tabs;
    this.actionIcon = actionIcon;
    this.actionLabel = actionLabel;
    this.pager = pager;
    this.panel = panel;
    this.separatorA = separatorA;
    this.separatorB = separatorB;
    this.separatorC = separatorC;
    this.footerPanel = footerPanel;
    this.titleText = titleText;
    this.rowLayout = rowLayout;
    this.rowIcon = rowIcon;
    this.rowTitle = rowTitle;
    this.rowSubtitle = rowSubtitle;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. attachToRoot is fixed at false so the inflated
    // root is returned rather than the parent, and bind can search it directly.
    View root = inflater.inflate(AppResources.LayoutIds.mainPager, parent, false);
    // Attaching here needs a non-null parent; with a null one, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainPagerBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out to the error below.
    int id;
    // The nineteen lookups run in field order, so when several IDs are absent the error names the
    // earliest in that sequence. For example, with both tabs and pager missing, the break happens
    // at tabs and the message names the tabs resource.
    missingId: {
      id = AppResources.ViewIds.iconFirst;
      AppCompatImageView iconFirst = rootView.findViewById(id);
      if (iconFirst == null) {
        break missingId;
      }

      id = AppResources.ViewIds.iconSecond;
      AppCompatImageView iconSecond = rootView.findViewById(id);
      if (iconSecond == null) {
        break missingId;
      }

      id = AppResources.ViewIds.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = AppResources.ViewIds.caption;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = AppResources.ViewIds.tabs;
      // A view with this ID that is not a TabLayout makes the assignment throw ClassCastException,
      // not the missing-ID error.
      TabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = AppResources.ViewIds.actionIcon;
      AppCompatImageView actionIcon = rootView.findViewById(id);
      if (actionIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.actionLabel;
      TextView actionLabel = rootView.findViewById(id);
      if (actionLabel == null) {
        break missingId;
      }

      id = AppResources.ViewIds.pager;
      // findViewById walks the tree depth-first from rootView, so if the ID occurs more than once
      // the first match in that walk is bound.
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = AppResources.ViewIds.panel;
      ConstraintLayout panel = rootView.findViewById(id);
      if (panel == null) {
        break missingId;
      }

      id = AppResources.ViewIds.separatorA;
      View separatorA = rootView.findViewById(id);
      if (separatorA == null) {
        break missingId;
      }

      id = AppResources.ViewIds.separatorB;
      View separatorB = rootView.findViewById(id);
      if (separatorB == null) {
        break missingId;
      }

      id = AppResources.ViewIds.separatorC;
      View separatorC = rootView.findViewById(id);
      if (separatorC == null) {
        break missingId;
      }

      id = AppResources.ViewIds.footerPanel;
      ConstraintLayout footerPanel = rootView.findViewById(id);
      if (footerPanel == null) {
        break missingId;
      }

      id = AppResources.ViewIds.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.rowLayout;
      RelativeLayout rowLayout = rootView.findViewById(id);
      if (rowLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.rowIcon;
      AppCompatImageView rowIcon = rootView.findViewById(id);
      if (rowIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.rowTitle;
      TextView rowTitle = rootView.findViewById(id);
      if (rowTitle == null) {
        break missingId;
      }

      id = AppResources.ViewIds.rowSubtitle;
      TextView rowSubtitle = rootView.findViewById(id);
      if (rowSubtitle == null) {
        break missingId;
      }

      id = AppResources.ViewIds.bottomBar;
      RelativeLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      // Casting requires the root passed to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException after all lookups succeed.
      return new MainPagerBinding((ConstraintLayout) rootView, iconFirst, iconSecond, image, caption,
          tabs, actionIcon, actionLabel, pager, panel, separatorA, separatorB, separatorC,
          footerPanel, titleText, rowLayout, rowIcon, rowTitle, rowSubtitle, bottomBar);
    }
    // id still holds the value from the failed lookup because it is declared outside the block;
    // getResourceName converts it to the resource's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
