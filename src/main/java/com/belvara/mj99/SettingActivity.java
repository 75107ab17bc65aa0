/*
 * Settings screen offering feedback, FAQ, a help web page, an update check, cache clearing, a
 * save-mode toggle and logout. `onCreate` wires the clicks and reads the save-mode flag and the
 * "hasNew" extra. `onResume` re-marks the update row from the stored update URL and version, and
 * shows or hides logout from the login state. The update check replies to `updateHandler`, which
 * stores a newer version in `AppPrefs` and opens `UpdateActivity`; both paths compare versions
 * with `isOlderVersion`. Cache clearing runs in `ClearCacheTask`, and `clearingCache` blocks a
 * second run until it finishes.
 */
package com.belvara.mj99;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.UpdateInfo;
import com.belvara.mj99.module.login.LoginCallback;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.widget.TFDialog;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView saveModeIcon;
	/**
	 * Mirrors the stored save-mode value; each toggle flips it and writes it back.
	 */
	private boolean saveModeOn;
	/**
	 * True from the dialog's right-button press until `onPostExecute`. While it is true, taps only
	 * show a toast.
	 */
	private boolean clearingCache;
	private TFDialog clearCacheDialog;
	private TextView updateText;
	private TextView feedbackText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		findViewById(R.id.feedback).setOnClickListener(this);
		feedbackText = (TextView) findViewById(R.id.feedback_text);
		// The "hasNew" extra adds a red dot to the feedback row; it is removed when feedback is
		// opened.
		if (getIntent().getBooleanExtra("hasNew", false)) {
			feedbackText.setCompoundDrawablePadding(BaseInfo.dpToPx(10));
			feedbackText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_point, 0);
		}
		
		TextView versionView = (TextView) findViewById(R.id.version);
		versionView.setText(BaseInfo.getAppVersion());
		
		findViewById(R.id.faq).setOnClickListener(this);
		
		findViewById(R.id.help).setOnClickListener(this);

		findViewById(R.id.update).setOnClickListener(this);
		updateText = (TextView) findViewById(R.id.update_text);
		
		findViewById(R.id.clear_cache).setOnClickListener(this);
		findViewById(R.id.save_mode).setOnClickListener(this);
		saveModeIcon = (ImageView) findViewById(R.id.save_mode_icon);
		saveModeOn = AppPrefs.getInstance().isSaveMode();
		saveModeIcon.setSelected(saveModeOn);
		
		findViewById(R.id.logout).setOnClickListener(this);
	}
	
	/**
	 * The `flag_new` marker is added when a stored update URL exists and the installed
	 * `versionName` is older than the stored version. It is never removed here. Any exception,
	 * such as a non-numeric version part, is printed and the marker is left as it was.
	 */
	@Override
	protected void onResume() {
		// 版本提醒小红点
		if(!TextUtils.isEmpty(AppPrefs.getInstance().getUpdateUrl())){
			try {
				if (isOlderVersion(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName,
						AppPrefs.getInstance().getUpdateVersion())) {
					updateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flag_new, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Recomputed on every resume, since the login state can change while this screen is in the
		// background.
		findViewById(R.id.logout).setVisibility(LoginManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
		super.onResume();
	}
	
	/**
	 * Deletes each top-level entry of the cache dir except the file named "cookie". `File.delete`
	 * fails on non-empty directories, so those are left in place.
	 */
	private class ClearCacheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			File file = new File(BaseInfo.getCacheDir());
			if (file.exists()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						if (!"cookie".equals(f.getName())) {
							f.delete();
						}
					}
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread; it clears the flag so the cache can be cleared again.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			clearingCache = false;
			Toast.makeText(SettingActivity.this, "缓存已清空！", Toast.LENGTH_SHORT).show();
		}

	}
	
	/** 逐段比较版本号，如1.9早于1.10、1.10早于1.10.1 */
	private static boolean isOlderVersion(String current, String update) {
		// A missing part counts as 0, so "1.10" and "1.10.0" are equal and give false. For "2.0"
		// against "1.10.1", the first parts 2 and 1 differ, so the result is false. A non-numeric
		// part throws `NumberFormatException`; both callers catch `Exception`.
		String[] currentParts = current.split("\\.");
		String[] updateParts = update.split("\\.");
		for (int i = 0; i < Math.max(currentParts.length, updateParts.length); i++) {
			int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0;
			int updatePart = i < updateParts.length ? Integer.parseInt(updateParts[i].trim()) : 0;
			if (currentPart != updatePart) {
				return currentPart < updatePart;
			}
		}
		return false;
	}

	/**
	 * Every message hides the progress, but only `what` 401 is handled. A non-empty URL with a
	 * newer version is stored, marked, and opens `UpdateActivity` with status 201, and the `break`
	 * skips the toast. No URL, an equal or older version, or an exception all fall through to the
	 * "already latest" toast.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			hideProgress();
			switch (msg.what) {
			case 401:
				UpdateInfo updateInfo = (UpdateInfo) msg.obj;
				if (!TextUtils.isEmpty(updateInfo.url)) {
					//如果有更新，比较版本号
					try {
						// 当前版本号
						PackageInfo packInfo = getPackageManager().getPackageInfo(
								SettingActivity.this.getPackageName(), 0);
						String currentVersion = packInfo.versionName;
						// 获取服务器返回的版本号
						String updateVersion = updateInfo.version;
						// 与当前版本比较
						if (isOlderVersion(currentVersion, updateVersion)) {
							AppPrefs.getInstance().setUpdateUrl(updateInfo.url);
							AppPrefs.getInstance().setUpdateVersion(updateInfo.version);
							updateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flag_new, 0);
							
							Intent intent = new Intent(SettingActivity.this, UpdateActivity.class);
							intent.putExtra("status", 201);
							intent.putExtra("updateTitle", updateInfo.title);
							intent.putExtra("updateUrl", updateInfo.url);
							intent.putExtra("updateVersion", updateInfo.version);
							startActivityWithFrom("", "", intent);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(SettingActivity.this, "亲，您当前已经是最新版本！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback:
			ApiClient.report("", "", "", fromPage, fromPageId, "", null);
			startActivityWithFrom("", "", new Intent(SettingActivity.this, FeedbackActivity.class));
			if (getIntent().getBooleanExtra("hasNew", false)) {
				feedbackText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			break;
		case R.id.faq:
			ApiClient.report("", "", "", fromPage, fromPageId, "", null);
			startActivityWithFrom("", "", new Intent(SettingActivity.this, FaqActivity.class));
			break;
		case R.id.help:
			ApiClient.report("", "", "", fromPage, fromPageId, "", null);
			{
				Intent intent = new Intent(this, BaseWebActivity.class);
				intent.putExtra("url","http://m.app.example/android/andriod_faq.jsp");
				intent.putExtra("title", "");
				startActivityWithFrom("", "", intent);
			}
			break;
		case R.id.save_mode:
			// The report label is chosen from the state before the toggle.
			ApiClient.report("", "", "", fromPage, fromPageId, saveModeOn ? "" : "", null);
			saveModeOn = !saveModeOn;
			AppPrefs.getInstance().setSaveMode(saveModeOn);
			saveModeIcon.setSelected(saveModeOn);
			// 节省流量模式
			ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// The retina setting and info JSON are rebuilt only when the active network is mobile;
			// on other networks, or with no network, only the preference changes. With save mode
			// off, density 2.0 gives "yes", while exactly 1.5 gives "" because the comparison is
			// strict.
			if (connectivityManager != null) {
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetInfo != null) {
					if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						if (saveModeOn) {
							BaseInfo.setRetina("");
						} else {
							BaseInfo.setRetina(BaseInfo.getDensity() > 1.5 ? "yes" : "");
						}
						BaseInfo.buildInfoJson();
					}
				}
			}
			break;
		case R.id.clear_cache:
			if (clearingCache) {
				Toast.makeText(SettingActivity.this, "正在清理中！", Toast.LENGTH_SHORT).show();
			} else {
				ApiClient.report("", "", "", fromPage, fromPageId, "", null);
				// The dialog is built once and reused; only its right button starts clearing.
				if (clearCacheDialog == null) {
					clearCacheDialog = new TFDialog(this);
					clearCacheDialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener(){
							@Override
							public void onRightClick(TFDialog dialog, String text) {
								super.onRightClick(dialog, text);
								// The flag is set before `execute`, so a tap while the task runs
								// is caught.
								clearingCache = true;
								new ClearCacheTask().execute();
							}
					});
				} 
				clearCacheDialog.show("要清除缓存吗？","", "", "", "", "");
			}
			break;	
		case R.id.update:
			ApiClient.report("", "", "", fromPage, fromPageId, "", null);
			showProgress();
			// The progress is hidden by `updateHandler` when the reply arrives.
			ApiClient.checkUpdate(updateHandler);
			break;
		case R.id.logout:
			ApiClient.report("", "", "", fromPage, fromPageId, "", null);
			showProgress();
			// Success and failure both hide the progress and the logout row, then finish, so the
			// screen closes whatever the outcome.
			LoginManager.getInstance().logout(this, new LoginCallback() {
				
				@Override
				public void onSuccess() {
					hideProgress();
					findViewById(R.id.logout).setVisibility(View.GONE);
					finish();
				}
				
				@Override
				public void onFailure(int errorCode, String errorMsg) {
					hideProgress();
					findViewById(R.id.logout).setVisibility(View.GONE);
					finish();
				}
			});
			break;
		default:
			break;
		}
	}
}
