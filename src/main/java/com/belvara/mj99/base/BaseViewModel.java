package com.belvara.mj99.base;

import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.ViewDataBinding;

import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.report.ReportApi;
import com.belvara.mj99.report.ReportRequest;

/**
 * The view side of a data-bound screen: holds its activity, binding and presenter and shows
 * progress, toasts and errors through the activity.
 */
public class BaseViewModel<A extends BaseActivity, B extends ViewDataBinding, P extends BaseContract.ViewContract>
        extends BaseObservable implements BaseContract.PresenterContract<P> {
    protected A activity;
    protected B binding;
    protected P presenter;

    public BaseViewModel(A activity, B binding) {
        this.activity = activity;
        this.binding = binding;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showProgress() {
        activity.showProgress();
    }

    @Override
    public void hideProgress() {
        activity.hideProgress();
    }

    @Override
    public boolean isProgressShowing() {
        return activity.isProgressShowing();
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void showError(String msg) {
        activity.showError(msg);
    }

    @Override
    public void showLoading() {
        activity.showProgress();
    }

    public void hideErrorView() {
        activity.hideErrorView();
    }

    public void handleEvent(String from, String fromId, SkipEvent event) {
        activity.handleEvent(from, fromId, event);
    }

    /** Reports the click, then opens the intent with the clicked event as its source. */
    public void navigate(ReportRequest request, Intent intent) {
        ReportApi.getInstance().sendReport(request);
        activity.startActivityWithFrom(request.getParam1(), request.getParam2(), intent);
    }
}
