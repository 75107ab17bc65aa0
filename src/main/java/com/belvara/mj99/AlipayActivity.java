/*
 * Lets a user read tips about updating an Alipay account and then either submit a new account or
 * decline. onCreate wires the buttons and calls hideErrorViewIfShowing. That method shows the
 * logged-out panel, or, when logged in, shows the login panel and asks ApiClient for tips. Every
 * ApiClient reply arrives as a Message on handler, and handler can also switch the dialog into a
 * disabled-input state. onClick then reads dialogInput.isEnabled() to decide whether the buttons
 * reject and submit, or only report and leave.
 */
package com.belvara.mj99;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.DialogResultInfo;
import com.belvara.mj99.model.StyledText;
import com.belvara.mj99.model.TipResult;
import com.belvara.mj99.util.DesUtil;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.widget.TFDialog;
import com.umeng.analytics.MobclickAgent;

public class AlipayActivity extends BaseActivity implements View.OnClickListener {

	EditText dialogInput;

	/**
	 * Built without a Looper, so it posts to the thread that constructs the activity; every reply
	 * first hides the progress shown before its request.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			hideProgress();

			switch (msg.what) {

			// Code 1608 carries a TipResult. One result value fills the in-layout title and
			// message; any other hides the login panel and shows a TFDialog that closes the
			// activity when dismissed.
			case 1608:
				TipResult tips = (TipResult) msg.obj;

				if ("".equals(tips.result)) {
					((TextView) findViewById(R.id.dialog_title)).setText(tips.tipTitle);
					((TextView) findViewById(R.id.dialog_msg)).setText(StyledText.buildSpannable(tips.tips));

				} else {
					findViewById(R.id.login_panel).setVisibility(View.GONE);
					TFDialog dialog = new TFDialog(AlipayActivity.this);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
					dialog.show("", "",
							"", "", "", "");
				}

				break;

			// Code 1602 carries the outcome of updateAlipay or rejectUpdateAlipay. One result
			// value closes the screen; otherwise any alert text is shown as a centred custom
			// toast.
			case 1602:
				DialogResultInfo result = (DialogResultInfo) msg.obj;

				if ("".equalsIgnoreCase(result.result)) {
					hideKeyboard();
					finish();

				} else {
					if (!TextUtils.isEmpty(result.alert)) {
						View view = LayoutInflater.from(AlipayActivity.this).inflate(R.layout.toast, null);
						((TextView) view.findViewById(R.id.content)).setText(result.alert);

						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.setView(view);
						toast.show();
					}
				}
				break;

			// For any other code, if nothing has been typed, the dialog texts are reset and the
			// input is disabled. That disabled state turns the right button into a web link and
			// stops the left button from calling rejectUpdateAlipay.
			default:
				if (TextUtils.isEmpty(dialogInput.getText().toString())) {
					((TextView) findViewById(R.id.dialog_title)).setText("");
					((TextView) findViewById(R.id.dialog_msg)).setText("");
					((TextView) findViewById(R.id.dialog_btn_left)).setText("");
					((TextView) findViewById(R.id.dialog_btn_right)).setText("");

					dialogInput.setEnabled(false);
				}

				break;
			}
		}
	};

	@Override
	public void onBackPressed() {

		ApiClient.report("", "", "", fromPage, fromPageId, "", null);

		super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApiClient.report("", "", "", "", "", "", null);

		setContentView(R.layout.alipay);

		((TextView) findViewById(R.id.tips)).setText(getIntent().getStringExtra(""));

		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.dialog_btn_left).setOnClickListener(this);
		findViewById(R.id.dialog_btn_right).setOnClickListener(this);
		findViewById(R.id.telephone).setOnClickListener(this);

		dialogInput = (EditText) findViewById(R.id.dialog_input);

		showProgress();

		hideErrorViewIfShowing();
	}

	/**
	 * Swiping back is allowed only while logged out.
	 */
	@Override
    protected boolean canSwipeBack() {
        return !(LoginManager.getInstance().isLoggedIn());
    }

	@Override
	protected void hideErrorViewIfShowing() {

		super.hideErrorViewIfShowing();

		// Logged-out users see the title bar and the logged-out panel with no spinner; logged-in
		// users keep the spinner until handler receives the tips queried below.
		if (!LoginManager.getInstance().isLoggedIn()) {

			hideProgress();

			findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
			findViewById(R.id.unlogin_panel).setVisibility(View.VISIBLE);
			findViewById(R.id.login_panel).setVisibility(View.GONE);

		} else {

			showProgress();

			findViewById(R.id.titlebar).setVisibility(View.GONE);
			findViewById(R.id.unlogin_panel).setVisibility(View.GONE);
			findViewById(R.id.login_panel).setVisibility(View.VISIBLE);

			ApiClient.queryUpdateAlipayTips(handler);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.login:

			ApiClient.report("", "", "", fromPage, fromPageId, "", null);

			loginAndRefresh("", "");

			break;

		case R.id.telephone:
			ApiClient.report("", "", "", fromPage, fromPageId, "", null);
			Intent intent = new Intent("");
			intent.setData(Uri.parse(""));
			startActivityWithFrom("", "", intent);

			break;

		case R.id.dialog_btn_left:

			// Only an enabled input means there is a pending update to decline; in either state
			// the report records which state it was and the screen closes.
			if (dialogInput.isEnabled()) {
				ApiClient.rejectUpdateAlipay(handler);
			}

			ApiClient.report(
					"",
					dialogInput.isEnabled() ? "" : "",
					"", fromPage, fromPageId, "", null);

			hideKeyboard();
			finish();

			break;

		case R.id.dialog_btn_right:

			if (dialogInput.isEnabled()) {

				String account = dialogInput.getText().toString();

				// An empty account, or one matching neither pattern, is rejected with a toast and
				// the input stays open for correction.
				if (TextUtils.isEmpty(account) || !(account.matches("") || account.matches(""))) {

					View view = LayoutInflater.from(this).inflate(R.layout.toast, null);
					((TextView) view.findViewById(R.id.content)).setText("");

					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(view);

					toast.show();
					break;
				}

				ApiClient.report("", "", "", fromPage, fromPageId, "", null);
				MobclickAgent.onEvent(this, "");

				// The account goes through DesUtil.encryptWithDefaultKey before sending; the reply
				// returns to handler as code 1602, which hides the spinner shown here.
				ApiClient.updateAlipay(DesUtil.encryptWithDefaultKey(dialogInput.getText().toString()), "",
						"", "",
						handler
				);

				hideKeyboard();
				showProgress();

			} else {

				ApiClient.report("", "", "", fromPage, fromPageId, "", null);

				// With the input disabled, the right button opens BaseWebActivity instead and
				// closes this screen.
				Intent webIntent = new Intent(this, BaseWebActivity.class);
				webIntent.putExtra("url", "");
				webIntent.putExtra("", "");
				startActivityWithFrom("", "", webIntent);
				finish();
			}

			break;

		case R.id.weixin:
			ApiClient.report("", "", "", fromPage, fromPageId, "", null);
			break;

		}
	}

	/**
	 * Hides the soft keyboard attached to dialogInput's window; it is called before finish so the
	 * keyboard does not stay open after the screen closes.
	 */
	private void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService("");
		imm.hideSoftInputFromWindow(dialogInput.getWindowToken(), 0);
	}
}
