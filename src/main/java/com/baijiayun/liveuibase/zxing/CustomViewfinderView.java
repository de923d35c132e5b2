package com.baijiayun.liveuibase.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

/**
 * The viewfinder laid over the scanner's BarcodeView: the framing rectangle, the laser line and
 * the result points of zxing's ViewfinderView.
 */
public class CustomViewfinderView extends ViewfinderView {

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
