package com.belvara.mj99.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.R;
import com.belvara.mj99.control.DeepLinkRouter;
import com.belvara.mj99.itemlist.SwipeGestureListener;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.login.LoginManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: the page it was opened from ("from"/"fromId"), a progress overlay,
 * an error view that reloads on tap, the title text, login, links and swipe-back.
 * hideErrorViewIfShowing() is the reload hook subclasses extend to load their data.
 */
public class BaseActivity extends FragmentActivity {
    protected String fromPage;
    protected String fromPageId;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Cancellation.Cancelable pendingRequest;
    private View progressView;
    private View errorView;
    private View loadMoreView;
    private GestureDetector swipeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getStringExtra("from");
            fromPageId = intent.getStringExtra("fromId");
        }
        if (fromPage == null) {
            fromPage = "";
        }
        if (fromPageId == null) {
            fromPageId = "";
        }
        swipeDetector = new GestureDetector(this, new SwipeGestureListener(new SwipeGestureListener.SwipeCallback() {
            @Override
            public boolean onSwipe() {
                if (isSwipeBackEnabled() && canSwipeBack()) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        }, BaseInfo.getScreenWidth()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector != null && swipeDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        if (pendingRequest != null) {
            pendingRequest.destroy();
            pendingRequest = null;
        }
        super.onDestroy();
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getFromPageId() {
        return fromPageId;
    }

    private ViewGroup getContentRoot() {
        return (ViewGroup) findViewById(android.R.id.content);
    }

    public void showProgress() {
        ViewGroup root = getContentRoot();
        if (root == null) {
            return;
        }
        if (progressView == null) {
            FrameLayout overlay = new FrameLayout(this);
            overlay.setClickable(true);
            ProgressBar bar = new ProgressBar(this);
            overlay.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            progressView = overlay;
        }
        if (progressView.getParent() == null) {
            root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.bringToFront();
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /** Shows the loading state while a screen's data loads. */
    public void showLoading() {
        showProgress();
    }

    public boolean isProgressShowing() {
        return progressView != null && progressView.getParent() != null
                && progressView.getVisibility() == View.VISIBLE;
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showError(String msg) {
        hideProgress();
        showToast(msg);
    }

    /**
     * Covers the screen below top (px) with the error view; a tap hides it and reloads.
     */
    public void showErrorView(int top, String msg) {
        showErrorView(top, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                hideErrorViewIfShowing();
            }
        });
    }

    /**
     * Covers the screen below top (px) with the error view; a tap opens the sign-in, after which
     * the screen reloads.
     */
    public void loginAndRefresh(int top, String msg) {
        showErrorView(top, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAndRefresh(fromPage, fromPageId);
            }
        });
    }

    private void showErrorView(int top, String msg, View.OnClickListener onTap) {
        hideProgress();
        ViewGroup root = getContentRoot();
        if (root == null) {
            return;
        }
        if (errorView == null) {
            errorView = getLayoutInflater().inflate(R.layout.base_error_view, root, false);
        }
        errorView.setOnClickListener(onTap);
        TextView text = (TextView) errorView.findViewById(R.id.error_text);
        if (text != null && !TextUtils.isEmpty(msg)) {
            text.setText(msg);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = top;
        if (errorView.getParent() == null) {
            root.addView(errorView, params);
        } else {
            errorView.setLayoutParams(params);
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /** Hides the error view; subclasses extend it to (re)load their data. */
    protected void hideErrorViewIfShowing() {
        hideErrorView();
    }

    /**
     * Starts the first load of a signed-in user's screen: signed out, the sign-in opens first and
     * the screen loads after it succeeds.
     */
    protected void ensureLoggedIn() {
        if (LoginManager.getInstance().isLoggedIn()) {
            loadData();
        } else {
            loginAndRefresh(fromPage, fromPageId);
        }
    }

    /** Starts a load: progress on, then the reload hook. */
    protected void loadData() {
        showProgress();
        hideErrorViewIfShowing();
    }

    protected void onViewsCreated() {
        loadData();
    }

    /** Sets the screen's title text. */
    public void showTitle(String title) {
        if (title == null) {
            title = "";
        }
        setTitle(title);
        View view = findViewById(R.id.title);
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }

    public void showLoadMore() {
        ViewGroup root = getContentRoot();
        if (root == null) {
            return;
        }
        if (loadMoreView == null) {
            loadMoreView = new ProgressBar(this);
        }
        if (loadMoreView.getParent() == null) {
            root.addView(loadMoreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        loadMoreView.setVisibility(View.VISIBLE);
        loadMoreView.bringToFront();
    }

    public void hideLoadMore() {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /** Opens the login screen; after a login the screen reloads. */
    public void loginAndRefresh(String from, String fromId) {
        loginWith(from, fromId, new LoginListener() {
            @Override
            public void onLoginSuccess(LoginCredentials credentials) {
                showProgress();
                hideErrorViewIfShowing();
            }

            @Override
            public void onLoginError(int reason, String msg) {
            }
        });
    }

    public void loginWith(String from, String fromId, LoginListener listener) {
        LoginManager.getInstance().loginForResult(this, from, fromId, listener);
    }

    public void handleEvent(String from, String fromId, SkipEvent event) {
        DeepLinkRouter.openLink(this, from, fromId, event);
    }

    private Intent withFrom(String from, String fromId, Intent intent) {
        intent.putExtra("from", from);
        intent.putExtra("fromId", fromId);
        return intent;
    }

    public void startActivityWithFrom(String from, String fromId, Intent intent) {
        startActivity(withFrom(from, fromId, intent));
    }

    public void startActivityWithFrom(String from, String fromId, Intent intent, int requestCode) {
        startActivityForResult(withFrom(from, fromId, intent), requestCode);
    }

    public void startActivityForResultWithFrom(String from, String fromId, Intent intent, int requestCode) {
        startActivityWithFrom(from, fromId, intent, requestCode);
    }

    public void addSubscription(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /** The request this screen waits on; dropped when the screen closes. */
    public void setPendingRequest(Cancellation.Cancelable request) {
        if (pendingRequest != null && pendingRequest != request) {
            pendingRequest.destroy();
        }
        pendingRequest = request;
    }

    /** Whether a right swipe from the left edge closes the screen. */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected boolean canSwipeBack() {
        return true;
    }
}
