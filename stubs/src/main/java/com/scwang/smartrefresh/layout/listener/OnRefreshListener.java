// Small stand-in for the SmartRefreshLayout library (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Called when a pull-down gesture starts refreshing. */
public interface OnRefreshListener {
    void onRefresh(SmartRefreshLayout refreshLayout);
}
