package com.belvara.mj99;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.itemlist.BaseListAdapter;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.MessageItem;
import com.belvara.mj99.widget.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：各类消息的入口，显示每类的未读数和最新一条
 */
public class HomeMessageActivity extends BaseActivity {
	private final List<MessageItem> messages = new ArrayList<MessageItem>();
	private MessageAdapter adapter;
	private TextView emptyView;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case 103: // 消息列表加载成功
				messages.clear();
				messages.addAll((List<MessageItem>) msg.obj);
				adapter.notifyDataSetChanged();
				emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
				break;

			default:
				if (messages.isEmpty()) {
					showError("");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_message);
		showTitle("消息中心");

		emptyView = (TextView) findViewById(R.id.tv_empty);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageItem item = messages.get(position);
				ApiClient.report("", "", item.name, fromPage, fromPageId, "", null);
				if (item.skipEvent != null && !TextUtils.isEmpty(item.skipEvent.eventType)) {
					handleEvent("", item.name, item.skipEvent);
				}
			}
		});
		ensureLoggedIn();
	}

	@Override
	protected void hideErrorViewIfShowing() {
		super.hideErrorViewIfShowing();
		showProgress();
		ApiClient.queryHomeMessageList(handler);
	}

	private class MessageAdapter extends BaseListAdapter<MessageItem> {

		MessageAdapter() {
			super(HomeMessageActivity.this, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_message_item, parent, false);
			}
			MessageItem item = list.get(position);
			((NetworkImageView) convertView.findViewById(R.id.msg_icon)).setImageUrl(item.icon);
			((TextView) convertView.findViewById(R.id.msg_title)).setText(item.title);
			((TextView) convertView.findViewById(R.id.msg_content)).setText(item.latestContent);
			((TextView) convertView.findViewById(R.id.msg_date)).setText(item.latestTime);
			TextView count = (TextView) convertView.findViewById(R.id.msg_count);
			boolean unread = !TextUtils.isEmpty(item.count) && !"0".equals(item.count);
			count.setText(item.count);
			count.setVisibility(unread ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
