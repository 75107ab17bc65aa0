package com.belvara.mj99.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带 {@link TPtrHeader} 头部的下拉刷新容器（布局中只放内容一个子 View），并记录手指最后的滑动方向。
 */
public class TPtrFrameLayout extends PtrFrameLayout {
    private float lastY;
    private boolean moveDown;

    public TPtrFrameLayout(Context context) {
        this(context, null);
    }

    public TPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TPtrHeader header = new TPtrHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * @return 最后一次滑动是否为手指向下（列表向顶部滚动）
     */
    public boolean isMoveDown() {
        return moveDown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = e.getY();
                if (y != lastY) {
                    moveDown = y > lastY;
                }
                lastY = y;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
