/*
 * Lists contact options fetched from the server and acts on the one the user taps.
 * hideErrorViewIfShowing calls ApiClient.queryContactList, whose reply reaches handler. A
 * successful code replaces contacts and installs a new ContactAdapter over it. Taps read contacts
 * by position and reuse one TFDialog, whose button listener is replaced on each tap so it always
 * sees the last tapped item.
 */
package com.belvara.mj99;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.ContactItem;
import com.belvara.mj99.model.ContactList;
import com.belvara.mj99.module.web.tb.TBWebActivity;
import com.belvara.mj99.widget.NetworkImageView;
import com.belvara.mj99.widget.TFDialog;

import java.util.List;

/**
 * @ClassName ContactActivity.java
 * @Description 联系我们页面
 */
public class ContactActivity extends BaseActivity {
	private TFDialog dialog;
	private ListView listView;
	/**
	 * Both stay null until the first successful reply, so the adapter is never attached before
	 * contacts exists.
	 */
	private ContactAdapter adapter = null;
	private List<ContactItem> contacts = null;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case 6: // 数据加载成功
				ContactList contact = (ContactList) msg.obj;
				if (contact != null && contact.contactList != null) {
					contacts = contact.contactList;
					adapter = new ContactAdapter();
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				// A failed reply shows the error view only if no list has loaded yet, so a list
				// loaded earlier stays visible.
				if (contacts == null || contacts.size()==0) {
					showError("");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		showTitle("");
		initViews();
		ensureLoggedIn();
	}

	private void initViews() {
		dialog = new TFDialog(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A null entry, or one without an arg, gets a fixed notice instead of an action.
				// Online entries open TBWebActivity at arg, and mobile entries show a confirm
				// dialog with the number.
				final ContactItem item = contacts.get(position);

                if (item == null || TextUtils.isEmpty(item.arg)) {

                    dialog.show("\u8be5\u8054\u7cfb\u65b9\u5f0f\u6b63\u5728\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u65b9\u5f0f", "", "", "", "", "");

                } else {

					ApiClient.report("", "", "", fromPage, fromPageId, item.type, null);

					if ("online".equals(item.type)) {
						Intent intent = new Intent(ContactActivity.this, TBWebActivity.class);
						intent.putExtra("url", item.arg);
						intent.putExtra("title", "");
						startActivityWithFrom("", "*" + item.type, intent);
					} else if ("mobile".equals(item.type)) {
						dialog.show("" + item.arg, "",
								"", "", "",
								"");
					}
				}

				// Set on every tap, replacing the previous listener, so the right button dials
				// only for a mobile item and both buttons report the tapped item's type.
				dialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener() {
					@Override
					public void onRightClick(TFDialog dialog, String url) {

						if (item != null && !TextUtils.isEmpty(item.type)) {

							if ("mobile".equals(item.type)) {
								dial(item.arg);
							}

							ApiClient.report(
									"",
									"", item.type, fromPage, fromPageId, "", null);
						}

						super.onRightClick(dialog, url);
					}

					@Override
					public void onLeftClick(TFDialog dialog, String url) {
						if (item != null && !TextUtils.isEmpty(item.type)) {
							ApiClient.report(
									"",
									"", item.type, fromPage, fromPageId, "", null);
						}

						super.onLeftClick(dialog, url);
					}
				});
			}
		});
	}

	/**
	 * Uses the DIAL action, which opens the dialer with the number filled in rather than placing
	 * the call.
	 */
	private void dial(String phone) {
		Intent intent = new Intent("android.intent.action.DIAL");
		intent.setData(Uri.parse("" + phone));
		startActivity(intent);
	}

	/**
	 * Each call hides the error view and issues a fresh contact query whose reply goes to handler.
	 */
	@Override
	protected void hideErrorViewIfShowing() {
		super.hideErrorViewIfShowing(); // 隐藏错误提示
		ApiClient.queryContactList(handler); // 获取联系方式
	}

	// 适配器
	class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row's ViewHolder from its tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(ContactActivity.this, R.layout.contact_list_item, null);
				holder = new ViewHolder();
				holder.icon = (NetworkImageView) convertView.findViewById(R.id.contact_icon);
				holder.title = (TextView) convertView.findViewById(R.id.contact_title);
				convertView.setTag(holder);
			}
			ContactItem item = contacts.get(position);

			holder.title.setText(item.title);
			holder.icon.setImageUrl(item.icon);

			return convertView;
		}

		private class ViewHolder {
			NetworkImageView icon;
			TextView title;
		}
	}
}
