// Stand-in for SmartRefreshLayout v1 (not served): the refresh layout interface the callbacks receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);
}
