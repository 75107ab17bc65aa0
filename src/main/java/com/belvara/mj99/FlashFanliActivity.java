/*
 * Shows a rebate screen for one order, whose user id, enabled flag, order id and amount come from
 * the launching intent, and picks which panel and tip text to show from the login state and
 * whether the logged-in user matches that id. onCreate loads tip templates from preloaded config
 * and binds the views, then hideErrorViewIfShowing checks the intent extras and calls showPanels.
 * When the account input area is visible, the order button sends the typed text, encrypted with
 * DesUtil, through ApiClient.updateAlipay. The reply comes back to the handler as message 1602 and
 * ends either in a toast or in a TFDialog whose dismissal closes the screen.
 */
package com.belvara.mj99;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.api.model.RebateConfig;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.DialogResultInfo;
import com.belvara.mj99.util.DesUtil;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.widget.RoundedTextView;
import com.belvara.mj99.widget.TFDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 闪电返利页面
 */
public class FlashFanliActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;//主标题
    private TextView infoView;//返利详情
    private TextView explainView;//返利说明
    private TextView tipsView;//未登录或者为其他用户登的提示
    RoundedTextView loginButton;//登录按钮
    private EditText keywordEdit;//支付宝区域的输入框
    RoundedTextView zhifubaoButton;//支付宝按钮
    RoundedTextView orderButton;//订单按钮，显示支付宝区域时用于提交输入内容
    /**
     * Created in onCreate and reused by the handler, which only builds a new one if this is null.
     */
    private TFDialog dialog;

    // arguments
    private String userId;
    /**
     * Compared case-insensitively with "yes" in showPanels to choose between the Yes and No
     * templates; if any of these four extras is null the activity finishes.
     */
    private String enabledFlag;
    private String orderId;
    private String amount;

    // 提示文案
    private String unloginTipsYes;
    /**
     * The Yes templates are used when enabledFlag is "yes" and the No templates otherwise; unlogin
     * is for no login, otherUser for a login with a different id, and lightningInfo for a login
     * with the same id.
     */
    private String otherUserTipsYes;
    private String lightningInfoYes;
    private String unloginTipsNo;
    private String otherUserTipsNo;
    private String lightningInfoNo;

    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity and
     * handleMessage runs on the UI thread, where the view work below is allowed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every reply first clears the progress shown just before updateAlipay was called,
            // whatever the message code.
            hideProgress();
            switch (msg.what) {

                // 发起闪电返利
                case 1602:
                    // For code 1602, msg.obj is cast to DialogResultInfo and its result field is
                    // read straight away.
                    final DialogResultInfo resultInfo = (DialogResultInfo) msg.obj;

                    // 操作成功
                    if (resultInfo.result.equalsIgnoreCase("")) {
                        // With no dialog or no confirm label, the outcome is reported by a toast
                        // and the screen closes at once; otherwise a dialog is shown.
                        if (resultInfo.dialog == null || TextUtils.isEmpty(resultInfo.dialog.confirm)) {
                            View useLayout = LayoutInflater.from(FlashFanliActivity.this).inflate(R.layout.toast, null);
                            TextView tv = (TextView) useLayout.findViewById(R.id.content);
                            tv.setText("");
                            Toast toast = new Toast(FlashFanliActivity.this.getApplicationContext());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(useLayout);
                            toast.show();
                            FlashFanliActivity.this.finish();
                        } else {
                            if (dialog == null) {
                                dialog = new TFDialog(FlashFanliActivity.this);
                            }
                            // The listener is set again on each reply so that it captures the
                            // current resultInfo and its confirmSkipEvent.
                            dialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener() {
                                @Override
                                public void onRightClick(TFDialog dialog, String text) {
                                    // 跳转的确认点击
                                    if (resultInfo.dialog.confirmSkipEvent != null) {
                                        FlashFanliActivity.this.handleEvent("", "", resultInfo.dialog.confirmSkipEvent);
                                    }
                                    // The parent call keeps the default right-button handling
                                    // after the optional event.
                                    super.onRightClick(dialog, text);
                                }
                            });
                            // Any dismissal, by confirm or otherwise, finishes the activity, so
                            // the page never stays open behind a closed dialog.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    FlashFanliActivity.this.finish();
                                }
                            });
                            dialog.show(resultInfo.dialog);
                            // The page content is hidden so that only the dialog shows until it is
                            // dismissed.
                            findViewById(R.id.container).setVisibility(View.INVISIBLE);
                        }

                    }
                    // 操作失败
                    else {

                        // On failure the server alert is toasted if present and the activity stays
                        // open, so the user can fix the input and resubmit.
                        View layout = LayoutInflater.from(FlashFanliActivity.this).inflate(R.layout.toast, null);
                        TextView toastTextView = (TextView) layout.findViewById(R.id.content);
                        toastTextView.setText(TextUtils.isEmpty(resultInfo.alert) ? "" : resultInfo.alert);
                        Toast toast = new Toast(FlashFanliActivity.this.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }
                    break;

                // 失败
                default:
                    // Any other message code gets a generic toast and the screen stays open.
                    View useLayout = LayoutInflater.from(FlashFanliActivity.this).inflate(R.layout.toast, null);
                    TextView tv = (TextView) useLayout.findViewById(R.id.content);
                    tv.setText("");
                    Toast toast = new Toast(FlashFanliActivity.this.getApplicationContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(useLayout);
                    toast.show();
                    break;
            }

        }

    };

    private void hideKeyboard() {
        // getSystemService returns Object, so the result is cast to InputMethodManager before use.
        InputMethodManager imm = (InputMethodManager)getSystemService("");
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
    }

    /**
     * Chooses among three layouts: not logged in, logged in as the intent's user, or logged in as
     * someone else. The first lines reset the input area, title and order button so that each call
     * starts from the same state, since the same-user no-flag branch grays the button and shows
     * the input area.
     */
    private void showPanels() {
        //隐藏支付宝账号
        findViewById(R.id.lightning_zhifubao_ll).setVisibility(View.GONE);
        loginButton.setText("");
        titleView.setText(getResources().getString(R.string.fanli_title));
        orderButton.setStylePink();
        orderButton.setEnabled(true);
        // R.id.login is the same view as loginButton, so this routes login taps to onClick.
        findViewById(R.id.login).setOnClickListener(this);
        // Not logged in: show the title bar and the login panel with the unlogin tips, filled in
        // with amount and orderId.
        if (!LoginManager.getInstance().isLoggedIn()) {
            findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
            findViewById(R.id.unlogin_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.lightning_panel).setVisibility(View.GONE);
            if (enabledFlag.equalsIgnoreCase("yes")) {
                String tips = unloginTipsYes.replace("", amount).replace("", orderId);
                loginButton.setText("");
                tipsView.setText(tips);
            } else {
                String tips = unloginTipsNo.replace("", amount).replace("", orderId);
                loginButton.setText("");
                tipsView.setText(tips);
            }
        } else {
            // The intent's userId is compared, ignoring case, with the id stored in LoginPrefs for
            // the current login.
            if (userId.equalsIgnoreCase(LoginPrefs.getInstance().getUserId())) {
                if (enabledFlag.equalsIgnoreCase("yes")) {
                    findViewById(R.id.titlebar).setVisibility(View.GONE);
                    findViewById(R.id.unlogin_panel).setVisibility(View.GONE);
                    findViewById(R.id.lightning_panel).setVisibility(View.VISIBLE);
                    String info = lightningInfoYes.replace("", amount).replace("", orderId);
                    infoView.setText(info);
                } else {

                    // Same user without the flag: the button starts gray and disabled, and the
                    // TextWatcher in onCreate enables it once the input has text.
                    orderButton.setText("");
                    orderButton.setStyleGray();
                    orderButton.setEnabled(false);

                    titleView.setText("");
                    findViewById(R.id.titlebar).setVisibility(View.GONE);
                    //输入支付宝账号
                    findViewById(R.id.lightning_zhifubao_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.unlogin_panel).setVisibility(View.GONE);
                    findViewById(R.id.lightning_panel).setVisibility(View.VISIBLE);
                    String info = lightningInfoNo.replace("", amount).replace("", orderId);
                    infoView.setText(info);
                }
            } else {
                // Logged in as another user: the same panels as the not-logged-in case, but with
                // the other-user tips.
                findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
                findViewById(R.id.unlogin_panel).setVisibility(View.VISIBLE);
                findViewById(R.id.lightning_panel).setVisibility(View.GONE);
                if (enabledFlag.equalsIgnoreCase("yes")) {
                    String tips = otherUserTipsYes.replace("", amount).replace("", orderId);
                    loginButton.setText("");
                    tipsView.setText(tips);
                } else {
                    String tips = otherUserTipsNo.replace("", amount).replace("", orderId);
                    loginButton.setText("");
                    tipsView.setText(tips);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_fanli);

        // PreloadPrefs may return null, in which case all six templates keep their initial values.
        RebateConfig.FanliMessages messages = PreloadPrefs.getFlashFanliText();
        unloginTipsYes = "";
        otherUserTipsYes = "";
        lightningInfoYes = "";
        unloginTipsNo = "";
        otherUserTipsNo = "";
        lightningInfoNo = "";

        if(messages != null){
            unloginTipsYes = messages.getSuccessNotLogin();
            otherUserTipsYes = messages.getSuccessLoginIdDiff();
            lightningInfoYes = messages.getSuccessLoginIdSame();
            unloginTipsNo = messages.getFailNotLogin();
            otherUserTipsNo = messages.getFailLoginIdDiff();
            lightningInfoNo = messages.getFailLoginIdSame();
        }
        explainView = (TextView) findViewById(R.id.lightning_explain);
        infoView = (TextView) findViewById(R.id.lightning_info);
        titleView = (TextView) findViewById(R.id.lightning_title);
        tipsView = (TextView) findViewById(R.id.tips);
        dialog = new TFDialog(this);

        zhifubaoButton = (RoundedTextView) findViewById(R.id.lightning_view_zhifubao);
        orderButton = (RoundedTextView) findViewById(R.id.lightning_view_order);
        loginButton = (RoundedTextView) findViewById(R.id.login);
        explainView.setOnClickListener(this);
        zhifubaoButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        findViewById(R.id.lightning_close).setOnClickListener(this);
        findViewById(R.id.container).setOnClickListener(this);
        keywordEdit = (EditText) findViewById(R.id.keyword_edit);
        // Keeps the order button in step with the input: disabled and gray while empty, pink and
        // enabled once text is present.
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (keywordEdit.getText().length() == 0) {
                    orderButton.setStyleGray();
                    orderButton.setEnabled(false);
                } else {
                    // Restyles only on the change from disabled to enabled, not on every
                    // keystroke.
                    if (!orderButton.isEnabled()) {
                        orderButton.setStylePink();
                        orderButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The extras must be read before hideErrorViewIfShowing runs, because it checks them for
        // null.
        userId = getIntent().getStringExtra("");
        enabledFlag = getIntent().getStringExtra("");
        orderId = getIntent().getStringExtra("");
        amount = getIntent().getStringExtra("");

        // Progress is shown here and hidden again at the end of hideErrorViewIfShowing.
        showProgress();
        hideErrorViewIfShowing();
    }

    @Override
    protected void hideErrorViewIfShowing() {
        super.hideErrorViewIfShowing();
        if (userId == null || enabledFlag == null || orderId == null || amount == null) {
            finish();
        } else {
            showPanels();
            ApiClient.report("", "", "", "", "", "", null);
        }
        hideProgress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 登录
            case R.id.login:
                // Login taps go to loginAndRefresh and are reported.
                loginAndRefresh("", "");
                ApiClient.report("", "", "", "", "", "", null);
                break;

            // Tapping the page background dismisses the soft keyboard.
            case R.id.container:
                hideKeyboard();
                break;

            // 详细说明
            case R.id.lightning_explain:
                // Reports the tap, then opens the explanation in BaseWebActivity.
                ApiClient.report("", "", "", "", "", "", null);
                Intent i = new Intent(this, BaseWebActivity.class);
                i.putExtra("url", "");
                i.putExtra("", "");
                startActivityWithFrom("", "", i);
                break;

            // 输入支付宝帐号
            case R.id.lightning_view_zhifubao:
                // Opens the account entry page in BaseWebActivity and reports the tap.
                Intent intent = new Intent(this, BaseWebActivity.class);
                intent.putExtra("url", "");
                intent.putExtra("", "");
                startActivityWithFrom("", "", intent);
                ApiClient.report("", "", "", "", "", "", null);
                break;

            // 输入订单号按钮
            case R.id.lightning_view_order:
                // The keyboard is hidden on every order-button press, before any branch.
                hideKeyboard();

                // 支付宝帐号区域未显示
                if (findViewById(R.id.lightning_zhifubao_ll).getVisibility() != View.VISIBLE) {
                    startActivityWithFrom("", "", new Intent(this, FanliActivity.class));
                    ApiClient.report("", "", "", "", "", "", null);
                }
                // 支付宝帐号区域已显示
                else {
                    // 输入订单号按钮不可点击
                    if (!orderButton.isEnabled()) {
                        break;
                    }

                    // 没有填写内容
                    if (TextUtils.isEmpty(keywordEdit.getText().toString())) {
                        View useLayout = LayoutInflater.from(FlashFanliActivity.this).inflate(R.layout.toast, null);
                        TextView tv = (TextView) useLayout.findViewById(R.id.content);
                        tv.setText(getResources().getString(R.string.fanli_warning));
                        Toast toast = new Toast(FlashFanliActivity.this.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(useLayout);
                        toast.show();
                    }
                    // 开始进行操作
                    else {
                        ApiClient.report("", "", "", "", "", "", null);
                        MobclickAgent.onEvent(this, "");

                        // The typed text is encrypted with DesUtil's default key before sending;
                        // the result reaches the handler, and the progress shown next stays up
                        // until handleMessage hides it.
                        ApiClient.updateAlipay(DesUtil.encryptWithDefaultKey(keywordEdit.getText().toString()), "", "", "", handler);
                        hideKeyboard();
                        showProgress();
                    }
                    // This break leaves the whole switch, so the break after this block is reached
                    // only from the hidden-input branch.
                    break;
                }
                break;

            // 关闭当前页面
            case R.id.lightning_close:
                // Closing goes through onBackPressed so that its report call runs here too.
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The report is sent before the parent call closes the activity.
        ApiClient.report("", "", "", "", "", "", null);
        super.onBackPressed();
    }

}
