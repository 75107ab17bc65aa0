package com.belvara.mj99.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvara.mj99.base.BaseInfo;

import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 加载中的转圈视图：用作下拉刷新头部，也用作列表底部的“加载更多”。
 */
public class TPtrHeader extends LinearLayout implements PtrUIHandler {
    private ProgressBar progressBar;

    public TPtrHeader(Context context) {
        this(context, null);
    }

    public TPtrHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setMinimumHeight(BaseInfo.dpToPx(50));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar, new LayoutParams(BaseInfo.dpToPx(24), BaseInfo.dpToPx(24)));
    }

    /**
     * @param visible 初始时是否显示转圈
     */
    public void setProgressBarInitState(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void loading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIReset(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUIRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        loading();
    }

    @Override
    public void onUIRefreshComplete(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onUIPositionChange(in.srain.cube.views.ptr.PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, PtrIndicator indicator) {
    }
}
