/*
 * Holds the scanner layout's views, a ConstraintLayout root with a DecoratedBarcodeView, a torch
 * button and a hint text. inflate builds the tree from the scanner_decorated layout resource and
 * passes it to bind. bind checks the three children in order and throws a NullPointerException
 * naming the first ID it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.res2.AppResources;

public final class ScannerDecoratedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The barcode view from the journeyapps scanner library; this binding only holds the reference
   * and does not start or stop scanning.
   */
  @NonNull
  public final DecoratedBarcodeView scannerView;

  @NonNull
  public final AppCompatImageView torchButton;

  @NonNull
  public final TextView hintText;

  private ScannerDecoratedBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratedBarcodeView scannerView, @NonNull AppCompatImageView torchButton,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.scannerView = scannerView;
    this.torchButton = torchButton;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerDecoratedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannerDecoratedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root rather than the parent. The
    // addView below then attaches it when requested, which needs a non-null parent.
    View root = inflater.inflate(AppResources.LayoutIds.scanner_decorated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerDecoratedBinding bind(@NonNull View rootView) {
    // Resolve each required child view; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = AppResources.ViewIds.scannerView;
      DecoratedBarcodeView scannerView = rootView.findViewById(id);
      if (scannerView == null) {
        break missingId;
      }

      id = AppResources.ViewIds.torchButton;
      AppCompatImageView torchButton = rootView.findViewById(id);
      if (torchButton == null) {
        break missingId;
      }

      id = AppResources.ViewIds.hintText;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout.
      return new ScannerDecoratedBinding((ConstraintLayout) rootView, scannerView, torchButton, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
