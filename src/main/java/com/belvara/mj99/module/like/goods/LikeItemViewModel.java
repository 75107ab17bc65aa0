/*
 * Turns one RebateItem into a bindable row of the likes list. The constructor copies the display
 * fields from the item and stores the listener as the base class's data. bind fills the status
 * badge, the title and the remaining-time text. The two click methods pass the item to the
 * listener.
 */
package com.belvara.mj99.module.like.goods;

import android.databinding.ObservableBoolean;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belvara.mj99.base.binding.ItemViewModel;
import com.belvara.mj99.product.model.RebateItem;
import com.belvara.mj99.databinding.LikeGoodsItemBinding;

public class LikeItemViewModel extends ItemViewModel<LikeGoodsItemBinding, LikeItemViewModel.LikeItemListener> {

    /**
     * Observable, so the status badge's visibility follows changes made in bind.
     */
    public ObservableBoolean hasStatus = new ObservableBoolean();
    public RebateItem item;
    public String tag;
    public String statusColor;
    public String imageUrl;
    public String title;
    public CharSequence price;
    public CharSequence originalPrice;
    public String desc;
    public String statusText;

    public LikeItemViewModel(@NonNull RebateItem item, LikeItemListener listener) {
        super();
        setData(listener);
        this.item = item;
        tag = item.tag;
        statusColor = item.statusBackgroundColor;
        imageUrl = item.imageUrl;
        title = item.title;
        // Both price texts come from the item's own formatting methods, not from raw fields.
        price = item.getFanliText();
        originalPrice = item.getFanliDescText();
        desc = item.desc;
    }

    @Override
    public int getViewType() {
        return MyLikeItemPresenter.ITEM_VIEW_TYPE;
    }

    @Override
    public void bind(@NonNull LikeGoodsItemBinding binding, int layoutPosition, int viewType) {
        super.bind(binding, layoutPosition, viewType);
        // TextUtils.isEmpty already treats null as empty, so this branch covers null and "".
        if (item.statusText == null || TextUtils.isEmpty(item.statusText)) {
            hasStatus.set(false);
        } else {
            hasStatus.set(true);
            // Set only when status text exists; otherwise statusText keeps its earlier value, null
            // for a new instance.
            statusText = item.statusText;
            if (!TextUtils.isEmpty(statusColor)) {
                // Color.parseColor throws IllegalArgumentException if the item's color string
                // cannot be parsed.
                binding.rtvLikeStatus.setSolidColor(Color.parseColor(statusColor));
                binding.rtvLikeStatus.setAlpha(0.6f);
            }
        }
        binding.tvTitle.setText(item.desc);
        binding.rtvRtview.setText(item.getRestTimeText());
    }

    public interface LikeItemListener {

        void onLike(RebateItem item);

        void onUnlike(RebateItem item);
    }

    public void onLikeClick() {
        // With no listener set, the click is ignored.
        if (getData() != null) {
            getData().onLike(item);
        }
    }

    public void onUnlikeClick() {
        if (getData() != null) {
            getData().onUnlike(item);
        }
    }


}
