/*
 * Draws the view's drawable clipped to a rounded rectangle, on top of the aspect-ratio behaviour
 * it inherits, with an optional thin grey outline. The corner radius and the edge flag come from
 * the RoundImageView styled attributes or from the setters. On the first draw with a non-zero size
 * it renders a rounded-rectangle mask bitmap at the view's size and keeps it. Each draw then
 * paints the drawable into an offscreen layer and blends the mask in with DST_IN, so only the
 * pixels under the mask survive.
 */
package com.belvara.mj99.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.belvara.mj99.R;

public class RoundAspectRateImageView extends AspectRateImageView {

	/**
	 * Corner radius in pixels; 15 is used when the attribute is absent.
	 */
	private float mRadius = 15f;
	private Bitmap mBmpSrc = null;
	private boolean mDrawEdge = false;

	public RoundAspectRateImageView(Context context) {
		this(context, null);
	}

	public RoundAspectRateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAspectRateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 of the styleable is read as the radius dimension and index 1 as the edge flag.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
		mRadius = a.getDimension(0, mRadius);
		mDrawEdge = a.getBoolean(1, mDrawEdge);
		a.recycle();
	}

	/**
	 * This affects only a mask built after the call, because a mask that already exists is reused
	 * with its old radius.
	 */
	public void setRadius(float radius) {
		this.mRadius = radius;
	}

	public void setDrawEdge(boolean drawEdge) {
		this.mDrawEdge = drawEdge;
	}

	@Override protected void onDraw(Canvas canvas) {
		if (mBmpSrc == null && getWidth() != 0 && getHeight() != 0) {
			// The mask is opaque only inside the rounded rectangle and transparent outside, so its
			// alpha alone decides which pixels stay visible.
			mBmpSrc = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(mBmpSrc);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xff000000);

			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			maskCanvas.drawRoundRect(rect, mRadius, mRadius, paint);
		}

		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		// DST_IN keeps the destination, the drawable already painted in the layer, scaled by the
		// mask's alpha, which cuts off the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		int saveCount = canvas.getSaveCount();
		try {
			Drawable drawable = getDrawable();

			if (drawable != null) {
				// The drawable gets its own layer so that DST_IN clips only the image and not what
				// the parent has already drawn underneath.
				saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

				// The drawable is stretched to the full view bounds instead of being placed by the
				// ImageView scale type or matrix.
				drawable.setBounds(0, 0, getWidth(), getHeight());
				drawable.draw(canvas);

				canvas.drawBitmap(mBmpSrc, 0, 0, paint);

				if (mDrawEdge) {
					paint.setXfermode(null);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(1);
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint.setColor(Color.rgb(216, 216, 216));

					// The edge follows the mask's rounded rectangle, its 1px stroke inside the view.
					canvas.drawRoundRect(new RectF(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f), mRadius, mRadius, paint);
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
