/*
 * Rebate item shown in the buy bar: lookup key, title, image, shop id, SKU texts, availability and
 * a settable liked flag.
 */
package com.belvara.mj99.module.rebate;

import com.belvara.mj99.product.model.StyleText;

import java.util.ArrayList;

public interface RebateItem {
    String getItemKey();

    String getTitle();

    String getImageUrl();

    String getShopId();

    ArrayList<StyleText> getSkus();

    void setLiked(boolean liked);

    boolean isLiked();

    boolean isAvailable();
}
