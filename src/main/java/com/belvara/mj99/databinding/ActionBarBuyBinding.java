/*
 * Data binding for the buy action bar layout: it looks up the layout's views once, exposes them
 * under two sets of names, and forwards clicks on four of them to a RebatePresenter. The pending
 * work is a dirty-flag word guarded by the instance lock: setViewModel sets bit 0x1, invalidateAll
 * sets 0x2, and executeBindings copies and clears the word, attaching the click listeners only
 * when 0x2 was set. Clicks pass through numbered OnClickListener stubs to
 * _internalCallbackOnClick, which dispatches by source id and ignores clicks while no presenter is
 * set.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.module.rebate.RebatePresenter;
import com.belvara.mj99.widget.RoundedTextView;

public class ActionBarBuyBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Views that carry no binding tag are found by id and placed in slots 5 to 12 of the bindings
     * array.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.ll_buy_action_first_like_prompt, 5);
        viewIdMap.put(R.id.ll_buy_action_bottom_bar, 6);
        viewIdMap.put(R.id.tv_buy_action_like, 7);
        viewIdMap.put(R.id.iv_buy_action_like, 8);
        viewIdMap.put(R.id.tv_buy_action_status, 9);
        viewIdMap.put(R.id.tv_buy_action_prompt_left, 10);
        viewIdMap.put(R.id.tv_buy_action_tip, 11);
        viewIdMap.put(R.id.iv_buy_action_like_anim, 12);
    }
    // views
    public final ImageView ivLikePrompt;
    public final ImageView ivLike;
    public final LinearLayout llBottomBar;
    public final LinearLayout llFirstLikePrompt;
    public final RelativeLayout rlFirst;
    public final RelativeLayout rlSecond;
    public final RoundedTextView btnAction;
    public final TextView tvLike;
    public final TextView tvPromptLeft;
    public final TextView tvPromptRight;
    public final TextView tvStatus;
    // the same views under the names RebatePresenter drives them by
    public final TextView rebateText;
    public final TextView titleText;
    public final TextView subText;
    public final TextView tipText;
    public final View likeGuide;
    public final View likeLayout;
    public final View likeButton;
    public final ImageView likeAnim;
    public final View rebateImage;
    public final View progress;
    // variables
    private RebatePresenter viewModel;
    /**
     * Starting at -1 sets every bit until the constructor's invalidateAll replaces the word with
     * 0x2.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener ivLikePromptClick;
    private final android.view.View.OnClickListener rlSecondClick;
    private final android.view.View.OnClickListener tvPromptRightClick;
    private final android.view.View.OnClickListener btnActionClick;

    public ActionBarBuyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Has 13 slots. Views found through layout tags have those tags cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap);
        // Slots 0 to 4 come from tagged views, which is why only they have setTag(null); slots 5
        // to 12 come from the id map.
        this.ivLikePrompt = (ImageView) bindings[2];
        this.ivLikePrompt.setTag(null);
        this.ivLike = (ImageView) bindings[8];
        this.llBottomBar = (LinearLayout) bindings[6];
        this.llFirstLikePrompt = (LinearLayout) bindings[5];
        this.rlFirst = (RelativeLayout) bindings[0];
        this.rlFirst.setTag(null);
        this.rlSecond = (RelativeLayout) bindings[1];
        this.rlSecond.setTag(null);
        this.btnAction = (RoundedTextView) bindings[3];
        this.btnAction.setTag(null);
        this.tvLike = (TextView) bindings[7];
        this.tvPromptLeft = (TextView) bindings[10];
        this.tvPromptRight = (TextView) bindings[4];
        this.tvPromptRight.setTag(null);
        this.tvStatus = (TextView) bindings[9];
        // Each alias refers to the same view object as the field it is assigned from. For example,
        // titleText is btnAction and rebateImage is tvPromptRight, so changing either name changes
        // that one view.
        this.rebateText = tvStatus;
        this.titleText = btnAction;
        this.subText = tvPromptLeft;
        // tipText and likeAnim take slots 11 and 12, which have no other field.
        this.tipText = (TextView) bindings[11];
        this.likeGuide = llFirstLikePrompt;
        this.likeLayout = rlSecond;
        this.likeButton = ivLike;
        this.likeAnim = (ImageView) bindings[12];
        this.rebateImage = tvPromptRight;
        this.progress = llBottomBar;
        // Stores this binding on the root view, so the root can later be looked up to return this
        // instance.
        setRootTag(root);
        // listeners
        ivLikePromptClick = new OnClickListener(this, 2);
        rlSecondClick = new OnClickListener(this, 1);
        tvPromptRightClick = new OnClickListener(this, 4);
        btnActionClick = new OnClickListener(this, 3);
        // This sets bit 0x2, so the first executeBindings attaches all four listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The word is overwritten with 0x2 alone, so any earlier bits are dropped.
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

    /**
     * Variable id 2 is the presenter. Any other id returns false, so the caller can tell that this
     * binding does not take it.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
                case 2 :
                    setViewModel((RebatePresenter) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    /**
     * The presenter is kept as a plain reference and is not observed, which is why onFieldChange
     * always reports no change.
     */
    public void setViewModel(RebatePresenter viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 2 changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The word is copied and cleared under the lock, so a change made while views update sets
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RebatePresenter viewModel = this.viewModel;
        // Only 0x2 changes any view. Setting a presenter alone (flags 0x1) runs a pass that
        // updates nothing, because the listeners read the current presenter at click time.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ivLikePrompt.setOnClickListener(ivLikePromptClick);
            this.rlSecond.setOnClickListener(rlSecondClick);
            this.btnAction.setOnClickListener(btnActionClick);
            this.tvPromptRight.setOnClickListener(tvPromptRightClick);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        RebatePresenter viewModel = this.viewModel;


        // A click that arrives before any presenter is set is dropped.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            // Source ids 1 and 2 both refresh the like state, so rlSecond and ivLikePrompt act the
            // same.
            switch(sourceId) {
                case 2: {
                    viewModel.refreshLike();
                    break;
                }
                case 1: {
                    viewModel.refreshLike();
                    break;
                }
                case 4: {
                    viewModel.refreshCurrent();
                    break;
                }
                case 3: {
                    viewModel.onRefreshClicked();
                    break;
                }
            }
        }
    }
    public static ActionBarBuyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other tag, including null, throws a
        // RuntimeException that shows the tag.
        if (!"layout/tf_action_bar_buy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActionBarBuyBinding(bindingComponent, view);
    }
/* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null (invalidate all)
    flag mapping end*/
}
