package com.belvara.mj99.module.login;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.belvara.mj99.AlipayActivity;
import com.belvara.mj99.base.BaseViewModel;
import com.belvara.mj99.databinding.VerifyTaobaoBinding;

import java.util.ArrayList;

public class VerifyTaobaoPresenter extends BaseViewModel<VerifyTaobaoActivity, VerifyTaobaoBinding, VerifyTaobaoContract.Presenter> implements VerifyTaobaoContract.View {

    public String accountsText = "";
    private String mobile;

    public VerifyTaobaoPresenter(@NonNull VerifyTaobaoActivity activity, @NonNull VerifyTaobaoBinding viewDataBinding) {
        super(activity, viewDataBinding);
        ArrayList<String> accounts = activity.getIntent().getStringArrayListExtra("associatedAccounts");
        String mobile = activity.getIntent().getStringExtra("mobile");
        if (accounts != null && accounts.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String account : accounts) {
                builder.append(account);
                builder.append("\n");
            }
            builder.deleteCharAt(builder.lastIndexOf("\n"));
            accountsText = builder.toString();
        }
        this.mobile = mobile;
    }

    public void cancel() {
        presenter.reportEvent("", "", "", activity.getFromPage(), activity.getFromPageId(), mobile);
        presenter.loginWithMobile(mobile, "", true);
    }

    public void onVerifyWithTaobao() {
        presenter.reportEvent("", "", "", activity.getFromPage(), activity.getFromPageId(), mobile);
        presenter.loginByTaobao(activity, mobile);
    }

    @Override
    public void onLoggedIn(boolean needsAlipayUpdate) {
        if (needsAlipayUpdate) {
            Intent intent = new Intent(activity, AlipayActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
