// Small stand-in for the SmartRefreshLayout library (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout.constant;

/** The states of a SmartRefreshLayout: idle, pulled past the threshold, refreshing. */
public enum RefreshState {
    None(false), PullDownToRefresh(false), Refreshing(true);

    /** Whether the header is open (refreshing). */
    public final boolean isOpening;

    RefreshState(boolean isOpening) {
        this.isOpening = isOpening;
    }
}
