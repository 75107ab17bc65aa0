package com.belvara.mj99.module.login;

import android.content.Intent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.belvara.mj99.AlipayActivity;
import com.belvara.mj99.base.BaseViewModel;
import com.belvara.mj99.report.ReportRequest;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.module.web.BaseWebActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 登陆V层
 */

public class LoginPresenter extends BaseViewModel<LoginActivity, ViewDataBinding, LoginContract.Presenter> implements LoginContract.View {
    public String phone = "";
    public String password = "";
    public ObservableField<String> countdownText = new ObservableField<>();
    public ObservableBoolean canLogin = new ObservableBoolean();
    public ObservableBoolean canSendCode = new ObservableBoolean();
    public boolean phoneValid = true;
    public ObservableBoolean showPassword = new ObservableBoolean();
    private Pattern phonePattern;
    private Handler handler = new Handler();
    public TextWatcher phoneWatcher = new PhoneNumberFormattingTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            if (!phone.equalsIgnoreCase(editable.toString())) {
                phone = editable.toString();
                updateLoginState();
            }
        }
    };
    public TextWatcher passwordWatcher = new PhoneNumberFormattingTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            if (!password.equalsIgnoreCase(editable.toString())) {
                password = editable.toString();
                updateLoginState();
            }
        }
    };

    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            canSendCode.set(false);
            countdownText.set(String.format("", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            canSendCode.set(true);
            countdownText.set("");
        }
    };

    public void updateLoginState() {
        phoneValid = phonePattern == null || phonePattern.matcher(phone).find();
        canLogin.set(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(phone));
    }

    private boolean isNewUser;

    public LoginPresenter(@NonNull LoginActivity activity, @NonNull ViewDataBinding viewDataBinding) {
        super(activity, viewDataBinding);
        initState();
    }

    private void initState() {
        isNewUser = AppPrefs.getInstance().isNewLoginType();
        canLogin.set(false);
        canSendCode.set(true);
        showPassword.set(false);
        countdownText.set("");
        if (!TextUtils.isEmpty(PreloadPrefs.getMobileRegex()))
            phonePattern = Pattern.compile(PreloadPrefs.getMobileRegex());
    }

    public void togglePasswordVisible() {
        if (isNewUser)
            presenter.reportEvent("", "", "2", activity.getFromPage(), activity.getFromPageId(), "");
        else
            presenter.reportEvent("", "", "1", activity.getFromPage(), activity.getFromPageId(), "");
        activity.hideKeyboard();
        activity.moveDragLayoutToBottom();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPassword.set(!showPassword.get());
            }
        }, 100);
    }

    public void onLoginClick() {
        if (isNewUser)
            presenter.reportEvent("", "", "2", activity.getFromPage(), activity.getFromPageId(), phone);
        else
            presenter.reportEvent("", "", "1", activity.getFromPage(), activity.getFromPageId(), phone);
        phoneValid = phonePattern == null || phonePattern.matcher(phone).find();
        // 验证手机号
        if (!phoneValid || TextUtils.isEmpty(password)) {
            showToast("请输入正确的手机号");
        } else {
            if (presenter != null)
                presenter.loginWithMobile(phone, password, false);
        }
    }

    public void onUserAgreementClick() {
        Intent toWeb = new Intent(activity, BaseWebActivity.class);
        toWeb.putExtra("url", "http://m.shop.example/html/userpact.html");
        toWeb.putExtra("title", "");
        navigate(new ReportRequest("", "", "", activity.getFromPage(), activity.getFromPageId(), ""), toWeb);
    }

    public void onOtherLoginClick() {
        if (isNewUser)
            presenter.reportEvent("", "", "2", activity.getFromPage(), activity.getFromPageId(), phone);
        else
            presenter.reportEvent("", "", "1", activity.getFromPage(), activity.getFromPageId(), phone);
        presenter.authorizeTaobao(activity);
    }

    public void onSendCodeClick() {
        if (isNewUser)
            presenter.reportEvent("", "", "2", activity.getFromPage(), activity.getFromPageId(), phone);
        else
            presenter.reportEvent("", "", "1", activity.getFromPage(), activity.getFromPageId(), phone);
        phoneValid = phonePattern == null || phonePattern.matcher(phone).find();
        // 验证手机号
        if (!phoneValid) {
            showToast("请输入正确的手机号");
        } else if (presenter != null) {
            presenter.requestLoginCode(phone);
        }
    }

    @Override
    public void onMobileSelected(String mobile) {
        if (isNewUser)
            presenter.reportEvent("", "", "2", activity.getFromPage(), activity.getFromPageId(), mobile);
        else
            presenter.reportEvent("", "", "1", activity.getFromPage(), activity.getFromPageId(), mobile);
        phone = mobile;
        activity.setMobileNumber(mobile);
        showPassword.set(false);
        updateLoginState();
    }

    @Override
    public void showAssociatedAccounts(String mobile, ArrayList<String> accounts) {
        Intent intent = new Intent(activity, VerifyTaobaoActivity.class);
        intent.putExtra("associatedAccounts", accounts);
        intent.putExtra("mobile", phone);
        activity.startActivity(intent);
    }

    @Override
    public void onLoggedIn(boolean needsAlipayUpdate) {
        if (needsAlipayUpdate) {
            Intent intent = new Intent(activity, AlipayActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onCodeSent() {
        countDownTimer.start();
        activity.focusCodeInput();
    }

}
