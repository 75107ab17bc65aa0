package com.belvara.mj99;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.TitleBar;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.ItemPage;
import com.belvara.mj99.model.Product;
import com.belvara.mj99.widget.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录：分页列出用户看过的商品（queryUserItemHistory），点击按商品的 skipEvent 跳转。
 */
public class HistoryActivity extends BaseActivity {
	private static final int PAGE_SIZE = 20;

	private ListView listView;
	private TextView emptyView;
	private HistoryAdapter adapter;
	private final List<Product> products = new ArrayList<>();
	private int pageNo = 1;
	private int totalPage = 0;
	private boolean loading = false;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			hideLoadMore();
			loading = false;
			switch (msg.what) {
			case 201: // 浏览记录加载成功
				ItemPage page = (ItemPage) msg.obj;
				if (page != null) {
					if (pageNo == 1) {
						products.clear();
					}
					totalPage = page.totalPage;
					if (page.productList != null) {
						products.addAll(page.productList);
					}
					adapter.notifyDataSetChanged();
				}
				emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
				break;

			default:
				if (products.isEmpty()) {
					showErrorView(TitleBar.getTitleHeight(), "");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tf_activity_history);
		showTitle("浏览记录");
		initViews();
		ensureLoggedIn();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.tv_empty_text);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Product product = products.get(position);
				if (product != null && product.skipEvent != null) {
					handleEvent("", product.itemId, product.skipEvent);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!loading && totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount
						&& pageNo < totalPage) {
					loading = true;
					pageNo++;
					showLoadMore();
					ApiClient.queryUserItemHistory(pageNo, PAGE_SIZE, handler);
				}
			}
		});
	}

	@Override
	protected void hideErrorViewIfShowing() {
		super.hideErrorViewIfShowing(); // 隐藏错误提示
		loading = true;
		pageNo = 1;
		ApiClient.queryUserItemHistory(pageNo, PAGE_SIZE, handler);
	}

	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewgroup) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(HistoryActivity.this, R.layout.tf_item_history, null);
				holder = new ViewHolder();
				holder.image = (NetworkImageView) convertView.findViewById(R.id.image);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			}
			Product product = products.get(position);
			holder.image.setImageUrl(product.imageUrl);
			holder.title.setText(product.title);
			holder.price.setText(product.price);
			return convertView;
		}

		private class ViewHolder {
			NetworkImageView image;
			TextView title;
			TextView price;
		}
	}
}
