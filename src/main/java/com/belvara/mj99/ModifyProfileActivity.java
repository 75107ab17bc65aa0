/*
 * Lets the user set or change an Alipay account (type 1) or bind or change a mobile number (type
 * 2), with the old values taken from the launching intent's extras. initViews configures the
 * layout for the type. Each time the user taps, submit or requestMobileCode checks the input
 * locally, encrypts it with DesUtil and calls ApiClient. Server replies come back on
 * messageHandler, which shows a toast or dialog and returns the new values to the caller. A code
 * request starts a 60-second countdown on the same handler that relabels and locks the get-code
 * button.
 */
package com.belvara.mj99;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.DialogResultInfo;
import com.belvara.mj99.util.DesUtil;
import com.belvara.mj99.widget.TFDialog;

import java.util.regex.Pattern;

public class ModifyProfileActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView titleView;
    private TextView hintView;
    private EditText alipayEdit;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView confirmButton;
    
    /**
     * Read from the "type" extra; any value other than 1 or 2 leaves the default layout and makes
     * submit do nothing.
     */
    private int type; // 1 - 支付宝, 2 - 手机号
    private TFDialog tipDialog;
    private String oldAlipay;
    private String oldMobile;
    /**
     * Stays null when no regex was preloaded, in which case any non-empty mobile passes
     * validation.
     */
    private Pattern phonePattern;
    
    private LinearLayout codeContainer;
    
    /**
     * Every reply clears the spinner first; what 6 and 1602 carry a DialogResultInfo, and any
     * other code is treated as a network failure.
     */
    Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
		    hideProgress();
			switch (msg.what) {
			case 6:
			case 1602:
			    final DialogResultInfo result = (DialogResultInfo) msg.obj;
			    if(!TextUtils.isEmpty(result.alert)){
			        Toast.makeText(ModifyProfileActivity.this, result.alert, Toast.LENGTH_LONG).show();
			    }
			    if(result.dialog != null && !TextUtils.isEmpty(result.dialog.confirm)){
			        // The right button runs the dialog's skip event, if any, before the default
			        // click handling.
			        tipDialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener(){
			            @Override
			            public void onRightClick(TFDialog dialog, String text) {
			                if (result.dialog.confirmSkipEvent != null) {
			                    handleEvent(fromPage, fromPageId, result.dialog.confirmSkipEvent);
			                }
			                super.onRightClick(dialog, text);
			            }
			        });
			        // The screen closes only when this dialog is dismissed; a reply with just a
			        // toast leaves the activity open.
			        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ModifyProfileActivity.this.finish();
                        }
			        });
			        tipDialog.show(result.dialog);
			    }
			    // The launch intent is reused as the result, so its "alipay" and "mobile" extras
			    // are overwritten with the values now entered.
			    Intent intent = getIntent();
			    intent.putExtra("alipay", alipayEdit.getText().toString());
                String mobile = mobileEdit.getText().toString();
                // A "*" means the field still shows the masked old number, so the real old number
                // is returned instead.
                if(!TextUtils.isEmpty(mobile) && mobile.contains("*")){
                    mobile = oldMobile;
                }
			    intent.putExtra("mobile", mobile);
			    setResult(RESULT_OK, intent);
                break;
            default:
                Toast.makeText(ModifyProfileActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
                break;
            }
		}
	};
		
	/**
	 * Seconds left before the code can be requested again; requestMobileCode resets it to 60.
	 */
	private int countdown = 60;
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each run decrements and reschedules itself one second later while positive. After a
            // request at 60, the first run shows 59s, and the run that reaches 0 stops
            // rescheduling and re-enables the button.
            if (countdown > 0) {
                countdown--;
                messageHandler.postDelayed(this, 1000);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countdown > 0) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText("重新获取(" + countdown + "s)");
                    } else {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText("点击获取验证码");
                    }
                }
            });
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_profile);
        initViews();
        onViewsCreated();
    }
    
    @Override
    protected void hideErrorViewIfShowing() {
        super.hideErrorViewIfShowing();
        hideProgress();
    }
    
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        hintView = (TextView) findViewById(R.id.hint);
        alipayEdit = (EditText) findViewById(R.id.alipay);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        codeContainer = (LinearLayout) findViewById(R.id.code_container);
        codeEdit = (EditText) findViewById(R.id.code);
        getCodeButton = (TextView) findViewById(R.id.get_code);
        confirmButton = (TextView) findViewById(R.id.confirm);
        
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        hintView.setVisibility(View.GONE);
        alipayEdit.setVisibility(View.GONE);
        
        // The old values are kept unmasked here; only their displayed form is masked.
        type = getIntent().getIntExtra("type", 0);
        oldAlipay = getIntent().getStringExtra("alipay");
        oldMobile = getIntent().getStringExtra("mobile");
        mobileEdit.setEnabled(true);
        
        tipDialog = new TFDialog(this);
        // Compiled once per screen from the preloaded regex.
        if(!TextUtils.isEmpty(PreloadPrefs.getMobileRegex())){
            phonePattern = Pattern.compile(PreloadPrefs.getMobileRegex());                    
        }
        
        switch (type) {
        case 1:
            alipayEdit.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            // With no old account this is a plain first-time set: mobile and code inputs are
            // hidden and submit needs only the Alipay account.
            if(TextUtils.isEmpty(oldAlipay)){
                hintView.setText("请输入正确的支付宝账号，错误的账号将收不到返利！");
                titleView.setText("设置支付宝");
                codeContainer.setVisibility(View.GONE);
                mobileEdit.setVisibility(View.GONE);
            }else{
                // Changing an existing account also needs a verified mobile, so the old one is
                // shown masked and locked, and the code row stays visible.
                hintView.setText("旧支付宝账号：" + maskAccount(oldAlipay));
                if(!TextUtils.isEmpty(oldMobile)){
                    mobileEdit.setText(maskAccount(oldMobile));
                    mobileEdit.setEnabled(false);
                    mobileEdit.setFocusable(false);
                }
                titleView.setText("修改支付宝");
                alipayEdit.setHint("请输入新的支付宝账号");
            }
            break;
        // The mobile and code inputs stay visible, while the hint and Alipay field remain hidden
        // from the defaults above.
        case 2:
            if(TextUtils.isEmpty(oldMobile)){
                titleView.setText("绑定手机号");
            }else{
                mobileEdit.setHint("请输入新的手机号");
                titleView.setText("修改手机号");
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 纯数字：7位及以上保留前3后4，4位及以上保留前2后2，中间用****号
     * 邮箱：前缀不超过4位保留首尾各1位，否则保留前2后2，中间用**号
     */
    public static String maskAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            // Digit-only input of 7 or more characters keeps the first 3 and last 4 digits, so
            // "13812345678" becomes "138****5678". Four to six digits keep 2 and 2, so "12345"
            // becomes "12****45". Fewer digits are returned unchanged.
            if (TextUtils.isDigitsOnly(account)) {
                if (account.length() >= 7) {
                    account = account.substring(0, 3) + "****" + account.substring(account.length() - 4, account.length());
                } else if (account.length() >= 4) {
                    account = account.substring(0, 2) + "****" + account.substring(account.length() - 2, account.length());
                }
            } else if (account.contains("@")){
                String pre = account.substring(0, account.indexOf("@"));
                String post = account.substring(account.indexOf("@"), account.length());
                if (pre.length() <= 4) {
                    account = pre.charAt(0) + "**" + pre.charAt(pre.length() - 1) + post;
                } else {
                    account = pre.substring(0, 2) + "**" + pre.substring(pre.length() - 2, pre.length()) + post;    
                }
            }
        }
        return account;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.get_code:
            requestMobileCode();
            break;
        case R.id.confirm:
            submit();
            break;
        default:
            break;
        }
    }
    
    private void submit() {
        String mobile = mobileEdit.getText().toString();
        // A masked field still holds the unchanged old number, so the real value is substituted
        // before validation and encryption.
        if(!TextUtils.isEmpty(mobile) && mobile.contains("*")){
            mobile = oldMobile;
        }
        String code = codeEdit.getText().toString();
        String alipay = alipayEdit.getText().toString();
        // find() accepts a match anywhere in the string, so the regex alone decides whether the
        // whole number must match.
        boolean isValidPhone = !TextUtils.isEmpty(mobile) && (phonePattern == null || phonePattern.matcher(mobile).find());
        switch (type) {
        case 1:
            // 1.校验支付宝
            if (TextUtils.isEmpty(alipay)) {
                Toast.makeText(this, "支付宝账号不能为空,请重新填写哦", Toast.LENGTH_LONG).show();
            } else if (!TextUtils.isEmpty(oldAlipay)){
                // 2.修改支付宝时同时校验手机号与验证码
                if(!isValidPhone){
                    Toast.makeText(this, "手机号输入有误,请重新填写哦", Toast.LENGTH_LONG).show();
                }else if(TextUtils.isEmpty(code)){
                    Toast.makeText(this, "验证码不能为空, 请重新填写哦", Toast.LENGTH_LONG).show();
                }else{
                    showProgress();
                    ApiClient.updateAlipay(DesUtil.encryptWithDefaultKey(alipay), DesUtil.encryptWithDefaultKey(mobile), code,
                            TextUtils.isEmpty(oldAlipay) ? "profile_add" : "profile_update", 
                            messageHandler);
                    setResult(RESULT_OK);
                }
            } else {
                // A first-time set skips the mobile and code checks and sends whatever those
                // hidden fields hold.
                showProgress();
                ApiClient.updateAlipay(DesUtil.encryptWithDefaultKey(alipay), DesUtil.encryptWithDefaultKey(mobile), code,
                        TextUtils.isEmpty(oldAlipay) ? "profile_add" : "profile_update", 
                        messageHandler);
                setResult(RESULT_OK);
            }
            break;
        case 2:
            // 1.校验手机号
            if(!isValidPhone){
                Toast.makeText(this, "手机号输入有误,请重新填写哦", Toast.LENGTH_LONG).show();
            }else if(TextUtils.isEmpty(code)){
                Toast.makeText(this, "验证码不能为空, 请重新填写哦", Toast.LENGTH_LONG).show();
            }else{
                showProgress();
                // Only the mobile is encrypted; the verification code is sent as typed.
                ApiClient.updateMobile(DesUtil.encryptWithDefaultKey(mobile), code, messageHandler);
                setResult(RESULT_OK);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the button is not touched after the screen is gone.
        messageHandler.removeCallbacks(countdownTask);
    }

    @Override
    public void onBackPressed() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The Alipay field's window token identifies the whole window, so this closes the keyboard
        // whichever field holds focus.
        inputManager.hideSoftInputFromWindow(alipayEdit.getWindowToken(), 0);
        super.onBackPressed();
    }
    
    public void requestMobileCode() {
        String mobile = mobileEdit.getText().toString();
        // Same masked-number substitution as in submit, so a locked old number can still receive a
        // code.
        if(!TextUtils.isEmpty(mobile) && mobile.contains("*")){
            mobile = oldMobile;
        }
        boolean isValidPhone = !TextUtils.isEmpty(mobile) && (phonePattern == null || phonePattern.matcher(mobile).find());
        if(!isValidPhone){
            Toast.makeText(this, "手机号输入有误,请重新填写哦", Toast.LENGTH_LONG).show();
        }else{
            codeEdit.requestFocus();
            // The countdown starts before the request is sent, so the button locks at once, even
            // if the request later fails.
            countdown = 60;  
            getCodeButton.setEnabled(false);
            getCodeButton.setText("重新获取(" + countdown + "s)");
            messageHandler.postDelayed(countdownTask, 1000);
            // A null handler means no reply to the code request reaches this screen.
            ApiClient.getMobileCode(DesUtil.encryptWithDefaultKey(mobile), null);  	        
        }
    }
}
