/*
 * Shows a row of banner images in a LoopViewPager whose height is the measured width times an
 * aspect rate, with a row of dots in the bottom-left corner. setBanners builds a PagerAdapter over
 * the list and passes it through setAdapter, which hands it to the pager and then rebuilds the
 * dots. The dots follow page selection through a listener that receives real indices from the
 * pager. Auto-turning is driven by a Handler task that advances one page and re-posts itself.
 * startTurning must be called once to arm it; after that, touches pause it on down or move and
 * restart it on up, cancel or outside.
 */
package com.belvara.mj99.widget.bannerpager;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.model.Identifiable;
import com.belvara.mj99.widget.RoundAspectRateImageView;
import com.belvara.mj99.widget.RoundedTextView;

import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class BannerPager extends RelativeLayout {

    // Height over width: a 1080 px wide banner is 337 px tall (1080 × 0.3125 = 337.5, truncated in
    // onMeasure).
    private static final float DEFAULT_ASPECT_RATE = 0.3125F;//默认高宽比例

    private static final long DEFAULT_AUTO_TURNING_TIME = 5000L;//默认轮播时间间隔

    private float mAspectRate = DEFAULT_ASPECT_RATE;
    private LoopViewPager mViewPager;
    private LinearLayout mPointGroup;
    // Set by startTurning and never cleared here, so once turning has been started
    // dispatchTouchEvent keeps pausing and resuming it. turning tracks whether a task is currently
    // meant to run.
    private boolean needTurn = false;
    private boolean turning = false;
    private long autoTurningTime = DEFAULT_AUTO_TURNING_TIME;
    private Handler mHandler = new Handler();
    // Moves to the next page without smooth scrolling (LoopViewPager's one-argument
    // setCurrentItem), then re-posts itself through startTurning. From the last of 4 real pages
    // the next index is 4, which LoopViewPager reduces modulo 4 to real index 0.
    private Runnable mTurnTask = new Runnable() {

        @Override
        public void run() {
            if (needTurn && mViewPager != null) {
                if (turning) {
                    int nextItem = mViewPager.getCurrentItem() + 1;
                    mViewPager.setCurrentItem(nextItem);
                    startTurning();
                }
            }
        }
    };

    // Dot radius r. Dots are 2r tall and 2r wide when unselected, 6r wide when selected, with r of
    // margin on each side.
    private int mPointRadius = BaseInfo.dpToPx(3.0F);

    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the first attribute of the BannerPager styleable as the aspect rate, falling back
        // to the default when it is not set.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerPager, defStyleAttr, 0);
        mAspectRate = array.getFloat(0, DEFAULT_ASPECT_RATE);
        array.recycle();

        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width the parent allows and derives the height from mAspectRate. It then
        // measures the children with both sizes fixed as EXACTLY, so a height given in layout is
        // ignored.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int width = getMeasuredWidth();
        final int height = (int) (width * mAspectRate);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The pager is added first, so the dot row added after it draws on top of it.
        mViewPager = new LoopViewPager(context);
        addView(mViewPager, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPointGroup = new LinearLayout(context);
        int margin = BaseInfo.dpToPx(10.0F);
        // 10 dp margins with 20 dp on the right, and the rules below anchor the dots to the
        // bottom-left.
        layoutParams.setMargins(margin, margin, margin * 2, margin);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        mPointGroup.setOrientation(LinearLayout.HORIZONTAL);
        addView(mPointGroup, layoutParams);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * 无动画轮播图
     */
    public void setBanners(List<? extends Identifiable> banners, final OnItemClickListener onItemClickListener) {
        setBanners(banners, onItemClickListener, false);
    }

    /**
     * 设置轮播图,圆角代表带动画,不圆角代表不带动画
     */
    public void setBanners(final List<? extends Identifiable> banners, final OnItemClickListener onItemClickListener, final boolean needAnimation) {
        // A null or empty list returns before any change, so the previous adapter and dots stay.
        if (banners == null || banners.isEmpty()) {
            return;
        }
        if (needAnimation) {
            final int margin = BaseInfo.dpToPx(6.0F);
            // The dots are hidden in the animated style, though setAdapter still builds them.
            mPointGroup.setVisibility(View.GONE);
            if (banners.size() > 1) {
                mViewPager.setPageMargin(margin);
                setPadding(0, 0, 0, 0);
                // Each page within one position of the centre is shifted right by the 6 dp margin.
                // Together with the 0.83 page width below, part of the next page stays visible.
                mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        if (position >= -1 && position <= 1) {
                            page.setTranslationX(margin);
                        }
                    }
                });
            } else {
                mViewPager.setPageMargin(0);
                // A single banner gets 6 dp side padding on the whole view instead of a page
                // margin, and no transformer.
                setPadding(margin, 0, margin, 0);
                mViewPager.setPageTransformer(false, null);
            }
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public float getPageWidth(int position) {
                // Only the animated style with more than one banner narrows each page to 83% of
                // the pager width; otherwise the default full width applies.
                if (needAnimation && getCount() > 1) {
                    return 0.83F;
                } else {
                    return super.getPageWidth(position);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                RoundAspectRateImageView imageView = new RoundAspectRateImageView(getContext());
                imageView.setAspectRate(mAspectRate);
                // Corners are rounded by the image_radius dimension only in the animated style.
                imageView.setRadius(needAnimation ? AppContext.getApplication().getResources().getDimension(R.dimen.image_radius) : 0);
                final Identifiable banner = banners.get(position);
                // The placeholder drawable is set first, and the banner's id is then passed as the
                // image URL.
                imageView.setImageResource(R.drawable.network_default_img);
                imageView.setImageUrl(banner.getId());
                imageView.setOnClickListener(new OnClickListener() {//图片点击事件
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Reports the page's index in the banners list, captured when the page
                            // was created.
                            onItemClickListener.onItemClick(position, v);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        if (adapter != null) {
            // LoopViewPager wraps the adapter and resets to real index 0, and the dots are then
            // rebuilt for the new count.
            mViewPager.setAdapter(adapter);
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        if (mViewPager.getAdapter() != null) {
            mViewPager.getAdapter().notifyDataSetChanged();
            // Dots are rebuilt from scratch on every call, which also moves the highlight back to
            // the first dot.
            initPoints();
        }
    }

    private void initPoints() {
        mPointGroup.removeAllViews();
        // With one real page or none, no dots are shown and no page listener is installed.
        if (mViewPager.getRealCount() > 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = mPointRadius;
            layoutParams.rightMargin = mPointRadius;

            for (int i = 0; i < mViewPager.getRealCount(); i++) {
                RoundedTextView point = new RoundedTextView(getContext());

                // The first dot starts selected because setAdapter resets the pager to real index
                // 0.
                if (i == 0) {
                    point.setWidth(mPointRadius * 6);
                    point.setAlpha(1F);
                    point.setSelected(true);
                } else {
                    point.setWidth(mPointRadius * 2);
                    point.setAlpha(0.5F);
                    point.setSelected(false);
                }
                point.setHeight(mPointRadius * 2);
                point.setRadius(mPointRadius);

                point.setSolidColor(0xFFFFFFFF);
                mPointGroup.addView(point, layoutParams);
            }


            // Positions arrive already reduced to real indices by LoopViewPager, so they match dot
            // indices. A position with no matching dot is skipped.
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position >= 0 && position < mPointGroup.getChildCount()) {
                        for (int i = 0; i < mPointGroup.getChildCount(); i++) {
                            RoundedTextView point = (RoundedTextView) mPointGroup.getChildAt(i);
                            // selectPoint and unselectPoint check the selected flag first, so only
                            // the newly selected dot and the previously selected one animate.
                            if (position == i) {
                                selectPoint(point);
                            } else {
                                unselectPoint(point);
                            }
                        }
                    }
                }
            });
        }
    }

    // Alpha runs from its current value to 1 over 300 ms while the width grows linearly from 2r to
    // 6r. With r = 9 px, widthPerMs is 0.12 px/ms, so the width is 36 px at 150 ms. The selected flag is
    // set at once, so a repeated call during the animation does nothing.
    private void selectPoint(final TextView v) {
        if (v != null && !v.isSelected()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), 1F).setDuration(300);
            final float widthPerMs = mPointRadius * 4.0F / 300F;

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float linearWidth = mPointRadius * 2 + animation.getCurrentPlayTime() * widthPerMs;
                    if (animation.getCurrentPlayTime() >= 300) {
                        linearWidth = mPointRadius * 6;
                    }
                    v.setWidth((int) linearWidth);
                }
            });

            animator.start();
            v.setSelected(true);
        }
    }

    // Mirror of selectPoint, shrinking the width from 6r to 2r and fading to half alpha.
    private void unselectPoint(final TextView v) {
        if (v != null && v.isSelected()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", v.getAlpha(), 0.5F).setDuration(300);
            final float widthPerMs = mPointRadius * 4.0F / 300F;

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Math.min keeps the width from dropping below 2r before the final frame sets
                    // it exactly. At r = 9 px and 150 ms the width is 54 − 18 = 36 px.
                    float linearWidth = mPointRadius * 6 - Math.min(animation.getCurrentPlayTime(), 300) * widthPerMs;
                    if (animation.getCurrentPlayTime() >= 300) {
                        linearWidth = mPointRadius * 2;
                    }
                    v.setWidth((int) linearWidth);
                }
            });

            animator.start();
            v.setSelected(false);
        }
    }

    public void setAspectRate(float aspectRate) {
        mAspectRate = aspectRate;
        // requestLayout makes onMeasure recompute the height with the new rate, and
        // notifyDataSetChanged then rebuilds the dots.
        requestLayout();
        notifyDataSetChanged();
    }

    public boolean isTurning() {
        return turning;
    }

    public void setAutoTurningTime(long time) {
        autoTurningTime = time;
    }

    public void startTurning() {
        stopTurning();//确保不重复开启
        needTurn = true;
        turning = true;
        // Only one task is queued at a time, since stopTurning removed any pending one. The first
        // page change happens after autoTurningTime ms.
        mHandler.postDelayed(mTurnTask, autoTurningTime);
    }

    public void stopTurning() {
        // Leaves needTurn set, so a later touch release restarts turning.
        turning = false;
        mHandler.removeCallbacks(mTurnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before startTurning has ever been called, touches neither start nor stop turning.
        if (needTurn) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                startTurning();
            } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                stopTurning();
            }
        }
        // The event always continues to the children, so paging and clicks still work while
        // turning is paused.
        return super.dispatchTouchEvent(ev);
    }
}
