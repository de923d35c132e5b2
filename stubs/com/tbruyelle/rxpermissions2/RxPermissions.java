// Stand-in for RxPermissions (not served): answers each request from the permission state the
// activity already has; no system dialog is shown.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.ObservableTransformer;

public class RxPermissions {

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Turns each upstream item into true when every permission is granted, false otherwise.
     */
    public <T> ObservableTransformer<T, Boolean> ensure(String... permissions) {
        return upstream -> upstream.map(item -> {
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    return false;
                }
            }
            return true;
        });
    }
}
