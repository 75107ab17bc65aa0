/*
 * A text span that replaces its characters with the same text drawn over a rounded background,
 * with an optional strike line. getSize measures the text and stores the width, and draw reuses
 * that width, so draw depends on getSize having run first for the same text and paint. mRound
 * serves both as the corner radius and as the padding on each side.
 */
package com.belvara.mj99.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundColorSpan extends ReplacementSpan {

    private int mBackgroundColor;
    private int mTextColor;
    private int mRound;
    private int mWidth;

    private boolean lineThrough = false;

    public RoundedBackgroundColorSpan(int textColor, int backgroundColor, int round, boolean lineThrough) {
        super();
        mBackgroundColor = backgroundColor;
        mTextColor = textColor;
        mRound = round;
        // Without a background colour there is no padding or rounding, so the span takes up only
        // the width of the text.
        if (mBackgroundColor == 0) {
            mRound = 0;
        }
        this.lineThrough = lineThrough;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        mWidth = (int) paint.measureText(text, start, end);
        paint.getFontMetricsInt(fm);
        // Padding is mRound on each side, so text 40px wide with a round of 6 reserves 52px; the
        // font metrics are filled in unchanged, so the line height stays the same.
        return mWidth + mRound * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int tx = (int) x;
        RectF rectF = new RectF(tx, top + mRound, tx + mWidth + mRound * 2, bottom - mRound);
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rectF, mRound, mRound, paint);
        if (lineThrough) {
            // The strike line is always mid-grey and spans the full padded width at the vertical
            // centre of the line box.
            paint.setColor(0xFF666666);
            canvas.drawLine(tx, (top + bottom) / 2, tx + mWidth + mRound * 2, (top + bottom) / 2, paint);
        }
        paint.setColor(mTextColor);
        // The text is shifted right by the padding and raised from the baseline by mRound.
        canvas.drawText(text, start, end, x + mRound, y - mRound, paint);
    }
}
