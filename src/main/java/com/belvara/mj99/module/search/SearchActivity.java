/*
 * Hosts the search screen. It inflates the layout, wires a view model and a presenter to each
 * other, and loads tips. It then hands each incoming intent to the view model, so a reused
 * activity searches again.
 */
package com.belvara.mj99.module.search;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.databinding.TfSearchActivityBinding;

public class SearchActivity extends BaseActivity {

    private SearchContract.PresenterContract presenter;
    private SearchPresenter2 viewModel;

    private TfSearchActivityBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.tf_search_activity);
        // The view model is built first because the presenter takes it as its view; setPresenter
        // below closes the loop.
        viewModel = new SearchPresenter2(this, binding);
        presenter = new SearchPresenter(ApiClient.getInstance(), viewModel);
        binding.setViewModel(viewModel);
        viewModel.setPresenter(presenter);
        //查询公告
        presenter.loadMallTips("7");
        viewModel.onSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not change what getIntent returns, so the new intent is passed on
        // directly.
        viewModel.onSearchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.releaseWebView();
    }

}
