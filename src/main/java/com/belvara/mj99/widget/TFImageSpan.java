package com.belvara.mj99.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 文本中的图标, 使用调用方设置好的Drawable边界和对齐方式.
 */
public class TFImageSpan extends ImageSpan {

    public TFImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
