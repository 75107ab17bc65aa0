/*
 * Connects a liked-goods list screen to a MyLikeItemPresenter through five click targets. The top
 * tips bar calls onTopTipsClick, one text view calls clearInvalidGoods, the back icon calls
 * scrollToTop, the submit button calls onEmptyButtonClick and an image calls onRetryClick. The
 * presenter is observed in slot 0, but executeBindings writes none of its values into a view; it
 * only attaches the listeners when the full-refresh bit 0x2 is set. The RecyclerView, the
 * TPtrFrameLayout and the other id-mapped views are located once and exposed as fields for callers
 * to drive.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvara.mj99.R;
import com.belvara.mj99.widget.RoundedTextView;

public class MyLikeGoodsBinding extends ViewDataBinding implements OnClickListener.Listener{

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 6 to 17 are found by id and left untouched here; only the tagged views in slots 0 to 5
     * have their lookup tags cleared in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_top_tips_text, 6);
        sViewsWithIds.put(R.id.tv_top_tip_click, 7);
        sViewsWithIds.put(R.id.ptr, 8);
        sViewsWithIds.put(R.id.rv_goods_list, 9);
        sViewsWithIds.put(R.id.loadmore, 10);
        sViewsWithIds.put(R.id.ll_clear_invalid, 11);
        sViewsWithIds.put(R.id.tag, 12);
        sViewsWithIds.put(R.id.ll_empty_view, 13);
        sViewsWithIds.put(R.id.tv_empty_text, 14);
        sViewsWithIds.put(R.id.ll_net_fail, 15);
        sViewsWithIds.put(R.id.fail_info, 16);
        sViewsWithIds.put(R.id.rl_loading, 17);
    }
    // views
    public final android.widget.TextView failInfo;
    public final android.widget.ImageView ivBack;
    public final LinearLayout llClearInvalid;
    public final android.widget.LinearLayout llEmptyView;
    public final android.widget.LinearLayout llNetFail;
    public final LinearLayout llTopTips;
    public final com.belvara.mj99.widget.ptr.TPtrHeader loadMore;
    private final android.widget.FrameLayout mboundView0;
    private final android.widget.TextView mboundView2;
    public final android.widget.ImageView mboundView5;
    public final com.belvara.mj99.widget.ptr.TPtrFrameLayout ptrFrame;
    public final RelativeLayout rlLoading;
    public final RoundedTextView rtvSubmit;
    public final android.support.v7.widget.RecyclerView rvGoodsList;
    public final android.widget.TextView tag;
    public final android.widget.TextView tvEmptyText;
    public final android.widget.TextView tvTopTipClick;
    public final android.widget.TextView tvTopTipsText;
    // variables
    private com.belvara.mj99.module.like.goods.MyLikeItemPresenter mViewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback5;

    public MyLikeGoodsBinding(DataBindingComponent bindingComponent, View root) {
        // One observed slot, slot 0, for the presenter; onFieldChange handles that slot only.
        super(bindingComponent, root, 1);
        // Eighteen slots cover indices 0 to 17, the highest being rl_loading.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.failInfo = (android.widget.TextView) bindings[16];
        this.ivBack = (android.widget.ImageView) bindings[3];
        this.ivBack.setTag(null);
        this.llClearInvalid = (LinearLayout) bindings[11];
        this.llEmptyView = (android.widget.LinearLayout) bindings[13];
        this.llNetFail = (android.widget.LinearLayout) bindings[15];
        this.llTopTips = (LinearLayout) bindings[1];
        this.llTopTips.setTag(null);
        this.loadMore = (com.belvara.mj99.widget.ptr.TPtrHeader) bindings[10];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.ptrFrame = (com.belvara.mj99.widget.ptr.TPtrFrameLayout) bindings[8];
        this.rlLoading = (RelativeLayout) bindings[17];
        this.rtvSubmit = (RoundedTextView) bindings[4];
        this.rtvSubmit.setTag(null);
        this.rvGoodsList = (android.support.v7.widget.RecyclerView) bindings[9];
        this.tag = (android.widget.TextView) bindings[12];
        this.tvEmptyText = (android.widget.TextView) bindings[14];
        this.tvTopTipClick = (android.widget.TextView) bindings[7];
        this.tvTopTipsText = (android.widget.TextView) bindings[6];
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        mCallback5 = new OnClickListener(this, 5);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assignment drops a pending 0x1 bit; executeBindings tests only 0x2, so the
                // full refresh still does every write.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // This layout takes variable id 4, not 2; any other id returns false and leaves the
        // presenter unchanged.
        if (4 == variableId) {
            setViewModel((com.belvara.mj99.module.like.goods.MyLikeItemPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.belvara.mj99.module.like.goods.MyLikeItemPresenter viewModel) {
        // Registering first routes presenter notifications to onFieldChange; a new presenter or
        // null drops the listener on the old one.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.belvara.mj99.module.like.goods.MyLikeItemPresenter) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.belvara.mj99.module.like.goods.MyLikeItemPresenter ViewModel, int fieldId) {
        // Only field id 0, a whole-object change, marks the binding dirty; notifications for
        // single property ids return false and schedule nothing.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // executeBindings does not test bit 0x1, so the pass this schedules only
                        // clears the flags; click handlers already reach the presenter through
                        // mViewModel.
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
        synchronized(this) {
            // Flags are taken and cleared together under the lock, so a change during the pass
            // sets a new bit and leads to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.belvara.mj99.module.like.goods.MyLikeItemPresenter viewModel = mViewModel;
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // Runs after construction and again after any invalidateAll; setOnClickListener
            // replaces the previous listener, so repeated refreshes do not stack listeners.
            this.ivBack.setOnClickListener(mCallback3);
            this.llTopTips.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView5.setOnClickListener(mCallback5);
            this.rtvSubmit.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mViewModel at tap time, so a presenter set after the listeners were
        // attached still receives the tap; with none set, the tap is ignored.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // viewModel.clearInvalidGoods()
                com.belvara.mj99.module.like.goods.MyLikeItemPresenter viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.clearInvalidGoods();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel.onTopTipsClick()
                com.belvara.mj99.module.like.goods.MyLikeItemPresenter viewModel2 = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull1 = false;

                viewModelJavaLangObjectNull1 = (viewModel2) != (null);
                if (viewModelJavaLangObjectNull1) {

                    viewModel2.onTopTipsClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull2 = false;
                // viewModel.onRetryClick()
                com.belvara.mj99.module.like.goods.MyLikeItemPresenter viewModel4 = mViewModel;

                viewModelJavaLangObjectNull2 = (viewModel4) != (null);
                if (viewModelJavaLangObjectNull2) {

                    viewModel4.onRetryClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel.onEmptyButtonClick()
                com.belvara.mj99.module.like.goods.MyLikeItemPresenter viewModel6 = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull3 = false;

                viewModelJavaLangObjectNull3 = (viewModel6) != (null);
                if (viewModelJavaLangObjectNull3) {

                    viewModel6.onEmptyButtonClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull4 = false;
                // viewModel.scrollToTop()
                com.belvara.mj99.module.like.goods.MyLikeItemPresenter viewModel8 = mViewModel;

                viewModelJavaLangObjectNull4 = (viewModel8) != (null);
                if (viewModelJavaLangObjectNull4) {

                    viewModel8.scrollToTop();
                }
                break;
            }
        }
    }

    public static MyLikeGoodsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root view's tag equals this layout's marker; a null tag also fails,
        // because equals on the literal returns false for null.
        if (!"layout/tf_fragment_my_like_goods_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MyLikeGoodsBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
