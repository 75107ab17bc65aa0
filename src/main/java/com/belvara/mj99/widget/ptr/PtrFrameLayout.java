package com.belvara.mj99.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新容器，基于 Ultra-Pull-To-Refresh (in.srain.cube:ultra-ptr)。
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
