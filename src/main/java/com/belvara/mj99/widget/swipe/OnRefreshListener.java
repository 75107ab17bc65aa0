package com.belvara.mj99.widget.swipe;

/**
 * Called when the user pulls a SwipeLayout down to refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}
