/*
 * Fills the buy bar's rebate section through an ActionBarBuyBinding: title, rebate text, image,
 * like button and hint texts. It also hands item, progress and like state to a RebateView.
 * queryRebate is the main entry: it resets the bar, then shows a found item, cached text or a
 * login prompt, depending on login state and whether an item id was given. Items are kept in
 * itemMap by key through setCurrentItem and registerItem, and ids are matched against those keys.
 * Progress appears only after a 200 ms delay, and the notLoggedIn and hintShowing flags decide
 * when the like tip and the per-shop sub text may show.
 */
package com.belvara.mj99.module.rebate;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.databinding.ActionBarBuyBinding;
import com.belvara.mj99.module.login.LoginManager;

import java.util.HashMap;

public class RebatePresenter {
    private ActionBarBuyBinding binding;
    private RebateView view;
    private RebateItem currentItem;

    /**
     * Registered items keyed by getItemKey; a later item with the same key replaces the earlier
     * one.
     */
    private HashMap<String, RebateItem> itemMap;
    /**
     * Like state last applied to the bar; refreshLike pushes it to the view, and playLikeAnimation
     * picks its animation from it.
     */
    private boolean liked;
    /**
     * Captured at construction and cleared only by onLoginSuccess, so it can differ from the live
     * LoginManager state; while true, no like tip or shop sub text is shown.
     */
    private boolean notLoggedIn;
    /**
     * True while the like tip is on screen, from showLikeHint until hideLikeHint runs 3000 ms
     * later; the login and shop sub texts are held back meanwhile.
     */
    private boolean hintShowing;

    public RebatePresenter(@NonNull ActionBarBuyBinding binding, @NonNull RebateView view) {
        this.binding = binding;
        this.view = view;
        itemMap = new HashMap<>();
        resetViews();
        notLoggedIn = !LoginManager.getInstance().isLoggedIn();
        binding.tipText.setVisibility(View.GONE);
        binding.subText.setVisibility(View.GONE);
        binding.likeGuide.setVisibility(View.GONE);
    }

    /**
     * Sets the rebate text to empty at 14 sp and hides title, image and like layout; item state is
     * left to the caller.
     */
    private void resetViews() {
        binding.rebateText.setTextSize(14.0f);
        binding.rebateText.setText("");

        setTitleText("");
        binding.rebateImage.setVisibility(View.GONE);
        binding.likeLayout.setVisibility(View.GONE);
    }

    public void refreshCurrent() {
        view.showItem(currentItem);
        setSubText("");
    }

    public void onRefreshClicked() {
        view.onRefresh();
    }

    public void refreshLike() {
        view.setLiked(liked);
    }

    /**
     * The like tip may appear now because notLoggedIn no longer blocks it.
     */
    public void onLoginSuccess() {
        notLoggedIn = false;
        setSubText("");
        showLikeHint();
    }

    /**
     * Cancelling the pending runnable first keeps a delayed show from undoing this hide.
     */
    public void hideProgress() {
        handler.removeCallbacks(progressRunnable);
        setProgressVisible(false);
    }

    /**
     * Each call restarts the 200 ms delay; if hideProgress comes within that time, the progress
     * never appears.
     */
    public void showProgressDelayed() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 200);
    }

    private void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            binding.titleText.setText(title);
            binding.titleText.setVisibility(View.VISIBLE);
        } else {
            binding.titleText.setVisibility(View.GONE);
        }
    }

    private void setSubText(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            binding.subText.setText(subTitle);
            binding.subText.setVisibility(View.VISIBLE);
        } else {
            binding.subText.setVisibility(View.GONE);
        }
    }

    private void setTipText(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            binding.tipText.setText(tip);
            binding.tipText.setVisibility(View.VISIBLE);
        } else {
            binding.tipText.setVisibility(View.GONE);
        }
    }

    private void setProgressVisible(boolean visible) {
        binding.progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setProgressVisible(visible);
    }

    /**
     * Example: logged in with an id, the matching registered item is bound and progress follows
     * after 200 ms; logged in without an id, progress shows only if cached match text was found;
     * logged out, the login path runs and progress always follows.
     */
    public void queryRebate(String itemId) {
        resetViews();
        setCurrentItem(null);

        if (LoginManager.getInstance().isLoggedIn()) {
            setSubText("");

            if (!TextUtils.isEmpty(itemId)) {
                showRebateFound(itemId);
                showProgressDelayed();
            } else {
                if (tryShowCachedText()) {
                    showProgressDelayed();
                } else {
                    hideProgress();
                }
            }
        } else {
            handleNotLoggedIn(itemId);
            showProgressDelayed();
        }
    }

    public void showQuerying() {
        setCurrentItem(null);
        setTitleText("");
        binding.rebateText.setTextSize(14.0f);
        binding.rebateText.setText("返利查询中...");
    }

    /**
     * Rechecks the live login state, which may differ from notLoggedIn; after showing the item or
     * the cached text, it switches the title to a login label and may add the login sub text.
     */
    private void handleNotLoggedIn(String itemId) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            if (!TextUtils.isEmpty(itemId)) {
                showRebateFound(itemId);
                applyLiked(false);
            } else {
                tryShowCachedText();
            }

            setTitleText("登录");
            showLoginHint();
        }
    }

    private void showLoginHint() {
        // Both the captured flag and the live state must say logged out, and no like tip may be on
        // screen.
        if (notLoggedIn && !LoginManager.getInstance().isLoggedIn() && !hintShowing) {
            setSubText("只有登录之后，才能拿到返利哦");
        }
    }

    /**
     * Logged in, the rebate text starts empty, with a query title and an unliked like button;
     * logged out, it shows a fixed rebate label. If no registered key matches itemId, bindRebate
     * gets null and the bar stays as set here.
     */
    private void showRebateFound(String itemId) {
        binding.rebateText.setTextSize(14.0f);
        binding.rebateText.setText(LoginManager.getInstance().isLoggedIn() ? "" : "有返利");

        if(LoginManager.getInstance().isLoggedIn()) {
            setTitleText("查询返利");
            applyLiked(false);
        }

        if (!TextUtils.isEmpty(itemId)) {
            bindRebate(findItemByName(itemId));
        }
    }

    public void bindRebate(RebateItem item) {
        if (item != null) {
            binding.rebateText.setTextSize(14.0f);
            setCurrentItem(item);
            applyLiked(item.isLiked());
            if (!TextUtils.isEmpty(item.getTitle())) {
                setTitleText("");
                syncItemId(item);
                // Example: on a screen 480 wide, an 18-character title drops to 12 sp; at 17
                // characters, or on a wider screen, it stays at 14.
                if (BaseInfo.getScreenWidth() <= 480 && item.getTitle().length() > 17)
                    binding.rebateText.setTextSize(12.0f);
                binding.rebateText.setText(item.getTitle());
                binding.rebateImage.setVisibility(!TextUtils.isEmpty(item.getImageUrl()) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows a shop id as sub text once per id: the id is stored in AppPrefs when shown and skipped
     * while it equals the stored one. Items without an image or shop id show nothing. Skipped
     * while logged out or while the like tip shows; hideLikeHint retries it.
     */
    private void syncItemId(RebateItem item) {
        if (notLoggedIn || hintShowing)
            return;

        if (item != null && !TextUtils.isEmpty(item.getImageUrl()) && !TextUtils.isEmpty(item.getShopId())) {
            boolean showed = !AppPrefs.getInstance().getFanliPrompt().equals(item.getShopId());
            if (showed) {
                setSubText(item.getShopId());
                AppPrefs.getInstance().setFanliPrompt(item.getShopId());
            }
        }
    }

    /**
     * Always reveals the like layout; a liked item also turns the like prompt off and records that
     * a like happened, while an unliked one may show the tip.
     */
    private void applyLiked(boolean liked) {
        this.liked = liked;
        binding.likeLayout.setVisibility(View.VISIBLE);
        binding.likeButton.setSelected(liked);
        if (!liked) {
            showLikeHint();
        } else {
            AppPrefs.getInstance().setShowLikePrompt(false);
            AppPrefs.getInstance().setHasLiked(true);
        }
    }

    private void showLikeHint() {
        if (notLoggedIn)
            return;

        // Needs a visible like layout, the prompt preference on and the item not liked; the tip
        // hides itself after 3000 ms.
        if (binding.likeLayout.getVisibility() == View.VISIBLE && AppPrefs.getInstance().isShowLikePrompt() && !liked) {
            setTipText("暂时不想买,可以先“喜欢”TA!");

            hintShowing = true;
            binding.likeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLikeHint();
                }
            }, 3000);
        }
    }

    /**
     * Turns the prompt preference off, then gives the held-back shop sub text its chance through
     * syncItemId.
     */
    private void hideLikeHint() {
        AppPrefs.getInstance().setShowLikePrompt(false);
        setTipText("");
        hintShowing = false;
        showLikeHint();

        syncItemId(currentItem);
    }

    public void playLikeAnimation() {
        try {
            binding.likeAnim.setVisibility(View.VISIBLE);
            // Uses the unlike animation when liked is true and the like animation otherwise; after
            // 600 ms the animation stops and the view hides.
            binding.likeAnim.setBackgroundResource(liked ? R.drawable.unlike_anim : R.drawable.like_anim);
            final AnimationDrawable animation = (AnimationDrawable) binding.likeAnim.getBackground();
            animation.start();

            binding.likeAnim.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animation.stop();
                    binding.likeAnim.setVisibility(View.GONE);
                }
            }, 600);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The guide fades out over 3000 ms only on a like tap while not liked and the first-click
        // preference is still on, which is then cleared.
        if (!liked && AppPrefs.getInstance().isFirstClickLike()) {
            binding.likeGuide.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(binding.likeGuide, "alpha", 1.0f, 0.0f).setDuration(3000).start();

            AppPrefs.getInstance().setFirstClickLike(false);
        }
    }

    /**
     * Returns true only when non-empty cached match text was shown.
     */
    private boolean tryShowCachedText() {
        String cachedUrlPath = PreloadPrefs.getTaobaoMatchText();
        boolean shown = false;
        if (!TextUtils.isEmpty(cachedUrlPath)) {
            binding.rebateText.setTextSize(14.0f);
            binding.rebateText.setText(cachedUrlPath);
            shown = true;
        }
        return shown;
    }

    /**
     * A null item clears currentItem and still reaches the view, but registerItem ignores it.
     */
    private void setCurrentItem(RebateItem item) {
        currentItem = item;
        registerItem(item);
        view.bindItem(item);
    }

    // Returns the first registered item whose key is contained in the given name.
    public RebateItem findItemByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // HashMap order is unspecified, so when several keys occur in name, which one is
            // returned is not fixed; for example, keys "12" and "123" both match "a123".
            for (String termKey : itemMap.keySet()) {
                if (name.contains(termKey)) {
                    return itemMap.get(termKey);
                }
            }
        }
        return null;
    }

    public void registerItem(RebateItem item) {
        if (item != null && !TextUtils.isEmpty(item.getItemKey())) {
            itemMap.put(item.getItemKey(), item);
        }
    }

    /**
     * Bound to the looper of the thread that builds the presenter; field initializers run before
     * the constructor body, even though they are declared last.
     */
    private Handler handler = new Handler();

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            setProgressVisible(true);
        }
    };

}
