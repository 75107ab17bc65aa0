/*
 * Shows one product's detail screen. The intent's itemId, mobilePage and isSeckill extras drive a
 * detail request, and messageHandler receives the reply, stores it in item and renders it with
 * showItem. showItem renders in one of two modes: an empty detailType loads detailUrl in a
 * WebView, and any other value fills the native views. Liking first flips the selection on screen
 * and sends a request; the 1607 reply confirms it, and any failure code restores wasLiked. goBuy
 * opens a purchase screen and sets pendingLoginRefresh, so that onResume reloads the detail once
 * the user is logged in.
 */
package com.belvara.mj99;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.TitleBar;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.StyledText;
import com.belvara.mj99.model.ItemStatus;
import com.belvara.mj99.model.ItemInfo;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.web.tb.BuyActivity;
import com.belvara.mj99.module.web.tb.StealthBuyActivity;
import com.belvara.mj99.widget.AspectRateImageView;
import com.belvara.mj99.widget.NetworkImageView;

/**
 * 商品详情页
 */

public class ItemDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds twenty-one icons for credit levels 0 to 20, and showItem clamps the level into that
     * range before indexing.
     */
    private static final int[] CREDIT_LEVEL_ICONS = new int[]{R.drawable.credit_level_0, R.drawable.credit_level_1, R.drawable.credit_level_2, R.drawable.credit_level_3, R.drawable.credit_level_4, R.drawable.credit_level_5, R.drawable.credit_level_6, R.drawable.credit_level_7, R.drawable.credit_level_8, R.drawable.credit_level_9, R.drawable.credit_level_10, R.drawable.credit_level_11, R.drawable.credit_level_12, R.drawable.credit_level_13, R.drawable.credit_level_14, R.drawable.credit_level_15, R.drawable.credit_level_16, R.drawable.credit_level_17, R.drawable.credit_level_18, R.drawable.credit_level_19, R.drawable.credit_level_20};
    private ItemInfo item;
    /**
     * Holds the liked state from before the latest toggle, so the failure branch can undo the flip
     * that toggleLike shows before the server replies.
     */
    private boolean wasLiked;
    private TextView goBuyButton;
    private TextView likeText;
    /**
     * Set by goBuy only when the user is logged out, so onResume reloads the detail once after a
     * login and then clears the flag.
     */
    private boolean pendingLoginRefresh;
    private View likePrompt;
    private View likeGroup;
    private ImageView likeImage;
    private AnimationDrawable likeAnimation;

    /**
     * Every reply hides the progress first. A what of 6 carries the ItemInfo and 1607 carries a
     * like result. Any other value counts as a failure, covering both the detail load and the like
     * request. The handler is built without a looper, so it runs on the looper of the thread that
     * creates the activity.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
                case 6: {
                    // 填充数据
                    item = (ItemInfo) msg.obj;
                    showItem();
                }
                break;
                case 1607: {
                    // 喜欢结果
                    likeGroup.setClickable(true);
                    ItemStatus status = (ItemStatus) msg.obj;
                    if (status != null) {
                        likeText.setSelected("1".equals(status.likeStatus));
                        // Stores the liked state as "yes" or "", which is the form showItem
                        // compares against on a later refill.
                        item.isLiked = "1".equals(status.likeStatus) ? "yes" : "";
                    }
                }
                break;
                default: {
                    // 失败;
                    likeGroup.setClickable(true);
                    // Undoes the flip from toggleLike. On a failed first load wasLiked is still
                    // false, so nothing appears liked.
                    likeText.setSelected(wasLiked);
                    // 显示提示
                    if (item == null) {
                        // A null item means the first detail load failed, so a full error view is
                        // shown below the title bar; once an item is shown, a failure only raises
                        // a toast.
                        showErrorView(TitleBar.getTitleHeight(), "");
                    } else {
                        Toast.makeText(ItemDetailActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail);
        // 初始化
        initViews();
        // 显示进度条
        showProgress();
        // The override below also calls queryItemDetail, so this call both clears any error view
        // and starts the detail load.
        hideErrorViewIfShowing();
    }

    private void initViews() {
        goBuyButton = (TextView) findViewById(R.id.go_buy);
        likeText = (TextView) findViewById(R.id.like_text);
        likePrompt = findViewById(R.id.like_prompt);
        likeGroup = findViewById(R.id.like_group);
        likeImage = (ImageView) findViewById(R.id.like_img);
        // Only the like group gets a listener here; go_buy is wired in showItem after data
        // arrives, so taps before loading do nothing.
        likeGroup.setOnClickListener(this);
    }

    private void showItem() {
        if (item == null) {
            return;
        }
        findViewById(R.id.detail).setVisibility(View.VISIBLE);
        // An empty detailType selects web mode, which hides the native detail and the buy button
        // and returns before any native field is filled.
        if ("".equalsIgnoreCase(item.detailType)) {
            // web展示
            findViewById(R.id.detail).setVisibility(View.GONE);
            goBuyButton.setVisibility(View.GONE);
            // 再次填充时stub已换成WebView
            View stub = findViewById(R.id.stub);
            WebView web = (WebView) (stub instanceof ViewStub ? ((ViewStub) stub).inflate() : stub);
            WebSettings webSettings = web.getSettings();
            webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());
            webSettings.setAppCacheEnabled(true);
            webSettings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getAbsolutePath());
            webSettings.setDatabaseEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            // Before KitKat, images are held back and onPageFinished turns auto-loading on again,
            // so the text of the page renders first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLoadsImagesAutomatically(true);
            } else {
                webSettings.setLoadsImagesAutomatically(false);
            }
            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!view.getSettings().getLoadsImagesAutomatically()) {
                        view.getSettings().setLoadsImagesAutomatically(true);
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 非http开头的链接停止加载并拦截
                    if (!url.startsWith("http")) {
                        view.stopLoading();
                        // Returning true marks the URL as handled, so the WebView does not load
                        // it; http and https links return false and load in place.
                        return true;
                    }
                    return false;
                }
            });
            web.loadUrl(item.detailUrl);
            return;
        }
        // 选择赞状态
        likeText.setSelected("yes".equalsIgnoreCase(item.isLiked));
        // An empty canLike hides the like text, and any other value shows it.
        likeText.setVisibility(("".equalsIgnoreCase(item.canLike)) ? View.GONE : View.VISIBLE);
        // 设置商品名
        ((TextView) findViewById(R.id.tv_name)).setText(item.title);
        // 设置旧的价格
        TextView oldPriceText = (TextView) findViewById(R.id.old_price);
        // The old price is shown struck through only when it is set and differs from price; for
        // example price "19.9" with oldPrice "29.9" shows it, and equal strings hide it.
        if (!TextUtils.isEmpty(item.oldPrice) && !item.price.equals(item.oldPrice)) {
            oldPriceText.setVisibility(View.VISIBLE);
            oldPriceText.setText(item.oldPrice);
            oldPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            oldPriceText.setVisibility(View.GONE);
        }
        // 设置价格
        ((TextView) findViewById(R.id.price)).setText(item.price);
        //设置图标数组文字
        ((TextView) findViewById(R.id.fanli_text_array)).setText(StyledText.buildSpannable(item.fanliTextArray));
        // 显示第一张图
        String imgUrl = item.imageList.get(0);
        ((NetworkImageView) findViewById(R.id.item_1)).setImageUrl(imgUrl);
        // 设置免邮标签
        if ("yes".equalsIgnoreCase(item.freePost)) {
            findViewById(R.id.freepost).setVisibility(View.VISIBLE);
        }
        // 设置减价标签
        if ("yes".equalsIgnoreCase(item.canChangePrice)) {
            findViewById(R.id.change_price).setVisibility(View.VISIBLE);
        }
        // 设置到手价标签
        if (!TextUtils.isEmpty(item.tradePrice)) {
            TextView daoshouText = (TextView) findViewById(R.id.daoshou);
            daoshouText.setVisibility(View.VISIBLE);
            daoshouText.setText(item.tradePrice);
        }
        // 设置推荐文字
        if (!TextUtils.isEmpty(item.editor) || !TextUtils.isEmpty(item.comment)) {
            findViewById(R.id.editor_bar).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.editor)).setText(item.editor + "");
            ((TextView) findViewById(R.id.comment)).setText(item.comment);
        }
        // 异步加载图片
        LinearLayout imgContainer = (LinearLayout) findViewById(R.id.img_container);
        // Clears earlier images so a reload does not duplicate them; the loop then starts at index
        // 1 because image 0 is already shown in item_1.
        imgContainer.removeAllViews();
        int size = item.imageList.size();
        for (int i = 1; i < size; ++i) {
            NetworkImageView imageView = new AspectRateImageView(ItemDetailActivity.this);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each image spans the
            // container.
            imgContainer.addView(imageView, new LinearLayout.LayoutParams(-1, -2));
            imageView.setImageUrl(item.imageList.get(i));
        }
        // 按钮更新并注册回调
        goBuyButton.setEnabled(true);
        goBuyButton.setOnClickListener(this);
        // 设置店家名
        ((TextView) findViewById(R.id.seller)).setText(item.sellerNick);
        // 设置店家等级
        TextView creditText = (TextView) findViewById(R.id.credit);
        String levelText = item.sellerCredit;
        // Maps sellerCredit to an icon index: empty gives 0, text that is not all digits gives 0,
        // and digits are clamped to 0..20, so "7" gives 7 and "35" gives 20.
        int level = TextUtils.isEmpty(levelText)
                ? 0 : TextUtils.isDigitsOnly(levelText)
                ? Math.min(Math.max(0, Integer.valueOf(levelText)), 20) : 0;
        // An empty sellerCredit shows the tmall icon instead of a level icon; the drawable sits to
        // the right of the text.
        creditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                levelText.equals("") ? R.drawable.tmall : CREDIT_LEVEL_ICONS[level], 0);


    }

    @Override
    protected void hideErrorViewIfShowing() {
        super.hideErrorViewIfShowing();
        // A missing isSeckill extra is sent as "", and the reply reaches messageHandler.
        ApiClient.queryItemDetail(getIntent().getStringExtra("itemId"),
                getIntent().getStringExtra("mobilePage"),
                getIntent().hasExtra("isSeckill") ? getIntent().getStringExtra("isSeckill") : "",
                messageHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_group: {
                // 喜欢/取消喜欢
                toggleLike();
            }
            break;
            case R.id.go_buy: {
                // 去购买
                goBuy();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登陆刷新
        if (LoginManager.getInstance().isLoggedIn() && pendingLoginRefresh) {
            pendingLoginRefresh = false;
            showProgress();
            hideErrorViewIfShowing();
        }
    }

    private void goBuy() {
        if (item == null) {
            return;
        }
        // 上报商品点击
        ApiClient.report("", "", item.itemId, fromPage, fromPageId, "", null);

        Intent i = new Intent(ItemDetailActivity.this, BuyActivity.class);
        // A stealth-buy item opens StealthBuyActivity instead of BuyActivity, with the same
        // extras.
        if (item.isStealthBuy) {
            i = new Intent(ItemDetailActivity.this, StealthBuyActivity.class);
        }
        i.putExtra("buyUrl", item.buyUrl);
        i.putExtra("imageUrl", item.imageList.get(0));
        i.putExtra("title", item.title);
        i.putExtra("price", item.price);
        i.putExtra("tkRate", item.tkRate);
        i.putExtra("itemId", item.itemId);
        i.putExtra("mobilePage", item.mobilePage);
        i.putExtra("isSchemeJump", item.isSchemeJump);
        i.putExtra("schemeReplace", item.schemeReplace);
        i.putExtra("scheme", item.scheme);
        // Recorded before the purchase screen opens, so returning to this screen after logging in
        // there triggers the reload in onResume.
        pendingLoginRefresh = !LoginManager.getInstance().isLoggedIn();
        startActivityWithFrom("", item.itemId, i);
    }

    @SuppressWarnings("deprecation")
    private void toggleLike() {
        if (item == null) {
            return;
        }
        try {
            // 播放喜欢动画
            wasLiked = likeText.isSelected();
            likeImage.setVisibility(View.VISIBLE);
            likeImage.setBackgroundResource(wasLiked ? R.drawable.unlike_anim : R.drawable.like_anim);
            likeAnimation = (AnimationDrawable) likeImage.getBackground();
            likeAnimation.start();
            // Posted on messageHandler, so the animation stops and the image hides 600 ms later on
            // the main thread.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    likeAnimation.stop();
                    likeImage.setVisibility(View.GONE);
                }
            }, 600);
        } catch (Throwable e) {
        }
        // The hint appears only on the first like, not on an unlike; it fades out over 1500 ms,
        // and clearing the pref means it shows only once.
        if (!wasLiked && AppPrefs.getInstance().isFirstClickLike()) {
            likePrompt.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(likePrompt, "alpha", 1f, 0f);
            animator.setDuration(1500).start();
            AppPrefs.getInstance().setFirstClickLike(false);
        }
        // Blocks repeat taps while the request runs; every branch of messageHandler re-enables the
        // group.
        likeGroup.setClickable(false);
        // Both calls read isSelected before the flip below, so they send the state from before the
        // tap.
        ApiClient.report("", "", item.itemId, fromPage, fromPageId, likeText.isSelected() ? "" : "", null);
        ApiClient.likeItem(item.itemId, "", likeText.isSelected() ? "" : "", "", messageHandler);
        // Flips the selection at once; a 1607 reply then sets the server's state, and a failure
        // restores wasLiked.
        likeText.setSelected(!wasLiked);
    }
}
