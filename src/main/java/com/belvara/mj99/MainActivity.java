/*
 * Main screen with two bottom tabs: a home item list and a "mine" page, each hosted as an activity
 * inside a TabHost. If the app is not loaded yet it hands off to LoadActivity and finishes.
 * Otherwise it restores the selected tab, fetches per-tab badge flags through ApiClient into a
 * Handler, and turns launch extras into a single target activity via routeIntent. currentTab is
 * shared by switchTab, highlightTab, the badge handler and onSaveInstanceState, and must be set
 * before setupTabHost runs. A new intent that arrives while the app is resumed finishes this
 * activity and ends the process in onDestroy.
 */
package com.belvara.mj99;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.ValueChange;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.control.DeepLinkRouter;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.model.TabFlags;
import com.belvara.mj99.module.base.load.LoadActivity;
import com.belvara.mj99.module.capture.activity.CaptureActivity;
import com.belvara.mj99.module.like.MyLikeItemActivity;
import com.belvara.mj99.module.like.invalid.WillInvalidActivity;
import com.belvara.mj99.module.search.SearchActivity;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.module.web.TitleWebActivity;
import com.belvara.mj99.module.web.mjd.JDMallActivity;
import com.belvara.mj99.module.web.mjd.JDTrolleyActivity;
import com.belvara.mj99.module.web.tb.BCWebActivity;
import com.belvara.mj99.module.web.tb.BuyActivity;
import com.belvara.mj99.module.web.tb.StealthBuyActivity;
import com.belvara.mj99.module.web.tb.TBWebActivity;
import com.belvara.mj99.module.web.tb.TrolleyActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Resolved through indexOfTab, so "tab_home" gives index 0.
	 */
	private static String DEFAULT_TAB = "tab_home";

	private TabHost tabHost;
	private int currentTab = 0;
	private RelativeLayout[] tabLayouts;
	private TextView[] tabFlags;
	private View bottomBar;
	private String lastConfigKey;
	/**
	 * Index order must match the tab views, tabFlags and tabFlagShown. The names are sent to the
	 * server in reports and clearTabFlag, and matched against the fetched badge list.
	 */
	private String[] tabNames = { "tab_home", "tab_mine" };
	/**
	 * True only for badges shown from the latest fetch, so clearTabFlag tells the server at most
	 * once per shown badge.
	 */
	private boolean[] tabFlagShown = { false, false };

	/**
	 * Set in onNewIntent and read in onDestroy to decide whether to end the whole process.
	 */
	private boolean needProcessKill = false;
	/**
	 * 按两次返回键可以退出
	 */
	private long lastBackPressTime = 0;
	/**
	 * Built lazily on the first back press and reused; cancelled and dropped when the second press
	 * exits.
	 */
	private Toast exitToast = null;

	/**
	 * Case-insensitive lookup that returns 0 for null, empty or unknown tags. For example,
	 * "TAB_MINE" gives 1 and "foo" gives 0.
	 */
	private int indexOfTab(String tag) {
		int idx = 0;
		if (!TextUtils.isEmpty(tag)) {
			for (int i = 0; i < tabNames.length; i++) {
				if (tag.equalsIgnoreCase(tabNames[i])) {
					idx = i;
					break;
				}
			}
		}
		return idx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppContext.isLoaded()) {
			setContentView(R.layout.main);
			currentTab = indexOfTab(DEFAULT_TAB);
			// A tab saved by onSaveInstanceState overrides the default. It is used as an array
			// index later, so it must stay within 0..1.
			if (savedInstanceState != null && savedInstanceState.containsKey("TAB")) {
				currentTab = savedInstanceState.getInt("TAB");
			}
			// 底部菜单
			setupTabHost();
			// Must run before highlightTab, which indexes tabLayouts, and before refreshTabFlags,
			// whose handler touches tabFlags.
			bindTabViews();
			highlightTab(currentTab);
			// Snapshot compared in onResume to decide whether badges need refetching.
			lastConfigKey = LoginPrefs.getInstance().getLastUpdateExuser();
			refreshTabFlags();
			ApiClient.report("s", "tab", currentTab + "", "", "", "", null);
			// Here tab equals currentTab, so only the highlight runs. setupTabHost already
			// selected the tab, and no click report is sent.
			switchTab(currentTab);
			// The launch intent is routed only after the tabs exist, so any target opens on top of
			// the main screen.
			routeIntent(getIntent());
		} else {
			startActivity(new Intent(this, LoadActivity.class));
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches badges only when the stored value changed since the last snapshot.
		// TextUtils.equals treats two nulls as equal.
		if (!TextUtils.equals(lastConfigKey, LoginPrefs.getInstance().getLastUpdateExuser())) {
			refreshTabFlags();
		}
		lastConfigKey = LoginPrefs.getInstance().getLastUpdateExuser();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the app is resumed, the activity finishes and flags onDestroy to end the process
        // instead of routing the new intent.
        if (AppContext.isResumed()) {
            needProcessKill = true;
            finish();
        } else {
            routeIntent(intent);
        }
    }

    /**
     * Checks extras in the fixed order below, and only the first matching key starts an activity.
     * For example, an intent with both "iid" and "sid" opens only item detail. Most branches
     * forward "from" and "fromId" unchanged. The "skipEvent" check after the chain is independent,
     * so it can start a second screen as well.
     */
    private void routeIntent(Intent intent) {
        if (intent.hasExtra("iid")) {
            Intent i = new Intent(this, ItemDetailActivity.class);
            i.putExtra("itemId", intent.getStringExtra("iid"));
            i.putExtra("mobilePage", intent.getStringExtra("mobilePage"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("sid")) {
            Intent i = new Intent(this, ItemListActivity.class);
            i.putExtra("listId", intent.getStringExtra("sid"));
            i.putExtra("mobilePage", intent.getStringExtra("mobilePage"));
            // "cid" is copied only when present, so the target sees no extra at all rather than a
            // null one.
            if (intent.hasExtra("cid")) {
                i.putExtra("cid", intent.getStringExtra("cid"));
            }
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("kw")) {
            Intent i = new Intent(this, SearchActivity.class);
            i.putExtra("keyword", intent.getStringExtra("kw"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("wl")) {
            Intent i = new Intent(this, TitleWebActivity.class);
            i.putExtra("url", intent.getStringExtra("wl"));
            if (intent.hasExtra("title")) {
                i.putExtra("title", intent.getStringExtra("title"));
            }
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("fl")) {
            Intent i = new Intent(this, FanliActivity.class);
            i.putExtra("tab", intent.getStringExtra("fl"));
            if (intent.hasExtra("tid")) {
                i.putExtra("tid", intent.getStringExtra("tid"));
            }
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("lid")) {
            Intent i = new Intent(this, ItemListActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            i.putExtra("listId", intent.getStringExtra("lid"));
            i.putExtra("mobilePage", intent.getStringExtra("mobilePage"));
            startActivity(i);
        } else if (intent.hasExtra("se")) {
            Intent i = new Intent(this, HomeSearchActivity.class);
            i.putExtra("keyWord", intent.getStringExtra("se"));
            i.putExtra("searchFlag", intent.getStringExtra("searchFlag"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("k")) {
            // "k" and "tw" both open TBWebActivity; only "tw" also forwards a title.
            Intent i = new Intent(this, TBWebActivity.class);
            i.putExtra("url", intent.getStringExtra("k"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("qr")) {
            Intent i = new Intent(this, CaptureActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("bw")) {
            Intent i = new Intent(this, BaseWebActivity.class);
            i.putExtra("url", intent.getStringExtra("bw"));
            i.putExtra("title", intent.getStringExtra("title"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("bcw")) {
            Intent i = new Intent(this, BCWebActivity.class);
            i.putExtra("url", intent.getStringExtra("bcw"));
            i.putExtra("title", intent.getStringExtra("title"));
            i.putExtra("reportFlag", intent.getStringExtra("reportFlag"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("tw")) {
            Intent i = new Intent(this, TBWebActivity.class);
            i.putExtra("url", intent.getStringExtra("tw"));
            i.putExtra("title", intent.getStringExtra("title"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("mjd")) {
            Intent i = new Intent(this, JDMallActivity.class);
            i.putExtra("jdBuyUrl", intent.getStringExtra("mjd"));
            i.putExtra("mallId", intent.getStringExtra("mallId"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("cjd")) {
            Intent i = new Intent(this, JDTrolleyActivity.class);
            i.putExtra("trolleyUrl", intent.getStringExtra("cjd"));
            i.putExtra("spreadUrl", intent.getStringExtra("spreadUrl"));
            i.putExtra("tourUrl", intent.getStringExtra("tourUrl"));
            i.putExtra("spreadRegex", intent.getStringExtra("spreadRegex"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("his")) {
            Intent i = new Intent(this, HistoryActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("mb")) {
            Intent i = new Intent(this, TrolleyActivity.class);
            i.putExtra("url", intent.getStringExtra("mb"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("mo")) {
            Intent i = new Intent(this, SettingActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("mi")) {
            Intent i = new Intent(this, ProfileActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("bl")) {
            Intent i = new Intent(this, BuyActivity.class);
            i.putExtra("buyUrl", intent.getStringExtra("bl"));
            i.putExtra("itemId", intent.getStringExtra("itemId"));
            i.putExtra("price", intent.getStringExtra("price"));
            i.putExtra("mobilePage", intent.getStringExtra("mobilePage"));
            // Always marks the buy screen as reached by a jump; the "sb" branch does the same.
            i.putExtra("isJump", true);

            i.putExtra("wapDetailUrl", intent.getStringExtra("wapDetailUrl"));
            i.putExtra("wapFanliText", intent.getStringExtra("wapFanliText"));

            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("sb")) {
            Intent i = new Intent(this, StealthBuyActivity.class);
            i.putExtra("buyUrl", intent.getStringExtra("sb"));
            i.putExtra("itemId", intent.getStringExtra("itemId"));
            i.putExtra("price", intent.getStringExtra("price"));
            i.putExtra("mobilePage", intent.getStringExtra("mobilePage"));
            i.putExtra("isJump", true);

            i.putExtra("wapDetailUrl", intent.getStringExtra("wapDetailUrl"));
            i.putExtra("wapFanliText", intent.getStringExtra("wapFanliText"));

            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("ml")) {
            Intent i = new Intent(this, MyLikeItemActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("um")) {
            Intent i = new Intent(this, ModifyProfileActivity.class);
            // Falls back to type 2 when the intent carries no int "type".
            i.putExtra("type", intent.getIntExtra("type", 2));
            i.putExtra("mobile", intent.getStringExtra("um"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("msg")) { // 系统消息
            Intent i = new Intent(this, SysMessageActivity.class);
            i.putExtra("msg", intent.getStringExtra("msg"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("msgl")) { // 系统消息页面
            Intent i = new Intent(this, HomeMessageActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("ccs")) {
            Intent i = new Intent(this, ContactActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("qo")) { // 订单申诉
            Intent i = new Intent(this, OrderComplaintActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("ff")) {// 秒返
            Intent i = new Intent(this, FlashFanliActivity.class);
            i.putExtra("personId", intent.getStringExtra("ff"));
            i.putExtra("success", intent.getStringExtra("success"));
            i.putExtra("time", intent.getStringExtra("time"));
            i.putExtra("nick", intent.getStringExtra("nick"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("msgd")) { // 系统消息详情
            Intent i = new Intent(this, SysMessageDetailActivity.class);
            i.putExtra("title", intent.getStringExtra("msgd"));
            i.putExtra("content", intent.getStringExtra("content"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("wi")) {
            Intent i = new Intent(this, WillInvalidActivity.class);
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        } else if (intent.hasExtra("na")) {
            Intent i = new Intent(this, AlipayActivity.class);
            i.putExtra("tips", intent.getStringExtra("na"));
            i.putExtra("from", intent.getStringExtra("from"));
            i.putExtra("fromId", intent.getStringExtra("fromId"));
            startActivity(i);
        }

        // Dispatched with its own event type, argument and page fields, reusing the outer intent's
        // from/fromId.
        if (intent.hasExtra("skipEvent")) {
            SkipEvent skipEvent = (SkipEvent) intent.getSerializableExtra("skipEvent");
            if (skipEvent != null) {
                DeepLinkRouter.dispatchLink(this, true, skipEvent.eventType, skipEvent.arg, intent.getStringExtra("from"),
                        intent.getStringExtra("fromId"), skipEvent.mobilePage, skipEvent.args);
            }
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate to reopen the same tab after recreation.
		outState.putInt("TAB", currentTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Calls the analytics SDK's kill-process hook before System.exit so the process ends right
        // after this activity is destroyed.
        if (needProcessKill) {
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        }
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event is consumed, both down and up, but only ACTION_DOWN counts. Presses
		// more than 2000 ms apart just show the toast and restart the timer. For example, a press
		// at 0 ms and another at 1500 ms exits, while 0 ms then 2500 ms shows the toast again.
		// Since the timer starts at 0, the first press never exits.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					showExitToast();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					finish();
					if (exitToast != null) {
						exitToast.cancel();
						exitToast = null;
					}
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Stays 0 for any view id other than the two labels.
		int tab = 0;
		switch (v.getId()) {
		case R.id.label_1: {
            tab = 0;
			break;
		}
		case R.id.label_2: {
            tab = 1;
			break;
		}
		}
        // Posted before switchTab, so currentTab still holds the old tab and ValueChange carries
        // old and new indexes. The tab index is also the bus code.
        RxBus.getInstance().postWithCode(tab, new ValueChange(currentTab, tab));
		switchTab(tab);
		// Hides the clicked tab's badge even when the tab was already selected.
		tabFlags[tab].setVisibility(View.GONE);
	}

	private void setupTabHost() {
		tabHost = getTabHost();
		// Stays null if reflection fails, which skips the later reset step.
		Field mCurrentTab = null;
		try {
			mCurrentTab = tabHost.getClass().getDeclaredField("mCurrentTab");
			mCurrentTab.setAccessible(true);
			// With -2 instead of TabHost's usual -1, addTab does not auto-select tab 0. This keeps
			// the first tab's activity from being created when another tab is restored.
			mCurrentTab.setInt(tabHost, -2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 底部导航 home
		Intent homeHotItemList = new Intent(this, ItemListActivity.class);
		homeHotItemList.putExtra("isMain", true);
		// Spec tags "0" and "1" match the indexes used by currentTab and setCurrentTab.
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator("0").setContent(homeHotItemList));

		// 底部导航设置 mine
		Intent mineHome = new Intent(this, MineHomeActivity.class);
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1").setContent(mineHome));

		if (mCurrentTab != null) {
			try {
	            // Points the internal index at the other tab, so setCurrentTab(currentTab) below
	            // sees a change and actually shows the chosen tab.
	            if (currentTab == 0) {
	                mCurrentTab.setInt(tabHost, 1);
	            } else {
	                mCurrentTab.setInt(tabHost, 0);
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}

		tabHost.setCurrentTab(currentTab);
	}

	private void bindTabViews() {
		// Array positions follow tabNames: 0 is home, 1 is mine.
		tabLayouts = new RelativeLayout[2];
		tabLayouts[0] = (RelativeLayout) findViewById(R.id.label_1);
		tabLayouts[0].setOnClickListener(this);
		tabLayouts[1] = (RelativeLayout) findViewById(R.id.label_2);
		tabLayouts[1].setOnClickListener(this);

		// 底部导航角标
		tabFlags = new TextView[2];
		tabFlags[0] = (TextView) findViewById(R.id.tab_flag_1);
		tabFlags[1] = (TextView) findViewById(R.id.tab_flag_2);

		bottomBar = findViewById(R.id.bottom);
	}

	private void showExitToast() {
		// Inflated only once; later calls just show the same toast again.
		if (exitToast == null) {
			View toastView = getLayoutInflater().inflate(R.layout.toast, null);
			TextView tipView = (TextView) toastView.findViewById(R.id.content);
			tipView.setText("再按一次退出9块9特卖");
			exitToast = new Toast(getApplicationContext());
			exitToast.setGravity(Gravity.CENTER, 0, 0);
			exitToast.setDuration(Toast.LENGTH_SHORT);
			exitToast.setView(toastView);
		}
		exitToast.show();
	}

	/**
	 * 切换到指定的底部菜单
	 */
	public void switchTab(int tab) {
		
		// 修改底部Label样式
		highlightTab(tab);
		
		// 创建对应的Activity
		if (tab != currentTab) {
			// Badge clearing and the "tab*b" report happen only on a real change. For example,
			// going from 0 to 1 reports "1" with "tab_mine".
			clearTabFlag(tab);
			ApiClient.report("c", "tab*b", tab + "", "", "", tabNames[tab], null);
			currentTab = tab;
			// Re-shows the bottom bar in case a caller hid it with setBottomBarVisible(false).
			setBottomBarVisible(true);
			tabHost.setCurrentTab(currentTab);
		}

	}

	/**
	 * Receives the badge result from ApiClient.queryTabFlag; only message code 6 is handled, and
	 * it carries TabFlags in obj.
	 */
	private Handler tabFlagHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6: {
				TabFlags tabFlags = (TabFlags) msg.obj;
				// Each tab's shown flag is reset first. A listed tab gets a badge unless it is the
				// current tab, whose badge is hidden. Unlisted tabs only have their flag reset.
				for (int i = 0; i < tabFlagShown.length; i++) {
					tabFlagShown[i] = false;
					if (tabFlags.tabFlagList != null && tabFlags.tabFlagList.contains(tabNames[i])) {
						if (currentTab != i) {
							MainActivity.this.tabFlags[i].setVisibility(View.VISIBLE);
							tabFlagShown[i] = true;
						} else {
							clearTabFlag(i);
							MainActivity.this.tabFlags[i].setVisibility(View.GONE);
						}
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * Flags are cleared before the async query, so no tab counts as shown until the handler marks
	 * it.
	 */
	private void refreshTabFlags() {
		for(int i = 0; i < tabFlagShown.length; i++) {
			tabFlagShown[i] = false;
		}
		ApiClient.queryTabFlag(tabFlagHandler);
	}

	private void clearTabFlag(int tab) {
		// Out-of-range indexes are ignored, and the server is called only if this tab's badge is
		// marked shown.
		if (tab >= 0 && tab < tabFlagShown.length) {
			if (tabFlagShown[tab]) {
				tabFlagShown[tab] = false;
				ApiClient.clearTabFlag(tabNames[tab]);
			}
		}
	}

	/*========================= 以下是工具方法 ===============================*/

	public void setBottomBarVisible(boolean visible) {
		// Null check covers calls made before bindTabViews has found the bar.
		if (bottomBar != null) {
			if (visible) {
				if (bottomBar.getVisibility() == View.GONE) {
					bottomBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (bottomBar.getVisibility() == View.VISIBLE) {
					bottomBar.setVisibility(View.GONE);
				}
			}
		}
	}

	public void highlightTab(int tab) {
		// Out-of-range indexes leave the selection unchanged; otherwise both labels are cleared so
		// only one is ever selected.
		if (tab >= 0 && tab < tabLayouts.length) {
			tabLayouts[0].setSelected(false);
			tabLayouts[1].setSelected(false);
			tabLayouts[tab].setSelected(true);
		}
	}
}
