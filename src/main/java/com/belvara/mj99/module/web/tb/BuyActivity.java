package com.belvara.mj99.module.web.tb;

import android.text.TextUtils;

import com.belvara.mj99.api.model.RebateModels;
import com.belvara.mj99.model.DialogInfo;
import com.belvara.mj99.widget.TFDialog;

/**
 * 商品购买页: 打开 buyUrl (为空时打开 wapDetailUrl), 返利栏按 itemId 查询. 来源带的 wapFanliText
 * 先作为该商品的返利文字显示, 带 dialog 时先弹出提示.
 */
public class BuyActivity extends TBWebActivity {

    @Override
    protected void initViews() {
        super.initViews();
        String itemId = getIntent().getStringExtra("itemId");
        String fanliText = getIntent().getStringExtra("wapFanliText");
        if (!TextUtils.isEmpty(itemId) && !TextUtils.isEmpty(fanliText)) {
            RebateModels.RebateDetail detail = new RebateModels.RebateDetail(itemId);
            detail.result = fanliText;
            registerRebateItem(detail);
        }
    }

    @Override
    protected void onPageReady() {
        DialogInfo dialog = (DialogInfo) getIntent().getSerializableExtra("dialog");
        if (dialog != null) {
            new TFDialog(this).show(dialog);
        }
        openPage(getBuyUrl());
    }

    protected String getBuyUrl() {
        String buyUrl = getIntent().getStringExtra("buyUrl");
        return TextUtils.isEmpty(buyUrl) ? getIntent().getStringExtra("wapDetailUrl") : buyUrl;
    }

    @Override
    public String getItemId() {
        String itemId = getIntent().getStringExtra("itemId");
        return TextUtils.isEmpty(itemId) ? super.getItemId() : itemId;
    }

    @Override
    protected boolean isPriceBarEnabled() {
        return true;
    }
}
