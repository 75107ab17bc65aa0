/*
 * A network image view that clips the loaded drawable to an oval mask. It can outline the image
 * with a thin grey ring and, in circle mode, with a wider translucent white ring. The mask bitmap
 * is built on the first draw with a non-zero size and reused after that; setDrawCircle discards it
 * so the next draw rebuilds it with the inset shape. Each draw paints the drawable into an
 * offscreen layer, applies the mask with DST_IN, then strokes the rings on top before the layer is
 * restored.
 */
package com.belvara.mj99.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RoundImageView extends NetworkImageView {

	private Bitmap mBmpSrc = null;
	/**
	 * One paint is reused across draws and reset at the start of each, because the ring strokes
	 * leave it in stroke mode without a transfer mode.
	 */
	private Paint mPaint = new Paint();
	private boolean mDrawEdge = true;
	private boolean mDrawCircle = false;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawEdge(boolean drawEdge) {
		this.mDrawEdge = drawEdge;
	}

	/**
	 * 是否创建一个圆框
	 */
	public void setDrawCircle(boolean drawCircle) {
		mDrawCircle = drawCircle;
		if (mBmpSrc != null) {
			// Recycling frees the old mask's pixels at once, and the null makes onDraw rebuild the
			// mask for the new mode.
			mBmpSrc.recycle();
			mBmpSrc = null;
		}
	}

	@Override protected void onDraw(Canvas canvas) {

		int w = getWidth();
		int h = getHeight();
		// No mask can be made while a side is still zero, and there is nothing to draw yet.
		if (w == 0 || h == 0) {
			return;
		}
		if (mBmpSrc == null) {
			mBmpSrc = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(mBmpSrc);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xff000000);
			if (mDrawCircle) {
				// Circle mode insets the mask by 4px on each side to leave room for the ring. For
				// a 100x100 view the rectangle spans 4 to 96 with radii 46, which is an exact
				// circle of radius 46.
				RectF rect = new RectF(4, 4, w - 4, h - 4);
				maskCanvas.drawRoundRect(rect, w / 2 - 4, h / 2 - 4, paint);
			} else {
				RectF rect = new RectF(0, 0, w, h);
				// Radii of half the width and half the height turn the rectangle into a full
				// ellipse, which is a circle when the view is square.
				maskCanvas.drawRoundRect(rect, w / 2, h / 2, paint);
			}
		}

		mPaint.reset();
		mPaint.setFilterBitmap(false);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		int saveCount = canvas.getSaveCount();
		try {
			Drawable drawable = getDrawable();

			if (drawable != null) {
				saveCount = canvas.saveLayer(0, 0, w, h, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

				drawable.setBounds(0, 0, w, h);
				drawable.draw(canvas);

				canvas.drawBitmap(mBmpSrc, 0, 0, mPaint);

				// 边框
				if (mDrawEdge) {
					mPaint.setXfermode(null);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(1);
					mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					mPaint.setColor(Color.rgb(216, 216, 216));

					// A radius of w/2 - 1 keeps the 1px stroke inside the width; the ring's size
					// comes from the width alone, even when the view is not square.
					canvas.drawCircle(w / 2, h / 2, w / 2 - 1, mPaint);
				}

				// 画一个圆框
				if (mDrawCircle) {
					mPaint.setXfermode(null);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(4);
					mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					mPaint.setColor(Color.argb((int) (255 * 0.2f), 255, 255, 255));
					// The alpha is 255 * 0.2, which truncates to 51. A radius of w/2 - 2 with a
					// 4px stroke fills the band between the mask and the view edge: for w=100 it
					// spans 46 to 50.
					canvas.drawCircle(w / 2, h / 2, w / 2 - 2, mPaint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Also after a failed draw, so the layer saved above never stays on the canvas.
			canvas.restoreToCount(saveCount);
		}
	}
}
