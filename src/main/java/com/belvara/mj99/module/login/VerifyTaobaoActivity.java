package com.belvara.mj99.module.login;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.databinding.VerifyTaobaoBinding;

public class VerifyTaobaoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VerifyTaobaoBinding binding = (VerifyTaobaoBinding)DataBindingUtil.setContentView(this,R.layout.tf_activity_verifiy_taobao);
        showTitle("验证淘宝账号");

        VerifyTaobaoPresenter viewModel = new VerifyTaobaoPresenter(this,binding);
        LoginController loginController = new LoginController(ApiClient.getInstance(),viewModel);
        viewModel.setPresenter(loginController);
        binding.setViewModel(viewModel);
    }

    @Override protected void onResume(){
        super.onResume();
        hideProgress();
    }
}
