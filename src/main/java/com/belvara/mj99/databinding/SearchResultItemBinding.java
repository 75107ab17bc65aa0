/*
 * Binds one search-result row view to a ListItem. The constructor resolves the row's nine views by
 * slot index and schedules a full rebind. setItem, or a change to a field of the registered item,
 * sets dirty bits. executeBindings later consumes those bits to put goods.price into the price
 * view and attach the row click listener. Clicks on the root go through _internalCallbackOnClick
 * to the current item's onItemClick. mDirtyFlags is shared by the setters and the binding pass,
 * and it is only read or written inside synchronized blocks.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.module.search.ListItem;
import com.belvara.mj99.widget.RoundAspectRateImageView;

public class SearchResultItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 2 to 8 of the bindings array. Slots 0 and 1 are not listed here;
     * the constructor reads root and priceView from those slots and clears their tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.location, 4);
        sViewsWithIds.put(R.id.seller_nick, 5);
        sViewsWithIds.put(R.id.price_group, 6);
        sViewsWithIds.put(R.id.fanli_text_array, 7);
        sViewsWithIds.put(R.id.sold, 8);
    }

    public final TextView fanliTextView;
    public final RoundAspectRateImageView itemImage;
    public final TextView locationView;
    public final RelativeLayout priceGroup;
    public final TextView priceView;
    public final TextView sellerNickView;
    public final TextView soldView;
    public final RelativeLayout root;
    public final TextView titleView;
    private ListItem mItem;
    // 0x1: item changed, 0x2: full rebind
    private long mDirtyFlags = -1L;
    /**
     * One listener with source id 1, created once and attached again on each full rebind.
     */
    private final View.OnClickListener mCallback1;

    public SearchResultItemBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument is the number of observable slots, matching the single slot 0 that
        // setItem registers the item in.
        super(bindingComponent, root, 1);
        // Resolves 9 views into an array indexed by slot, so the casts below depend on the slot
        // numbers in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.fanliTextView = (TextView) bindings[7];
        this.itemImage = (RoundAspectRateImageView) bindings[2];
        this.locationView = (TextView) bindings[4];
        this.priceGroup = (RelativeLayout) bindings[6];
        this.priceView = (TextView) bindings[1];
        this.priceView.setTag(null);
        this.sellerNickView = (TextView) bindings[5];
        this.soldView = (TextView) bindings[8];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.titleView = (TextView) bindings[3];
        setRootTag(root);
        // Must be assigned before invalidateAll, so the first binding pass has a listener to
        // attach.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. Dropping a pending 0x1 is harmless because the 0x3 masks
            // in executeBindings also run the item work when only 0x2 is set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the initial -1, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 2 is the item. Any other id leaves the binding unchanged and returns
            // false.
            case 2:
                setItem((ListItem) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setItem(ListItem item) {
        // Registers the item in slot 0 so that its field changes reach onFieldChange.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemFieldChanged((ListItem) object, fieldId);
        }
        return false;
    }

    private boolean onItemFieldChanged(ListItem ListItem, int fieldId) {
        // Only field id 0 marks the item dirty and returns true; other field ids return false and
        // set no bits.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot and clears the flags under the lock, so changes that arrive during
            // this pass set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String goodsPrice = null;
        com.belvara.mj99.module.search.ListItem item = mItem;
        com.belvara.mj99.api.model.SearchModels.SearchItem goodsGoods = null;

        // Either bit re-reads the price. With a null item or null goods, goodsPrice stays null and
        // the price view gets null text.
        if ((dirtyFlags & 0x3L) != 0) {


                if (item != null) {
                    // read goods
                    goodsGoods = item.goods;
                }


                if (goodsGoods != null) {
                    // read goods.price
                    goodsPrice = goodsGoods.price;
                }
        }
        // The listener is attached only on a full rebind. It reads mItem at click time, so later
        // item changes need no new listener.
        if ((dirtyFlags & 0x2L) != 0) {

            this.root.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.priceView, goodsPrice);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    	com.belvara.mj99.module.search.ListItem item = mItem;
        // item != null
        boolean itemJavaLangObjectNull;



        itemJavaLangObjectNull = (item) != (null);
        // A click before any item is set does nothing.
        if (itemJavaLangObjectNull) {



            item.onItemClick();
        }
    }

    public static SearchResultItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects a view whose tag is not this layout's tag string, such as a row inflated from a
        // different layout.
        if (!"layout/tf_search_tb_result_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchResultItemBinding(bindingComponent, view);
    }
}
