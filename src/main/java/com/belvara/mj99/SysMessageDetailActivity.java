/*
 * Shows one message's title and content from the "title" and "content" intent extras, without
 * loading anything from the network.
 */
package com.belvara.mj99;

import android.os.Bundle;
import android.widget.TextView;

import com.belvara.mj99.base.BaseActivity;

public class SysMessageDetailActivity extends BaseActivity {
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_message_detail);
		showTitle(getIntent().getStringExtra("title"));
		showContent();
		ensureLoggedIn();
	}
	@Override
	protected void hideErrorViewIfShowing()
	{
	    super.hideErrorViewIfShowing();
	    // There is no request to retry, so this only hides the progress view.
	    hideProgress();
	}

	private void showContent() {
		contentView = (TextView) findViewById(R.id.msg_detail);
		contentView.setText(getIntent().getStringExtra("content"));
	}
}
