package com.baijiayun.videoplayer.ui.playback.viewsupport;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical linear layout manager of the playback lists; the list wraps its rows.
 */
public class LinearLayoutWrapManager extends LinearLayoutManager {

    public LinearLayoutWrapManager(Context context) {
        super(context);
    }
}
