package com.belvara.mj99.base;

import com.belvara.mj99.api.ApiCall;
import com.belvara.mj99.model.ApiClient;

/**
 * A presenter that calls the backend through an ApiCall for one view.
 */
public abstract class CookiePresenter extends BasePresenter implements BaseContract.ViewContract {
    private final ApiCall apiCall;
    private final BaseContract.PresenterContract view;

    public CookiePresenter(ApiCall apiCall, BaseContract.PresenterContract view) {
        this.apiCall = apiCall;
        this.view = view;
    }

    /** Nothing to load by default; presenters with data override it. */
    @Override
    public void showLoading() {
    }

    @Override
    public void reportEvent(String type, String p1, String p2, String p3, String p4, String p5) {
        ApiClient.report(type, p1, p2, p3, p4, p5, null);
    }
}
