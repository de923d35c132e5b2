/*
 * Binds a FrameLayout-rooted scanner layout to its BarcodeView and its CustomViewfinderView. bind
 * looks up the barcode view first and the viewfinder second, throwing NullPointerException that
 * names the first id not found, and only then calls the private constructor. Both inflate
 * overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.res2.AppResources;

import com.baijiayun.liveuibase.zxing.CustomViewfinderView;
import com.journeyapps.barcodescanner.BarcodeView;

public final class ScannerBinding implements ViewBinding {
    /**
     * BarcodeView comes from the zxing-android-embedded library; this class only holds the
     * reference and does not start or stop it.
     */
    @NonNull public final BarcodeView barcodeView;
    @NonNull private final FrameLayout rootView;
    @NonNull public final CustomViewfinderView viewfinder;

    private ScannerBinding(@NonNull FrameLayout rootView, @NonNull BarcodeView barcodeView, @NonNull CustomViewfinderView viewfinder) {
        this.rootView = rootView;
        this.barcodeView = barcodeView;
        this.viewfinder = viewfinder;
    }

    @Override @NonNull public FrameLayout getRoot() { return rootView; }

    @NonNull public static ScannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull public static ScannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the root comes back. A given parent still supplies
        // layout params, and attachToParent true requires it to be non-null.
        View rootView = inflater.inflate(AppResources.LayoutIds.scanner, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull public static ScannerBinding bind(@NonNull View rootView) {
        int id = AppResources.ViewIds.scannerBarcodeView;
        BarcodeView barcodeView = rootView.findViewById(id);
        if (barcodeView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = AppResources.ViewIds.scannerViewfinder;
        CustomViewfinderView viewfinder = rootView.findViewById(id);
        if (viewfinder == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // A root that is not a FrameLayout fails this cast, which runs only after both lookups
        // succeed.
        return new ScannerBinding((FrameLayout) rootView, barcodeView, viewfinder);
    }
}
