/*
 * Shows a product list either as the home tab (isMain extra) or as a standalone list with a back
 * button. onCreate builds the matching title bar and a ProductListParams filter, then
 * hideErrorViewIfShowing requests the list. messageHandler passes a 301 reply to handleListResult,
 * which sets the title and then builds the category strip and a ViewPager. The pager holds one
 * ItemListFragment per category, with a default entry inserted first. Only the page whose cid
 * matches filter.cid reuses the fetched result; every other page is built with fresh params. The
 * strip and the pager keep each other's selection in step, and countHandler updates the
 * unread-message dot on each resume when the user is logged in.
 */
package com.belvara.mj99;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.TitleBar;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.product.model.ProductListParams;
import com.belvara.mj99.itemlist.ItemListFragment;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.ProductListing;
import com.belvara.mj99.model.CategoryEntry;
import com.belvara.mj99.module.capture.activity.CaptureActivity;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.widget.CategoryLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表页
 */
@SuppressWarnings("unused")
public class ItemListActivity extends BaseActivity implements View.OnClickListener {
    private CategoryLayout categoryLayout;
    private List<CategoryEntry> categories;
    private ViewPager contentPager;
    /**
     * The page the pager opens on; showCategories sets it to the index of filter.cid, and it stays
     * 0 when nothing matches.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Keeps the layout listener in showCategories from applying the initial selection more than
     * once, because layout changes keep firing after the first one.
     */
    private boolean categorySelectionApplied = false;
    private ProductListParams filter;
    private ProductListing listResult;
    private boolean isMainPage;
    private TextView searchPrompt;
    /**
     * Empty on the home page, and otherwise the intent's listId.
     */
    private String listId = "";
    private String listTitle;

    /**
     * A what of 301 carries a ProductListing and 102 a message count; any other value shows the
     * error view, with no top offset on the home page and below the title bar elsewhere.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgress();
            switch (msg.what) {
                case 301: {
                    handleListResult(msg);
                }
                break;
                case 102: {
                    try {
                        // A null obj or a count that is not a number throws inside the try, and
                        // the catch only prints the exception.
                        if (! TextUtils.isEmpty(msg.obj.toString())) {
                            int count = Integer.valueOf(msg.obj.toString());
                            findViewById(R.id.rtv_message_dot).setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                default: {
                    // 失败;
                    showErrorView(isMainPage ? 0 : TitleBar.getTitleHeight(), "");
                }
                break;
            }
        }
    };

    // 消息数单独处理，失败时不显示错误页
    private Handler countHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj is checked for null before toString, and a count that is not a number is caught;
            // a dot missing from the layout is skipped.
            if (msg.what == 102 && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                View dot = findViewById(R.id.rtv_message_dot);
                try {
                    if (dot != null) {
                        dot.setVisibility(Integer.valueOf(msg.obj.toString()) <= 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_list);
        String extraListId = getIntent().getStringExtra("listId");
        String mobilePage = getIntent().getStringExtra("mobilePage");
        // 参数准备
        String keyWord = getIntent().getStringExtra("");
        // A filter passed in the intent wins; one is built from listId, mobilePage and keyWord
        // only when none is given.
        filter = (ProductListParams) getIntent().getSerializableExtra("filter");
        isMainPage = getIntent().getBooleanExtra("isMain", false);
        RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rl_title_group);
        if (isMainPage) {
            listId = "";
            setupHomeTitleBar(rootlayout);
            // On the home page, 48dp of bottom padding is added to the content.
            findViewById(R.id.content_layout).setPadding(0, 0, 0, BaseInfo.dpToPx(48.0F));
        } else {
            listId = extraListId;
            setupListTitleBar(rootlayout);
        }
        // 参数
        if (filter == null) {
            filter = new ProductListParams(listId, mobilePage, keyWord);
        }
        // 显示进度条
        showProgress();
        // The override below sends the list request, so this call also starts the first load.
        hideErrorViewIfShowing();
    }

    private void setupHomeTitleBar(RelativeLayout titleLayout) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added by hand, so the bar keeps its own layout
        // params inside titleLayout.
        RelativeLayout homeBar = (RelativeLayout) inflater.inflate(R.layout.tf_home_title_bar, titleLayout, false);
        // 加入到标题
        titleLayout.addView(homeBar);
        findViewById(R.id.rl_home_search_bar).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_search_hint)).setText("");
        searchPrompt = (TextView) findViewById(R.id.tv_search_prompt);
        searchPrompt.setOnClickListener(this);
        // The prompt stays visible while the pref flag is set; tapping the search bar or the
        // prompt clears the flag for good.
        searchPrompt.setVisibility(AppPrefs.getInstance().isSearchPrompt() ? View.VISIBLE : View.GONE);
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "搜索淘宝/聚划算商品标题~都有返利！");
        // Colours characters 2 up to 8, exclusive, which is the "淘宝/聚划算" part of the prompt.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_color_0)), 2, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchPrompt.setText(builder);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        findViewById(R.id.fl_home_message).setOnClickListener(this);
    }

    private void setupListTitleBar(RelativeLayout titleLayout) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 加载新的标题栏
        RelativeLayout newbar = (RelativeLayout) inflater.inflate(R.layout.tf_item_list_title_bar, titleLayout, false);
        // Forces the bar to full width and a fixed 48dp height.
        newbar.setLayoutParams(new RelativeLayout.LayoutParams(-1, BaseInfo.dpToPx(48.0F)));
        titleLayout.addView(newbar);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void hideErrorViewIfShowing() {
        super.hideErrorViewIfShowing();
        // Each call sends a new request built from the current filter fields; the reply comes back
        // to messageHandler.
        ApiClient.queryItemList(1, 12, filter.listId, filter.cid, filter.order, filter.mobilePage, filter.keyWord, filter.lowPrice, filter.highPrice, filter.category, messageHandler);
    }

    private void handleListResult(Message msg) {
        listResult = (ProductListing) msg.obj;
        // Only a standalone list takes its title from the result, and only while none has been
        // set, so later reloads keep the first non-empty title.
        if (!isMainPage && TextUtils.isEmpty(listTitle)) {
            listTitle = listResult.title;
            if (!TextUtils.isEmpty(listTitle)) {
                ((TextView) findViewById(R.id.title)).setText(listTitle);
            }
        }
        final List<CategoryEntry> categoryList = listResult.categoryList;
        showCategories(categoryList, listResult.recommendCount);
        // Passes this.categories, which holds the inserted default entry, so the pager's page
        // indices match the strip's positions.
        showContentPager(this.categories);
    }

    private void showCategories(final List<CategoryEntry> categoryList, String recommendCount) {
        categoryLayout = (CategoryLayout) findViewById(R.id.cat_layout);
        // When the result has a list, categories is that same list object, so the insert below
        // also changes listResult.categoryList and categoryList. That keeps
        // categoryList.get(position) in the click listener aligned with the pages.
        categories = categoryList;
        if (categories == null) {
            categories = new ArrayList<CategoryEntry>();
        }
        // A default entry with cid "0" always becomes page 0; for example, three server categories
        // give four pages.
        categories.add(0, new CategoryEntry("0", ""));
        // 只有默认分类时不显示分类菜单
        if (categories.size() <= 1) {
            return;
        }
        categoryLayout.setCategories(categories, recommendCount);
        categoryLayout.setVisibility(View.VISIBLE);
        // 菜单注册
        categoryLayout.setOnItemClickListener(new CategoryLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Guards against positions outside the list before any index is used.
                if (categories == null || position < 0 || position >= categories.size()) {
                    return;
                }
                // 点击到当前页面则跳过
                if (position == categoryLayout.getCurrentSelection()) {
                    return;
                }
                if (isMainPage) {
                    // 上报分类点击
                    ApiClient.report("", "", categoryList.get(position).cid + "", fromPage, fromPageId, "", null);
                } else {
                    // 上报分类点击
                    ApiClient.report("", "", listId, fromPage, fromPageId, categoryList.get(position).cid, null);
                }
                // Changing the page fires onPageSelected in showContentPager, which moves the
                // strip selection.
                contentPager.setCurrentItem(position);
            }
        });
        // 寻找初始默认页
        if (!TextUtils.isEmpty(filter.cid)) {
            int size = categories.size();
            for (int i = 0; i < size; ++i) {
                if (TextUtils.equals(filter.cid, categories.get(i).cid)) {
                    selectedCategoryIndex = i;
                    categorySelectionApplied = false;
                    categoryLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (!categorySelectionApplied) {
                                categorySelectionApplied = true;
                                categoryLayout.setSelection(selectedCategoryIndex);
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    private void showContentPager(List<CategoryEntry> categoryList) {
        contentPager = (ViewPager) findViewById(R.id.content_pager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(
                getSupportFragmentManager(), categoryList,
                listResult, filter, isMainPage);
        contentPager.setAdapter(adapter);
        // Opens at selectedCategoryIndex, which is 0 unless showCategories matched filter.cid.
        contentPager.setCurrentItem(selectedCategoryIndex);
        // Keeps one page on each side attached, so nearby categories stay built.
        contentPager.setOffscreenPageLimit(1);
        contentPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the strip in step when the user swipes.
                categoryLayout.setSelection(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (messageHandler != null) {
            // Drops queued replies so late network results do not touch the views of a destroyed
            // activity.
            messageHandler.removeCallbacksAndMessages(null);
        }
        countHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean canSwipeBack() {
        // Swipe-back is allowed only on a standalone list that shows its first category, so swipes
        // on later pages stay with the pager.
        return categoryLayout != null && categoryLayout.getCurrentSelection() == 0 && ! isMainPage;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_home_search_bar:
                AppPrefs.getInstance().setSearchPrompt(false);
                searchPrompt.setVisibility(View.GONE);
                intent = new Intent(this, HomeSearchActivity.class);
                intent.putExtra("searchFlag", "newHomePage");
                // 上报首页搜索进入
                ApiClient.report("", "", "", "", "", "", null);
                startActivityWithFrom("", "", intent);
                break;

            case R.id.iv_scan:
                // 上报扫描图标点击
                ApiClient.report("", "", "", "", "", "", null);
                startActivityWithFrom("", "", new Intent(this, CaptureActivity.class));
                break;

            case R.id.fl_home_message: {
                // 上报消息图标点击
                ApiClient.report("", "", "", "", "", "", null);
                startActivityWithFrom("[0]99h[1]msg", "", new Intent(this, HomeMessageActivity.class));
            }
            break;
            // Tapping the prompt only dismisses it and clears the pref, without opening search.
            case R.id.tv_search_prompt:
                AppPrefs.getInstance().setSearchPrompt(false);
                searchPrompt.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the message dot on each resume, but only for a logged-in user; replies go to
        // countHandler, so a failure shows no error page.
        if (LoginManager.getInstance().isLoggedIn()) {
            ApiClient.queryHomeMessageCount(countHandler);
        }
    }

    /**
     * Manages fragments by hand instead of through a fragment adapter: each fragment is added
     * without a container under a tag built from its cid, and its view is attached to the pager
     * directly. The page object is the fragment's view, which is why isViewFromObject compares by
     * identity.
     */
    private static class CategoryPagerAdapter extends PagerAdapter {
        private List<CategoryEntry> categories;
        private FragmentManager fragmentManager;
        private ProductListing listResult;
        private ProductListParams filter;
        private boolean isMainPage;

        public CategoryPagerAdapter(FragmentManager fm, List<CategoryEntry> categories, ProductListing listResult, ProductListParams filter,
                                    boolean isMainPage) {
            this.categories = categories;
            this.fragmentManager = fm;
            this.listResult = listResult;
            this.filter = filter;
            this.isMainPage = isMainPage;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        /**
         * An empty cid is looked up under the tag "0".
         */
        public Fragment getFragmentAt(int position) {
            String cid = categories.get(position).cid;
            cid = TextUtils.isEmpty(cid) ? "0" : cid;
            return fragmentManager.findFragmentByTag(cid);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view and keeps the fragment in the manager, so instantiateItem can
            // find it again by tag and reattach its view.
            Fragment fragment = getFragmentAt(position);
            if (fragment != null) {
                container.removeView(fragment.getView());
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String cid = categories.get(position).cid;
            String title = categories.get(position).title;
            cid = TextUtils.isEmpty(cid) ? "" : cid;
            Fragment fragment = getFragmentAt(position);
            if (fragment == null) {
                // Only the page whose cid equals filter.cid receives the already fetched
                // listResult. For example, with filter.cid "12" and cids ["0","5","12"], page 2
                // reuses it and pages 0 and 1 load on their own.
                if (listResult != null && filter != null && cid.equals(filter.cid)) {
                    // Writes this page's title into the shared filter object before handing it to
                    // the fragment.
                    filter.title = title;
                    fragment = ItemListFragment.newInstance(listResult, filter, isMainPage);
                } else {
                    String listId = filter == null ? "" : filter.listId;
                    String mobilePage = filter == null ? "" : filter.mobilePage;
                    // Builds params from the filter's listId and mobilePage plus this page's cid,
                    // or from empty strings when there is no filter.
                    ProductListParams params = new ProductListParams(listId, mobilePage, cid);
                    params.title = title;
                    fragment = ItemListFragment.newInstance(null, params, isMainPage);
                }
            }
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, cid);
                // commitAllowingStateLoss avoids the exception a plain commit throws after the
                // activity state has been saved.
                ft.commitAllowingStateLoss();
                // 为了下面的findFragmentByTag能找得到，这里需要强制立即commit并执行
                fragmentManager.executePendingTransactions();
            }
            // A reused fragment's view was detached in destroyItem and has no parent, so it is
            // added again; a view that is still attached is left alone.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragment.getView();
        }
    }
}
