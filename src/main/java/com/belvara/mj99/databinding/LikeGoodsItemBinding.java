/*
 * Keeps one liked-goods row in step with a LikeItemViewModel. Title, original price, price, image
 * URL, status text and tag are copied into views, and the status label is shown or hidden from the
 * model's hasStatus flag. A tap on the row root goes to onLikeClick and a tap on ivImage goes to
 * onUnlikeClick. Setters and observer callbacks only set bits in mDirtyFlags and call
 * requestRebind; executeBindings later takes those bits and updates just the views each bit
 * covers. Bit 0x1 means the model changed, 0x2 means hasStatus changed, and 0x4 means a full
 * refresh, the only case that attaches click listeners.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.belvara.mj99.R;
import com.belvara.mj99.widget.RoundAspectRateImageView;
import com.belvara.mj99.widget.RoundedTextView;

public class LikeGoodsItemBinding extends ViewDataBinding implements OnClickListener.Listener{

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding tag to slots 8 to 11 of the array mapBindings
     * fills; those views are found by id and exposed as fields, but nothing in executeBindings
     * writes them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_frame, 8);
        sViewsWithIds.put(R.id.lldesc, 9);
        sViewsWithIds.put(R.id.rest_time, 10);
        sViewsWithIds.put(R.id.tv_title, 11);
    }
    // views
    public final android.widget.ImageView ivImage;
    public final android.widget.TextView mboundView4;
    public final android.widget.TextView mboundView5;
    public final android.widget.TextView mboundView6;
    public final RoundAspectRateImageView mboundView7;
    public final android.widget.FrameLayout mboundView8;
    public final LinearLayout mboundView9;
    public final RoundedTextView rtvLikeStatus;
    private final com.belvara.mj99.widget.LayerFrameLayout rtvRoot;
    public final android.widget.TextView rtvRtview;
    public final android.widget.TextView tvTag;
    public final android.widget.TextView tvTitle;
    // variables
    private com.belvara.mj99.module.like.goods.LikeItemViewModel mViewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback8;

    public LikeGoodsItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observed slots: slot 0 holds the view model and slot 1 its
        // hasStatus ObservableBoolean, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2);
        // 12 is one more than the highest slot used, 11 (tv_title).
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // Slot numbers do not follow the field names: ivImage comes from slot 7 and mboundView7
        // from slot 1, so check the slot, not the name, before moving a view.
        this.ivImage = (android.widget.ImageView) bindings[7];
        // The lookup tag that marked this view is cleared once the view is found; the views in
        // slots 8 to 11 were found by id and keep their tags.
        this.ivImage.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (RoundAspectRateImageView) bindings[1];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.FrameLayout) bindings[8];
        this.mboundView9 = (LinearLayout) bindings[9];
        this.rtvLikeStatus = (RoundedTextView) bindings[2];
        this.rtvLikeStatus.setTag(null);
        this.rtvRoot = (com.belvara.mj99.widget.LayerFrameLayout) bindings[0];
        this.rtvRoot.setTag(null);
        this.rtvRtview = (android.widget.TextView) bindings[10];
        this.tvTag = (android.widget.TextView) bindings[3];
        this.tvTag.setTag(null);
        this.tvTitle = (android.widget.TextView) bindings[11];
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        mCallback8 = new OnClickListener(this, 2);
        // The -1L field initializer has already run by this point, and invalidateAll replaces it
        // with 0x4, so the first pass reads every value and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so pending bits from earlier setters are
                // dropped; every view-writing test in executeBindings includes 0x4, so no work is
                // lost.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true from construction until the first executeBindings clears the flags, and
            // again after any setter call or observed change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id leaves the binding unchanged and returns
        // false.
        if (2 == variableId) {
            setViewModel((com.belvara.mj99.module.like.goods.LikeItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.belvara.mj99.module.like.goods.LikeItemViewModel viewModel) {
        // Registering in slot 0 routes this model's change notifications to onFieldChange; passing
        // a new model or null drops the listener on the previous one.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the slot the notification came from; true asks the base class for a
        // rebind, and false means the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.belvara.mj99.module.like.goods.LikeItemViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelHasStatus((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.belvara.mj99.module.like.goods.LikeItemViewModel ViewModel, int fieldId) {
        // Only field id 0, a change of the whole object, is handled; a notification for any single
        // property id returns false and leaves the views as they are.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelHasStatus(android.databinding.ObservableBoolean ViewModelHasStatus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x2 on its own later refreshes only the status visibility; the texts
                        // and image keep their values because their test is 0x5.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked step means a change that arrives while
            // views are being written sets a fresh bit and triggers another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelImageUrl = null;
        com.belvara.mj99.module.like.goods.LikeItemViewModel viewModel = mViewModel;
        android.databinding.ObservableBoolean viewModelHasStatus = null;
        java.lang.CharSequence viewModelOriginalPrice = null;
        java.lang.String viewModelStatusText = null;
        java.lang.CharSequence viewModelTitle = null;
        java.lang.CharSequence viewModelPrice = null;
        java.lang.String viewModelTag = null;
        int viewModelHasStatusViewVISIBLEViewGONE = 0;
        boolean viewModelHasStatusGet = false;

        if ((dirtyFlags & 0x7L) != 0) {

                // With a null model every value stays null or false, so all texts and the image
                // URL are set to null and the status label is hidden.
                if (viewModel != null) {
                    // read viewModel.imageUrl
                    viewModelImageUrl = viewModel.imageUrl;
                    // read viewModel.originalPrice
                    viewModelOriginalPrice = viewModel.originalPrice;
                    // read viewModel.statusText
                    viewModelStatusText = viewModel.statusText;
                    // read viewModel.title
                    viewModelTitle = viewModel.title;
                    // read viewModel.price
                    viewModelPrice = viewModel.price;
                    // read viewModel.tag
                    viewModelTag = viewModel.tag;
                    // read viewModel.hasStatus
                    viewModelHasStatus = viewModel.hasStatus;
                }
                // Re-registering slot 1 on each pass keeps the observer on the hasStatus object
                // the model holds now; if the model swaps in a new ObservableBoolean or is null,
                // the old one stops being observed.
                updateRegistration(1, viewModelHasStatus);

                if(viewModelHasStatus != null) {
                    // read viewModel.hasStatus.get()
                    viewModelHasStatusGet = viewModelHasStatus.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelHasStatusGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read viewModel.hasStatus.get() ? View.VISIBLE : View.GONE
                viewModelHasStatusViewVISIBLEViewGONE = ((viewModelHasStatusGet) ? (View.VISIBLE) : (View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // Runs when bit 0x1 or 0x4 is set. Example: hasStatus flips to true after the first
            // pass, so only 0x2 is set; 0x2 & 0x5 is 0, so these six writes are skipped, while 0x2
            // & 0x7 is non-zero, so the label becomes VISIBLE below.
            TextViewBindingAdapter.setText(this.mboundView4, viewModelTitle);
            TextViewBindingAdapter.setText(this.mboundView5, viewModelOriginalPrice);
            TextViewBindingAdapter.setText(this.mboundView6, viewModelPrice);
            this.mboundView7.setImageUrl(viewModelImageUrl);
            TextViewBindingAdapter.setText(this.rtvLikeStatus, viewModelStatusText);
            TextViewBindingAdapter.setText(this.tvTag, viewModelTag);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are attached only on a full refresh, because each tap reads mViewModel at
            // click time and a later setViewModel takes effect without re-attaching them.
            this.ivImage.setOnClickListener(mCallback8);
            this.rtvRoot.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The 0x7 test matches any of the three bits, so the label follows hasStatus after any
            // kind of change.
            this.rtvLikeStatus.setVisibility(viewModelHasStatusViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 2 is ivImage and source 1 is the row root; with no model set, a tap is ignored
        // rather than failing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.onUnlikeClick()
                com.belvara.mj99.module.like.goods.LikeItemViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onUnlikeClick();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel.onLikeClick()
                com.belvara.mj99.module.like.goods.LikeItemViewModel viewModel2 = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull1 = false;

                viewModelJavaLangObjectNull1 = (viewModel2) != (null);
                if (viewModelJavaLangObjectNull1) {

                    viewModel2.onLikeClick();
                }
                break;
            }
        }
    }

    public static LikeGoodsItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag is this layout's marker; any other tag, including null,
        // throws instead of casting views from a different layout into these fields.
        if (!"layout/tf_item_like_goods_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LikeGoodsItemBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
