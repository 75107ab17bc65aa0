package com.belvara.mj99.widget;

import com.belvara.mj99.base.BaseInfo;

/**
 * 圆角背景色文字标签: RoundedBackgroundColorSpan 的简写, 圆角 2dp, 无删除线.
 */
public class CircularBackgroundColorSpan extends RoundedBackgroundColorSpan {

    public CircularBackgroundColorSpan(int textColor, int backgroundColor) {
        super(textColor, backgroundColor, BaseInfo.dpToPx(2.0f), false);
    }
}
