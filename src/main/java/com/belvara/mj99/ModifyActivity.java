/*
 * Lets the user edit a nickname and send it through ApiClient.updateMyNick; the reply arrives on
 * the handler. On a result of "0" it returns the new nick as the "nick" extra with RESULT_OK,
 * hides the keyboard and finishes. Other replies only show a toast. The keyboard is opened shortly
 * after creation and closed again on success or back.
 */
package com.belvara.mj99;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.ResultAlert;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyActivity extends BaseActivity implements View.OnClickListener {
    private EditText nickInput;

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Progress is hidden first, whatever the reply, so every branch below leaves the
            // screen interactive.
            hideProgress();
            switch (msg.what) {
                case 6: {
                    ResultAlert alert = (ResultAlert) msg.obj;
                    // Only "0" closes the screen. Any other result keeps it open for another try.
                    if ("0".equalsIgnoreCase(alert.result)) {
                        String newNick = nickInput.getText().toString();
                        if (!TextUtils.isEmpty(newNick)) {
                            // The launching Intent is reused to carry the result. If the field was
                            // cleared after sending, no result is set and the caller gets the
                            // default result.
                            Intent intent = getIntent();
                            intent.putExtra("nick", newNick);
                            setResult(RESULT_OK, intent);
                        }
                        InputMethodManager imm = (InputMethodManager) ModifyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nickInput.getWindowToken(), 0);
                        finish();
                    }
                    // The alert text is shown whether or not the update succeeded, even as the
                    // screen is finishing.
                    if (!TextUtils.isEmpty(alert.alert)) {
                        Toast.makeText(ModifyActivity.this, alert.alert, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case 5:
                    // For what 5 the obj is expected to be a String to display.
                    Toast.makeText(ModifyActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(ModifyActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify);

        nickInput = (EditText) findViewById(R.id.master_nick);

        // Focus is set first. The keyboard is then shown 100 ms later on the timer's thread, and
        // cancel stops that timer after its single run.
        nickInput.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) ModifyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nickInput, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                timer.cancel();
            }
        }, 100);

        Intent intent = getIntent();
        // Pre-fills the current nick and puts the cursor at its end, so typing appends.
        if (intent.hasExtra("masterNick")) {
            nickInput.setText(intent.getStringExtra("masterNick"));
            nickInput.setSelection(nickInput.getText().length());
        }
        findViewById(R.id.confirm).setOnClickListener(this);
        ensureLoggedIn();
    }

    @Override
    protected void hideErrorViewIfShowing() {
        super.hideErrorViewIfShowing();
        hideProgress();
    }

    @Override
    public void onBackPressed() {
        // Closes the keyboard before leaving, so it doesn't stay open over the previous screen.
        InputMethodManager imm = (InputMethodManager) ModifyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nickInput.getWindowToken(), 0);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // An empty field is rejected locally and no request is sent.
                if (TextUtils.isEmpty(nickInput.getText().toString())) {
                    Toast.makeText(this, "请输入昵称！", Toast.LENGTH_SHORT).show();
                } else {
                    showProgress();
                    ApiClient.updateMyNick(nickInput.getText().toString(), handler);
                }
                break;
        }
    }
}
