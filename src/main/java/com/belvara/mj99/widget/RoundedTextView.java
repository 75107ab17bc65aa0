/*
 * A text view whose background is a GradientDrawable with per-corner radii, a fill colour and a
 * stroke, set up from the RoundedTextView styled attributes or from setters. Colours are held as
 * ColorStateLists. The fill and stroke setters all lead to updateDrawable, which builds a new
 * background from the default colours, while drawableStateChanged picks the colour for the current
 * state from any stateful list. The last colours applied are cached, so a new background is
 * created only when the resolved fill or stroke colour differs from the one showing. The radius
 * setters change the current background in place instead.
 */
package com.belvara.mj99.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvara.mj99.R;

/**
 * 圆角文本框
 *
 */
public class RoundedTextView extends TextView {

    /**
     * Eight values, as GradientDrawable expects: an x and a y radius for each corner, in the order
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] mRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private int mStrokeWidth = 0;
    /**
     * The colours now on the background, both starting at 0.
     */
    private int mCurSolidColor = 0;
    private int mCurStrokeColor = 0;
    private ColorStateList mSolidColor;
    private ColorStateList mStrokeColor;

    /**
     * Kept for the resource lookups in the theme methods.
     */
    private Context mContext;

    public RoundedTextView(Context context) {
        this(context, null);
    }

    public RoundedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedTextView, 0, 0);
        initAttributes(a);
        a.recycle();
    }

    private void initAttributes(TypedArray a) {
        // Styleable indices as read: 0 is the overall radius, 3 and 4 are the top-left and
        // top-right corners, 1 and 2 are the bottom-left and bottom-right corners, 5 is the stroke
        // colour, 6 the stroke width and 7 the fill colour.
        float radius = a.getDimension(0, 0);
        float topLeftRadius = a.getDimension(3, 0);
        float topRightRadius = a.getDimension(4, 0);
        float bottomLeftRadius = a.getDimension(1, 0);
        float bottomRightRadius = a.getDimension(2, 0);
        // 未单独设置任何一个角时, 四个角都使用统一的圆角半径
        if (topLeftRadius == 0 && topRightRadius == 0 && bottomLeftRadius == 0 && bottomRightRadius == 0) {
            topLeftRadius = radius;
            topRightRadius = radius;
            bottomLeftRadius = radius;
            bottomRightRadius = radius;
        }
        mRadius[0] = mRadius[1] = topLeftRadius;
        mRadius[2] = mRadius[3] = topRightRadius;
        mRadius[4] = mRadius[5] = bottomRightRadius;
        mRadius[6] = mRadius[7] = bottomLeftRadius;
        mStrokeColor = a.getColorStateList(5);
        // The stroke width is truncated to whole pixels.
        mStrokeWidth = (int) a.getDimension(6, mStrokeWidth);

        mSolidColor = a.getColorStateList(7);

        // With neither colour given, both fall back to transparent, which equals the cached zeros,
        // so no background is built and any background from the layout stays in place.
        updateDrawable();
    }

    /**
     * 设置圆角半径
     */
    public void setRadius(float radius) {
        // The background already built takes the new radii at once; a later rebuild uses them too.
        for (int i = 0; i < this.mRadius.length; i++) {
            this.mRadius[i] = radius;
        }
        // mutate keeps the radius change from reaching other views that share the same drawable
        // state.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground().mutate()).setCornerRadii(this.mRadius);
        }
    }

    /**
     * The arguments go clockwise from the top-left, and each corner gets equal x and y radii.
     */
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mRadius[1] = mRadius[0] = topLeft;
        mRadius[3] = mRadius[2] = topRight;
        mRadius[5] = mRadius[4] = bottomRight;
        mRadius[7] = mRadius[6] = bottomLeft;
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground().mutate()).setCornerRadii(mRadius);
        }
    }

    /**
     * 设置实体色
     */
    public void setSolidColor(final int color) {
        // A single colour becomes a list that is not stateful, so later state changes leave the
        // fill as it is.
        mSolidColor = ColorStateList.valueOf(color);
        updateDrawable();
    }

    public void setSolidColor(ColorStateList colors) {
        mSolidColor = colors;
        updateDrawable();
    }

    public void setStrokeColor(final int color) {
        mStrokeColor = ColorStateList.valueOf(color);
        updateDrawable();
    }

    public void setStrokeColor(ColorStateList colors) {
        mStrokeColor = colors;
        updateDrawable();
    }

    public void setStroke(final int color, final int width) {
        mStrokeColor = ColorStateList.valueOf(color);
        mStrokeWidth = width;
        updateDrawable();
    }

    public void setStroke(ColorStateList colors, final int width) {
        mStrokeColor = colors;
        mStrokeWidth = width;
        updateDrawable();
    }

    /**
     * (粉色主题)
     */
    public void setStylePink() {
        // Each theme method sets the text, fill and stroke colours from app colour resources with
        // a 1px stroke, then rebuilds the background.
        setTextColor(mContext.getResources().getColor(R.color.base_color_6));
        mSolidColor = ColorStateList.valueOf(mContext.getResources().getColor(R.color.base_color_0));
        mStrokeColor = ColorStateList.valueOf(mContext.getResources().getColor(R.color.base_color_0));
        mStrokeWidth = 1;
        updateDrawable();
    }

    /**
     * (灰色主题)
     */
    public void setStyleGray() {
        setTextColor(mContext.getResources().getColor(R.color.base_color_6));
        mSolidColor = ColorStateList.valueOf(mContext.getResources().getColor(R.color.base_color_2));
        mStrokeColor = ColorStateList.valueOf(mContext.getResources().getColor(R.color.base_color_2));
        mStrokeWidth = 1;
        updateDrawable();
    }

    /**
     * (白色主题)
     */
    public void setStyleWhite() {
        setTextColor(mContext.getResources().getColor(R.color.base_color_3));
        mSolidColor = ColorStateList.valueOf(mContext.getResources().getColor(R.color.transparent));
        mStrokeColor = ColorStateList.valueOf(mContext.getResources().getColor(R.color.base_color_3));
        mStrokeWidth = 1;
        updateDrawable();
    }

    private void updateDrawable() {
        // Null lists fall back to transparent so that getDefaultColor always has a list to read;
        // the fallback is stored, so later state updates see a list that is not stateful.
        mSolidColor = mSolidColor == null ? ColorStateList.valueOf(Color.TRANSPARENT) : mSolidColor;
        mStrokeColor = mStrokeColor == null ? ColorStateList.valueOf(Color.TRANSPARENT) : mStrokeColor;
        // The default colour is used here, not the colour for the current drawable state; a
        // stateful list gets its state colour when drawableStateChanged next runs.
        updateDrawable(mSolidColor.getDefaultColor(), mStrokeColor.getDefaultColor());
    }

    @SuppressWarnings("deprecation")
    private void updateDrawable(final int solidColor, final int strokeColor) {
        // Skips the rebuild when neither fill nor stroke colour changed. Width alone never
        // triggers one; setRadius updates the radii of the background itself.
        if (solidColor == mCurSolidColor && strokeColor == mCurStrokeColor) {
            return;
        }
        // A new drawable is built each time, so it takes the radii and stroke width from the
        // fields as they are at this moment.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(mRadius);
        gd.setColor(solidColor);
        gd.setStroke(mStrokeWidth, strokeColor);
        // setBackground exists only from API 16; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(gd);
        } else {
            setBackground(gd);
        }
        mCurSolidColor = solidColor;
        mCurStrokeColor = strokeColor;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateState();
    }

    private void updateState() {
        // For a stateful list the colour for the current state is chosen, falling back to the
        // colour now showing; a list that is not stateful keeps the current colour. For example, a
        // list with red for pressed and grey by default gives red while pressed and grey once
        // released. The null checks cover calls made before the lists are first set.
        int solidStateColor = mSolidColor != null && mSolidColor.isStateful() ? mSolidColor
                .getColorForState(getDrawableState(), mCurSolidColor) : mCurSolidColor;
        int strokeStateColor = mStrokeColor != null && mStrokeColor.isStateful() ? mStrokeColor
                .getColorForState(getDrawableState(), mCurStrokeColor) : mCurStrokeColor;
        updateDrawable(solidStateColor, strokeStateColor);
    }
}
