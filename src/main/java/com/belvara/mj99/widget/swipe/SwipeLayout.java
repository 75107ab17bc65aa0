package com.belvara.mj99.widget.swipe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container. It has no load-more at the bottom, so switching that off changes nothing.
 */
public class SwipeLayout extends SwipeRefreshLayout {
    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void setOnRefreshListener(final com.belvara.mj99.widget.swipe.OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
