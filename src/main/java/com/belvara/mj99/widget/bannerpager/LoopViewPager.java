/*
 * Makes a ViewPager loop by wrapping every adapter in LoopPagerAdapterWrapper and translating
 * between the wrapper's virtual positions and the real adapter indices. setCurrentItem maps a real
 * index to a virtual one, placing it in the current block, or in the offset block when near either
 * end. getCurrentItem, the wrapped page listener and getRealCount report real indices back.
 * onMeasure keeps the pager away from the ends by resetting to real index 0 whenever the current
 * virtual item lies within one real count of either end.
 */
package com.belvara.mj99.widget.bannerpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

@SuppressWarnings("deprecation")
public class LoopViewPager extends ViewPager{

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(new LoopPagerAdapterWrapper(adapter));
        // Starts at real index 0, which setCurrentItem maps into a block away from the ends.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int position) {
        // The one-argument form never scrolls smoothly.
        setCurrentItem(position, false);
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        // Without real items the position is passed through unchanged.
        if(getRealCount()<=0){
            super.setCurrentItem(position, smoothScroll);
        }else{
            int current = super.getCurrentItem();
            // Away from both ends of the virtual range, the real index is kept within the current
            // block. With a real count of 4 and a current item of 10, position 1 maps to 9.
            if (current > getRealCount() && current < getAdapter().getCount() - getRealCount()) {
                position = (current / getRealCount()) * getRealCount() + position % getRealCount();
            } else {
                // Near either end it jumps to the offset block. With 400 virtual items and 4 real items,
                // the offset is 400 / 4 / 3 * 4 = 132.
                position = getOffsetAmount() + (position % getRealCount());
            }
            super.setCurrentItem(position, smoothScroll);
        }
    }

    @Override
    public int getCurrentItem() {
        // Returns the real index: with 4 real items, virtual item 134 gives 2.
        return getRealCount()<=0? super.getCurrentItem(): super.getCurrentItem() % getRealCount();
    }

    private int getOffsetAmount(){
        // Zero when there are no real items or the adapter is not a LoopPagerAdapterWrapper.
        // Otherwise it is a multiple of the real count, so the offset block starts at real index
        // 0.
        return getRealCount()<=0 || !(getAdapter() instanceof LoopPagerAdapterWrapper) ? 0 : getAdapter().getCount() / getRealCount() / 3 * getRealCount() ;
    }

    public int getRealCount(){
        // Zero when there is no adapter or its count is not positive. Otherwise it is the
        // wrapper's real count, or the plain adapter count for any other adapter.
        return getAdapter()== null || getAdapter().getCount() <= 0? 0: getAdapter() instanceof LoopPagerAdapterWrapper? ((LoopPagerAdapterWrapper)getAdapter()).getRealCount(): getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(getRealCount()> 0) {
            int currentItem = super.getCurrentItem();
            // An item within one real count of either end is moved to real index 0 in the offset
            // block, keeping the current item away from both ends.
            if (currentItem <= getRealCount() || currentItem >= getAdapter().getCount() - getRealCount()) {
                setCurrentItem(0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private OnPageChangeListener mOutOnPageChangeListener;

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Each call replaces the previous outer listener, which the inner listener set below
        // forwards to.
        mOutOnPageChangeListener = listener;
        super.setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getRealCount() > 0) {
                    // Converts the virtual position to the real index before forwarding.
                    position = position % getRealCount();
                }
                if (mOutOnPageChangeListener != null) {
                    mOutOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(mOutOnPageChangeListener!=null){
                    mOutOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (getRealCount() > 0) {
                    // Scroll positions are reduced the same way, and the offset values pass
                    // through unchanged.
                    position = position % getRealCount();
                }
                if(mOutOnPageChangeListener!=null){
                    mOutOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        });
    }
}
