/*
 * Shows a paged list of rebate records under two tabs, the first with optional type sub-tabs,
 * loaded through ApiClient calls that answer on Handlers. hideErrorViewIfShowing starts every
 * first-page load: it bumps refreshCount, sets the loading and refreshing flags and queries page
 * 1, while onScroll asks for the next page once the list end is visible. Replies pass through
 * replyHandler, which drops any reply from an older load, into mainHandler. mainHandler rebuilds
 * the header widgets on page 1, appends items, advances page and clears the flags. A separate
 * order-tracking loop (pollRunnable, ApiClient.trackOrders, statusHandler, checkTracking) keeps
 * its state in TrackOrderPrefs, re-posts itself every 30 seconds until a timeout, and
 * showTrackStatus draws the stored result into the list header.
 */
package com.belvara.mj99;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.TitleBar;
import com.belvara.mj99.cache.TrackOrderPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.FlagInfo;
import com.belvara.mj99.model.StyledText;
import com.belvara.mj99.model.ShareInfo;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.model.PaletteStyledText;
import com.belvara.mj99.model.OrderConfig;
import com.belvara.mj99.model.StatusResult;
import com.belvara.mj99.model.GoodsItem;
import com.belvara.mj99.model.TidItem;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.widget.NetworkImageView;
import com.belvara.mj99.widget.ptr.PtrDefaultHandler;
import com.belvara.mj99.widget.ptr.PtrFrameLayout;
import com.belvara.mj99.widget.ptr.TPtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every clickable view it builds and as the list's scroll
 * listener, which drives load-more paging.
 */
public class FanliActivity extends BaseActivity implements OnClickListener, OnScrollListener {
    private TextView         taobaoTab;
    private TextView         mallTab;

    private ListView         listView;
    private TPtrFrameLayout  pullRefreshLayout;
    private View             emptyFooterView;
    private View             emptyView;

    private View             statusHeaderView;
    private LinearLayout     typeContainer;
    private LinearLayout     typeGroup;
    private TextView         goSearchText;

    private TextView         tipsText;
    private TextView         tipButton;
    private View             fanliZhifubaoView;

    private View             trackOrderStatusLayout;
    private View             helpView;
    private LinearLayout     clearInvalidOrderLayout;        // 清除无效订单布局
    private LinearLayout     zimaGroup;
    private TextView         trackOrderStatusText;
    private TextView         trackOrderStatusAction;

    /**
     * Latest page-1 response of each tab; the help, tip and empty-view button clicks read their
     * targets from these rather than from the views.
     */
    private OrderConfig       taobaoResponse;
    private ShareInfo mallResponse;

    private String          selectedTid     = "";           // 当前选中的tid
    /**
     * Type chosen by renderTypeTabs when selectedTid was not among the returned types;
     * showTrackStatus shows tracking only when no type is selected or this one is.
     */
    private String          defaultTid      = "";

    /**
     * Guards for onScroll: loading blocks a second request while one is in flight, and noMore
     * stops paging once page passes totalPage.
     */
    boolean loading = false;
    boolean noMore = false;

    /**
     * The same list instance is held by every FanliAdapter built here, so mainHandler changes it
     * in place and only notifies or re-sets the adapter.
     */
    private List<GoodsItem> items    = null;
    private FanliAdapter    adapter  = null;
    /**
     * Next page number to request; mainHandler resets it to 1 on a refresh and increments it after
     * every successful reply.
     */
    private int             page     = 1;
    private int             totalPage= 0;
    /**
     * True from the start of a page-1 load until its reply is handled; onResume skips reloading
     * while it is set, and mainHandler uses it to decide whether to clear old items.
     */
    private boolean         refreshing = false;
    /**
     * Set while a clear-invalid-order request is pending, so repeated clicks send only one
     * request; clearHandler resets it.
     */
    private boolean         clearing   = false;
    private int             refreshCount = 0;        // 刷新次数，之前发出的请求的回复不再处理

    private InputMethodManager inputMethodManager;

    /**
     * Rebuilds the type sub-tabs from scratch on each page-1 taobao reply, tagging each tab with
     * its TidItem so onClick's default branch can identify it. If selectedTid matches none of the
     * types, the first type becomes both selectedTid and defaultTid; for example, types [A, B]
     * with selectedTid X leaves A selected and both fields set to A's tid. A null or empty list
     * clears both tids and hides the container.
     */
    private void renderTypeTabs(List<TidItem> types) {
        typeGroup.removeAllViews(); // 清除之前的tab

        if (null != types && types.size() > 0) {
            typeContainer.setVisibility(View.VISIBLE);

            boolean isFound = false;
            // One LayoutParams with weight 1 and zero width is shared by all tabs, so they split
            // the row equally whatever their text length.
            LayoutParams typeTabParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            typeTabParams.weight = 1;
            for (TidItem item : types) {
                TextView tab = new TextView(this);
                tab.setLayoutParams(typeTabParams);
                tab.setText(item.title);
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tab.setTextColor(getResources().getColorStateList(R.color.red_333333_selector));

                if (selectedTid.equalsIgnoreCase(item.tid)) {
                    isFound = true;
                    tab.setSelected(true);
                } else {
                    tab.setSelected(false);
                }
                tab.setTag(item);
                tab.setOnClickListener(this);
                typeGroup.addView(tab);
            }
            // This only updates state for later requests and highlighting; the reply being
            // rendered was already fetched with the earlier selectedTid.
            if (!isFound && typeGroup.getChildCount() > 0) {
                selectedTid = types.get(0).tid;
                defaultTid = selectedTid;
                typeGroup.getChildAt(0).setSelected(true);
            }
        } else {
            selectedTid = "";
            defaultTid = "";
            typeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanli);
        initViews();
        // Resumes tracking at once if the stored result still matches the status that keeps
        // polling alive; otherwise no poll is started here.
        StatusResult status = TrackOrderPrefs.getInstance().getTrackOrderResult();
        if (null != status && "".equals(status.status)) {
            pollRunnable.run();
        }

        // A tab extra matching the compared value opens the activity on the second tab instead of
        // the default first tab.
        String tab = getIntent().getStringExtra("tab");
        if (null != tab &&  "".equalsIgnoreCase(getIntent().getStringExtra("tab"))) {
            mallTab.setSelected(true);
            taobaoTab.setSelected(false);
        }

        // When present, this extra becomes selectedTid before the first query, so renderTypeTabs
        // later highlights that type if the server returns it.
        String tid = getIntent().getStringExtra("");
        if (null != tid) {
            selectedTid = getIntent().getStringExtra("");
        }

        ensureLoggedIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            showTrackStatus();

            StatusResult status = TrackOrderPrefs.getInstance().getTrackOrderResult();
            if (null != status && "".equals(status.status)) {
                pollRunnable.run();
            }

            // The boolean extra from the tracking screen resets the type filter, so the reload
            // below queries without a tid.
            if (null != data && data.getBooleanExtra("", false)) {
                selectedTid = "";
            }
            // 加载数据
            showProgress();
            hideErrorViewIfShowing();
        }
    }

    /**
     * Receives ApiClient.trackOrders replies and also serves as the Handler that pollRunnable is
     * posted on, so removeCallbacks on it cancels a pending poll. The isFinishing check keeps a
     * late reply from touching views of a closing activity.
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            hideProgress();
            switch (msg.what) {
                // A 2203 reply carries the StatusResult, which is stored as returned; any other
                // reply stores a replacement result, so checkTracking always runs on freshly saved
                // data.
                case 2203:

                    StatusResult status = (StatusResult)msg.obj;

                    TrackOrderPrefs.getInstance().saveTrackOrderResult(status);

                    checkTracking();
                    break;
                default:
                    status = new StatusResult("", "");
                    TrackOrderPrefs.getInstance().saveTrackOrderResult(status);

                    checkTracking();
                    break;
            }
        }
    };

    /**
     * One polling step: it records the start time that checkTracking compares with the crawl
     * start, then asks the server only when order info is stored. Without order info it goes
     * straight to checkTracking, which may still schedule another step.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            TrackOrderPrefs.getInstance().updateLastStartTrackTime();

            String orderInfo = TrackOrderPrefs.getInstance().getTrackOrderInfo();
            if (!TextUtils.isEmpty(orderInfo)) {
                ApiClient.trackOrders(orderInfo, "", statusHandler);
            } else {
                checkTracking();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // 停止轮询
        statusHandler.removeCallbacks(pollRunnable);
    }

    /**
     * Decides whether polling continues. While tracking is enabled and the stored status still
     * matches, it first cancels any queued poll so only one is ever pending, then compares how
     * long tracking has run with the timeout. For example, with the default 180,000 ms timeout and
     * a last track start 120,000 ms after the crawl start, another poll is posted in 30 s; once
     * the span reaches 180,000 ms it stops, clears the order info and stores a replacement result.
     */
    private void checkTracking() {
        boolean isTrackEnabled = TrackOrderPrefs.getInstance().isTrackOrderEnabled();
        long timeout = TrackOrderPrefs.getInstance().getTrackOrderTimeout();
        long lastStartTrackTime = TrackOrderPrefs.getInstance().getLastStartTrackTime();
        long lastStartCrawlTime = TrackOrderPrefs.getInstance().getLastStartCrawlTime();
        StatusResult status = TrackOrderPrefs.getInstance().getTrackOrderResult();

        if (isTrackEnabled && null != status && "".equals(status.status)) {
            statusHandler.removeCallbacks(pollRunnable);

            long span = lastStartTrackTime - lastStartCrawlTime;
            if (span < timeout) { // 小于阈值，继续
                statusHandler.postDelayed(pollRunnable, 30 * 1000);
            } else {
                status = new StatusResult("", "");
                TrackOrderPrefs.getInstance().setTrackOrderInfo("");
                TrackOrderPrefs.getInstance().saveTrackOrderResult(status);
            }
        }

        // Once a final status is stored, the order info is dropped so a later pollRunnable skips
        // the network call.
        if (null != status && !"".equals(status.status)) {
            TrackOrderPrefs.getInstance().setTrackOrderInfo("");
        }
        showTrackStatus();
    }

    /**
     * Always hides the tracking block first, so each call redraws it only from the current tab,
     * header and stored status.
     */
    private void showTrackStatus() {
        trackOrderStatusLayout.setVisibility(View.GONE);

        // Tracking belongs only to the first tab's unfiltered view: the query-order entry must be
        // showing and either no type is selected or the default type is.
        if (taobaoTab.isSelected() && goSearchText.getVisibility() == View.VISIBLE &&
                (TextUtils.isEmpty(selectedTid) || selectedTid.equals(defaultTid))) {
            boolean isTrackEnabled = TrackOrderPrefs.getInstance().isTrackOrderEnabled();
            StatusResult status = TrackOrderPrefs.getInstance().getTrackOrderResult();
            if (isTrackEnabled && null != status && !"".equals(status.status)) {
                trackOrderStatusLayout.setVisibility(View.VISIBLE);
                trackOrderStatusAction.setVisibility(!"".equals(status.status) ?
                        View.VISIBLE : View.GONE);
                if ("".equals(status.status)) {
                    trackOrderStatusText.setPadding(0, BaseInfo.dpToPx(30), 0, 0);
                } else {
                    trackOrderStatusText.setPadding(0, BaseInfo.dpToPx(0), 0, 0);
                }
                // The text comes from the stored result's result field, while the status field
                // only controls visibility, padding and reporting.
                trackOrderStatusText.setText(status.result);
                if (!"".equals(status.status)) {
                    ApiClient.report("", "", "", "", "", status.status, null);
                }
            }
        }
    }

    /**
     * Must run once before any other method here, since all view fields and the shared items list
     * are set up in it.
     */
    private void initViews() {
        inputMethodManager = (InputMethodManager)getSystemService("");

        helpView = findViewById(R.id.help);
        helpView.setVisibility(View.GONE);
        helpView.setOnClickListener(this);

        // The status header is inflated on its own and added to the list as a header, so its child
        // views are looked up through statusHeaderView and scroll with the list.
        statusHeaderView = View.inflate(this, R.layout.fanli_status, null);
        goSearchText = (TextView)statusHeaderView.findViewById(R.id.go_search);

        typeGroup = (LinearLayout)findViewById(R.id.fanli_type_group);
        typeContainer = (LinearLayout)findViewById(R.id.fanli_type_container);
        typeContainer.setVisibility(View.GONE);

        trackOrderStatusLayout  = statusHeaderView.findViewById(R.id.track_order_status);
        trackOrderStatusText    = (TextView)statusHeaderView.findViewById(R.id.track_order_status_text);
        trackOrderStatusAction  = (TextView)statusHeaderView.findViewById(R.id.track_order_status_action);
        trackOrderStatusAction.setOnClickListener(this);

        fanliZhifubaoView = statusHeaderView.findViewById(R.id.fanli_zhifubao);
        tipButton = (TextView)statusHeaderView.findViewById(R.id.tipButtonTitle);
        tipButton.setOnClickListener(this);

        tipsText = (TextView)statusHeaderView.findViewById(R.id.tips);

        taobaoTab = (TextView)findViewById(R.id.taobao);
        taobaoTab.setSelected(true);
        taobaoTab.setOnClickListener(this);

        mallTab = (TextView)findViewById(R.id.mall);
        mallTab.setSelected(false);
        mallTab.setOnClickListener(this);

        goSearchText.setOnClickListener(this);

        pullRefreshLayout = (TPtrFrameLayout)findViewById(R.id.ptr);
        // Pull-to-refresh starts the same page-1 load as every other refresh path.
        pullRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideErrorViewIfShowing();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean result = super.checkCanDoRefresh(frame, content, header);
                if (listView.getVisibility() == View.VISIBLE) {
                    result = result && super.checkCanDoRefresh(frame, listView, header);
                }
                return result;
            }
        });

        // The empty-state view lives inside a list footer rather than replacing the list, so the
        // header with tabs and tracking stays visible when there are no items.
        emptyFooterView = View.inflate(this, R.layout.fanli_empty, null);
        emptyView = emptyFooterView.findViewById(R.id.empty);
        emptyView.findViewById(R.id.go).setOnClickListener(this);

        listView = (ListView)findViewById(R.id.fanli_list);
        listView.addHeaderView(statusHeaderView);
        listView.addFooterView(emptyFooterView);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header row, so they are shifted before indexing items. With
                // one header, position 1 maps to item 0, while taps on the header (index -1) or
                // the footer (index items.size()) fall outside the range and are ignored.
                position -= listView.getHeaderViewsCount();
                if (position < 0 || position >= items.size()) {
                    return;
                }
                GoodsItem item = items.get(position);
                if (null != item) {
                    // The first tab reports and routes by itemId, the second by title; both use
                    // the item's own SkipEvent.
                    ApiClient.report("", "",
                            taobaoTab.isSelected() ? "" + selectedTid : "", fromPage, fromPageId, taobaoTab.isSelected() ? item.itemId :
                                    item.title, null);
                    handleEvent("", taobaoTab.isSelected() ? "" + item.itemId :
                            "" + item.title, item.skipEvent);
                }
            }
        });

        clearInvalidOrderLayout = (LinearLayout)findViewById(R.id.clear_invalid_order);
        clearInvalidOrderLayout.setClickable(true);
        clearInvalidOrderLayout.setVisibility(View.GONE);
        clearInvalidOrderLayout.setOnClickListener(this);

        zimaGroup = (LinearLayout)findViewById(R.id.go_zima_group);
        zimaGroup.setClickable(true);
        zimaGroup.setOnClickListener(this);

        // Created once here; later refreshes clear and refill this same list rather than replacing
        // it.
        items = new ArrayList<GoodsItem>();
        adapter  = new FanliAdapter(this, items, getResources().getDrawable(R.drawable.default_100));
        listView.setAdapter(adapter);
    }

    @Override
    protected void hideErrorViewIfShowing() {
        super.hideErrorViewIfShowing();

        loading = true;
        refreshing = true;
        noMore = false;
        refreshCount++;
        if (taobaoTab.isSelected()) {
            ApiClient.queryTaobaoFanli(1, 10, selectedTid, replyHandler());
        } else {
            // The second tab has no type tabs, clear-invalid entry or zhima entry, so they are
            // hidden before its reply arrives.
            typeContainer.setVisibility(View.GONE);
            clearInvalidOrderLayout.setVisibility(View.GONE);
            zimaGroup.setVisibility(View.GONE);
            ApiClient.queryMallFanli(1, 10, replyHandler());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!refreshing) {
            showProgress();
            hideErrorViewIfShowing();
        }
    }

    /**
     * 请求的回复交给mainHandler，其后又开始了刷新（切换tab或类型）时丢弃
     */
    private Handler replyHandler() {
        // Captures the load generation at request time. For example, a load issued at count 3
        // followed by a tab switch that raises it to 4 returns with 3 and is dropped, so stale
        // rows never mix into the new tab.
        final int refresh = refreshCount;
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (refresh == refreshCount) {
                    // Dispatches synchronously on the reply's thread instead of re-posting, so the
                    // generation check and the handling happen together.
                    mainHandler.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Handles what 6 for first-tab pages, 2202 for second-tab pages, and treats any other code as
     * a failure. Every path ends by clearing loading and the refresh state, so a failed load-more
     * can be retried by scrolling again.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            hideProgress();
            switch (msg.what) {
                case 6:
                    OrderConfig fanliResponse = (OrderConfig)msg.obj;

                    // A page-1 reply replaces the old rows; this branch also installs a new
                    // adapter over the same list, while the mall branch only notifies.
                    if (refreshing) {
                        page = 1;
                        if (items.size() > 0) {
                            items.clear();
                            adapter = new FanliAdapter(FanliActivity.this, items, getResources().getDrawable(R.drawable.default_100));
                            listView.setAdapter(adapter);
                        }
                    }

                    taobaoResponse = fanliResponse;

                    totalPage = fanliResponse.totalPage;

                    if (page == 1) {
                        // A missing or non-positive timeout defaults to 180,000 ms before it is
                        // stored for checkTracking.
                        fanliResponse.trackOrdersTimeout = fanliResponse.trackOrdersTimeout <= 0 ?
                                180 * 1000 : fanliResponse.trackOrdersTimeout;
                        TrackOrderPrefs.getInstance().setTrackOrderEnabled(fanliResponse.isTrackOrdersEnable);
                        TrackOrderPrefs.getInstance().setTrackOrderTimeout(fanliResponse.trackOrdersTimeout);

                        // Must run before the clear-invalid check below, because it may change
                        // selectedTid when the previous one is not among the returned types.
                        renderTypeTabs(fanliResponse.typeList);
                        clearInvalidOrderLayout.setVisibility(View.GONE);
                        zimaGroup.setVisibility(View.GONE);
                        fanliZhifubaoView.setVisibility(View.GONE);
                        helpView.setVisibility(View.GONE);
                        goSearchText.setVisibility(View.GONE);

                        // The clear-invalid entry appears only on the unfiltered first-tab view
                        // with at least one record.
                        if (selectedTid.equals("") && fanliResponse.fanliList != null && fanliResponse.fanliList.size() > 0) {
                            clearInvalidOrderLayout.setVisibility(View.VISIBLE);
                        }

                        // 显示芝麻分入口
                        if (!TextUtils.isEmpty(fanliResponse.zhima)) {
                            zimaGroup.setVisibility(View.VISIBLE);
                            TextView text = (TextView)findViewById(R.id.go_zima_text);
                            text.setText(fanliResponse.zhima);
                            // The SkipEvent is kept on the view so the go_zima_group click can act
                            // on it without keeping the response.
                            zimaGroup.setTag(fanliResponse.zhimaSkipEvent);
                        }

                        // The notice row needs all three parts; without the skip event, the tip
                        // button would have nothing to open.
                        if (!TextUtils.isEmpty(fanliResponse.tips) &&
                                !TextUtils.isEmpty(fanliResponse.tipButtonTitle) &&
                                null != fanliResponse.tipSkipEvent) {
                            tipsText.setText(fanliResponse.tips);
                            tipButton.setText(fanliResponse.tipButtonTitle);
                            fanliZhifubaoView.setVisibility(View.VISIBLE);
                        }

                        if (taobaoResponse != null && !TextUtils.isEmpty(taobaoResponse.helpUrl)) {
                            helpView.setVisibility(View.VISIBLE);
                        }
                        if (taobaoResponse != null && !TextUtils.isEmpty(taobaoResponse.queryOrderEntranceText)) {
                            goSearchText.setText(taobaoResponse.queryOrderEntranceText);
                            goSearchText.setVisibility(View.VISIBLE);
                        }
                    }

                    if (null != fanliResponse.fanliList && fanliResponse.fanliList.size() > 0) {
                        items.addAll(fanliResponse.fanliList);
                        adapter.notifyDataSetChanged();
                    }

                    // With no rows, the empty footer is shown with the server's alert text and a
                    // white background; otherwise the common background returns.
                    if (items.size() <= 0) {
                        findViewById(R.id.main).setBackgroundColor(Color.WHITE);
                        emptyView.setVisibility(View.VISIBLE);
                        TextView text = (TextView)emptyView.findViewById(R.id.text_array);
                        text.setText(StyledText.buildSpannable(fanliResponse.alertTextArray));
                    } else {
                        findViewById(R.id.main).setBackgroundColor(getResources().getColor(R.color.common_bg));
                        emptyView.setVisibility(View.GONE);
                    }

                    // Example: totalPage 3 leaves page at 2, 3 and then 4 after each reply, so
                    // noMore is set after the third reply; a totalPage of 0 sets it after the
                    // first.
                    page++;

                    if(page>totalPage)
                        noMore=true;

                    showTrackStatus();
                    break;
                case 2202:
                    ShareInfo  mallResponse = (ShareInfo)msg.obj;

                    // Unlike the first tab, the existing adapter is kept and only notified after
                    // clearing.
                    if (refreshing) {
                        page = 1;
                        if (items.size() > 0) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    FanliActivity.this.mallResponse = mallResponse;

                    totalPage = mallResponse.totalPage;

                    if (page == 1) {
                        //隐藏芝麻分入口
                        zimaGroup.setVisibility(View.GONE);

                        //隐藏返利支付宝告知
                        fanliZhifubaoView.setVisibility(View.GONE);

                        helpView.setVisibility(View.GONE);
                        goSearchText.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(FanliActivity.this.mallResponse.helpUrl)) {
                            helpView.setVisibility(View.VISIBLE);
                        }
                    }

                    if (null != mallResponse.fanliList && mallResponse.fanliList.size() > 0) {
                        items.addAll(mallResponse.fanliList);
                        adapter.notifyDataSetChanged();
                    }

                    if (items.size() <= 0) {
                        findViewById(R.id.main).setBackgroundColor(Color.WHITE);
                        emptyView.setVisibility(View.VISIBLE);
                        TextView text = (TextView)emptyView.findViewById(R.id.text_array);
                        text.setText(StyledText.buildSpannable(mallResponse.alertTextArray));
                    } else {
                        findViewById(R.id.main).setBackgroundColor(getResources().getColor(R.color.common_bg));
                        emptyView.setVisibility(View.GONE);
                    }

                    page++;

                    if(page>totalPage)
                        noMore = true;
                    break;
                // On failure, tracking is redrawn from stored data, and with no rows shown the
                // base class's login-and-refresh flow is started, offset by the title bar height.
                default:
                    showTrackStatus();
                    if(items.size()<=0){
                        loginAndRefresh(TitleBar.getTitleHeight(), "");
                    }
                    break;
            }

            // Ends a pull-to-refresh only for a page-1 load; load-more replies leave refreshing
            // false and just clear loading.
            if (refreshing) {
                refreshing = false;
                pullRefreshLayout.refreshComplete();
            }
            loading = false;
            hideLoadMore();
        };
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!noMore && (firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0 && !loading) {
            loading = true;
            showLoadMore();
            if (taobaoTab.isSelected()) {
                ApiClient.queryTaobaoFanli(page, 10, selectedTid, replyHandler());
            } else {
                ApiClient.queryMallFanli(page, 10, replyHandler());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * View-holder adapter over the activity's shared item list; the drawable argument is accepted
     * but not stored.
     */
    private class FanliAdapter extends BaseAdapter {

        private List<GoodsItem> items;
        private LayoutInflater inflater;

        public FanliAdapter(Context context, List<GoodsItem> items, Drawable defaultDrawable) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView never calls getView.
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
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.fanliorder_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (NetworkImageView) convertView.findViewById(R.id.img);
                viewHolder.titleText = (TextView)convertView.findViewById(R.id.title);
                viewHolder.tagText = (TextView)convertView.findViewById(R.id.tag);
                viewHolder.fanliText = (TextView)convertView.findViewById(R.id.fanli);
                viewHolder.descriptionText = (TextView)convertView.findViewById(R.id.description);
                viewHolder.freezeText = (TextView)convertView.findViewById(R.id.freeze);
                viewHolder.denyText = (TextView)convertView.findViewById(R.id.deny);

                viewHolder.rightsText = (TextView)convertView.findViewById(R.id.rights);
                viewHolder.redPacketText = (TextView)convertView.findViewById(R.id.tv_red_packet);
                viewHolder.redPacketValueText = (TextView)convertView.findViewById(R.id.tv_red_packet_text);

                convertView.setTag(viewHolder);
            }

            GoodsItem item = items.get(position);

            viewHolder.titleText.setText(item.title);
            if (item.hasReached) {
                viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fanli_reached, 0, 0, 0);
            } else {
                viewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (TextUtils.isEmpty(item.imageTag)) {
                viewHolder.tagText.setText("");
                // The image tag uses INVISIBLE rather than GONE, so its space stays reserved and
                // the layout does not shift between rows.
                viewHolder.tagText.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.tagText.setVisibility(View.VISIBLE);
                viewHolder.tagText.setText(item.imageTag);
            }

            if (TextUtils.isEmpty(item.freezeTag)) {
                viewHolder.freezeText.setText("");
                viewHolder.freezeText.setVisibility(View.GONE);
            } else {
                viewHolder.freezeText.setVisibility(View.VISIBLE);
                viewHolder.freezeText.setText(item.freezeTag);
            }

            if (TextUtils.isEmpty(item.denyTag)) {
                viewHolder.denyText.setText("");
                viewHolder.denyText.setVisibility(View.GONE);
            } else {
                viewHolder.denyText.setVisibility(View.VISIBLE);
                viewHolder.denyText.setText(item.denyTag);
            }

            if (TextUtils.isEmpty(item.rightsTag)) {
                viewHolder.rightsText.setText("");
                viewHolder.rightsText.setVisibility(View.GONE);
            } else {
                viewHolder.rightsText.setVisibility(View.VISIBLE);
                viewHolder.rightsText.setText(item.rightsTag);
            }

            // The red packet label and its value text are shown or hidden together, driven only by
            // whether the value is empty.
            if (TextUtils.isEmpty(item.redPocketValue)) {
                viewHolder.redPacketText.setText("");
                viewHolder.redPacketText.setVisibility(View.GONE);
                viewHolder.redPacketValueText.setVisibility(View.GONE);
            } else {
                viewHolder.redPacketText.setText("" + item.redPocketValue);
                viewHolder.redPacketText.setVisibility(View.VISIBLE);
                viewHolder.redPacketValueText.setVisibility(View.VISIBLE);
            }

            viewHolder.fanliText.setText(PaletteStyledText.buildText(FanliActivity.this, item.fanliStyleTexts));
            viewHolder.descriptionText.setText(item.description);

            viewHolder.image.setImageUrl(item.imageUrl);
            return convertView;
        }

        private class ViewHolder {
            NetworkImageView image;
            TextView         titleText;
            TextView         tagText;
            TextView         fanliText;
            TextView         rightsText;
            TextView         freezeText;
            TextView         denyText;
            TextView         descriptionText;
            TextView         redPacketText;
            TextView         redPacketValueText;
        }
    }

    /**
     * Flips both tab states, so exactly one stays selected when the caller only switches from the
     * unselected tab, as onClick does. It drops the type filter and current rows, hides header
     * sections from the old tab, and starts a fresh page-1 load whose new generation discards any
     * reply still pending for the old tab.
     */
    public void switchTab() {
        ApiClient.report("", "", "", fromPage, fromPageId, mallTab.isSelected() ? "" : "", null);

        selectedTid = "";
        taobaoTab.setSelected(!taobaoTab.isSelected());
        mallTab.setSelected(!mallTab.isSelected());

        items.clear();
        adapter.notifyDataSetChanged();
        trackOrderStatusLayout.setVisibility(View.GONE);
        fanliZhifubaoView.setVisibility(View.GONE);
        showProgress();
        hideErrorViewIfShowing();
    }

    /**
     * Handles the clear-invalid-order reply. Code 6000 carries a FlagInfo whose status decides
     * whether the list reloads and whose text is shown as a toast; other codes show a toast only
     * while a clear is pending.
     */
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6000:
                    FlagInfo flag = (FlagInfo)msg.obj;
                    if (flag != null) {
                        if (flag.status.equals("")) {
                            showProgress();
                            hideErrorViewIfShowing();
                        }
                        if (!TextUtils.isEmpty(flag.flagText)) {
                            Toast.makeText(FanliActivity.this, flag.flagText, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reset even when no FlagInfo came back, so the entry can be clicked again.
                    clearing = false;
                    break;
                default:
                    if (clearing) {
                        Toast.makeText(FanliActivity.this, "", Toast.LENGTH_SHORT).show();
                        clearing = false;
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_search:
                ApiClient.report("", "", "", fromPage, fromPageId, "", null);
                Intent intent = new Intent(this, OrderTrackActivity.class);
                // Request code 300 is matched in onActivityResult, which refreshes tracking and
                // reloads the list on return.
                startActivityForResultWithFrom("", "", intent, 300);
                break;

            case R.id.track_order_status_action:
                // Clearing the stored result hides the tracking block on the next showTrackStatus
                // call before the list reloads.
                TrackOrderPrefs.getInstance().saveTrackOrderResult(null);

                ApiClient.report("", "", "", fromPage, fromPageId, "", null);
                showTrackStatus();

                showProgress();
                hideErrorViewIfShowing();
                break;

            case R.id.tipButtonTitle:
                // Clearing refreshing lets onResume reload the list when the user returns from the
                // tip target.
                refreshing = false;
                handleEvent("", "", taobaoResponse.tipSkipEvent);
                break;

            case R.id.taobao:
                if(!taobaoTab.isSelected())
                    switchTab();
                break;
            case R.id.mall:
                if (!mallTab.isSelected())
                    switchTab();
                break;
            case R.id.help:
                Intent intentWeb = new Intent(FanliActivity.this, BaseWebActivity.class);
                // The help target follows the selected tab and needs that tab's response with a
                // help URL; otherwise the click does nothing.
                if (taobaoTab.isSelected() && taobaoResponse != null && !TextUtils.isEmpty(taobaoResponse.helpUrl)) {
                    ApiClient.report("", "", "", fromPage, fromPageId, "", null);
                    intentWeb.putExtra("url", taobaoResponse.helpUrl);
                    intentWeb.putExtra("", taobaoResponse.helpTitle);
                    startActivityWithFrom("", "", intentWeb);
                } else if (mallTab.isSelected() && mallResponse != null && !TextUtils.isEmpty(mallResponse.helpUrl)) {
                    ApiClient.report("", "", "", fromPage, fromPageId, "", null);
                    intentWeb.putExtra("url", mallResponse.helpUrl);
                    intentWeb.putExtra("", mallResponse.helpTitle);
                    startActivityWithFrom("", "", intentWeb);
                }
                break;
            case R.id.clear_invalid_order:
                // Only one clear request runs at a time; clearHandler resets the flag when any
                // reply arrives.
                if (!clearing) {
                    clearing = true;
                    ApiClient.report("", "", "", fromPage, fromPageId, "", null);
                    ApiClient.clearInvalidOrder(clearHandler);
                }
                break;
            case R.id.go_zima_group:
                if (v.getTag() != null &&  v.getTag() instanceof SkipEvent) {
                    ApiClient.report("", "", "", fromPage, fromPageId, "", null);
                    handleEvent("", "", (SkipEvent)v.getTag());
                }
                break;
            case R.id.go:
                // Handles the button inside the empty footer, which opens the selected tab's go
                // SkipEvent from its latest response.
                if (taobaoTab.isSelected() && taobaoResponse != null) {
                    ApiClient.report("", "", "" + selectedTid, fromPage, fromPageId, "", null);
                    handleEvent("", "", taobaoResponse.goSkipEvent);
                } else if (mallTab.isSelected() && mallResponse != null) {
                    ApiClient.report("", "", "", fromPage, fromPageId, "", null);
                    handleEvent("", "", mallResponse.goSkipEvent);
                }
                break;
            default:
                if (v.getTag() != null && v.getTag() instanceof TidItem) {
                    TidItem newSelectedTab = (TidItem)v.getTag();
                    // Re-tapping the selected type is ignored, with case-insensitive matching as
                    // in renderTypeTabs; a new type reloads page 1 with that tid.
                    if (!selectedTid.equalsIgnoreCase(newSelectedTab.tid)) {
                        selectedTid = newSelectedTab.tid;
                        ApiClient.report("", "", "", fromPage, fromPageId, selectedTid, null);

                        showProgress();
                        hideErrorViewIfShowing();
                    }
                }
                break;
        }
    }
}
