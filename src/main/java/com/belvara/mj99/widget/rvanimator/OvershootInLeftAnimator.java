package com.belvara.mj99.widget.rvanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表条目动画：删除时向左滑出，新增时从左侧滑入并带回弹（tension 为回弹力度）。
 * 移动与变更动画沿用 DefaultItemAnimator。
 */
public class OvershootInLeftAnimator extends DefaultItemAnimator {

    private final float tension;
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    public OvershootInLeftAnimator(float tension) {
        this.tension = tension;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        running.add(holder);
        dispatchRemoveStarting(holder);
        view.animate()
                .translationX(-view.getRootView().getWidth())
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setTranslationX(0);
                        finish(holder);
                        dispatchRemoveFinished(holder);
                    }
                }).start();
        return false;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        view.setTranslationX(-view.getRootView().getWidth());
        running.add(holder);
        dispatchAddStarting(holder);
        view.animate()
                .translationX(0)
                .setInterpolator(new OvershootInterpolator(tension))
                .setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        view.setTranslationX(0);
                        finish(holder);
                        dispatchAddFinished(holder);
                    }
                }).start();
        return false;
    }

    private void finish(RecyclerView.ViewHolder holder) {
        if (running.remove(holder) && !isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        if (running.contains(item)) {
            item.itemView.animate().cancel();
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !running.isEmpty() || super.isRunning();
    }
}
