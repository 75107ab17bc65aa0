/*
 * Runs the launch screen. In onCreate it lines up the login state with the saved cookie, asks the
 * server for update and hot-fix information, and places a home-screen shortcut once. A forced
 * update, or an optional one with prompts enabled, hands control to UpdateActivity. Otherwise, or
 * when that screen returns without RESULT_OK, checkHotFix either waits for a forced patch or
 * starts LoadService. Download progress, the patch outcome and a cookie failure arrive as IntPair
 * events on RxBus, and enterMain opens MainActivity on a cookie failure event or when the load
 * countdown runs out. All timers share one Handler, all subscriptions share one
 * CompositeSubscription, and both enterMain and onDestroy clear them.
 */
package com.belvara.mj99.module.base.load;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvara.mj99.MainActivity;
import com.belvara.mj99.R;
import com.belvara.mj99.UpdateActivity;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.tinker.util.TinkerHelper;
import com.belvara.mj99.bus.EventSubscriber;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.IntPair;
import com.belvara.mj99.control.LoadService;
import com.belvara.mj99.api.ApiCall;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.api.model.HotFixApi;
import com.belvara.mj99.api.model.UserIdApi;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.UserInfoPrefs;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.util.log.LogService;
import com.belvara.mj99.widget.TFDialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.subscriptions.CompositeSubscription;

public class LoadActivity extends Activity {

    /**
     * Shared API client that the hot-fix query goes through.
     */
    private ApiCall dataComponent;
    /**
     * Holds the hot-fix query and the event-bus subscription together, so one clear() cancels
     * both; the hot-fix timeout, enterMain and onDestroy rely on that.
     */
    private CompositeSubscription subscription;

    private FrameLayout progressLayout;
    private TextView progressText;

    /**
     * Latest hot-fix reply; it is null when the query failed or timed out, which checkHotFix
     * treats as having no patch.
     */
    private HotFixApi.HotFixResponse hotFixInfo;

    /**
     * Milliseconds left before loading gives up and moves on to the main screen; startLoadService
     * resets it to 3000.
     */
    private long countdownMillis = 3000;
    /**
     * Set once LoadService has been started, so a failed-patch event does not start it a second
     * time.
     */
    private boolean loadStarted;
    private Handler handler = new Handler();

    /**
     * Fires 3 seconds after queryHotFix when no reply has come. It drops the pending request and
     * carries on as if there were no patch. Both reply callbacks remove it first, so only one path
     * reaches checkHotFix.
     */
    private Runnable hotFixTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogService.logLoad("queryHotFix接口超时");
            hotFixInfo = null;
            subscription.clear();
            checkHotFix();
        }
    };
    /**
     * Counts down in 200 ms steps. Starting at 3000, the value is cut fifteen times (at 0, 200, …
     * 2800 ms), and the run at about 3000 ms finds 0 and calls enterMain, unless enterMain or
     * onDestroy removes it first.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownMillis > 0) {
                countdownMillis -= 200;
                handler.postDelayed(loadTimeoutRunnable, 200);
            } else {
                LogService.logLoad("Load加载超时");
                enterMain();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load);

        progressLayout = (FrameLayout) findViewById(R.id.fl_load_progress);
        progressLayout.setVisibility(View.GONE);
        progressText = (TextView) findViewById(R.id.tv_load_progress);

        dataComponent = ApiClient.getInstance();
        subscription = new CompositeSubscription();

        LogService.logScriptStatus();

        ensureLogin();
        queryHotFix();
        createShortcut();
    }

    private void queryHotFix() {
        LogService.logLoad("queryHotFix接口调用");
        // Until this splash has checked, a reply's hot fix is not started (TinkerHelper), so the download
        // service runs the splash's own start with its callback, on a second splash in one process too.
        AppContext.setHotFixChecked(false);
        // Armed before the request is sent, so a server that never answers still lets the flow
        // move on.
        handler.postDelayed(hotFixTimeoutRunnable, 3000);
        addSubscription(
                dataComponent.call(new HotFixApi.HotFixRequest(), HotFixApi.HotFixResponse.class)
                        .subscribe(new Observer<HotFixApi.HotFixResponse>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                handler.removeCallbacks(hotFixTimeoutRunnable);
                                hotFixInfo = null;
                                LogService.logLoad("queryHotFix接口onError: %s", e.getMessage());
                                checkHotFix();
                            }

                            @Override
                            public void onNext(HotFixApi.HotFixResponse hotFixResponse) {
                                handler.removeCallbacks(hotFixTimeoutRunnable);
                                hotFixInfo = hotFixResponse;
                                LogService.logLoad("queryHotFix接口onNext[update: %s, hotfix: %s]",
                                        hotFixInfo.updateVersion,
                                        hotFixInfo.hotFix == null ? "null" :
                                                ("isForceLoad: " + hotFixInfo.hotFix.isForceLoad() +
                                                        "isNeedDelete: " + hotFixInfo.hotFix.isNeedDelete() +
                                                        "scriptVersion: " + hotFixInfo.hotFix.scriptVersion));
                                // A forced update always goes to the update screen; an optional
                                // one does so only while update prompts are enabled in AppPrefs.
                                if (hotFixResponse.isForceUpdate()
                                        || (hotFixResponse.isOptionalUpdate()
                                        && AppPrefs.getInstance().isUpdatePromptEnabled())) {
                                    LogService.logLoad("升级提示");
                                    // The status extra tells the update screen which kind of
                                    // update it is: 202 when forced, 201 when optional. Request
                                    // code 1001 is matched in onActivityResult.
                                    startUpdate(hotFixResponse.isForceUpdate() ? 202 : 201, hotFixResponse.updateTitle,
                                            hotFixResponse.updateUrl,
                                            hotFixResponse.updateVersion);
                                } else {
                                    checkHotFix();
                                }
                            }
                        }));
    }

    /**
     * Decides what follows the query. It subscribes to the events before any patch or load starts,
     * so their progress and outcome events from then on reach this screen.
     */
    private void checkHotFix() {
        AppContext.setHotFixChecked(true);
        LogService.logLoad("检查热补");
        observeHotFixEvents();
        if (hotFixInfo == null || hotFixInfo.hotFix == null) {
            startLoadService();
        } else if (TinkerHelper.applyHotFix(hotFixInfo.hotFix, hotFixInfo.hotFix.isForceLoad())
                && hotFixInfo.hotFix.isForceLoad()) {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText("");
        } else {
            startLoadService();
        }
    }

    /**
     * Starts the 3-second countdown with an immediate first tick, together with the service.
     * Either the countdown running out or a cookie failure event then reaches enterMain.
     */
    private void startLoadService() {
        LogService.logLoad("Load加载开始");
        loadStarted = true;
        countdownMillis = 3000;
        handler.post(loadTimeoutRunnable);
        startService(new Intent(this, LoadService.class));
    }

    private void startUpdate(int status, String updateTitle, String updateUrl, String updateVersion) {
        Intent intent = new Intent(this, UpdateActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("updateTitle", updateTitle);
        intent.putExtra("updateUrl", updateUrl);
        intent.putExtra("updateVersion", updateVersion);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the update screen ends this screen. Any other result carries on with the
        // hot-fix check, as if no update had been offered.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                finish();
            } else {
                checkHotFix();
            }
        }
    }

    /**
     * Restart prompt shown after a successful patch; it is kept in a field so onDestroy can
     * dismiss it.
     */
    private TFDialog dialog;

    /**
     * Keeps the login state in line with the stored cookie. With no cookie, a logged-in user is
     * logged out. With a cookie but no login, the user is restored only when both the user id and
     * the nick were saved; if either is missing, nothing happens here.
     */
    private void ensureLogin() {
        if (TextUtils.isEmpty(BaseInfo.getCookie())) { //若本地cookie为空
            if (LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().logout(this, null);
            }
        } else { //若本地cookie不为空
            if (!LoginManager.getInstance().isLoggedIn()) { //若未登录状态
                String userId = UserInfoPrefs.getInstance().getUserId();
                String userNick = UserInfoPrefs.getInstance().getUserNick();
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userNick)) { //若有userId、userNick，则加载用户信息
                    LoginManager.getInstance().loadUserInfo(new UserIdApi.UserIdRequest("taobao", userId, "", userNick));
                }
            }
        }
    }

    /**
     * Broadcasts a launcher install-shortcut request at most once. The AppPrefs flag is set right
     * after sending, whatever the launcher does with the request. The shortcut opens this
     * activity, using the app_desktop_name label and the launcher icon.
     */
    public void createShortcut() {
        if(!AppPrefs.getInstance().isShortcutCreated()){
            Intent shortCut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortCut.putExtra("duplicate",false);
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME,getString(R.string.app_desktop_name));
            Intent.ShortcutIconResource iconRes =  Intent.ShortcutIconResource
                    .fromContext(this,R.drawable.ic_launcher);
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconRes);
            Intent intent = new Intent(this, LoadActivity.class);
            shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
            sendBroadcast(shortCut);
            AppPrefs.getInstance().setShortcutCreated(true);
        }
    }

    //--- 热补相关 --------------------------------------------------------------------------------------------------------
    public void observeHotFixEvents() {
        // Events are moved to the main thread because every case touches views, a dialog or
        // activities. The first value of the pair selects the case and the second carries the
        // download percentage.
        addSubscription(RxBus.getInstance().observe(IntPair.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventSubscriber<IntPair>() {

                    @Override
                    protected void onEvent(IntPair intPair) {
                        switch (intPair.getFirst()) {
                            case 0: // download progress
                                progressLayout.setVisibility(View.VISIBLE);
                                // Capped so the text never reads 100% before the outcome event
                                // arrives; a second value of 100 is shown as 99%.
                                String progress = Math.min(intPair.getSecond(), 99) + "%";
                                LogService.logLoad("热补脚本下载: %s", progress);
                                progressText.setText(progress);
                                break;
                            case 1: // hot fix applied
                                LogService.logLoad("热补成功");
                                dialog = new TFDialog(LoadActivity.this);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                        // Ends the process once the dialog closes, as the dialog
                                        // text asks the user to restart the client.
                                        Process.killProcess(Process.myPid());
                                    }
                                });
                                dialog.show("更新已完成", "", "请重启客户端！", "确定", "", "", "", true);
                                break;
                            case 2: // hot fix failed
                                LogService.logLoad("热补失败");
                                // Loading already runs when the patch was not forced.
                                if (!loadStarted) {
                                    startLoadService();
                                }
                                break;
                            case 3: // fetching the cookie failed
                                LogService.logLoad("Load GetCookie异常");
                                // A cookie failure skips what is left of the countdown and goes
                                // straight to the main screen.
                                enterMain();
                                break;
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both runnables keeps a pending timer from running checkHotFix or enterMain on a
        // destroyed screen.
        handler.removeCallbacks(hotFixTimeoutRunnable);
        handler.removeCallbacks(loadTimeoutRunnable);
        subscription.clear();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 进入主页面
     */
    public void enterMain() {
        LogService.logLoad("Load结束");
        // Marks loading as done for the rest of the app before this screen leaves.
        AppContext.setLoaded(true);
        // Clearing stops bus events and a pending query from acting after this screen leaves.
        // Removing the countdown keeps it from calling enterMain a second time.
        subscription.clear();
        handler.removeCallbacks(loadTimeoutRunnable);
        Intent intent;
        // A launch from a push passes its extras on to MainActivity; any other launch starts
        // MainActivity without extras.
        if (getIntent().getBooleanExtra("isPush", false)) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtras(getIntent().getExtras());
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    //--- 订阅相关 --------------------------------------------------------------------------------------------------------
    public void addSubscription(Subscription s) {
        // Null subscriptions are ignored, so callers can pass whatever a call returned.
        if (s != null) {
            subscription.add(s);
        }
    }
}
