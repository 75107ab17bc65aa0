/*
 * Renders the liked-goods list and turns user actions into presenter calls. showGoods fills a
 * RecyclerView adapter and two parallel lists, items and itemIds, whose indexes match adapter
 * positions. removeLikedItem removes from all three at the same index. A scroll listener asks for
 * the next page near the end and shows the first visible item's tag for a second. A self-reposting
 * runnable redraws the list every second. Row taps arrive through LikeItemListener and become
 * navigation or delete requests.
 */
package com.belvara.mj99.module.like.invalid;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseViewModel;
import com.belvara.mj99.base.binding.MultiLayoutAdapter;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.BoolHolder;
import com.belvara.mj99.api.model.LikeItemApi;
import com.belvara.mj99.api.model.MyLikeGoodsApi;
import com.belvara.mj99.product.model.RebateItem;
import com.belvara.mj99.databinding.WillInvalidBinding;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.module.like.MyLikeItemActivity;
import com.belvara.mj99.module.like.goods.LikeItemViewModel;
import com.belvara.mj99.module.like.goods.MyLikeItemPresenter;
import com.belvara.mj99.module.web.tb.BuyActivity;
import com.belvara.mj99.module.web.tb.StealthBuyActivity;
import com.belvara.mj99.widget.TFDialog;
import com.belvara.mj99.widget.ptr.PtrDefaultHandler;
import com.belvara.mj99.widget.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class WillInvalidViewImpl extends BaseViewModel<WillInvalidActivity,WillInvalidBinding,WillInvalidContract.WillInvalidPresenter>
        implements LikeItemViewModel.LikeItemListener,WillInvalidContract.WillInvalidView {

    private MultiLayoutAdapter adapter;
    private TFDialog dialog;
    private LinearLayoutManager layoutManager;
    /**
     * Same length and order as items. itemIds.get(i) is items.get(i).itemId, and both match
     * adapter position i.
     */
    private List<String> itemIds;
    private List<RebateItem> items;
    private Handler handler = new Handler();
    /**
     * Kept from the most recent empty first-page response that carried one, and used by the
     * empty-view button.
     */
    private SkipEvent emptySkipEvent;
    /**
     * Maps the single view type used by the adapter to its row layout.
     */
    private ArrayMap<Integer, Integer> layoutMap = new ArrayMap<>();

    private Runnable hideTagRunnable = new Runnable() {
        @Override
        public void run() {
            binding.tvTag.setVisibility(View.GONE);
        }
    };

    /**
     * Redraws every row once a second. Removing pending copies before reposting keeps only one
     * loop alive. The loop ends once the activity is gone or finishing.
     */
    private Runnable refreshTickRunnable = new Runnable() {
        @Override
        public void run() {
            if(activity == null || activity.isFinishing()){
                return;
            }
            handler.removeCallbacks(refreshTickRunnable);
            handler.postDelayed(refreshTickRunnable,1000);
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    public WillInvalidViewImpl(@NonNull  WillInvalidActivity activity, @NonNull WillInvalidBinding binding){
        super(activity,binding);
        dialog = new TFDialog(activity);
        layoutMap.put(MyLikeItemPresenter.ITEM_VIEW_TYPE,R.layout.tf_item_like_goods);
        itemIds = new ArrayList<>();
        items = new ArrayList<>();
        adapter = new MultiLayoutAdapter(activity, layoutMap);
        layoutManager = new LinearLayoutManager(activity);
        binding.rvInvalidList.setLayoutManager(layoutManager);
        binding.rvInvalidList.setAdapter(adapter);

        // Pulling down reloads from the first page, which clears and replaces the list.
        binding.ptrFrame.setPtrHandler(new PtrDefaultHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.showLoading();
            }
        });

        binding.rvInvalidList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisiblePosition,lastItemPosition,firstVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动状态改变
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(binding.tvTag.getVisibility() == View.VISIBLE) {
                        handler.postDelayed(hideTagRunnable, 1000);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                lastItemPosition = layoutManager.getItemCount() - 1;
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                //回到顶部按钮
                if (firstVisiblePosition > 1 && binding.ptrFrame.isMoveDown()) {
                    binding.ivBack.setVisibility(View.VISIBLE);
                } else {
                    binding.ivBack.setVisibility(View.GONE);
                }

                // Pages only when no request is running, more pages exist, there are at least two
                // rows and the last row is visible. For example, with 10 rows and row 9 visible,
                // it calls loadMore with items.get(9).userLikeId as the cursor.
                if(!presenter.isLastPage() && !presenter.isLoading() && !binding.ptrFrame.isMoveDown()
                        && lastItemPosition > 0 && lastVisiblePosition >= lastItemPosition){
                    int lastIndex = items.size() - 1;
                    String userLikeId = items.get(lastIndex).userLikeId;
                    presenter.loadMore(userLikeId);
                }

                // Skips the tag when there are no items or the first visible index lies past the
                // list.
                if(itemIds == null || itemIds.isEmpty() || firstVisiblePosition > itemIds.size() - 1){
                    return;
                }
                // Cancels any pending hide so the new tag stays a full second after the latest
                // scroll.
                handler.removeCallbacks(hideTagRunnable);
                binding.tvTag.setVisibility(View.VISIBLE);
                binding.tvTag.setText(items.get(firstVisiblePosition).tag);
                handler.postDelayed(hideTagRunnable,1000);
            }
        });
    }

    @Override
    public void showGoods(MyLikeGoodsApi.MyLikeGoodsResponse response) {
        if(response != null) {
            // A first-page response clears all three lists so the page replaces, rather than
            // extends, what is shown.
            if (presenter.isFirstPage()) {
                items.clear();
                itemIds.clear();
                adapter.clear();
                if (response.likeItemList == null || response.likeItemList.isEmpty()) {
                    binding.llEmptyView.setVisibility(View.VISIBLE);
                    binding.rvInvalidList.setVisibility(View.GONE);
                    binding.tvTag.setVisibility(View.GONE);
                    // Server-provided empty text, button text and skip event replace the defaults
                    // only when present.
                    if (response.emptyText != null && !TextUtils.isEmpty(response.emptyText)) {
                        binding.tvEmptyText.setText(response.emptyText);
                    }
                    if (response.emptyButtonText != null && !TextUtils.isEmpty(response.emptyButtonText)) {
                        binding.btnInvalid.setText(response.emptyButtonText);
                    }
                    if (response.emptySkipEvent != null) {
                        emptySkipEvent = response.emptySkipEvent;
                    }
                } else {
                    binding.rvInvalidList.setVisibility(View.VISIBLE);
                    binding.llEmptyView.setVisibility(View.GONE);
                    binding.tvTag.setVisibility(View.VISIBLE);
                    // Briefly shows the first item's tag, which the scroll listener later updates
                    // as rows move.
                    binding.tvTag.setText(response.likeItemList.get(0).tag);
                    handler.postDelayed(hideTagRunnable, 1000);
                }
            }

            // Nothing to add, so the redraw loop is not started for an empty page.
            if (response.likeItemList == null || response.likeItemList.isEmpty()) {
                return;
            }
            binding.rvInvalidList.setVisibility(View.VISIBLE);

            List<LikeItemViewModel> list = new ArrayList<>();
            for (RebateItem item : response.likeItemList) {
                // Items whose itemId is already listed are skipped, so overlapping pages do not
                // duplicate rows and the three lists stay aligned.
                if (!itemIds.contains(item.itemId)) {
                    itemIds.add(item.itemId);
                    items.add(item);
                    LikeItemViewModel viewModel = new LikeItemViewModel(item, this);//由本类作为监听，负责处理点击事件
                    list.add(viewModel);
                }
            }
            adapter.addItems(list);
            // Restarts the redraw loop immediately rather than after a second, with at most one
            // copy pending.
            handler.removeCallbacks(refreshTickRunnable);
            handler.post(refreshTickRunnable);
        }
    }

    @Override
    public void onLike(final RebateItem item) {
        // Rows without a skip event do nothing and report nothing.
        if(item == null || item.skipEvent == null){
            return;
        }
        // Any type other than "jd" is reported as "tb".
        presenter.reportEvent("c","mli*i","willInvalid*"+("jd".equals(item.type)?"jd":"tb")
                ,activity.getFromPage(),activity.getFromPageId(),"");
        // "bl" opens BuyActivity and "sb" opens StealthBuyActivity, both with the same extras.
        if ("bl".equals(item.skipEvent.eventType) || "sb".equals(item.skipEvent.eventType)) {
            Intent intent = new Intent(activity, BuyActivity.class);
            if("sb".equals(item.skipEvent.eventType)){
                intent = new Intent(activity, StealthBuyActivity.class);
            }
            intent.putExtra("buyUrl", item.skipEvent.arg);
            // Reads args 0, 1, 3 and 4, so at least five entries are needed. Index 2 is not read.
            if(item.skipEvent.args != null && item.skipEvent.args.size() > 4) {
                intent.putExtra("itemId",item.skipEvent.args.get(0));
                intent.putExtra("price", item.skipEvent.args.get(1));
                intent.putExtra("isJump", true);
                intent.putExtra("wapDetailUrl", item.skipEvent.args.get(3));
                intent.putExtra("wapFanliText",item.skipEvent.args.get(4));
            }
            // mobilePage comes from the skip event, but is overridden by args[5] when six or more
            // args exist.
            intent.putExtra("mobilePage", item.skipEvent.mobilePage);
            if(item.skipEvent.args != null && item.skipEvent.args.size() > 5){
                intent.putExtra("mobilePage",item.skipEvent.args.get(5));
            }
            if(item.dialog != null) {
                intent.putExtra("dialog", item.dialog);
            }
            activity.startActivityWithFrom("mli*i","*"+item.itemId, intent);
        }else if ("iid".equals(item.skipEvent.eventType) && item.dialog != null) {//itemid的跳转方式
            dialog.show(item.dialog);
            dialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener() {
                @Override
                public void onRightClick(TFDialog dialog, String from) {
                    super.onRightClick(dialog, from);
                    handleEvent("mli*i", "*" + item.itemId, item.skipEvent);
                }
            });
        } else {
            handleEvent("mli*i", "*"+item.itemId, item.skipEvent);
        }
    }

    @Override
    public void onUnlike(final RebateItem item) {
        if(item == null){
            return;
        }
        presenter.reportEvent("c","mli*di","willInvalid*"+("jd".equals(item.type)?"jd":"tb")
                ,activity.getFromPage(),activity.getFromPageId(),"");
        // The listener is set before the dialog may show, so confirming sends the delete request
        // after the same itemId and type checks.
        dialog.setOnButtonClickListener(new TFDialog.SimpleOnButtonClickListener() {
            @Override
            public void onRightClick(TFDialog dialog, String from) {
                super.onRightClick(dialog, from);

                if (item.itemId == null || TextUtils.isEmpty(item.itemId)) {
                    return;
                }
                if (item.type == null || TextUtils.isEmpty(item.type)) {
                    return;
                }

                presenter.likeItem(item.itemId, item.type);
            }
        });

        // The confirm dialog appears only while unlikeCount is below unlikeConfirmLimit;
        // removeLikedItem raises unlikeCount, so later deletes skip the dialog.
        if (MyLikeItemActivity.unlikeCount < MyLikeItemActivity.unlikeConfirmLimit) {
            dialog.show("删除喜欢", "该商品将从您的喜欢列表中删除，是否确认？", "我再看看", "确认删除", "", "");
        }

        if (dialog.isShowing()) {
            return;
        }
        if (item.itemId == null || TextUtils.isEmpty(item.itemId)) {
            return;
        }
        if (item.type == null || TextUtils.isEmpty(item.type)) {
            return;
        }

        presenter.likeItem(item.itemId, item.type);
    }

    @Override
    public void removeLikedItem(LikeItemApi.LikeItemResponse response) {
        // A response for an itemId not in the list changes nothing: no counter, no bus event, no
        // reload.
        int index = indexOfItem(response.itemId);

        if (index >= 0 && index < items.size()) {
            // This static counter is shared with MyLikeItemActivity and decides whether later
            // deletes ask for confirmation.
            MyLikeItemActivity.unlikeCount++;
            // Removing at the same index from all three keeps items, itemIds and adapter positions
            // aligned.
            items.remove(index);
            itemIds.remove(index);
            adapter.removeItem(index);
        }else{
            return;
        }

        // After a removal the list may fit on screen with no scroll to trigger paging, so the next
        // page is requested here. For example, with 3 rows left, all visible, loadMore starts from
        // the third row's userLikeId.
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int lastItemPosition = layoutManager.getItemCount() - 1;
        if(!presenter.isLastPage() && lastItemPosition > 0 && lastVisiblePosition >= lastItemPosition){
            int lastIndex = items.size() - 1;
            String userLikeId = items.get(lastIndex).userLikeId;
            presenter.loadMore(userLikeId);
        }

        // Posts BoolHolder(true) on the app-wide RxBus for its subscribers.
        RxBus.getInstance().post(new BoolHolder(true));

        // Once the last row is gone, the first page is reloaded with progress shown.
        if(items.size() <= 0){
            showProgress();
            presenter.showLoading();
        }
    }

    /**
     * Returns the first index of itemId, or -1 when it is not listed.
     */
    private int indexOfItem(String itemId) {
        if (itemIds.contains(itemId)) {
            return itemIds.indexOf(itemId);
        }

        return -1;
    }

    /**
     * Reports the click, then runs the skip event saved from the empty response. It does nothing
     * more when no event was saved.
     */
    public void onEmptyButtonClick(){
        presenter.reportEvent("c","mli*g","willInvalid",activity.getFromPage(),activity.getFromPageId(),"");
        if(emptySkipEvent != null){
            handleEvent(activity.getFromPage(), activity.getFromPageId(), emptySkipEvent);
        }
    }

    public void scrollToTop(){
        // Offset 0 places the first row flush with the top of the list.
        layoutManager.scrollToPositionWithOffset(0,0);
    }

    @Override
    public void hideLoading() {
        binding.ptrHeader.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        binding.ptrHeader.setProgressBarInitState(true);
        binding.ptrHeader.setVisibility(View.VISIBLE);
        binding.ptrHeader.loading();
    }

    @Override
    public boolean isProgressShowing() {
        // Counts as showing only while the base progress is shown and ptrFrame is also refreshing.
        return super.isProgressShowing() && binding.ptrFrame.isRefreshing();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Also ends any pull-to-refresh animation, so a refresh started by pulling closes when the
        // presenter hides progress.
        binding.ptrFrame.refreshComplete();
    }
}
