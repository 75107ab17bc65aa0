/*
 * Callbacks the rebate presenter drives for refresh, progress, shown and bound item, and like
 * state.
 */
package com.belvara.mj99.module.rebate;

public interface RebateView {
    void onRefresh();

    void setProgressVisible(boolean visible);

    void showItem(RebateItem item);

    void bindItem(RebateItem rebateItem);

    void setLiked(boolean liked);
}
