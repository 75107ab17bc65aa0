/*
 * Shows a feedback thread with a compose header and pages in older messages as the user scrolls.
 * onCreate builds the list, header and adapter, then requests the first page. onScroll requests
 * further pages with lastMessageId as a cursor; loading blocks overlapping requests and noMore
 * stops them. Sending stores the text in sentContent and submits it, and handler then inserts that
 * text and the server's reply at the top. All replies arrive on handler, which changes messages
 * and notifies the adapter.
 */
package com.belvara.mj99;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.itemlist.BaseListAdapter;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.FeedbackMessage;
import com.belvara.mj99.model.MessagePage;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.widget.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	EditText contentInput;
	View tipView;

	MessageAdapter adapter = null;
	ListView listView;

    /**
     * Created in onCreate before any request is made, so the handler code uses it without a null
     * check.
     */
    List<FeedbackMessage> messages = null;
	String sentContent;
	/**
	 * Paging cursor, updated after each non-empty page to the id of the last message in the list.
	 */
	String lastMessageId = "";
	boolean loading = false;
	boolean noMore = false;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			hideProgress();

			switch (msg.what) {

			// Code 1608 is a page of older messages appended at the end. The tip view appears when
			// the first non-empty page arrives, and an isLastPage of yes stops further paging.
			case 1608:
				MessagePage page = (MessagePage) msg.obj;
				List<FeedbackMessage> items = page.messages;
				int count = items.size();

				if (count > 0) {

					if (messages.size() == 0){
						tipView.setVisibility(View.VISIBLE);
					}

					for (FeedbackMessage item : items) {
						messages.add(item);
					}

					lastMessageId = messages.get(messages.size() - 1).id;

					adapter.notifyDataSetChanged();
				}

				if ("yes".equalsIgnoreCase(page.isLastPage)) {
					noMore = true;
				}

				loading = false;
				break;

			// Code 1601 confirms a send, and msg.obj holds the reply text. Inserting the reply at
			// 0 and then the user's own message at 0 leaves the user's message first and the reply
			// just below it.
			case 1601:
				if (messages.size() == 0){
					tipView.setVisibility(View.VISIBLE);
				}

				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                messages.add(0, new FeedbackMessage("", "", "", (String) msg.obj,
                        date, "1"));
				messages.add(0, new FeedbackMessage("",
                        "",
						LoginManager.getInstance().isLoggedIn() ? LoginPrefs.getInstance().getUserNick() : "",
                        sentContent,
						date,
                        "0"));

				adapter.notifyDataSetChanged();
				// The input is cleared only if it is unchanged since sending, so text typed while
				// the request was running is kept.
				if (sentContent.equals(contentInput.getText().toString())) {
					contentInput.setText("");
				}
				break;

			// Any failure, whether a page or a send, clears loading so scrolling can retry, and
			// shows a toast.
			default:
				loading = false;
				Toast.makeText(FeedbackActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback);

		listView = (ListView) findViewById(R.id.list);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnScrollListener(this);

		View view = LayoutInflater.from(this).inflate(R.layout.feedback_list_header, null);
		contentInput = (EditText) view.findViewById(R.id.feed_content);

		TextView send = (TextView) view.findViewById(R.id.send);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentInput.getText().toString();

				if (TextUtils.isEmpty(content.trim())) {
					Toast.makeText(FeedbackActivity.this, "请输入反馈意见!", Toast.LENGTH_SHORT).show();
					return;
				}

				// Content over 512 characters is rejected locally; for example, 513 characters
				// never reach submitFeedback.
				if (content.length() > 512) {
					Toast.makeText(FeedbackActivity.this,
							"",
							Toast.LENGTH_SHORT).show();
					return;
				}

				ApiClient.report("", "", "", fromPage, fromPageId, content, null);

				// Kept for the 1601 case, which rebuilds the user's message from it rather than
				// from the input.
				sentContent = content;
				ApiClient.submitFeedback(content, handler);
				InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
				imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
			}
		});

		tipView = view.findViewById(R.id.tip);

		// The header is a list row, so it counts in totalItemCount and firstVisibleItem in
		// onScroll.
		listView.addHeaderView(view);

		messages = new ArrayList<FeedbackMessage>();

		adapter = new MessageAdapter(this, messages);
		listView.setAdapter(adapter);

		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.telephone).setOnClickListener(this);

		showProgress();
		loading = true;
		ApiClient.queryFeedbackResponse(lastMessageId, 6, handler);
	}

	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);

		super.onBackPressed();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Loads the next page when the last row is visible. For example, first 0, visible 8 and
		// total 8 triggers one request, and loading stays true until handler clears it.
		if (!noMore && (firstVisibleItem + visibleItemCount == totalItemCount) && (0 != totalItemCount) && !loading) {

			loading = true;
			showLoadMore();

			ApiClient.queryFeedbackResponse(lastMessageId, 6, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.weixin:
			break;

		case R.id.telephone:

			Intent intent = new Intent("android.intent.action.DIAL");
			intent.setData(Uri.parse(""));
			startActivity(intent);

			break;
		}
	}

	@Override
    protected boolean canSwipeBack() {

		// Hides the keyboard each time swiping is checked, then defers to BaseActivity.
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);

        return super.canSwipeBack();
	}

    private class MessageAdapter extends BaseListAdapter<FeedbackMessage> {

        public MessageAdapter(Context c, List<FeedbackMessage> items) {
            super(c, items);
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.feedback_list_item, parent, false);

				holder = new ViewHolder();
				holder.avatar = (NetworkImageView) convertView.findViewById(R.id.avatar);
				holder.nick = (TextView) convertView.findViewById(R.id.nick);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}


            FeedbackMessage item = list.get(position);

			holder.nick.setText(item.nick);
			holder.content.setText(item.content);
			holder.time.setText(item.time);

            // Type 0 selects the default_user placeholder and any other type selects default_kefu.
            int resId = "0".equals(item.type) ? R.drawable.default_user : R.drawable.default_kefu;
            holder.avatar.setImageUrl(item.avatar, resId, resId);

			return convertView;
		}

		private class ViewHolder {
			NetworkImageView avatar;
			TextView nick;
			TextView content;
			TextView time;
		}
	}
}
