/*
 * Search screen with a keyword box, tb and JD tabs, a tutorial header, and a paged list of
 * recommended banner blocks under it. hideNetError requests the first block page, and onScroll
 * requests later pages once the list bottom shows. Both replies go to handler, which feeds
 * showResults and clears the requestInFlight and firstPageLoading flags. Submitting a keyword logs
 * it and opens SearchActivity with the keyword and the current searchFlag. Tab state lives in
 * searchFlag and in the selected state of the two tab views, and switchTab keeps the hint, images
 * and tutorial page in step with it.
 */
package com.belvara.mj99.itemlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.BannerItem;
import com.belvara.mj99.model.BlockListInfo;
import com.belvara.mj99.module.login.LoginListener;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.search.SearchActivity;
import com.belvara.mj99.module.web.TitleWebActivity;
import com.belvara.mj99.widget.NetworkImageView;
import com.belvara.mj99.widget.ptr.TPtrHeader;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends NetworkFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private ViewGroup rootView;

	private View headerView;

	private EditText searchInput;

	private TextView bannerText;

	private ListView resultList;

	private TextView stepOneText;
	private ImageView stepTwoImage;

	private BaseAdapter adapter;

	private InputMethodManager inputMethodManager;

	private List<BannerItem> resultBlocks;

	private BaseActivity activity;

	private TPtrHeader loadMoreHeader;

	/**
	 * Page count from the last reply; it stays 0 until one arrives.
	 */
	private int totalPages = 0;

	/**
	 * Next page to request; showResults increments it after each reply it applies.
	 */
	private int pageIndex = 1;

	/**
	 * Set by handler once pageIndex passes totalPages; it stops onScroll paging until hideNetError
	 * clears it.
	 */
	private boolean reachedEnd = false;

	private boolean requestInFlight = false;

	private boolean fromSearchActivity = false;

	private boolean firstPageLoading;

	/**
	 * "jingdongSearch" marks the JD tab, and any other value the tb tab (switchTab writes
	 * "newHomePage"); the value is passed on to SearchActivity.
	 */
	private String searchFlag;

	private TextView tbTab;
	private TextView jdTab;

	private String tutorialUrl = "http://m.rebate.example/html/search/fljc_tb.html";

	/**
	 * Both keys are read back by initSearchBar.
	 */
	public static SearchFragment newInstance(String searchKey, String searchFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("keyWord", searchKey);
		bundle.putString("searchFlag", searchFlag);
		final SearchFragment searchFragment = new SearchFragment();
		searchFragment.setArguments(bundle);
		return searchFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.home_search_fragment, container,
				false);
		// Inflated without a parent and later added with addHeaderView, so the header scrolls with
		// the results.
		headerView = inflater
				.inflate(R.layout.tf_home_search_header, null, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity must be set before initSearchBar, which does nothing without it; initSearchBar
		// in turn sets inputMethodManager, and showKeyboard does nothing without that.
		activity = (BaseActivity) getActivity();
		initSearchBar();
		showKeyboard();
		// Through the override below, this call starts the request for the first page.
		hideNetError();
	}

	private void initSearchBar() {
		if (activity != null) {
			searchInput
					.setHint("输入淘宝/天猫/聚划算商品标题或关键字");
			stepOneText.setText("① 复制淘宝/天猫/聚划算商品标题，搜索购买");
			stepTwoImage
					.setBackgroundResource(R.drawable.tf_home_search_course_tb);
			Bundle args = getArguments();
			String keyword = "";
			if (args != null) {
				keyword = args.getString("keyWord");
				searchFlag = args.getString("searchFlag");
			} else {
				searchFlag = "";
			}
			// A fragment created for Jingdong opens on the JD tab, with its hint and images.
			if ("jingdongSearch".equals(searchFlag)) {
				switchTab(R.id.tv_tab_jd);
			}
			fromSearchActivity = activity instanceof SearchActivity;
			if (!TextUtils.isEmpty(keyword)) {
				searchInput.setText(keyword);
				searchInput.requestFocus();
				// Puts the cursor after the prefilled keyword.
				searchInput.setSelection(keyword.length());
			}
			inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			showFanliTour();
		}
	}

	public void showFanliTour() {
		if (activity != null) {
			RelativeLayout layout = (RelativeLayout) headerView
					.findViewById(R.id.fanli_tour);
			int visitSearch = AppPrefs.getInstance().getSearchTourCount();
			// The tour shows on the first five calls: stored counts 0 to 4 show it and save
			// count+1, so at count 5 it stays hidden.
			if (PreloadPrefs.isFanliTourEnabled() && visitSearch < 5) {
				layout.setVisibility(View.VISIBLE);
				layout.findViewById(R.id.tour_link).setOnClickListener(this);
				AppPrefs.getInstance().setSearchTourCount(visitSearch + 1);
			} else {
				layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * switchTab logs using the old searchFlag, so the flag argument is stored only after the
	 * switch.
	 */
	public void fillKeyword(String keyword, String searchFlag) {
		if (searchInput != null) {
			searchInput.setText(keyword);
			searchInput.requestFocus();
			searchInput.setSelection(keyword.length());
			if ("jingdongSearch".equals(searchFlag)) {
				switchTab(R.id.tv_tab_jd);
			} else {
				switchTab(R.id.tv_tab_tb);
			}
			this.searchFlag = searchFlag;
		}
	}

	private void bindViews() {

		stepOneText = (TextView) headerView.findViewById(R.id.tv_step1);
		stepTwoImage = (ImageView) headerView.findViewById(R.id.iv_step2);

		tbTab = (TextView) rootView.findViewById(R.id.tv_tab_tb);
		// The tb tab starts selected, matching the hint and images set by initSearchBar.
		tbTab.setSelected(true);
		tbTab.setOnClickListener(this);

		jdTab = (TextView) rootView.findViewById(R.id.tv_tab_jd);
		jdTab.setOnClickListener(this);

		rootView.findViewById(R.id.search).setOnClickListener(this);
		resultList = (ListView) rootView.findViewById(R.id.list);
		rootView.findViewById(R.id.back).setOnClickListener(this);
		resultList.setOnScrollListener(this);
		searchInput = (EditText) rootView.findViewById(R.id.search_edit);
		searchInput.setOnClickListener(this);
		loadMoreHeader = (TPtrHeader) rootView.findViewById(R.id.loadmore);
		loadMoreHeader.setProgressBarInitState(true);
		searchInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// IME_NULL is the action reported when the Enter key triggers it.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_NULL) {
							submitQuery();
							handled = true;
						}
						return handled;
					}
				});
		resultList.addHeaderView(headerView);
		// A view recreated from the back stack shows the blocks already loaded.
		if (adapter != null) {
			resultList.setAdapter(adapter);
		}
		headerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false lets the touch go on to the list, so scrolling still works.
				return false;
			}
		});
		bannerText = (TextView) headerView.findViewById(R.id.search_banner_tv);
	}

	@Override
	protected void hideNetError() {
		super.hideNetError();
		// Also runs from the reload button. It marks a request in flight so onScroll cannot fire a
		// duplicate, and firstPageLoading makes showResults restart at page 1, in the list the
		// adapter shows; paging may go on after it.
		requestInFlight = true;
		firstPageLoading = true;
		reachedEnd = false;
		if (resultBlocks == null) {
			resultBlocks = new ArrayList<>();
		}
		// Always asks for page 1; the reply arrives through handler.
		ApiClient.queryRecommendBlock(1, "Search", handler);
	}

	private void showResults(BlockListInfo blockInfo) {
		if (blockInfo != null && activity != null) {
			totalPages = blockInfo.totalPage;
			// A reload restarts at page 1 even if earlier pages moved pageIndex on.
			if (firstPageLoading) {
				this.pageIndex = 1;
			}
			if (this.pageIndex == 1) {
				if (resultBlocks == null) {
					resultBlocks = new ArrayList<>();
				} else {
					// Cleared in place, not replaced, because the adapter holds this same list.
					resultBlocks.clear();
				}
				if (adapter == null) {
					adapter = new ResultAdapter(activity, resultBlocks);
					resultList.setAdapter(adapter);
				}
			}

			List<BannerItem> resultItems = blockInfo.blockList;
			if (resultItems != null && resultItems.size() > 0) {
				resultBlocks.addAll(resultItems);
			}
			// Increments even for an empty page; e.g. with totalPages 3, replies for pages 1, 2
			// and 3 leave pageIndex at 4, and handler then sets reachedEnd.
			pageIndex++;
			adapter.notifyDataSetChanged();
			if (resultBlocks != null && !resultBlocks.isEmpty()) {
				bannerText.setVisibility(View.VISIBLE);
			} else {
				bannerText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Receives the replies of every queryRecommendBlock call here; only what 6 carries a
	 * BlockListInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6: // block list loaded
				showResults((BlockListInfo) msg.obj);
				break;
			default:
				// Any other message leaves the list as it is and hides the banner text only when
				// nothing is loaded.
				if (resultBlocks == null || resultBlocks.isEmpty()) {
					bannerText.setVisibility(View.GONE);
				}
				break;
			}
			// Runs for every message: if a non-6 reply comes before any page loaded, totalPages is
			// still 0 and pageIndex 1, so paging stops until hideNetError resets reachedEnd.
			if (pageIndex > totalPages) {
				reachedEnd = true;
			}
			requestInFlight = false;
			firstPageLoading = false;
			hideLoadMore();
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible, no request is pending and more pages remain;
		// requestInFlight is set before the call so repeated scroll callbacks do not request the
		// same page twice.
		boolean canLoadNextPages = !requestInFlight
				&& firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount != 0 && !reachedEnd;
		if (canLoadNextPages) {
			requestInFlight = true;
			showLoadMore();
			ApiClient.queryRecommendBlock(pageIndex, "Search",
					handler);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void hideKeyboard() {
		if (searchInput != null && inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		}
	}

	public void showKeyboard() {
		if (searchInput != null && inputMethodManager != null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (inputMethodManager != null) {
						searchInput.requestFocus();
						inputMethodManager.showSoftInput(searchInput, 0);
					}
				}
			}, 100);
		}
	}

	@Override
	public void onClick(final View view) {
		if (activity != null) {
			switch (view.getId()) {

			case R.id.search: {
				submitQuery();
				break;
			}

			case R.id.item_1: {
				// Tags are set in ResultAdapter.getView: the banner under R.id.item_1 and its list
				// position under R.layout.itemlist_banner, which the report puts after "*".
				BannerItem banner = (BannerItem) view
						.getTag(R.id.item_1);
				if (banner != null) {
					ApiClient.report("c",
							fromSearchActivity ? "r*rb" : "s*b",
							"*" + view.getTag(R.layout.itemlist_banner),
							fromPage, fromPageId, banner.bannerId, null);
					activity.handleEvent("h*b", "*" + banner.bannerId,
							banner.skipEvent);
				}
				break;
			}

			case R.id.back: {
				activity.onBackPressed();
				break;
			}

			case R.id.search_edit: {
				showKeyboard();
				break;
			}

			case R.id.tour_link: {
				// The third report field is "2" on the JD tab and "1" otherwise.
				if ("jingdongSearch".equals(searchFlag)) {
					ApiClient.report("c",
							fromSearchActivity ? "r*dc" : "s*dc", "2",
							fromPage, fromPageId, "", null);
				} else {
					ApiClient.report("c",
							fromSearchActivity ? "r*dc" : "s*dc", "1",
							fromPage, fromPageId, "", null);
				}
				Intent intent = new Intent(activity,
						TitleWebActivity.class);
				intent.putExtra("url", tutorialUrl);
				intent.putExtra("title", "返利教程");
				// This source tag is joined to the host's by attachFromExtras.
				startFromPage(fromSearchActivity ? "r*dc" : "s*dc", "", intent);
				break;
			}

			case R.id.tv_tab_tb:
			case R.id.tv_tab_jd: {
				// The JD tab needs a login first; a failed login leaves the tab as it was, while
				// the tb tab switches at once.
				if (view.getId() == R.id.tv_tab_jd
						&& !LoginManager.getInstance().isLoggedIn()) {
					LoginManager.getInstance().loginForResult(activity,
							activity.getFromPage(), activity.getFromPageId(),
							new LoginListener() {
								@Override
								public void onLoginSuccess(
										LoginListener.LoginCredentials credentials) {
									switchTab(view.getId());
								}

								@Override
								public void onLoginError(int errorCode,
										String errorMsg) {

								}
							});

				} else {
					switchTab(view.getId());
				}
				break;
			}
			}
		}
	}

	private void switchTab(int viewId) {
		// Logs the tab being left, read from searchFlag before it changes: on JD it sends "1" and
		// "2", otherwise "2" and "1".
		ApiClient.report("c", "r*t",
				"jingdongSearch".equals(searchFlag) ? "1" : "2", fromPage,
				fromPageId, "jingdongSearch".equals(searchFlag) ? "2" : "1",
				null);
		switch (viewId) {
		case R.id.tv_tab_tb: {
			// Picking the tab that is already selected changes nothing here.
			if (!tbTab.isSelected()) {
				searchFlag = "newHomePage";
				tbTab.setSelected(true);
				jdTab.setSelected(false);
				searchInput
						.setHint("输入淘宝/天猫/聚划算商品标题或关键字");
				stepOneText.setText("① 复制淘宝/天猫/聚划算商品标题，搜索购买");
				stepTwoImage
						.setBackgroundResource(R.drawable.tf_home_search_course_tb);
				tutorialUrl = "http://m.rebate.example/html/search/fljc_tb.html";
			}
			break;
		}
		case R.id.tv_tab_jd: {
			// searchFlag is set even when the JD tab is already selected.
			searchFlag = "jingdongSearch";
			if (!jdTab.isSelected()) {
				searchFlag = "jingdongSearch";
				jdTab.setSelected(true);
				tbTab.setSelected(false);
				searchInput.setHint("输入京东商品标题或关键字");
				stepOneText.setText("① 复制京东商品标题，搜索购买");
				stepTwoImage
						.setBackgroundResource(R.drawable.tf_home_search_course_jd);
				tutorialUrl = "http://m.rebate.example/html/search/fljc_jd.html";
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	private void submitQuery() {
		if (activity != null) {
			String text = searchInput.getText().toString();
			// TextUtils.isEmpty counts only null or zero length as empty, so text of spaces alone
			// is still searched.
			if (!TextUtils.isEmpty(text)) {
				search(text);
			} else {
				Toast.makeText(activity, "搜索关键字不能为空",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void search(String text) {
		if (activity != null) {
			if ("jingdongSearch".equals(searchFlag)) {
				ApiClient.report("c",
						fromSearchActivity ? "r*k" : "s*sb",
						"2", fromPage, fromPageId, text, null);
			} else {
				ApiClient.report("c",
						fromSearchActivity ? "r*k" : "s*sb",
						"1", fromPage, fromPageId, text, null);
			}
			hideKeyboard();
			Intent intent = new Intent(activity,
					SearchActivity.class);
			intent.putExtra("keyword", text);
			// An empty flag is left out of the intent.
			if (!TextUtils.isEmpty(searchFlag)) {
				intent.putExtra("searchFlag", searchFlag);
			}
			// REORDER_TO_FRONT brings a running SearchActivity forward instead of starting a
			// second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startFromPage(fromSearchActivity ? "r*sb" : "s*sb",
					"jingdongSearch".equals(searchFlag) ? "2" : "1", intent);
			// Outside SearchActivity the host finishes, so going back from the results skips this
			// screen.
			if (!fromSearchActivity) {
				activity.finish();
			}
		}
	}

	public void showLoadMore() {
		loadMoreHeader.setVisibility(View.VISIBLE);
		loadMoreHeader.loading();
	}

	/**
	 * Called by handler after every message, whatever its kind.
	 */
	public void hideLoadMore() {
		loadMoreHeader.setVisibility(View.GONE);
	}

	/**
	 * Shows resultBlocks directly, the same list object, one banner image per row; getItem returns
	 * null, so clicks read the item from the image's tags instead.
	 */
	private class ResultAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<BannerItem> items;

		public ResultAdapter(Context context, List<BannerItem> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultViewHolder holder = null;
			// Recycled rows reuse their holder, and the tags and image URL are set again below, so
			// a reused row never keeps an old banner.
			if (convertView != null) {
				holder = (ResultViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.itemlist_banner, null);
				holder = new ResultViewHolder();
				holder.image = (NetworkImageView) convertView
						.findViewById(R.id.item_1);
				convertView.setTag(holder);
			}

			BannerItem item = items.get(position);
			holder.image.setTag(R.id.item_1, item);
			holder.image.setTag(R.layout.itemlist_banner, position);
			holder.image.setImageUrl(item.imageUrl);
			// Clicks reach SearchFragment.onClick under the R.id.item_1 case.
			holder.image.setOnClickListener(SearchFragment.this);
			return convertView;
		}

		private class ResultViewHolder {
			private NetworkImageView image;
		}
	}
}
