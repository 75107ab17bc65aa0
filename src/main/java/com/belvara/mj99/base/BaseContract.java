package com.belvara.mj99.base;

/**
 * ViewContract: the presenter side a view talks to. PresenterContract: the view side a
 * presenter talks to.
 */
public interface BaseContract {
    interface ViewContract {
        /** Loads (or reloads) the view's data. */
        void showLoading();

        void reportEvent(String type, String p1, String p2, String p3, String p4, String p5);
    }

    interface PresenterContract<P> {
        void setPresenter(P presenter);

        void showProgress();

        void hideProgress();

        void showToast(String msg);

        void showError(String msg);

        boolean isProgressShowing();

        void hideErrorView();

        void showLoading();
    }
}
