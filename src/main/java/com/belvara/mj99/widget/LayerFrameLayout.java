package com.belvara.mj99.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 叠层布局：行根布局，子视图按层叠放（图片、状态标签、标签文字叠在一起）。
 */
public class LayerFrameLayout extends FrameLayout {

    public LayerFrameLayout(Context context) {
        super(context);
    }

    public LayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
