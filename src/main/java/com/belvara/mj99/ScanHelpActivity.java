/*
 * Shows the static `scan_help` layout and adds nothing to `BaseActivity`.
 */
package com.belvara.mj99;

import android.os.Bundle;

import com.belvara.mj99.base.BaseActivity;

public class ScanHelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_help);
	}
}
