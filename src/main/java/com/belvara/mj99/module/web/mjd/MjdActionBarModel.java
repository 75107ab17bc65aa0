package com.belvara.mj99.module.web.mjd;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.belvara.mj99.databinding.MjdActionBarBinding;
import com.belvara.mj99.module.rebate.RebateItem;
import com.belvara.mj99.module.rebate.RebateView;

/**
 * Drives the JD buy bar (tf_mjd_action_bar): the rebate text, the action button, the like button
 * and the help link. Clicks go back to the page through RebateView.
 */
public class MjdActionBarModel {
    private final MjdActionBarBinding binding;
    private final RebateView view;
    private RebateItem currentItem;

    public MjdActionBarModel(@NonNull MjdActionBarBinding binding, @NonNull RebateView view) {
        this.binding = binding;
        this.view = view;
    }

    /** The like layout toggles the like of the bound item. */
    public void onSecondLayoutClick() {
        view.setLiked(currentItem != null && currentItem.isLiked());
    }

    public void onLikePromptClick() {
        onSecondLayoutClick();
    }

    /** The action button logs in or queries the rebate, as the page decides. */
    public void onBuyClick() {
        view.onRefresh();
    }

    /** The help link opens the help of the bound item. */
    public void onPromptRightClick() {
        view.showItem(currentItem);
    }

    public RebateItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows the bar with a status text and an action label; the like and help parts stay hidden
     * until an item is bound.
     */
    public void showStatus(String status, String action) {
        currentItem = null;
        binding.tvBuyActionStatus.setText(status);
        setAction(action);
        binding.rlBuyActionSecond.setVisibility(View.GONE);
        binding.tvBuyActionPromptRight.setVisibility(View.GONE);
        setVisible(true);
    }

    /**
     * Binds a queried item: its rebate text, like state, help link and prompt.
     */
    public void bind(RebateItem item) {
        currentItem = item;
        view.bindItem(item);
        if (item == null) {
            return;
        }
        binding.tvBuyActionStatus.setText(item.getTitle());
        setAction("");
        binding.rlBuyActionSecond.setVisibility(item.isAvailable() ? View.VISIBLE : View.GONE);
        binding.ivBuyActionLike.setSelected(item.isLiked());
        binding.tvBuyActionPromptRight.setVisibility(TextUtils.isEmpty(item.getImageUrl()) ? View.GONE : View.VISIBLE);
        setPrompt(item.getShopId());
        setVisible(true);
    }

    public void setLiked(boolean liked) {
        if (currentItem != null) {
            currentItem.setLiked(liked);
        }
        binding.ivBuyActionLike.setSelected(liked);
    }

    public void setPrompt(String prompt) {
        binding.tvBuyActionPromptLeft.setText(prompt);
        binding.tvBuyActionPromptLeft.setVisibility(TextUtils.isEmpty(prompt) ? View.GONE : View.VISIBLE);
    }

    private void setAction(String action) {
        binding.rtvBuyAction.setText(action);
        binding.rtvBuyAction.setVisibility(TextUtils.isEmpty(action) ? View.GONE : View.VISIBLE);
    }

    private void setVisible(boolean visible) {
        binding.llBuyActionBottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setProgressVisible(visible);
    }
}
