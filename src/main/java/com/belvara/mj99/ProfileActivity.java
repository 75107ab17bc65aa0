/*
 * Shows the signed-in account's profile (nick, an optional `tbNick` row, alipay, mobile and icon)
 * and lets the user edit those fields or replace the avatar. `hideErrorViewIfShowing` requests the
 * detail through `ApiClient.queryMyDetail`, and its reply reaches `handler`, which stores it in
 * `profile` and calls `showProfile`. Text edits happen in other screens under request code 10;
 * their results update `profile` and the views, and are copied into this activity's own intent,
 * which is handed back with `setResult`. A new avatar, from the camera or the gallery, is cropped
 * and saved as avatar.jpg in the cache dir, then uploaded on a background thread; a successful
 * upload is followed by `ApiClient.updateMyIcon`, which again replies to `handler`.
 */
package com.belvara.mj99;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.api.model.ApiConfig;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.MasterAccount;
import com.belvara.mj99.util.FileUploadUtils;
import com.belvara.mj99.widget.NetworkImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Null until the first detail reply arrives, and most click and result paths check it, so the
	 * screen does almost nothing until then.
	 */
	private MasterAccount profile;
	/**
	 * The alpha of this view doubles as the picker state: 0 means hidden and 1 means shown; values
	 * in between only occur mid-animation.
	 */
	private View picPickMainView;
	private View picPickGroupView;
	private NetworkImageView masterIconView;
	/**
	 * Both animator sets are built on first use and then reused.
	 */
	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;
	/**
	 * Set in `uploadAvatar` before the upload thread starts, so the thread and the later
	 * `updateMyIcon` call use the same name.
	 */
	String avatarName;
	String uploadKey;
	
	/**
	 * Created during construction on the main thread, so messages are handled there. Every message
	 * hides the progress first. `what` 6 carries a `MasterAccount`, 1604 is ignored, and any other
	 * value shows a toast.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case 6:
				profile = (MasterAccount) msg.obj;
				showProfile();
				break;
			case 1604:
				break;
			default:
				Toast.makeText(ProfileActivity.this, "", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Returns early if the activity is finishing, because the reply can arrive after the screen is
	 * closed. For alipay and mobile, a non-empty error text wins over the value and is shown in
	 * `base_color_0`; a value is shown in `base_color_2`; if both are empty the field is blanked.
	 */
	private void showProfile() {
		if (profile == null || isFinishing()) {
			return;
		}
		TextView masterNickView = (TextView) findViewById(R.id.master_nick);
		masterNickView.setText(profile.masterNick);
		View taobaoNickGroupView = findViewById(R.id.tb_nick_group);
		// The whole row is hidden when `tbNick` is empty, not just its text.
		if (TextUtils.isEmpty(profile.tbNick)) {
			taobaoNickGroupView.setVisibility(View.GONE);
		} else {
			taobaoNickGroupView.setVisibility(View.VISIBLE);
			TextView tbNickView = (TextView) findViewById(R.id.tb_nick);
			tbNickView.setText(profile.tbNick);
		}
		TextView alipayView = (TextView) findViewById(R.id.alipay);
		if (!TextUtils.isEmpty(profile.alipayError)) {
			alipayView.setTextColor(getResources().getColor(R.color.base_color_0));
			alipayView.setText(profile.alipayError);
		} else if (!TextUtils.isEmpty(profile.alipay)) {
			alipayView.setTextColor(getResources().getColor(R.color.base_color_2));
			alipayView.setText(profile.alipay);
		} else {
			alipayView.setTextColor(getResources().getColor(R.color.base_color_0));
			alipayView.setText("");
		}
		
		TextView mobileView = (TextView) findViewById(R.id.mobile);
		if (!TextUtils.isEmpty(profile.mobileError)) {
			mobileView.setTextColor(getResources().getColor(R.color.base_color_0));
			mobileView.setText(profile.mobileError);
		} else if (!TextUtils.isEmpty(profile.mobile)) {
			mobileView.setTextColor(getResources().getColor(R.color.base_color_2));
			mobileView.setText(profile.mobile);
		} else {
			mobileView.setTextColor(getResources().getColor(R.color.base_color_0));
			mobileView.setText("");
		}
		
		masterIconView.setImageUrl(profile.masterIcon, 0, 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		init();
		loadData();
	}
	/**
	 * Each call issues a new detail request; the reply goes to `handler`.
	 */
	@Override
	protected void hideErrorViewIfShowing() {
		super.hideErrorViewIfShowing();
		//请求数据接口
		ApiClient.queryMyDetail(handler);
	}

	private void init() {
		picPickMainView = findViewById(R.id.pic_pick_main);
		picPickGroupView = findViewById(R.id.pic_pick_group);
		// A touch on the blank area is consumed whenever the picker is at all visible (alpha above
		// 0). `hidePicPicker` only acts at alpha 1, so during an animation the touch is swallowed
		// without effect.
		findViewById(R.id.pic_pick_blank).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (picPickMainView.getAlpha() > 0) {
					hidePicPicker();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.pic_capture).setOnClickListener(this);
		findViewById(R.id.pic_get).setOnClickListener(this);
		findViewById(R.id.pic_cancel).setOnClickListener(this);
		masterIconView = (NetworkImageView) findViewById(R.id.master_icon);
		findViewById(R.id.master_icon_group).setOnClickListener(this);
		findViewById(R.id.master_nick_group).setOnClickListener(this);
		findViewById(R.id.alipay_group).setOnClickListener(this);
		findViewById(R.id.mobile_group).setOnClickListener(this);
	}
	
	/**
	 * Results are ignored unless they are `RESULT_OK` and the profile has loaded. `returnData` is
	 * the intent that started this activity; edits are added to it as extras and returned through
	 * `setResult`, so the caller sees what changed here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && profile != null) {
			Intent returnData = getIntent();
			// Every edit screen is started with code 10. Each of nick, alipay and mobile is
			// applied only when non-empty, so a result carrying only "mobile" leaves the other two
			// untouched.
			if (requestCode == 10) {
				if (data != null) {
					String masterNick = data.getStringExtra("nick");
					TextView masterNickView = (TextView) findViewById(R.id.master_nick);
					if (!TextUtils.isEmpty(masterNick)) {
						masterNickView.setText(masterNick);
						profile.masterNick = masterNick;
						returnData.putExtra("nick", masterNick);
					}
					TextView alipayView = (TextView) findViewById(R.id.alipay);
					String alipay = data.getStringExtra("alipay");
					if (!TextUtils.isEmpty(alipay)) {
						alipayView.setTextColor(getResources().getColor(R.color.base_color_2));
						alipayView.setText(alipay);
						profile.alipay = alipay;
						returnData.putExtra("alipay", alipay);
					}
					TextView mobileView = (TextView) findViewById(R.id.mobile);
					String mobile = data.getStringExtra("mobile");
					if (!TextUtils.isEmpty(mobile)) {
						mobileView.setTextColor(getResources().getColor(R.color.base_color_2));
						mobileView.setText(mobile);
						profile.mobile = mobile;
						returnData.putExtra("mobile", mobile);
					}
				}
			} else if (requestCode == 2 
					|| requestCode == 3) {
				if (data != null) {
					Bitmap photo = null;
					Bundle extras = data.getExtras();
					if (extras != null) {
						photo = (Bitmap) extras.get("data");
					}
					// A gallery pick usually returns a Uri rather than a bitmap. The image is
					// loaded, saved to avatar.jpg for the crop screen to read, and sent to crop
					// under code 3. The `return` skips `setResult`; that happens when the crop
					// result comes back through this method.
					if (photo == null && data.getData() != null) {
						try {
							photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
							if (photo != null) {
								Intent intent = new Intent("com.android.camera.action.CROP");
								FileOutputStream out = new FileOutputStream(BaseInfo.getCacheDir() + "avatar.jpg");
								photo.compress(Bitmap.CompressFormat.JPEG,100, out);
								out.close();
								intent.setDataAndType(Uri.fromFile(new File(BaseInfo.getCacheDir() + "avatar.jpg")), "image/*");
								intent.putExtra("crop", "true");
								// Square 1:1 crop with a 100 x 100 pixel output.
								intent.putExtra("aspectX", 1);
								intent.putExtra("aspectY", 1);
								intent.putExtra("outputX", 100);
								intent.putExtra("outputY", 100);
								intent.putExtra("return-data", true);
								startActivityForResult(intent, 3);
								return;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The final bitmap is written to avatar.jpg because `uploadAvatar` reads that
					// file, not the bitmap. If the write fails, the trace is printed and the
					// upload still reads whatever file is at that path.
					if (photo != null) {
						try {
							FileOutputStream out = new FileOutputStream(BaseInfo.getCacheDir() + "avatar.jpg");
							photo.compress(Bitmap.CompressFormat.JPEG,100, out);
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (photo != null) {
						masterIconView.setImageBitmap(photo);
						returnData.putExtra("photo", photo);
						uploadAvatar();
					}
				}
			} else if (requestCode == 1) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(BaseInfo.getCacheDir() + "avatar.jpg")),
						"image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);// 输出是X方向的比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 100);// 输出X方向的像素
				intent.putExtra("outputY", 100);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 3);
			}
			// Runs for every OK result except the gallery-to-crop path, which returns earlier.
			setResult(RESULT_OK, returnData);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes a fully shown picker and only otherwise leaves the screen.
		if (!hidePicPicker()) {
			super.onBackPressed();			
		}
	}

	/**
	 * `fromPage` and `fromPageId` are inherited from `BaseActivity`. All three edit screens use
	 * code 10, so a single branch in `onActivityResult` handles their results.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.master_icon_group:
			if (profile != null) {
				ApiClient.report("", "", "", fromPage, fromPageId, "", null);
				showPicPicker();
			}
			break;
		case R.id.master_nick_group:
			if(profile != null){
				ApiClient.report("", "", "", fromPage, fromPageId, "", null);
				Intent newIntent = new Intent(ProfileActivity.this, ModifyActivity.class);
				newIntent.putExtra("masterNick", profile.masterNick);
				startActivityWithFrom("", "", newIntent, 10);
			}
			break;
		case R.id.alipay_group:
			if (profile != null) {
				ApiClient.report("", "", "", fromPage, fromPageId, "", null);
				Intent intent = new Intent(ProfileActivity.this, ModifyProfileActivity.class);
				// `type` 1 passes both alipay and mobile, while `type` 2 below passes only mobile.
				intent.putExtra("type", 1);
				if (profile != null) {
					intent.putExtra("alipay", profile.alipay);
					intent.putExtra("mobile", profile.mobile);
				}
				
				startActivityWithFrom("", "", intent, 10);
			}
			break;
		case R.id.mobile_group:
			if (profile != null) {
				ApiClient.report("", "", "", fromPage, fromPageId, "", null);
				Intent intent = new Intent(ProfileActivity.this, ModifyProfileActivity.class);
				intent.putExtra("type", 2);
				if (profile != null) {
					intent.putExtra("mobile", profile.mobile);
				}
				
				startActivityWithFrom("", "", intent, 10);
			}
			break;
		case R.id.pic_capture:
			// The picker buttons only work at alpha 1, so taps during the animation are ignored.
			if (picPickMainView.getAlpha() == 1 && profile != null) {
				// The camera writes to the same avatar.jpg path that the code 1 branch then crops.
				Uri uri = Uri.fromFile(new File(BaseInfo.getCacheDir() + "avatar.jpg"));
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
				hidePicPicker();
			}
			break;
		case R.id.pic_get:
			if (picPickMainView.getAlpha() == 1 && profile != null) {
				// The gallery requires mounted external storage; otherwise a toast is shown. The
				// picker is hidden in both cases.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					pickIntent.setType("image/*");
					startActivityForResult(pickIntent, 2);
				}else{
					Toast.makeText(ProfileActivity.this,"没有检测到SdCard卡",Toast.LENGTH_LONG).show();
				}
				hidePicPicker();
			}
			break;
		case R.id.pic_cancel:
			hidePicPicker();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when it starts a hide, which needs alpha exactly 1. The fade from 1 to 0
	 * and a 175 dp slide down run together over 300 ms.
	 */
	private boolean hidePicPicker() {
		if (picPickMainView.getAlpha() == 1) {
			// hide
			if (hideAnimator == null) {
				ObjectAnimator fadeOut = ObjectAnimator.ofFloat(picPickMainView, "alpha", 1, 0)
						.setDuration(300);
				ObjectAnimator slideOut = ObjectAnimator.ofFloat(picPickGroupView, "translationY", 0, BaseInfo.dpToPx(175))
						.setDuration(300);
				hideAnimator = new AnimatorSet();
				hideAnimator.play(fadeOut).with(slideOut);
			}
			hideAnimator.start();
			return true;
		}
		return false;
	}
	
	/**
	 * Mirrors `hidePicPicker`: it only starts from alpha 0 and slides the group up from 175 dp
	 * while fading it in.
	 */
	private void showPicPicker() {
		if (picPickMainView.getAlpha() == 0) {
			if (showAnimator == null) {
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(picPickMainView, "alpha", 0, 1)
						.setDuration(300);
				ObjectAnimator slideIn = ObjectAnimator.ofFloat(picPickGroupView, "translationY", BaseInfo.dpToPx(175), 0)
						.setDuration(300);
				showAnimator = new AnimatorSet();
				showAnimator.play(slideIn).with(fadeIn);
			}
			showAnimator.start();
		}
	}
	
	/**
	 * Shows the progress, so it must run on the UI thread. The name is md5 of userId plus the
	 * current millis; for userId "42" at 1234 ms, the input is "421234".
	 */
	private void uploadAvatar() {
		//处理时间戳
		avatarName = ApiClient.md5(LoginPrefs.getInstance().getUserId() + String.valueOf(System.currentTimeMillis()));
		//key应该由userId + cookie组成
		uploadKey = ApiClient.md5(LoginPrefs.getInstance().getUserId() + BaseInfo.getCookie() + "");
		showProgress();
		// Reads avatar.jpg and posts it as multipart off the UI thread. userId, cookie, key and
		// productVersion go in the query string, and `fileName` is passed for both name arguments.
		new Thread() {
			public void run() {
				String path =  BaseInfo.getCacheDir() + "avatar.jpg";
				String fileName = avatarName + ".jpg";
				final String response = FileUploadUtils.postMultipart(
						ApiConfig.AVATAR_URL 
						+ "?userId=" + LoginPrefs.getInstance().getUserId()
						+ "&cookie=" + BaseInfo.getCookie()
						+ "&key=" + uploadKey
						+ "&productVersion=" + BaseInfo.getProductVersion(),
						null,
						fileName,fileName,
						FileUploadUtils.getMimeType(path),
						FileUploadUtils.readFile(new File(path)));
				// Only a non-empty JSON response with `resultStatus` 100 proceeds to
				// `updateMyIcon`, leaving the progress up until `handler` hides it. Empty,
				// unparseable or other-status responses hide the progress and toast the raw
				// response, which shows "null" when it is null.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject json = new JSONObject(response);
								if (json.optInt("resultStatus") == 100) {
									ApiClient.updateMyIcon(avatarName, handler);
									return;
								}
							} catch (Exception e) {
							}
						}
						hideProgress();
						Toast.makeText(ProfileActivity.this, "" + response, Toast.LENGTH_SHORT).show();
					}
				});
			};
		}.start();
	}
}
