/*
 * Shows the user's liked goods in a RecyclerView and handles opening, unliking and clearing
 * invalid items. Pages arrive through showGoods: on a first load it resets state and chooses
 * between the empty layout and the list, then appends only items whose itemId is not shown yet.
 * Scrolling to the last row asks the presenter for the next page, using the last item's userLikeId
 * as the cursor. likeIds, likeItems and the adapter rows are kept in the same order, so one index
 * addresses all three; showLikeResult relies on this when it removes a row. A Handler drives a
 * one-second adapter refresh loop and a delayed task that hides the floating tag label.
 */
package com.belvara.mj99.module.like.goods;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belvara.mj99.R;
import com.belvara.mj99.api.model.ClearLikeApi;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.MyLikeGoodsApi;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.base.BaseViewModel;
import com.belvara.mj99.base.binding.MultiLayoutAdapter;
import com.belvara.mj99.bus.EventSubscriber;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.BoolHolder;
import com.belvara.mj99.databinding.MyLikeGoodsBinding;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.module.like.MyLikeItemActivity;
import com.belvara.mj99.module.web.tb.BuyActivity;
import com.belvara.mj99.module.web.tb.StealthBuyActivity;
import com.belvara.mj99.product.model.RebateItem;
import com.belvara.mj99.widget.TFDialog;
import com.belvara.mj99.widget.ptr.PtrDefaultHandler;
import com.belvara.mj99.widget.ptr.PtrFrameLayout;
import com.belvara.mj99.widget.rvanimator.OvershootInLeftAnimator;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 我的喜欢tab的商品列表
 */
public class MyLikeItemPresenter extends BaseViewModel<MyLikeItemActivity, MyLikeGoodsBinding, LikeGoodsContract.LikeGoodsPresenter>
        implements LikeGoodsContract.LikeGoodsView, LikeItemViewModel.LikeItemListener {

    /**
     * Key in viewTypes that maps list rows to the liked-goods item layout; the adapter is built
     * from that map.
     */
    public static final Integer ITEM_VIEW_TYPE = 1;
    /**
     * One dialog is shared by onLike and onUnlike, and each call replaces its button listener
     * before the dialog is used.
     */
    private TFDialog dialog = new TFDialog(activity);

    /**
     * tag再lvGoodsList中停留1秒后消失
     */
    private Runnable hideTagRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted one second after the tag is shown by scrolling or by a first load; it only
            // hides the view, so showing the tag again means posting it again.
            binding.tag.setVisibility(View.GONE);
        }
    };
    /**
     * Rebinds every row once a second while the screen is alive, and stops on its own once the
     * activity is null or finishing.
     */
    private Runnable refreshTagRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Removing any pending copy before reposting keeps a single loop running, even after
            // showGoods restarts it.
            handler.removeCallbacks(refreshTagRunnable);
            handler.postDelayed(refreshTagRunnable, 1000);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Created in the constructor, so it posts to the looper of the thread that built this object.
     */
    private Handler handler;
    /**
     * Maps each view type to the layout id the adapter inflates for it.
     */
    private ArrayMap<Integer, Integer> viewTypes;
    private MultiLayoutAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * 第一个可见view的position
     */
    private int firstVisiblePosition;
    private SkipEvent emptySkipEvent;
    private SkipEvent topTipsSkipEvent;
    /**
     * Item ids of the shown rows, in adapter order; showGoods uses it to skip duplicates and
     * indexOfLikeId uses it to find a row.
     */
    private List<String> likeIds;
    /**
     * Items in the same order as likeIds; an item's userLikeId is the paging cursor, and its tag
     * is the text shown in the floating label.
     */
    private List<RebateItem> likeItems;
    /**
     * Bus subscription made by onTopTipsClick; onDestroyView unsubscribes it.
     */
    private Subscription subscription;
    private FrameLayout.LayoutParams tipsLayoutParams;//顶部tips的LayoutParams

    public MyLikeItemPresenter(@NonNull MyLikeItemActivity activity, @NonNull MyLikeGoodsBinding binding) {
        super(activity, binding);
        handler = new Handler();
        viewTypes = new ArrayMap<>();
        viewTypes.put(ITEM_VIEW_TYPE, R.layout.tf_item_like_goods);//商品

        likeIds = new ArrayList<>();
        likeItems = new ArrayList<>();

        adapter = new MultiLayoutAdapter(activity, viewTypes);
        layoutManager = new LinearLayoutManager(activity);
        binding.rvGoodsList.setItemAnimator(new OvershootInLeftAnimator(1f));
        binding.rvGoodsList.setLayoutManager(layoutManager);
        binding.rvGoodsList.setAdapter(adapter);

        // Pull-to-refresh hands the reload to the presenter; hideProgress later calls
        // refreshComplete to end the pull animation.
        binding.ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.showLoading();
            }
        });
        // Returning true consumes every touch on the loading overlay, so rows under it can't be
        // tapped or scrolled while it shows.
        binding.rlLoading.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        binding.rvGoodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem;
            private int itemCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // itemCount is the index of the last row, not the row count. With 20 rows it is
                // 19, and a lastVisibleItem of 19 counts as reaching the bottom.
                itemCount = layoutManager.getItemCount() - 1;
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                //滑动过程中可见position大于1
                if (firstVisiblePosition > 1 && binding.ptrFrame.isMoveDown()) {
                    binding.ivBack.setVisibility(View.VISIBLE);
                } else {
                    binding.ivBack.setVisibility(View.GONE);
                }
                // The isLoading and isLastPage checks stop repeated scroll callbacks at the bottom
                // from requesting the same page again. itemCount > 0 needs at least two rows.
                if (!presenter.isLastPage() && !presenter.isLoading() && !binding.ptrFrame.isMoveDown() &&
                        itemCount > 0 && lastVisibleItem >= itemCount) {//滑到底了
                    int adapterIndex = likeItems.size() - 1;
                    String lastLikeId = likeItems.get(adapterIndex).userLikeId;//返回结果中最后一个
                    presenter.loadMoreGoods(lastLikeId);
                }

                // The bound check keeps firstVisiblePosition within likeIds, so the matching
                // likeItems entry exists. Any pending hide is cancelled first so the label stays a
                // full second after the last scroll.
                if (likeIds != null && !likeIds.isEmpty() && firstVisiblePosition <= likeIds.size() - 1) {
                    handler.removeCallbacks(hideTagRunnable);
                    binding.tag.setVisibility(View.VISIBLE);
                    binding.tag.setText(likeItems.get(firstVisiblePosition).tag);
                    handler.postDelayed(hideTagRunnable, 1000);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the label still visible, it is hidden one second
                // later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && binding.tag.getVisibility() == View.VISIBLE) {
                    handler.postDelayed(hideTagRunnable, 1000);
                }
            }
        });
    }

    @Override
    public void showGoods(MyLikeGoodsApi.MyLikeGoodsResponse response) {

        if (response == null) {
            return;
        }
        // A first load (first page or refresh) drops all shown rows and ids, so the dedupe below
        // starts from an empty set.
        if (presenter.isFirstLoad()) {
            likeIds.clear();
            likeItems.clear();
            adapter.clear();
            binding.llTopTips.setVisibility(View.GONE);
            // 有顶部背景消息条
            if (response.topTipsText != null && !TextUtils.isEmpty(response.topTipsText)) {
                binding.llTopTips.setVisibility(View.VISIBLE);
                // 顶部tips需要变更tag的位置
                tipsLayoutParams = new FrameLayout.LayoutParams(binding.tag.getLayoutParams());
                tipsLayoutParams.setMargins(0, BaseInfo.dpToPx(65), 0, 0);
                binding.tag.setLayoutParams(tipsLayoutParams);
                binding.tvTopTipsText.setText(response.topTipsText);
                // The skip event is only replaced when the response carries one; otherwise an
                // earlier value stays and onTopTipsClick still uses it.
                if (response.topTipsSkipEvent != null) {
                    topTipsSkipEvent = response.topTipsSkipEvent;
                    binding.tvTopTipClick.setVisibility(View.VISIBLE);
                }
            } else {
                // 无顶部tips需要变更tag的位置
                tipsLayoutParams = new FrameLayout.LayoutParams(binding.tag.getLayoutParams());
                tipsLayoutParams.setMargins(0, BaseInfo.dpToPx(25), 0, 0);
                binding.tag.setLayoutParams(tipsLayoutParams);
            }
            // An empty first page shows the empty layout. Its text, button and skip event change
            // only for non-empty values, so defaults from the layout otherwise remain.
            if (response.likeItemList == null || response.likeItemList.isEmpty()) { //空喜欢状态
                binding.llEmptyView.setVisibility(View.VISIBLE);
                binding.rvGoodsList.setVisibility(View.GONE);
                binding.llClearInvalid.setVisibility(View.GONE);
                binding.tag.setVisibility(View.GONE);
                if (response.emptyText != null && !TextUtils.isEmpty(response.emptyText)) {
                    binding.tvEmptyText.setText(response.emptyText);
                }
                if (response.emptyButtonText != null && !TextUtils.isEmpty(response.emptyButtonText)) {
                    binding.rtvSubmit.setText(response.emptyButtonText);
                }
                if (response.emptySkipEvent != null) {
                    this.emptySkipEvent = response.emptySkipEvent;
                }
            } else {
                binding.llEmptyView.setVisibility(View.GONE);
                binding.rvGoodsList.setVisibility(View.VISIBLE);
                binding.llClearInvalid.setVisibility(View.VISIBLE);
                binding.tag.setVisibility(View.VISIBLE);
                // The label starts with the first item's tag and hides after one second, as it
                // does while scrolling.
                binding.tag.setText(response.likeItemList.get(0).tag);
                handler.postDelayed(hideTagRunnable, 1000);
            }
        }
        // 非空展示
        if (response.likeItemList != null && !response.likeItemList.isEmpty()) {
            List<LikeItemViewModel> items = new ArrayList<>();
            //按itemId去重，只添加未出现过的商品
            for (RebateItem item : response.likeItemList) {
                if (!likeIds.contains(item.itemId)) {
                    likeIds.add(item.itemId);
                    likeItems.add(item);
                    items.add(new LikeItemViewModel(item, this));
                }
            }
            adapter.addItems(items);
            // Restarting the loop right after adding rows refreshes them at once, then every
            // second after that.
            handler.removeCallbacks(refreshTagRunnable);
            handler.post(refreshTagRunnable);
        }
    }

    public void clearInvalidGoods() { //清除失效商品列表
        // The click is reported before asking the presenter to clear; the outcome arrives in
        // showClearResult.
        presenter.reportEvent("c", "mli*do", "goods", activity.getFromPage(), activity.getFromPageId(), "");
        presenter.clearInvalidLikes();
    }

    @Override
    public void showClearResult(ClearLikeApi.ClearLikeResponse response) {
        if (response == null || response.status == null || TextUtils.isEmpty(response.status)) {
            return;
        }
        // Status "0" means the clear succeeded. The list scrolls to the top and reloads under the
        // loading overlay; any other status shows only the server text, and nothing happens if
        // that text is empty.
        if (response.status.equals("0")) {
            //成功清空列表后，需要下拉刷新
            scrollToTop();//滑到顶端
            this.showProgress();
            presenter.showLoading();
        } else { //失败则toast提示
            if (response.text != null && !TextUtils.isEmpty(response.text)) {
                Toast.makeText(activity, response.text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLike(final RebateItem item) {
        if (item == null || item.skipEvent == null) {
            return;
        }
        // The report label prefixes the item id with "jd_" for type "jd" and "tb_" for any other
        // type; the same label is passed when starting the buy page.
        presenter.reportEvent("c", "mli*i", "goods*" + ("jd".equals(item.type) ? "jd_" : "tb_") + item.itemId, activity.getFromPage(), activity.getFromPageId(), "");
        // The "bl" and "sb" events open an in-app buy page: BuyActivity for "bl" and
        // StealthBuyActivity for "sb". Other events go to handleEvent.
        if ("bl".equals(item.skipEvent.eventType) || "sb".equals(item.skipEvent.eventType)) {
            Intent intent = new Intent(activity, BuyActivity.class);
            if ("sb".equals(item.skipEvent.eventType)) {
                intent = new Intent(activity, StealthBuyActivity.class);
            }
            intent.putExtra("buyUrl", item.skipEvent.arg);
            // Detail extras are only added when args has at least five entries, because indexes 0,
            // 1, 3 and 4 are read; index 2 is not used.
            if (item.skipEvent.args != null && item.skipEvent.args.size() > 4) {
                intent.putExtra("itemId", item.skipEvent.args.get(0));
                intent.putExtra("price", item.skipEvent.args.get(1));
                intent.putExtra("isJump", true);
                intent.putExtra("wapDetailUrl", item.skipEvent.args.get(3));
                intent.putExtra("wapFanliText", item.skipEvent.args.get(4));
            }
            intent.putExtra("mobilePage", item.skipEvent.mobilePage);
            // A sixth argument, when present, overrides the mobilePage put just above.
            if (item.skipEvent.args != null && item.skipEvent.args.size() > 5) {
                intent.putExtra("mobilePage", item.skipEvent.args.get(5));
            }
            if (item.dialog != null) {
                dialog.show(item.dialog);
                // The intent variable is reassigned above, so a final copy is needed for the
                // anonymous listener to capture it.
                final Intent finalIntent = intent;
                dialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener() {
                    @Override
                    public void onRightClick(TFDialog dialog, String from) {
                        super.onRightClick(dialog, from);
                        // With a dialog on the item, the page opens only when its right button is
                        // pressed; the other button just leaves the dialog.
                        activity.startActivityWithFrom("mli*i", "goods*" + ("jd".equals(item.type) ? "jd_" : "tb_") + item.itemId, finalIntent);
                    }
                });
            } else {
                activity.startActivityWithFrom("mli*i", "goods*" + ("jd".equals(item.type) ? "jd_" : "tb_") + item.itemId, intent);
            }
        } else if ("iid".equals(item.skipEvent.eventType) && item.dialog != null) {
            dialog.show(item.dialog);
            dialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener() {
                @Override
                public void onRightClick(TFDialog dialog, String from) {
                    super.onRightClick(dialog, from);
                    // For "iid" with a dialog, the event is handled only after confirming. Without
                    // a dialog it falls through to the direct call below.
                    handleEvent("mli*i", "*" + item.itemId, item.skipEvent);
                }
            });
        } else {
            handleEvent("mli*i", "*" + item.itemId, item.skipEvent);
        }
    }

    @Override
    public void onUnlike(final RebateItem item) {
        if (item == null) {
            return;
        }
        presenter.reportEvent("c", "mli*di", "goods*" + ("jd".equals(item.type) ? "jd_" : "tb_") + item.itemId, activity.getFromPage(), activity.getFromPageId(), "");
        // The listener is set before any show call, so a confirmation dialog shown below already
        // triggers the request. Ids and types that are null or empty are never sent.
        dialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener() {
            @Override
            public void onRightClick(TFDialog dialog, String from) {
                super.onRightClick(dialog, from);
                if (item.itemId != null && !TextUtils.isEmpty(item.itemId) && item.type != null && !TextUtils.isEmpty(item.type)) {
                    presenter.likeItem(item.itemId, item.type);
                }
            }
        });
        //计数小于1时先弹窗确认
        if (MyLikeItemActivity.unlikeCount < MyLikeItemActivity.unlikeConfirmLimit) {
            dialog.show("删除喜欢", "该商品将从您的喜欢列表中删除，是否确认？", "我再看看", "确认删除", "", "");
        }

        // If the dialog is up, the request waits for its right button; otherwise it is sent at
        // once below.
        if (dialog.isShowing()) { //弹窗后由dialog回调处理
            return;
        }
        //不弹窗则直接发请求
        if (item.itemId != null && !TextUtils.isEmpty(item.itemId) && item.type != null && !TextUtils.isEmpty(item.type)) {
            presenter.likeItem(item.itemId, item.type);
        }
    }

    @Override
    public void showLikeResult(LikeItemApi.LikeItemResponse response) {
        // The row is found by itemId. An id that is not listed gives -1 and the response is
        // ignored.
        int index = indexOfLikeId(response.itemId);
        // 更新喜欢
        if (index >= 0 && index < likeItems.size()) {
            MyLikeItemActivity.unlikeCount++;
            // Removing the same index from likeIds, likeItems and the adapter keeps the three
            // aligned for later lookups.
            likeIds.remove(index);
            likeItems.remove(index);
            adapter.removeItem(index);
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int itemCount = layoutManager.getItemCount() - 1;
            // Removing a row can bring the last row into view without a scroll event, so the
            // bottom check is repeated here to load the next page.
            if (!presenter.isLastPage() && itemCount > 0 && lastVisibleItem >= itemCount) { //滑到底了
                int adapterIndex = likeItems.size() - 1;
                String lastLikeId = likeItems.get(adapterIndex).userLikeId;//返回结果中最后一个
                presenter.loadMoreGoods(lastLikeId);
            }
            // When the last row is removed, the list reloads under the loading overlay, so the
            // empty state can come from the server.
            if (likeItems.size() <= 0) {
                this.showProgress();
                presenter.showLoading();
            }
        }
    }

    private int indexOfLikeId(String itemId) {
        // Returns the first match; showGoods dedupes by itemId, so there is at most one.
        if (likeIds.contains(itemId)) {
            return likeIds.indexOf(itemId);
        } else {
            return -1;
        }
    }

    public void onTopTipsClick() {//顶部tips的点击处理
        presenter.reportEvent("c", "mli*tg", "goods", activity.getFromPage(), activity.getFromPageId(), "");
        if (topTipsSkipEvent != null) {
            // The skip event is handled before subscribing, so the listener waits for the
            // BoolHolder posted when the user comes back. A true flag reloads the list.
            handleEvent(activity.getFromPage(), activity.getFromPageId(), topTipsSkipEvent);
            // Repeated clicks replace the earlier subscription, so only one listener stays active.
            // It remains subscribed after this method returns, until the list's view is destroyed.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = RxBus.getInstance().observe(BoolHolder.class).subscribe(new EventSubscriber<BoolHolder>() {
                @Override
                protected void onEvent(BoolHolder boolHolder) {
                    if (boolHolder != null && boolHolder.getFlag()) { //返回活动页面需要刷新
                        showProgress();
                        presenter.showLoading();
                    }
                }
            });
        }
    }


    /**
     * Only the bus subscription is released here. The tag refresh loop stops on its own once the
     * activity is finishing.
     */
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    //空状态button的点击处理
    public void onEmptyButtonClick() {
        presenter.reportEvent("c", "mli*g", "goods", activity.getFromPage(), activity.getFromPageId(), "");
        if (emptySkipEvent != null) {
            // The click is reported even when no skip event has arrived, in which case nothing
            // else happens.
            handleEvent(activity.getFromPage(), activity.getFromPageId(), emptySkipEvent);
        }
    }

    /**
     * 返回顶部
     */
    public void scrollToTop() {
        // Offset 0 puts the first row flush with the top of the list.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * 点击错误页面button重新加载
     */
    public void onRetryClick() {
        // The error view is hidden even when the activity is null; only the reload is skipped
        // then.
        hideErrorView();//隐藏错误页面
        if (activity != null) {
            this.showProgress();
            presenter.showLoading();
        }
    }

    @Override
    public void showProgress() {
        if (binding.rlLoading.getVisibility() == View.GONE) {
            binding.rlLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (binding.rlLoading.getVisibility() == View.VISIBLE) {
            binding.rlLoading.setVisibility(View.GONE);
        }
        // Both loading signals end here: the full-screen overlay and the pull-to-refresh
        // animation.
        binding.ptrFrame.refreshComplete();
    }

    @Override
    public boolean isProgressShowing() {
        // Reads the overlay's visibility, so it matches whatever showProgress and hideProgress
        // last set.
        return binding.rlLoading.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideLoading() {
        binding.loadMore.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingMore() {
        // The footer is reset to its initial progress state before it starts loading, each time
        // more is requested.
        binding.loadMore.setProgressBarInitState(true);
        binding.loadMore.setVisibility(View.VISIBLE);
        binding.loadMore.loading();
    }

    @Override
    public void showError(String error) {
        // The message is not shown; only the network failure layout is made visible. onRetryClick
        // hides it again.
        if (binding.llNetFail.getVisibility() == View.GONE) {
            binding.llNetFail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideErrorView() {
        if (binding.llNetFail.getVisibility() == View.VISIBLE) {
            binding.llNetFail.setVisibility(View.GONE);
        }
    }
}
