/*
 * Shows a product list in a pull-to-refresh list view that loads more pages as the user scrolls,
 * with two products per row. Requests go through ApiClient with the shared handler. The handler
 * passes each result to onProductsLoaded, which keeps the products list, the productIds set and
 * the paging flags in step. The loading, refreshing and noMoreData flags gate scroll-triggered
 * requests. After a reply, the handler clears the loading overlay, any pending refresh and the
 * load-more footer. Scrolling also drives a one-time price hint animation, the back-to-top button
 * and a capped download prompt.
 */
package com.belvara.mj99.itemlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.ItemListActivity;
import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.product.model.ProductListParams;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.CategoryEntry;
import com.belvara.mj99.model.Product;
import com.belvara.mj99.model.ProductListing;
import com.belvara.mj99.model.StyledText;
import com.belvara.mj99.module.web.DownloadWebActivity;
import com.belvara.mj99.util.AppUtils;
import com.belvara.mj99.widget.NetworkImageView;
import com.belvara.mj99.widget.ptr.PtrDefaultHandler;
import com.belvara.mj99.widget.ptr.PtrFrameLayout;
import com.belvara.mj99.widget.ptr.TPtrFrameLayout;
import com.belvara.mj99.widget.ptr.TPtrHeader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Requests sent from onScroll and hideNetError both call back into the same handler, so at most
 * one request is meant to be outstanding, guarded by the loading flag.
 */
public class ItemListFragment extends NetworkFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Next page number to request. It resets to 1 on refresh and goes up by one after each
     * non-empty page.
     */
    private int page = 1;
    /**
     * Total page count from the last reply. Once page passes it, noMoreData stops further
     * load-more requests.
     */
    private int totalPage = 0;

    /**
     * When true, reaching the list bottom sends no more requests. A refresh resets it.
     */
    private boolean noMoreData = false;
    /**
     * Set while a request is in flight, so repeated onScroll calls at the bottom don't send
     * duplicate requests.
     */
    private boolean loading = false;
    /**
     * Marks a reload from page 1, so onProductsLoaded replaces the list instead of appending to
     * it, and the handler ends the pull-to-refresh animation.
     */
    private boolean refreshing = false;

    /**
     * Query parameters for every list request. The first page of each reply writes the order and
     * sub-category list back into it.
     */
    private ProductListParams filter;

    private ArrayList<Product> products;

    private BaseAdapter adapter;
    private ArrayList<CategoryEntry> subCategories;
    /**
     * Item ids already in products, used to drop duplicates that overlapping pages return.
     */
    private Set<String> productIds;

    private ListView listView;
    private ViewGroup contentView;
    /**
     * 加载中。
     */
    private View loadingView;

    protected View hintView;

    private TPtrFrameLayout refreshLayout;
    private TPtrHeader loadMoreView;
    private View backToTopView;
    private ItemListActivity activity;
    /**
     * Main-page mode adds bottom spacing to the back-to-top button and the loading overlay, and
     * changes the click report and event format.
     */
    private boolean mainPage;

    /**
     * Stores the arguments under the keys "filter", "item" and "isMain", which onCreateView and
     * onActivityCreated read back. A non-null listing shows that data at once instead of fetching
     * page 1.
     */
    public static ItemListFragment newInstance(ProductListing listItem, ProductListParams filter,
                                               boolean isMainPage) {
        final ItemListFragment fragment = new ItemListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filter", filter);
        bundle.putSerializable("item", listItem);
        bundle.putBoolean("isMain", isMainPage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = (ViewGroup) inflater.inflate(R.layout.item_list_fragment, container, false);
        // Read here, before onActivityCreated, because initViews already needs it to set the
        // back-to-top margin.
        mainPage = getArguments() != null && getArguments().getBoolean("isMain");

        initViews();

        return contentView;
    }

    private void initViews() {
        backToTopView = contentView.findViewById(R.id.top);
        backToTopView.setOnClickListener(this);

        refreshLayout = (TPtrFrameLayout) contentView.findViewById(R.id.ptr);
        // A pull-to-refresh gesture reuses hideNetError, which clears the error state and requests
        // page 1 with refreshing set.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                hideNetError();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.item_list);
        listView.setOnScrollListener(this);

        products = new ArrayList<Product>();
        productIds = new HashSet<String>();
        adapter = new ProductAdapter();

        loadMoreView = (TPtrHeader) contentView.findViewById(R.id.loadmore);
        // The adapter is only attached to the list once the first page arrives in
        // onProductsLoaded.
        loadMoreView.setProgressBarInitState(true);

        if (mainPage) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) contentView.findViewById(R.id.top).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.bottomMargin = BaseInfo.dpToPx(30);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ItemListActivity) getActivity();

        ProductListing listItem = null;
        Bundle bundle = getArguments();
        // Reset first, so a fragment created without arguments falls back to non-main mode.
        mainPage = false;
        if (bundle != null) {
            mainPage = bundle.getBoolean("isMain");
            filter = (ProductListParams) bundle.getSerializable("filter");
            listItem = (ProductListing) bundle.getSerializable("item");

            // A missing filter is replaced with default parameters, because the request calls read
            // its fields directly.
            if (filter == null) {
                filter = new ProductListParams();
            }
        }

        // With a preloaded listing, the overlay is removed right after the data is applied.
        // Otherwise it stays until the handler receives the reply.
        showLoading();

        if (listItem != null) {
            onProductsLoaded(listItem);
            hideLoading();
        } else {
            hideNetError();
        }
    }

    /**
     * Besides hiding the error view, this starts a full reload: it marks a refresh, jumps to the
     * top and requests page 1 with 12 items.
     */
    @Override
    protected void hideNetError() {
        super.hideNetError();

        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }

        loading = true;
        refreshing = true;
        noMoreData = false;
        if (listView != null) {
            listView.setSelection(0);
        }
        // The reply arrives in handler, which calls onProductsLoaded and then clears loading,
        // refreshing and the footer.
        ApiClient.queryItemList(1, 12, filter.listId, filter.cid,
                filter.order, filter.mobilePage, filter.keyWord, filter.lowPrice,
                filter.highPrice, filter.category, handler);
    }

    /**
     * Merges one page into the list. For example, with totalPage 3 and 12 new items per reply,
     * page moves 1→2→3→4, and after the third page 4 > 3 sets noMoreData.
     */
    private void onProductsLoaded(ProductListing productList) {
        if (productList == null) {
            return;
        }

        totalPage = productList.totalPage;
        // A refresh clears the old items and ids before appending, so page 1 replaces the list
        // rather than adding to it.
        if (refreshing) {
            page = 1;
            noMoreData = false;
            products.clear();
            productIds.clear();
        }

        // Only the first page carries the sub-categories and sort order into the filter. Setting
        // the adapter here also resets the list view to the new data.
        if (page == 1) {
            subCategories = productList.subCategoryList;
            filter.order = productList.order;
            filter.setSubCategoryList(subCategories);
            listView.setAdapter(adapter);
        }

        List<Product> moreProducts = productList.productList;
        if (moreProducts != null && moreProducts.size() > 0) {
            for (Product product : moreProducts) {
                // Duplicates by itemId are skipped, but page still advances, because the batch
                // itself was non-empty.
                if (!productIds.contains(product.itemId)) {
                    products.add(product);
                    productIds.add(product.itemId);
                }
            }
            page++;

            adapter.notifyDataSetChanged();
        } else if (products.isEmpty()) {
            // An empty reply with nothing already shown counts as an error. An empty reply after
            // earlier pages only means the end of the list.
            showNetError();
        } else {
            noMoreData = true;
        }

        if (page > totalPage) {
            noMoreData = true;
        }
        loading = false;
    }

    /**
     * Runs on every scroll frame. It drives the one-time price hint, the load-more request, the
     * download prompt check and the back-to-top button.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The preference is cleared as soon as the hint is triggered, so the hint plays only once
        // while the stored flag stays false.
        if (AppPrefs.getInstance().isShowHomepagePriceDesc()
                && adapter != null && firstVisibleItem != 0) {
            if (firstVisibleItem >= ((ListView) view).getHeaderViewsCount() && firstVisibleItem >= 0) {
                AppPrefs.getInstance().setShowHomepagePriceDesc(false);
                ((ProductAdapter) adapter).showHint();
            }
        }


        // Load-more fires only when the last row is visible, the list is non-empty, no request is
        // pending and more pages may exist.
        if (!loading && firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount != 0 && !noMoreData) {
            loading = true;
            showLoadMore();
            // Requests the page number held in page, with the same page size of 12 as the reload.
            ApiClient.queryItemList(page, 12, filter.listId, filter.cid,
                    filter.order, filter.mobilePage, filter.keyWord, filter.lowPrice,
                    filter.highPrice, filter.category, handler);
            // The prompt shows only if fewer than three prompts have been recorded, the stored
            // date differs from today, and at least five pages have been requested, so page >= 5.
            if (AppPrefs.getInstance().getDownloadPopCount() < 3) {
                String lastDownloadPopTime = AppPrefs.getInstance().getLastDownloadPop();
                if (!TextUtils.equals(AppUtils.getToday(), lastDownloadPopTime) && page >= 5) {
                    showDownloadDialog();
                }
            }
        }

        // The button is shown only after scrolling past the second row, and only while the refresh
        // layout reports isMoveDown.
        if (firstVisibleItem > 1 && refreshLayout.isMoveDown()) {
            backToTopView.setVisibility(View.VISIBLE);
        } else {
            backToTopView.setVisibility(View.GONE);
        }

    }

    /**
     * Receives every list reply. It is created on the thread that builds the fragment, so
     * callbacks run there, and it touches views only in that context.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading(); // 移除加载
            switch (msg.what) {
                // Only what == 301 carries a listing in obj. Any other value is treated as a
                // failed request.
                case 301:
                    onProductsLoaded((ProductListing) msg.obj);
                    break;
                default:
                    // A failure with an empty list shows the full error view. Otherwise the loaded
                    // items stay, and a short toast reports the failure.
                    if (products.isEmpty()) {
                        showNetError();
                    } else {
                        Toast.makeText(activity, "网络不给力！", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Ends the pull-to-refresh indicator only for refresh requests, and clears the flag so
            // later replies append again.
            if (refreshing) {
                refreshing = false;
                refreshLayout.refreshComplete();
            }

            loading = false;
            hideLoadMore();
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Builds the overlay once and reuses it. It is added over the content only if not already
     * attached, so repeated calls don't stack copies.
     */
    @Override
    protected void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_list_fragment_loading, null);
            if (mainPage) {
                loadingView.findViewById(R.id.loading_content).setPadding(0, 0,
                        0, BaseInfo.dpToPx(40));
            }
            // Returning true consumes every touch, so the list underneath can't be scrolled or
            // tapped while the overlay is up.
            loadingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        if (!isLoadingShown()) {
            contentView.addView(loadingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void hideLoading() {
        if (isLoadingShown()) {
            contentView.removeView(loadingView);
        }
    }

    /**
     * indexOfChild returns -1 when the view is not a child, including when loadingView is still
     * null.
     */
    public boolean isLoadingShown() {
        return contentView != null && -1 != contentView.indexOfChild(loadingView);
    }

    private void hideLoadMore() {
        if (loadingView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    private void showLoadMore() {
        if (loadingView != null) {
            loadMoreView.setVisibility(View.VISIBLE);
            loadMoreView.loading();
        }
    }

    /**
     * Each half of a row stores its Product under the tag key R.id.item_1, so one handler serves
     * both cells.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top:
                ApiClient.report("", "", "", "",
                        "", "", null);
                listView.setSelection(0);
                break;
            case R.id.item_1:
            case R.id.item_2: {
                Product product = (Product) v.getTag(R.id.item_1);
                if (activity != null && product != null) {
                    // Main-page clicks send the event "[1]" + cid + "[2]" + itemId. Other lists
                    // send listId + ":" + cid + "*" + itemId, along with the product's skip event.
                    if (mainPage) {
                        ApiClient.report("", "", "" + filter.cid + ""
                                        + product.itemId, fromPage,
                                fromPageId, "", null);
                        activity.handleEvent("", "[1]" + filter.cid + "[2]"
                                + product.itemId, product.skipEvent);
                    } else {
                        ApiClient.report("", "",
                                filter.listId + "" + filter.cid, fromPage,
                                fromPageId, product.itemId, null);
                        activity.handleEvent("", filter.listId + ":"
                                + filter.cid + "*" + product.itemId, product.skipEvent);
                    }
                }
            }
            break;
            default:
        }
    }

    /**
     * Plays the price hint on the given view in two stages. Text stage: fade in over 100 ms, shake
     * for 500 ms, hold for 3000 ms, fade out over 2400 ms, 6000 ms in all. Image stage: the text
     * is cleared, a background is set, and the view holds for 3000 ms, then fades out over 100 ms.
     */
    private void playHintAnimation(final TextView hintText) {

        ObjectAnimator firstAlpha = ObjectAnimator.ofFloat(hintText, "alpha", 0, 1).setDuration(100);

        ObjectAnimator translation = ObjectAnimator.ofFloat(hintText, "translationX", 0, 20).setDuration(500);
        // CycleInterpolator(3) runs three full back-and-forth swings of up to 20 px within the 500
        // ms, ending back at the start offset.
        translation.setInterpolator(new CycleInterpolator(3f));

        ObjectAnimator textHold = ObjectAnimator.ofFloat(hintText, "alpha", 1, 1).setDuration(3 * 1000);
        ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(hintText, "alpha", 1, 0).setDuration(2400);

        final AnimatorSet textHintSet = new AnimatorSet();
        textHintSet.playSequentially(firstAlpha, translation, textHold, textFadeOut);
        textHintSet.start();

        // The hold animates alpha from 1 to 1, which makes the view visible again after the text
        // stage left it at alpha 0.
        ObjectAnimator imageHold = ObjectAnimator.ofFloat(hintText, "alpha", 1, 1).setDuration(3 * 1000);
        ObjectAnimator imageFadeOut = ObjectAnimator.ofFloat(hintText, "alpha", 1, 0).setDuration(100);
        final AnimatorSet imageHintSet = new AnimatorSet();
        imageHintSet.play(imageFadeOut).after(imageHold);

        // The image stage starts only after the text stage ends, whether it ends by running out or
        // by a tap calling end().
        textHintSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hintText.setText("");
                hintText.setBackgroundResource(R.drawable.pop_right);
                imageHintSet.start();
            }
        });

        // A tap during the text stage skips to its end, which through the listener above starts
        // the image stage. A later tap ends the image stage.
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textHintSet.isRunning()) {
                    textHintSet.end();
                } else {
                    imageHintSet.end();
                }
            }
        });
    }

    /**
     * Shows products in pairs, so row n holds products 2n and 2n+1.
     */
    private class ProductAdapter extends BaseAdapter {

        /**
         * Set by showHint and consumed by the next getView call for row 0, so the animation starts
         * only once per request.
         */
        private boolean hintShown = false;

        public void showHint() {
            if (!hintShown) {
                hintShown = true;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Rounds up, for example 5 products give 3 rows, and the last row has only a left
            // cell.
            return (products.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index, not a Product. Click handling reads products from view tags
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder vh;

            // Recycled rows already hold their ViewHolder in the tag, which skips repeated
            // findViewById calls.
            if (v != null) {
                vh = (ViewHolder) v.getTag();
            } else {
                v = View.inflate(getActivity(), R.layout.home_list_item, null);

                vh = new ViewHolder();
                vh.item1 = v.findViewById(R.id.item_1);
                vh.item2 = v.findViewById(R.id.item_2);
                vh.image1 = (NetworkImageView) v.findViewById(R.id.img_1);
                vh.image2 = (NetworkImageView) v.findViewById(R.id.img_2);
                vh.title1 = (TextView) v.findViewById(R.id.title_1);
                vh.flag1 = (NetworkImageView) v.findViewById(R.id.flag_1);
                vh.title2 = (TextView) v.findViewById(R.id.title_2);
                vh.flag2 = (NetworkImageView) v.findViewById(R.id.flag_2);
                vh.price1 = (TextView) v.findViewById(R.id.price_1);
                vh.price2 = (TextView) v.findViewById(R.id.price_2);
                vh.priceDesc = (TextView) v.findViewById(R.id.price_desc);
                vh.fanliText1 = (TextView) v.findViewById(R.id.fanli_text_array_1);
                vh.fanliText2 = (TextView) v.findViewById(R.id.fanli_text_array_2);

                v.setTag(vh);

            }

            final Product item1 = products.get(position * 2);
            // For an odd count, the right cell of the last row is null. With 5 products, index 5
            // is past index 4, the last.
            final Product item2 = (position * 2 + 1 > (products.size() - 1)) ? null
                    : products.get(position * 2 + 1);

            // item 1
            if (item1 != null) {
                vh.item1.setVisibility(View.VISIBLE);

                vh.image1.setImageUrl(item1.imageUrl);

                vh.flag1.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item1.flagUrl)) {
                    vh.flag1.setImageUrl(item1.flagUrl, 0, 0);
                    vh.flag1.setVisibility(View.VISIBLE);
                }

                vh.title1.setText(item1.title);

                vh.price1.setText(StyledText.buildSpannable(item1.priceTextArray));

                vh.priceDesc.setVisibility(View.GONE);
                // The hint view is hidden by default on every bind, because recycled rows may
                // still show it from a previous bind.
                if (hintShown && position == 0) {
                    vh.priceDesc.setVisibility(View.VISIBLE);
                    hintShown = false;
                    playHintAnimation(vh.priceDesc);
                }

                vh.fanliText1.setText(StyledText.buildSpannable(item1.fanliTextArray));

                vh.item1.setTag(R.id.item_1, item1);
                vh.item1.setOnClickListener(ItemListFragment.this);
            } else {
                // INVISIBLE rather than GONE keeps the cell's space, so a lone left item keeps its
                // half width.
                vh.item1.setVisibility(View.INVISIBLE);
            }

            // item 2
            if (item2 != null) {
                vh.item2.setVisibility(View.VISIBLE);

                vh.image2.setImageUrl(item2.imageUrl);

                vh.flag2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item2.flagUrl)) {
                    vh.flag2.setImageUrl(item2.flagUrl, 0, 0);
                    vh.flag2.setVisibility(View.VISIBLE);
                }

                vh.title2.setText(item2.title);

                vh.price2.setText(StyledText.buildSpannable(item2.priceTextArray));

                vh.fanliText2.setText(StyledText.buildSpannable(item2.fanliTextArray));

                vh.item2.setTag(R.id.item_1, item2);
                vh.item2.setOnClickListener(ItemListFragment.this);
            } else {
                vh.item2.setVisibility(View.INVISIBLE);
            }

            return v;
        }

        private class ViewHolder {
            View item1, item2;
            NetworkImageView image1, image2, flag1, flag2;
            TextView title1, title2, price1, price2, priceDesc, fanliText1, fanliText2;
        }
    }

    /**
     * Created on first use and kept, so later prompts reuse the same dialog and listeners.
     */
    private Dialog downloadDialog;

    public void showDownloadDialog() {
        if (downloadDialog == null) {
            // Devices at ICE_CREAM_SANDWICH or newer get the FollowDialog style, older ones
            // FullHeightDialog.
            int theme = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ? R.style.FollowDialog : R.style.FullHeightDialog;
            downloadDialog = new Dialog(activity, theme);
            downloadDialog.setContentView(R.layout.dialog);
            // Outside touches don't dismiss the dialog. Only the cancel or download buttons close
            // it.
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDialog.dismiss();
                }

            });
            // Opens DownloadWebActivity with a fixed page address and an empty title, then closes
            // the prompt.
            downloadDialog.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getActivity(), DownloadWebActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", "https://m.download.example/html/app_download.html");
                    getActivity().startActivity(intent);
                    downloadDialog.dismiss();
                }
            });
        }
        downloadDialog.show();
        // Each show records the pop time and increments the count that onScroll compares against
        // its daily check and its limit of three.
        AppPrefs.getInstance().updateLastDownloadPop();
        AppPrefs.getInstance().setDownloadPopCount(AppPrefs.getInstance().getDownloadPopCount() + 1);
    }
}
