package com.belvara.mj99.module.web.mjd;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvara.mj99.R;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.api.model.JdFanliApi;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.MallTipsApi;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.databinding.MjdActionBarBinding;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.rebate.RebateItem;
import com.belvara.mj99.module.rebate.RebateView;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.module.web.FanliHelpActivity;
import com.belvara.mj99.util.ErrorReporter;

import rx.Subscriber;

/**
 * 京东商城页面: 打开 jdBuyUrl, 底部是京东返利栏. 返利按 queryJDWapFanli 查询, 喜欢按 likeItem(type "jd").
 * 商城提示 (queryMallTips) 的 js 在每个页面加载完后注入.
 */
public class JDMallActivity extends BaseWebActivity implements RebateView {

    private FrameLayout webContainer;
    private MjdActionBarModel barModel;
    private String mallJs;

    @Override
    protected void setupContentView() {
        setContentView(R.layout.tf_activity_buy_web);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        webContainer = (FrameLayout) findViewById(R.id.fl_web_container);
        FrameLayout barContainer = (FrameLayout) findViewById(R.id.fl_tb_web_container);
        MjdActionBarBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.tf_mjd_action_bar, barContainer, true);
        barModel = new MjdActionBarModel(binding, this);
        binding.setModel(barModel);
    }

    @Override
    protected void loadStartPage() {
        loadUrl(getIntent().getStringExtra("jdBuyUrl"));
        queryMallTips(getIntent().getStringExtra("mallId"));
    }

    @Override
    protected void onWebPageFinished(WebView view, String url) {
        super.onWebPageFinished(view, url);
        if (!TextUtils.isEmpty(mallJs)) {
            view.loadUrl("javascript:" + mallJs);
        }
        showIdleBar();
    }

    private String getPageUrl() {
        String url = getWebView() != null ? getWebView().getUrl() : null;
        return TextUtils.isEmpty(url) ? getIntent().getStringExtra("jdBuyUrl") : url;
    }

    private void showIdleBar() {
        if (LoginManager.getInstance().isLoggedIn()) {
            barModel.showStatus("", "查询返利");
        } else {
            barModel.showStatus("有返利", "登录");
            barModel.setPrompt("只有登录之后，才能拿到返利哦");
        }
    }

    private void queryMallTips(String mallId) {
        if (TextUtils.isEmpty(mallId)) {
            return;
        }
        addSubscription(ApiClient.getInstance().call(new MallTipsApi.MallTipsRequest(mallId), MallTipsApi.MallTipsResponse.class)
                .subscribe(new Subscriber<MallTipsApi.MallTipsResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.reportError("queryMallTips", e);
                    }

                    @Override
                    public void onNext(MallTipsApi.MallTipsResponse response) {
                        mallJs = response.js;
                        setPageTitle(response.title);
                        barModel.setPrompt(response.message);
                    }
                }));
    }

    private void queryFanli() {
        barModel.showStatus("返利查询中...", "");
        addSubscription(ApiClient.getInstance().call(new JdFanliApi.JdFanliRequest(getPageUrl()), JdFanliApi.JdFanliResponse.class)
                .subscribe(new Subscriber<JdFanliApi.JdFanliResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.reportError("queryJDWapFanli", e);
                        showIdleBar();
                        showToast("网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onNext(JdFanliApi.JdFanliResponse response) {
                        barModel.bind(response);
                    }
                }));
    }

    private void likeItem(final RebateItem item, final boolean like) {
        addSubscription(ApiClient.getInstance().call(new LikeItemApi.LikeItemRequest(like, item.getItemKey(), "jd", getPageUrl()), LikeItemApi.LikeItemResponse.class)
                .subscribe(new Subscriber<LikeItemApi.LikeItemResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.reportError("likeItem", e);
                        showToast("网络不给力，请稍后再试。");
                    }

                    @Override
                    public void onNext(LikeItemApi.LikeItemResponse response) {
                        if (item == barModel.getCurrentItem()) {
                            barModel.setLiked("1".equals(response.status));
                        }
                    }
                }));
    }

    private void loginThen(final Runnable next) {
        if (LoginManager.getInstance().isLoggedIn()) {
            next.run();
            return;
        }
        LoginManager.getInstance().loginForResult(this, "mjd", getPageUrl(), new LoginListener() {
            @Override
            public void onLoginSuccess(LoginListener.LoginCredentials credentials) {
                barModel.setPrompt("");
                next.run();
            }

            @Override
            public void onLoginError(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    public void onRefresh() {
        loginThen(new Runnable() {
            @Override
            public void run() {
                queryFanli();
            }
        });
    }

    @Override
    public void setLiked(final boolean liked) {
        final RebateItem item = barModel.getCurrentItem();
        if (item == null) {
            return;
        }
        loginThen(new Runnable() {
            @Override
            public void run() {
                likeItem(item, !liked);
            }
        });
    }

    @Override
    public void showItem(RebateItem item) {
        if (item != null && !TextUtils.isEmpty(item.getImageUrl())) {
            Intent intent = new Intent(this, FanliHelpActivity.class);
            intent.putExtra("url", item.getImageUrl());
            intent.putExtra("title", item.getSkus());
            startActivityWithFrom("", getPageUrl(), intent);
        }
    }

    @Override
    public void bindItem(RebateItem item) {
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (webContainer != null) {
            webContainer.setPadding(0, 0, 0, visible ? BaseInfo.dpToPx(48.0F) : 0);
        }
    }
}
