package com.belvara.mj99.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按宽高比显示的网络图片：高度 = 宽度 × aspectRate。
 */
public class AspectRateImageView extends NetworkImageView {
    private float mAspectRate = 1.0f;

    public AspectRateImageView(Context context) {
        this(context, null);
    }

    public AspectRateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRate(float aspectRate) {
        if (mAspectRate != aspectRate) {
            mAspectRate = aspectRate;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (width > 0 && mAspectRate > 0) {
            setMeasuredDimension(width, (int) (width * mAspectRate));
        }
    }
}
