/*
 * Shows the liked-goods screen. It inflates the data-binding layout, connects a view model and a
 * presenter that each hold the other, sets the title, and starts loading the first page with
 * progress shown.
 */
package com.belvara.mj99.module.like.invalid;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.databinding.WillInvalidBinding;

public class WillInvalidActivity extends BaseActivity{

    private WillInvalidBinding binding;
    private WillInvalidPresenterImpl presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(WillInvalidActivity.this, R.layout.tf_activity_willinvalid);

        WillInvalidViewImpl viewModel = new WillInvalidViewImpl(this,binding);
        binding.setViewModel(viewModel);
        presenter = new WillInvalidPresenterImpl(ApiClient.getInstance(),viewModel);
        // The presenter needs the view model in its constructor, so the view model only gets its
        // presenter afterwards.
        viewModel.setPresenter(presenter);
        showTitle("即将下架");
        showProgress();
        presenter.showLoading();
    }
}
