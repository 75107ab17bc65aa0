package com.belvara.mj99.module.search;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.databinding.TfSearchActivityBinding;

/**
 * Hosts the search screen: SearchPresenter2 is built as the view model, and SearchPresenter is
 * given it as its view.
 */
public class SearchActivity extends BaseActivity {

    private SearchContract.PresenterContract presenter;
    private SearchPresenter2 view;

    private TfSearchActivityBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.tf_search_activity);
        view = new SearchPresenter2(this, binding);
        presenter = new SearchPresenter(ApiClient.getInstance(), view);
        binding.setViewModel(view);
        // The presenter is set on the view model before any request is made or intent handled, so
        // results have somewhere to go.
        view.setPresenter(presenter);
        //查询公告
        presenter.loadMallTips("7");
        view.onSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses the same presenter and view model rather than building fresh ones.
        view.onSearchIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        view.releaseWebView();
    }

}
