/*
 * Wraps the record-list layout, whose root is a ConstraintLayout, and holds typed references to 26
 * of its descendant views. These include state labels, panels, a checkbox, a scrolling list inside
 * a refresh container, an editable path field and several icons. Both inflate overloads build the
 * tree from the layout resource and hand it to bind. bind looks up each view by id in a fixed
 * order and builds the binding only when every lookup succeeds. Otherwise it throws, naming the
 * first missing id. Callers then read the public final fields directly and reach the root through
 * getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.liveuibase.widgets.common.DirRecordTextView;
import com.baijiayun.liveuibase.widgets.common.StateTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import app.res2.AppResources;
import androidx.viewbinding.ViewBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RecordListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final StateTextView emptyStateText;

  @NonNull
  public final StateTextView secondaryStateText;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final RelativeLayout leftPanel;

  @NonNull
  public final TextView countText;

  @NonNull
  public final CheckBox selectCheckBox;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final RecyclerView logList;

  @NonNull
  public final ClassicsFooter footerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final StateTextView primaryStateText;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final DirRecordTextView dirText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final AppCompatImageView moreIcon;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup; the other fields
   * need their exact declared class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView nativeStartIcon;

  @NonNull
  public final RelativeLayout rightPanel;

  @NonNull
  public final AppCompatImageView resetIcon;

  @NonNull
  public final EditText pathText;

  @NonNull
  public final RelativeLayout searchPanel;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final AppCompatImageView sendIcon;

  @NonNull
  public final LinearLayout leftBox;

  @NonNull
  public final LinearLayout rightBox;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind, and every field is non-null once an object exists.
   * Several parameters share a type, such as the TextView, RelativeLayout and AppCompatImageView
   * ones. Passing two of those in swapped order still compiles but binds the wrong views, so the
   * argument order in bind must match this list.
   */
  private RecordListViewBinding(@NonNull ConstraintLayout root, @NonNull StateTextView emptyStateText,
      @NonNull StateTextView secondaryStateText, @NonNull RelativeLayout bottomPanel,
      @NonNull RelativeLayout leftPanel, @NonNull TextView countText, @NonNull CheckBox selectCheckBox,
      @NonNull TextView dateText, @NonNull RecyclerView logList, @NonNull ClassicsFooter footerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull StateTextView primaryStateText,
      @NonNull AppCompatImageView backIcon, @NonNull DirRecordTextView dirText,
      @NonNull TextView footerText, @NonNull AppCompatImageView moreIcon, @NonNull View divider,
      @NonNull AppCompatImageView nativeStartIcon, @NonNull RelativeLayout rightPanel,
      @NonNull AppCompatImageView resetIcon, @NonNull EditText pathText,
      @NonNull RelativeLayout searchPanel, @NonNull TextView hintText,
      @NonNull AppCompatImageView sendIcon, @NonNull LinearLayout leftBox,
      @NonNull LinearLayout rightBox, @NonNull TextView titleText) {
    this.root = root;
    this.emptyStateText = emptyStateText;
    this.secondaryStateText = secondaryStateText;
    this.bottomPanel = bottomPanel;
    this.leftPanel = leftPanel;
    this.countText = countText;
    this.selectCheckBox = selectCheckBox;
    this.dateText = dateText;
    this.logList = logList;
    this.footerView = footerView;
    this.refreshLayout = refreshLayout;
    this.primaryStateText = primaryStateText;
    this.backIcon = backIcon;
    this.dirText = dirText;
    this.footerText = footerText;
    this.moreIcon = moreIcon;
    this.divider = divider;
    this.nativeStartIcon = nativeStartIcon;
    this.rightPanel = rightPanel;
    this.resetIcon = resetIcon;
    this.pathText = pathText;
    this.searchPanel = searchPanel;
    this.hintText = hintText;
    this.sendIcon = sendIcon;
    this.leftBox = leftBox;
    this.rightBox = rightBox;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, not a copy or a new lookup.
    return root;
  }

  @NonNull
  public static RecordListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root, which bind
    // needs, while a non-null parent still provides layout params. attachToParent true requires a
    // non-null parent, because addView is then called on it.
    View root = inflater.inflate(AppResources.LayoutIds.recordListLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordListViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value is still readable after a break.
    int id;
    // Any missing view leaves the block with its id set for the error message.
    missingId: {
      // findViewById's generic result is cast to the variable's type on assignment. A view found
      // under this id but of another class therefore throws ClassCastException here rather than
      // reaching the null check.
      id = AppResources.ViewIds.recordListEmptyStateText;
      StateTextView emptyStateText = rootView.findViewById(id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListSecondaryStateText;
      StateTextView secondaryStateText = rootView.findViewById(id);
      if (secondaryStateText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListBottomPanel;
      RelativeLayout bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListLeftPanel;
      RelativeLayout leftPanel = rootView.findViewById(id);
      if (leftPanel == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListCountText;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListSelectCheckBox;
      CheckBox selectCheckBox = rootView.findViewById(id);
      if (selectCheckBox == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListDateText;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      // findViewById searches rootView and all its descendants, so these lookups work however the
      // views are nested in the layout.
      id = AppResources.ViewIds.recordListLogList;
      RecyclerView logList = rootView.findViewById(id);
      if (logList == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListFooterView;
      ClassicsFooter footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }

      // Lookups stop at the first null. For example, if both backIcon and titleText are absent,
      // the break happens at backIcon and titleText's id is never checked or reported.
      id = AppResources.ViewIds.recordListRefreshLayout;
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListPrimaryStateText;
      StateTextView primaryStateText = rootView.findViewById(id);
      if (primaryStateText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListBackIcon;
      AppCompatImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListDirText;
      DirRecordTextView dirText = rootView.findViewById(id);
      if (dirText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListFooterText;
      TextView footerText = rootView.findViewById(id);
      if (footerText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListMoreIcon;
      AppCompatImageView moreIcon = rootView.findViewById(id);
      if (moreIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListDivider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListNativeStartIcon;
      AppCompatImageView nativeStartIcon = rootView.findViewById(id);
      if (nativeStartIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListRightPanel;
      RelativeLayout rightPanel = rootView.findViewById(id);
      if (rightPanel == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListResetIcon;
      AppCompatImageView resetIcon = rootView.findViewById(id);
      if (resetIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListPathText;
      EditText pathText = rootView.findViewById(id);
      if (pathText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListSearchPanel;
      RelativeLayout searchPanel = rootView.findViewById(id);
      if (searchPanel == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListHintText;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListSendIcon;
      AppCompatImageView sendIcon = rootView.findViewById(id);
      if (sendIcon == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListLeftBox;
      LinearLayout leftBox = rootView.findViewById(id);
      if (leftBox == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListRightBox;
      LinearLayout rightBox = rootView.findViewById(id);
      if (rightBox == null) {
        break missingId;
      }

      id = AppResources.ViewIds.recordListTitleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null. rootView must be a ConstraintLayout or
      // this cast throws ClassCastException.
      return new RecordListViewBinding((ConstraintLayout) rootView, emptyStateText,
          secondaryStateText, bottomPanel, leftPanel, countText, selectCheckBox, dateText, logList,
          footerView, refreshLayout, primaryStateText, backIcon, dirText, footerText, moreIcon,
          divider, nativeStartIcon, rightPanel, resetIcon, pathText, searchPanel, hintText,
          sendIcon, leftBox, rightBox, titleText);
    }
    // getResourceName gives the full resource name in package:type/entry form, so the message
    // identifies the exact id. The failure surfaces as NullPointerException, not a resources
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
