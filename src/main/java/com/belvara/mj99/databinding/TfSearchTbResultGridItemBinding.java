/*
 * Binds one search-result grid cell to a GridItem: the location, price and sold strings of its
 * goods are copied into three text views, and a tap on the cell root calls the item's onItemClick.
 * The item is the only observable, in slot 0. A whole-object change sets bit 0x1 and invalidateAll
 * sets 0x2. executeBindings takes the bits under the lock, refreshes the texts on either bit and
 * attaches the click listener only on 0x2.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.api.model.SearchModels;
import com.belvara.mj99.module.search.GridItem;
import com.belvara.mj99.widget.RoundAspectRateImageView;

public class TfSearchTbResultGridItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views in slots 4 to 6 are found by resource id; slots 0 to 3 are found without this
        // table and have their tags cleared in the constructor.
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.fanli_text_array, 6);
    }

    public final TextView fanliTextArray;
    public final RoundAspectRateImageView image;
    private final View.OnClickListener mCallback1;
    /**
     * Bit 0x1 means the GridItem changed and 0x2 means a full rebind; the -1 start value reports
     * pending work until invalidateAll replaces it.
     */
    private long mDirtyFlags = -1L;
    private GridItem mViewModel;
    public final LinearLayout itemLayout;
    public final TextView locationText;
    public final TextView priceText;
    public final TextView soldText;
    public final TextView titleText;

    public TfSearchTbResultGridItemBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, id 0, which holds the GridItem.
        super(bindingComponent, root, 1);
        // The bindings array has 7 entries, indices 0 to 6, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.fanliTextArray = (TextView) bindings[6];
        // Id 1 is the only callback here, so the click handler does not inspect sourceId.
        this.mCallback1 = new OnClickListener(this, 1);
        this.image = (RoundAspectRateImageView) bindings[4];
        this.itemLayout = (LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.locationText = (TextView) bindings[2];
        this.locationText.setTag(null);
        this.priceText = (TextView) bindings[1];
        this.priceText.setTag(null);
        this.soldText = (TextView) bindings[3];
        this.soldText.setTag(null);
        // Slot 5 is resolved by id, so its tag is not cleared; no binding writes to it.
        this.titleText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is inside the 0x3 mask, so a full rebind also re-reads the goods texts.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
            // Only variable id 2, the GridItem, is accepted; other ids return false.
            case 2:
                setViewModel((GridItem) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(GridItem ViewModel) {
        // Slot 0 routes the item's whole-object notifications to onViewModelChanged.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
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
                return onViewModelChanged((GridItem) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(GridItem ViewModel, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a whole-object change, sets bit 0x1; individual property ids are
            // ignored.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String goodsLocation = null;
        String goodsSold = null;
        String goodsPrice = null;
        SearchModels.SearchItem goods = null;
        GridItem viewModel = mViewModel;


        if ((dirtyFlags & 0x3L) != 0) {

            // With no item or no goods, the three strings stay null and are passed to the text
            // views as null.
            if ((viewModel) != (null)) {


                // read viewModel.goods
                goods = viewModel.goods;
            }
            if (goods != null) {

                // read viewModel.goods.location
                goodsLocation = goods.location;
                // read viewModel.goods.price
                goodsPrice = goods.price;
                // read viewModel.goods.sold
                goodsSold = goods.sold;
            }
        }
        // The listener is attached once per full rebind; replacing the item alone does not
        // re-attach it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.itemLayout.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Price and sold are bound as strings exactly as stored in the goods, with no
            // formatting applied here.
            TextViewBindingAdapter.setText(this.locationText, goodsLocation);
            TextViewBindingAdapter.setText(this.priceText, goodsPrice);
            TextViewBindingAdapter.setText(this.soldText, goodsSold);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        GridItem viewModel = mViewModel;


        // The item is read once into a local, so the null check and the call see the same object.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onItemClick();
        }
    }
    public static TfSearchTbResultGridItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's tag, so a view from another layout is never
        // cast into these fields.
        if (!"layout/tf_search_tb_result_grid_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TfSearchTbResultGridItemBinding(bindingComponent, view);
    }
}
