package com.belvara.mj99.widget.ptr;

import android.view.View;

/**
 * 默认的下拉刷新回调：内容到顶时才能下拉，回调参数为应用自己的 {@link PtrFrameLayout}。
 */
public abstract class PtrDefaultHandler extends in.srain.cube.views.ptr.PtrDefaultHandler {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return super.checkCanDoRefresh(frame, content, header);
    }

    @Override
    public final void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onRefreshBegin((PtrFrameLayout) frame);
    }

    @Override
    public final boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
        return checkCanDoRefresh((PtrFrameLayout) frame, content, header);
    }
}
