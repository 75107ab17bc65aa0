/*
 * Image span that draws its drawable vertically centered on the text line. getSize stretches the
 * line metrics around the icon, and draw shifts the canvas so the drawable sits midway between the
 * line's top and bottom.
 */
package com.belvara.mj99.module.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            // Stretch the line metrics so the image sits centered against the text
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int iconHeight = rect.bottom - rect.top;
            // For example, a 40 px icon and a 20 px font give a descent of 15 and an ascent of
            // -25, so the line spans the icon's full 40 px, raised by a quarter of the font
            // height.
            fm.descent = iconHeight / 2 - fontHeight / 4;
            fm.ascent = -(iconHeight / 2 + fontHeight / 4);
            fm.top = fm.ascent;
            fm.bottom = iconHeight / 2 - fontHeight / 4;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        drawable.setBounds(2, 2, drawable.getIntrinsicWidth() - 2, drawable.getIntrinsicHeight());
        canvas.save();
        // Centers the drawable in the line: with top 0, bottom 50 and a drawable bottom of 40, the
        // offset is 5.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
