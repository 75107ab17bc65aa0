package com.belvara.mj99;

import android.os.Bundle;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.itemlist.SearchFragment;

/**
 * 首页搜索入口：承载搜索输入页 SearchFragment。extras：keyWord 预填关键字，searchFlag
 * 选择淘宝（newHomePage）或京东（jingdongSearch）。提交搜索后打开 SearchActivity 并关闭本页。
 */
public class HomeSearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tf_activity_home_search);
		if (savedInstanceState == null) {
			SearchFragment fragment = SearchFragment.newInstance(
					getIntent().getStringExtra("keyWord"),
					getIntent().getStringExtra("searchFlag"));
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, fragment).commit();
		}
	}
}
