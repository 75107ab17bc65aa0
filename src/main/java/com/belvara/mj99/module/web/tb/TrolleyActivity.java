/*
 * Opens the page named by the intent's url extra once onPageReady runs, after requiring login and
 * showing a tip dialog that can be turned off.
 */
package com.belvara.mj99.module.web.tb;

import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.widget.TFDialog;

public class TrolleyActivity extends TBWebActivity {

    private String url;

    @Override
    protected void initTitle() {
        setTitleText("");
        // The url is stored here and loaded only later, in onPageReady.
        url = getIntent().getStringExtra("url");
        ensureLoggedIn();
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        hideProgress();
        showDirectBuyTip();
        loadUrl(url);
    }

    private void showDirectBuyTip() {
        if (AppPrefs.getInstance().isNeedShowTrolleyPrompt()) {
            TFDialog tfDialog = new TFDialog(this);
            tfDialog.show("", "直接购买无返利，通过9块9特卖加入购物车并且在15分钟内下单才有返利哦！", "", "", "", "");
            // Only the right button clears the flag; closing the dialog any other way keeps the
            // tip for next time.
            tfDialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener() {
                @Override
                public void onRightClick(TFDialog dialog, String cancel) {
                    super.onRightClick(dialog, cancel);
                    AppPrefs.getInstance().setNeedShowTrolleyPrompt(false);
                }
            });
        }
    }

    @Override
    protected boolean isPriceBarEnabled() {
        return false;
    }

}
