// Small stand-in for the SmartRefreshLayout library (no registry serves it), written from the app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around its content: pulling down past a threshold while the content is at its top
 * starts refreshing (the listener is called) until finishRefresh. Loading more is not supported.
 */
public class SmartRefreshLayout extends FrameLayout {
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private OnRefreshListener listener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshState getState() {
        return state;
    }

    public void finishRefresh() {
        state = RefreshState.None;
    }

    public void setEnableLoadMore(boolean enabled) {
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Watches every touch (children may forbid intercepting), then lets the children have it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getChildAt(0);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == RefreshState.None && enableRefresh
                        && e.getY() - downY > 64 * getResources().getDisplayMetrics().density
                        && (content == null || !content.canScrollVertically(-1))) {
                    state = RefreshState.PullDownToRefresh;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == RefreshState.PullDownToRefresh) {
                    state = RefreshState.Refreshing;
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshState.PullDownToRefresh) {
                    state = RefreshState.None;
                }
                break;
        }
        super.dispatchTouchEvent(e);
        return true;
    }
}
