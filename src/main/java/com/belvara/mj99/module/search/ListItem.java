/*
 * Binds one search result to a list row. It follows the same steps as the grid cell, adds the
 * seller nickname, and clears sold and location when they are not shown. Clicks go to the listener
 * stored through setData in the constructor. Title badges are drawn by replacing leading spaces
 * with image spans, one per flag.
 */
package com.belvara.mj99.module.search;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.belvara.mj99.R;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.binding.ItemViewModel;
import com.belvara.mj99.api.model.SearchModels;
import com.belvara.mj99.databinding.SearchResultItemBinding;
import com.belvara.mj99.module.span.CenteredImageSpan;

public class ListItem extends ItemViewModel<SearchResultItemBinding, ListItem.ListItemListener> {

    public SearchModels.SearchItem goods;
    public boolean showSales;

    public ListItem(SearchModels.SearchItem goods, boolean showSales, ListItemListener listener) {
        setData(listener);
        this.goods = goods;
        this.showSales = showSales;
    }

    @Override
    public void bind(@NonNull SearchResultItemBinding binding) {
        super.bind(binding);
        binding.itemImage.setImageUrl(goods.imageUrl);
        // Sold and location text are set only when sales are shown and a sold value exists;
        // otherwise both are cleared, so a recycled row shows nothing of its earlier item.
        if (showSales && !TextUtils.isEmpty(goods.sold)) {
            binding.soldView.setText(goods.sold);
            binding.locationView.setText(goods.location);
        } else {
            binding.soldView.setText(null);
            binding.locationView.setText(null);
        }
        binding.sellerNickView.setText(goods.sellerNick);

        CenteredImageSpan tmall = new CenteredImageSpan(AppContext.getApplication(), R.drawable.tf_tmall);
        CenteredImageSpan juhuasuan = new CenteredImageSpan(AppContext.getApplication(), R.drawable.tf_juhuasuan);
        // Comparing from the literal means a null flag reads as false rather than throwing; only
        // yes, in any case, turns a badge on.
        boolean isTmall = "yes".equalsIgnoreCase(goods.isTmall);
        boolean isJHS = "yes".equalsIgnoreCase(goods.isJHS);//是否聚划算
        // leading spaces are placeholders replaced by the badge icons
        SpannableString title;
        // Example with both flags: "   Shoes" gets the first icon over index 0 and the second over
        // index 1, and index 2 stays a space between the badges and the text.
        if (isTmall && isJHS) {
            title = new SpannableString("   " + goods.title);
            title.setSpan(tmall, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(juhuasuan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (isTmall) {
            // A single badge needs one space, which its icon fully replaces.
            title = new SpannableString(" " + goods.title);
            title.setSpan(tmall, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (isJHS) {
            title = new SpannableString(" " + goods.title);
            title.setSpan(juhuasuan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            title = new SpannableString(goods.title);
        }
        binding.priceView.setVisibility(TextUtils.isEmpty(goods.price) ? View.GONE : View.VISIBLE);
        // This runs after the sold block, so an empty location hides the view even when sales are
        // shown.
        binding.locationView.setVisibility(TextUtils.isEmpty(goods.location) ? View.GONE : View.VISIBLE);

        binding.titleView.setText(title);
        binding.fanliTextView.setText(goods.getFanliStyleText());
    }

    @Override
    public int getViewType() {
        // Fixed view type for rows; GridItem returns 3, so the two layouts stay apart.
        return 2;
    }

    public void onItemClick() {
        // A null listener makes the click a no-op.
        if (getData() != null) {
            getData().onGoodsClick(goods);
        }
    }

    public interface ListItemListener {
        void onGoodsClick(SearchModels.SearchItem goods);
    }
}
