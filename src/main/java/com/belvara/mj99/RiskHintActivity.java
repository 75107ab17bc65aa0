/*
 * Shows the "url" string from the starting intent in the `risk_url` text view of the `risk_hint`
 * layout, and does nothing else.
 */
package com.belvara.mj99;

import android.os.Bundle;
import android.widget.TextView;

import com.belvara.mj99.base.BaseActivity;

public class RiskHintActivity extends BaseActivity {	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.risk_hint);
		
		String url = getIntent().getStringExtra("url");
		TextView riskUrl = (TextView) findViewById(R.id.risk_url);
		riskUrl.setText(url);
	}
}
