/*
 * Shows and drives an order-tracking screen whose state lives in TrackOrderPrefs, so it survives
 * leaving and reopening the screen. Tapping the action enqueues a crawl task, and its result
 * caches a status and the tracked order info. While the cached status is "0", a 30-second poll
 * loop of pollRunnable and pollHandler asks the server for progress until the status changes or
 * the time limit in checkTracking runs out. checkTracking decides whether to poll again, then
 * showTrackStatus redraws the text and the action's state from the cache. All delayed work is
 * posted and removed through pollHandler, and it is cancelled before rescheduling and on destroy.
 */
package com.belvara.mj99;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.cache.TrackOrderPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.StatusResult;
import com.belvara.mj99.module.baichuan.BaichuanManager;
import com.belvara.mj99.module.crawl.CrawlManager;
import com.belvara.mj99.module.crawl.SettleCrawlTask;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.login.LoginManager;

public class OrderTrackActivity extends BaseActivity implements View.OnClickListener {
    private TextView statusText;
    private TextView promptView;
    private TextView actionView;

    /**
     * Each poll run stamps the last-start-track time before querying, and checkTracking compares
     * that stamp against the crawl start time to decide whether polling may go on.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                TrackOrderPrefs.getInstance().updateLastStartTrackTime();
                String trackOrderInfo = TrackOrderPrefs.getInstance().getTrackOrderInfo();
                if (!TextUtils.isEmpty(trackOrderInfo)) {
                    ApiClient.trackOrders(trackOrderInfo, "", pollHandler);
                } else {
                    // With no order info cached, for example after tracking has ended and the info
                    // was cleared, no request is made and only the state is re-checked.
                    checkTracking();
                }
            }
        }
    };
    /**
     * 回调
     */
    private Handler pollHandler = new Handler() {

        // Built without an explicit Looper, this Handler uses the looper of the thread that
        // creates the activity, so replies and the posted runnables run there.
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                hideProgress();

                // Message code 2203 carries a StatusResult in obj, which is cached as it is; any
                // other code caches status "0", so a failed request keeps tracking alive until the
                // time limit in checkTracking ends it.
                switch (msg.what) {
                    case 2203:
                        StatusResult data = (StatusResult) msg.obj;

                        // 缓存跟踪结果
                        TrackOrderPrefs.getInstance().saveTrackOrderResult(data);

                        checkTracking();
                        break;
                    default:
                        TrackOrderPrefs.getInstance().saveTrackOrderResult(new StatusResult("0", "正在为您跟踪订单，请稍后再关注。"));
                        checkTracking();
                        break;
                }
            }
        }

    };
    /**
     * Runs 5 seconds after a crawl starts, or at once after a crawl succeeds, and marks tracking
     * as in progress so checkTracking starts the poll loop.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            pollHandler.removeCallbacks(pollRunnable);
            hideProgress();

            TrackOrderPrefs.getInstance().saveTrackOrderResult(new StatusResult("0", "正在为您跟踪订单，请稍后再关注。"));

            // 再次判断状态
            checkTracking();
        }
    };
    /**
     * Set while a re-login started by a code-10 crawl result is pending, so a second code-10
     * result shows the status instead of logging in again.
     */
    private boolean retryPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_track);

        initViews();
        showTrackStatus();

        // 启动轮询判断缓存动作
        StatusResult result = TrackOrderPrefs.getInstance().getTrackOrderResult();
        // Resumes polling on reopen only when the cached status is still "0"; the screen is drawn
        // first from the cache.
        if (result != null && "0".equals(result.status)) {
            pollRunnable.run();
        }

        ensureLoggedIn();
    }

    @Override
    protected void hideErrorViewIfShowing() {
        super.hideErrorViewIfShowing();
        hideProgress();
    }

    // 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 300 returning RESULT_OK starts tracking.
                case 300:
                    startTracking();
                    break;
            }
        }
    }

    private void initViews() {
        statusText = (TextView) findViewById(R.id.track_order_status_text);
        actionView = (TextView) findViewById(R.id.track_order_status_action);
        promptView = (TextView) findViewById(R.id.track_order_prompt);
        // The prompt stays hidden once either the prompt or the track action has been tapped,
        // because both clear this flag.
        promptView.setVisibility(TrackOrderPrefs.getInstance().isNeedShowTrackOrderPrompt() ? View.VISIBLE
                : View.GONE);
        promptView.setOnClickListener(this);
        actionView.setClickable(true);
        actionView.setSelected(true);
        actionView.setOnClickListener(this);
        findViewById(R.id.go_order_search).setOnClickListener(this);
    }

    /**
     * 判断是否可以执行跟踪动作
     */
    private void checkTracking() {
        if (!isFinishing()) {

            boolean trackOrderEnabled = TrackOrderPrefs.getInstance().isTrackOrderEnabled();
            long timeout = TrackOrderPrefs.getInstance().getTrackOrderTimeout();
            // Both times are stored in the same prefs: the start time is set by startTracking and
            // the track time by each poll run.
            long lastStartTrackTime = TrackOrderPrefs.getInstance().getLastStartTrackTime();
            long lastTrackOrderTime = TrackOrderPrefs.getInstance().getLastStartCrawlTime();
            StatusResult result = TrackOrderPrefs.getInstance().getTrackOrderResult();

            // 移除轮询回调
            pollHandler.removeCallbacks(pollRunnable);

            // 功能开启，跟踪时间未到，执行轮询动作
            if (trackOrderEnabled && result != null && "0".equals(result.status)) {
                // 30秒后再次判断状态
                if (lastStartTrackTime - lastTrackOrderTime < timeout) {
                    // Example with a stored timeout of 100: crawl started at 1000 and last poll at
                    // 1060 gives 60 < 100, so another poll is posted; a poll at 1120 gives 120, so
                    // the else branch ends tracking.
                    pollHandler.postDelayed(pollRunnable, 30 * 1000);
                } else {
                    // Status "3" with an empty message makes showTrackStatus fall back to its
                    // default network text.
                    result = new StatusResult("3", "");
                    TrackOrderPrefs.getInstance().saveTrackOrderResult(result);// 缓存错误状态
                }
            }

            // 跟踪结束时清除订单信息
            if (result != null && !"0".equals(result.status)) {
                // Any final status clears the order info, so a pending pollRunnable would only
                // re-check the state and would not query again.
                TrackOrderPrefs.getInstance().setTrackOrderInfo("");
            }

            showTrackStatus();
        }
    }

    /**
     * 刷新跟踪状态显示
     */
    private void showTrackStatus() {
        if (!isFinishing()) {
            boolean taoTrackEnabled = TrackOrderPrefs.getInstance().isTrackOrderEnabled();

            // Resetting text, tag and state first lets each branch below change only what differs.
            actionView.setText("");
            actionView.setTag(null);
            actionView.setClickable(true);
            actionView.setSelected(true);

            if (!taoTrackEnabled) {
                statusText.setText("该功能正在维护中...");
                actionView.setText("");
                actionView.setClickable(false);
                actionView.setSelected(false);
            } else if (!TextUtils.isEmpty(PreloadPrefs.getOrderUrl()) && !TextUtils.isEmpty(PreloadPrefs.getOrderJs())) {
                StatusResult result = TrackOrderPrefs.getInstance().getTrackOrderResult();
                if (result == null) {
                    statusText.setText("点击【跟踪订单】，订单会在“返利订单”中出现。\n付款5分钟后跟单，更容易成功哦！");
                    actionView.setText("");
                    // Only this no-result state tags the action with "action", which onClick uses
                    // to start tracking; in every other state a tap clears the cached result
                    // instead.
                    actionView.setTag("action");
                } else {
                    if ("0".equals(result.status)) {
                        statusText.setText("正在为您跟踪订单...\n请返回“返利订单”查看跟踪结果");
                        actionView.setText("");
                        actionView.setClickable(false);
                        actionView.setSelected(false);
                    } else if ("1".equals(result.status)) {
                        statusText.setText("");
                    } else if ("2".equals(result.status)) {
                        statusText.setText("当前已是最新的订单结果。");
                    } else if ("3".equals(result.status)) {
                        statusText.setText(
                                TextUtils.isEmpty(result.result) ? "网络不给力，请稍后再试。" : result.result
                        );
                    } else if ("4".equals(result.status)) {
                        statusText.setText("该功能正在维护中...");
                        actionView.setText("");
                        actionView.setClickable(false);
                        actionView.setSelected(false);
                    } else {
                        statusText.setText("小粉正在睡美容觉，不如早点休息，明日7点后再来查看吧～");
                    }

                    // 上报跟踪状态
                    if (!"0".equals(result.status)) {
                        // Every redraw with a final status reports it, so it can be reported more
                        // than once for the same result.
                        ApiClient.report("", "", "",
                                "", "", result.status, null);
                    }
                }
            } else {
                statusText.setText("");
                actionView.setText("");
                actionView.setClickable(false);
                actionView.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_order_status_action:
                // Untagged taps clear the cached result and redraw, which brings the screen back
                // to the tagged start state.
                if ("action".equals(v.getTag())) {
                    // 不再展示提示
                    TrackOrderPrefs.getInstance().setNeedShowTrackOrderPrompt(false);
                    promptView.setVisibility(View.GONE);

                    ApiClient.report("", "", "",
                            fromPage, fromPageId, "", null);

                    // 【跟踪订单】
                    if (PreloadPrefs.isUsingBaiChuan() && !BaichuanManager.isLoggedIn()) {
                        // When the BaiChuan path is on and the user is not logged in, tracking
                        // starts only after a successful login.
                        BaichuanManager.login(this, new LoginListener() {
                            @Override
                            public void onLoginSuccess(LoginListener.LoginCredentials credentials) {
                                startTracking();
                            }

                            @Override
                            public void onLoginError(int reason, String msg) {
                                showToast("");
                            }
                        });
                    } else {
                        startTracking();
                    }
                } else {
                    ApiClient.report("", "", "",
                            fromPage, fromPageId, "", null);

                    // 清除最后一次的状态信息
                    TrackOrderPrefs.getInstance().saveTrackOrderResult(null);

                    showTrackStatus();
                }
                break;
            case R.id.track_order_prompt:
                // Dismissing the prompt is remembered in prefs, so it stays hidden on later
                // visits.
                TrackOrderPrefs.getInstance().setNeedShowTrackOrderPrompt(false);
                promptView.setVisibility(View.GONE);
                break;
            case R.id.go_order_search:
                ApiClient.report("", "", "",
                        fromPage, fromPageId, "", null);

                // Opens OrderComplaintActivity with request code 200, which onActivityResult does
                // not handle.
                startActivityForResultWithFrom("", "", new Intent(this, OrderComplaintActivity.class), 200);
                break;
        }
    }

    /**
     * 启动订单跟踪
     */
    private void startTracking() {
        // 检查预置信息是否已下发
        if (!TextUtils.isEmpty(PreloadPrefs.getOrderUrl()) && !TextUtils.isEmpty(PreloadPrefs.getOrderJs())) {
            // 返回结果并刷新页面
            Intent data = new Intent();
            // Tells the calling screen to refresh whenever tracking is started, before the crawl
            // result is known.
            data.putExtra("isNeedRefresh", true);
            setResult(RESULT_OK, data);

            // 清除最后一次的状态信息，记录开始跟踪的时间
            TrackOrderPrefs.getInstance().saveTrackOrderResult(null);
            // Clearing the old result and stamping the crawl start must come before enqueueing,
            // because checkTracking measures the poll time limit from this stamp.
            TrackOrderPrefs.getInstance().updateLastStartCrawlTime();
            showProgress();

            // 跟踪任务队列
            CrawlManager.enqueue(new SettleCrawlTask() {
                @Override
                public void onResult(String orderInfo, int code) {
                    super.onResult(orderInfo, code);

                    // Success needs both code 0 and non-empty order info; code 0 with empty info
                    // counts as a failure.
                    if (code == 0 && !TextUtils.isEmpty(orderInfo)) {        // 成功
                        TrackOrderPrefs.getInstance().setTrackOrderInfo(orderInfo);// 缓存被跟踪的订单
                        TrackOrderPrefs.getInstance().saveTrackOrderResult(new StatusResult("0", "正在为您跟踪订单，请稍后再关注。"));// 缓存状态
                    } else {                            // 失败
                        String message = "网络不给力，请稍后再试。";
                        // Codes 0, 10, 11 and 1 store an empty message, so they show the default
                        // status-3 text; any other code stores the network message itself.
                        if (code == 0) {
                            message = "";
                        } else if (code == 10) {
                            message = "";
                        } else if (code == 11) {
                            message = "";
                        } else if (code == 1) {
                            message = "";
                        }

                        TrackOrderPrefs.getInstance().saveTrackOrderResult(new StatusResult("3", message));// 缓存错误状态
                    }

                    // 移除不必要回调
                    if (!isFinishing()) {
                        // The result is cached even if the activity is finishing, but callbacks
                        // are cancelled and the UI is touched only while it is still active.
                        pollHandler.removeCallbacks(timeoutRunnable);
                        pollHandler.removeCallbacks(pollRunnable);

                        // Code 10 triggers one re-login and a fresh startTracking; a repeated code
                        // 10 while retryPending is set falls through and shows the failure.
                        if (code == 10 && !retryPending) {// 重新登录后再跟踪
                            retryLogin();
                        } else {
                            if (code == 0 && !TextUtils.isEmpty(orderInfo)) {
                                // 立即更新跟踪状态
                                pollHandler.post(timeoutRunnable);
                            } else {
                                hideProgress();
                                showTrackStatus();
                            }
                        }
                        // retryPending is cleared by any non-10 result, so a later code 10 can
                        // again trigger a re-login.
                        if (code != 10) {
                            retryPending = false;
                        }
                    }
                }

                @Override
                public boolean equals(Object o) {
                    // Identity equality makes two task instances never compare equal, even if
                    // their fields match.
                    return (this == o);
                }
            }, true);

            // 设置默认超时时间
            pollHandler.removeCallbacks(timeoutRunnable);
            // If the crawl has not answered within 5 seconds, timeoutRunnable marks tracking as in
            // progress and starts polling; a later onResult cancels it and overwrites the status.
            pollHandler.postDelayed(timeoutRunnable, 5000);
        }
    }

    private void retryLogin() {
        // The flag is set before login, so the code-10 check in onResult sees it even if the login
        // callback comes back at once.
        retryPending = true;

        LoginManager.getInstance().login(this, new LoginListener() {
            @Override
            public void onLoginSuccess(LoginListener.LoginCredentials credentials) {
                startTracking();
            }

            @Override
            public void onLoginError(int reason, String msg) {
                showToast("");
            }
        });

        // 清除最后一次的状态信息
        TrackOrderPrefs.getInstance().saveTrackOrderResult(null);
        // The cached result is cleared and the screen redrawn in the tagged start state while
        // login is pending; a login error leaves it there.
        hideProgress();
        showTrackStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing both runnables stops any pending poll or timeout from running after the
        // activity is destroyed.
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler.removeCallbacks(timeoutRunnable);
    }
}
