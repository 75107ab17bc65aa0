/*
 * Gesture listener that acts only on a rightward swipe from the left edge. A fling that starts in
 * the left fifth of the screen, travels more than a third of the given distance and stays mostly
 * horizontal calls the callback, and its return value goes back to the detector. Every other
 * gesture returns false.
 */
package com.belvara.mj99.itemlist;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.belvara.mj99.base.BaseInfo;

public class SwipeGestureListener implements GestureDetector.OnGestureListener {

	public interface SwipeCallback {
		// return true if the callback consumes the event, false otherwise
		boolean onSwipe();
	}

	private int swipeThreshold = 180;
	private SwipeCallback callback = null;

	public SwipeGestureListener(SwipeCallback swipeCallback, int distance) {
		// E.g. a distance of 540 gives 180; the field's default is always replaced.
		swipeThreshold = distance / 3;
		callback = swipeCallback;
		if (callback == null) {
			// A null callback becomes one that consumes nothing.
			callback = new SwipeCallback() {
				@Override
				public boolean onSwipe() {
					return false;
				}
			};
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		if (e1 == null || e2 == null)
			return result;
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// E.g. dx 200 passes only with |dy| under 100; leftward flings have dx below 0 and never
		// pass.
		if (e1.getX() < BaseInfo.getScreenWidth() / 5
				&& dx > swipeThreshold
				// 垂直移动需小于水平移动的一半
				&& Math.abs(dy) < dx / 2) {
			result = callback.onSwipe();
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
