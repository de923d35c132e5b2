// Stand-in for SmartRefreshLayout v1 (not served): the pull-to-refresh listener.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
