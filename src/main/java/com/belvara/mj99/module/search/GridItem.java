/*
 * Binds one search result to a grid cell. It loads the image, fills sold and location text when
 * sales are shown, and builds a title with inline badge icons for the two flags. It also toggles
 * price and location visibility. The listener passed to the constructor is stored through setData
 * and receives the item when the cell is clicked.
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
import com.belvara.mj99.databinding.TfSearchTbResultGridItemBinding;
import com.belvara.mj99.module.span.CenteredImageSpan;

public class GridItem extends ItemViewModel<TfSearchTbResultGridItemBinding, GridItem.GridItemListener> {

    public SearchModels.SearchItem goods;
    public boolean showSales;

    public GridItem(SearchModels.SearchItem goods, boolean showSales, GridItemListener listener) {
        setData(listener);
        this.goods = goods;
        this.showSales = showSales;
    }

    @Override
    public void bind(@NonNull TfSearchTbResultGridItemBinding binding) {
        super.bind(binding);
        binding.image.setImageUrl(goods.imageUrl);
        // Both texts depend on sold being non-empty, so with showSales true but a null or empty
        // sold, neither view is written.
        if (showSales && !TextUtils.isEmpty(goods.sold)) {
            binding.soldText.setText(goods.sold);
            binding.locationText.setText(goods.location);
        }

        CenteredImageSpan tmall = new CenteredImageSpan(AppContext.getApplication(), R.drawable.tf_tmall);
        CenteredImageSpan juhuasuan = new CenteredImageSpan(AppContext.getApplication(), R.drawable.tf_juhuasuan);
        // Calling equalsIgnoreCase on the literal tolerates a null flag, so null or any value
        // other than yes (in any case) counts as false.
        boolean isTmall = "yes".equalsIgnoreCase(goods.isTmall);
        boolean isJHS = "yes".equalsIgnoreCase(goods.isJHS);
        // leading spaces are placeholders replaced by the badge icons
        SpannableString title;
        // With both badges the prefix is three spaces: the icons cover indices 0 and 1, and the
        // space at index 2 stays as a gap before the title. With one badge a single space is
        // covered, so the title follows the icon directly.
        if (isTmall && isJHS) {
            title = new SpannableString("   " + goods.title);
            title.setSpan(tmall, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(juhuasuan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (isTmall) {
            title = new SpannableString(" " + goods.title);
            title.setSpan(tmall, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (isJHS) {
            title = new SpannableString(" " + goods.title);
            title.setSpan(juhuasuan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            title = new SpannableString(goods.title);
        }
        // Only visibility is set here; the price text itself is not written in this method.
        binding.priceText.setVisibility(TextUtils.isEmpty(goods.price) ? View.GONE : View.VISIBLE);
        binding.locationText.setVisibility(TextUtils.isEmpty(goods.location) ? View.GONE : View.VISIBLE);

        binding.titleText.setText(title);
        binding.fanliTextArray.setText(goods.getFanliStyleText());
    }

    @Override
    public int getViewType() {
        // A fixed value that keeps this cell apart from ListItem, which returns 2.
        return 3;
    }

    public void onItemClick() {
        // Without a listener the click is ignored.
        if (getData() != null) {
            getData().onGridGoodsClick(goods);
        }
    }

    public interface GridItemListener {
        void onGridGoodsClick(SearchModels.SearchItem goods);
    }
}
