/*
 * Wires the click handling of a buy action bar to an MjdActionBarModel. Four views get listeners
 * that call the model's onSecondLayoutClick, onLikePromptClick, onBuyClick and onPromptRightClick.
 * No model value is written into any view, so executeBindings only attaches the listeners when the
 * full-refresh bit 0x2 is set. setModel just changes which object later taps reach, because each
 * handler reads mModel at click time. The other views are located once and exposed as fields for
 * callers.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvara.mj99.R;
import com.belvara.mj99.widget.RoundedTextView;

public class MjdActionBarBinding extends ViewDataBinding implements OnClickListener.Listener{

    private static final IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 10 are found by id and only exposed as fields; nothing in this binding writes
     * them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ll_buy_action_first_like_prompt, 5);
        sViewsWithIds.put(R.id.ll_buy_action_bottom_bar, 6);
        sViewsWithIds.put(R.id.tv_buy_action_like, 7);
        sViewsWithIds.put(R.id.iv_buy_action_like, 8);
        sViewsWithIds.put(R.id.tv_buy_action_status, 9);
        sViewsWithIds.put(R.id.tv_buy_action_prompt_left, 10);
    }
    // views
    public final android.widget.ImageView ivBuyActionLikePrompt;
    public final ImageView ivBuyActionLike;
    public final android.widget.LinearLayout llBuyActionBottomBar;
    public final LinearLayout llBuyActionFirstLikePrompt;
    public final android.widget.RelativeLayout rlBuyActionFirst;
    public final android.widget.RelativeLayout rlBuyActionSecond;
    public final RoundedTextView rtvBuyAction;
    public final android.widget.TextView tvBuyActionLike;
    public final android.widget.TextView tvBuyActionPromptLeft;
    public final android.widget.TextView tvBuyActionPromptRight;
    public final android.widget.TextView tvBuyActionStatus;
    // variables
    private com.belvara.mj99.module.web.mjd.MjdActionBarModel mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback10;

    public MjdActionBarBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed slots: the model is never listened to, and no view depends on its
        // properties.
        super(bindingComponent, root, 0);
        // Eleven slots cover indices 0 to 10; the highest, 10, is tv_buy_action_prompt_left.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.ivBuyActionLikePrompt = (android.widget.ImageView) bindings[2];
        this.ivBuyActionLikePrompt.setTag(null);
        this.ivBuyActionLike = (ImageView) bindings[8];
        this.llBuyActionBottomBar = (android.widget.LinearLayout) bindings[6];
        this.llBuyActionFirstLikePrompt = (LinearLayout) bindings[5];
        this.rlBuyActionFirst = (android.widget.RelativeLayout) bindings[0];
        this.rlBuyActionFirst.setTag(null);
        this.rlBuyActionSecond = (android.widget.RelativeLayout) bindings[1];
        this.rlBuyActionSecond.setTag(null);
        this.rtvBuyAction = (RoundedTextView) bindings[3];
        this.rtvBuyAction.setTag(null);
        this.tvBuyActionLike = (android.widget.TextView) bindings[7];
        this.tvBuyActionPromptLeft = (android.widget.TextView) bindings[10];
        this.tvBuyActionPromptRight = (android.widget.TextView) bindings[4];
        this.tvBuyActionPromptRight.setTag(null);
        this.tvBuyActionStatus = (android.widget.TextView) bindings[9];
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 4);
        mCallback9 = new OnClickListener(this, 2);
        mCallback12 = new OnClickListener(this, 3);
        mCallback10 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2, which is the only bit executeBindings tests.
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
        // Only variable id 2 is accepted; any other id returns false.
        if (2 == variableId) {
            setModel((com.belvara.mj99.module.web.mjd.MjdActionBarModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(com.belvara.mj99.module.web.mjd.MjdActionBarModel model) {
        this.mModel = model;
        synchronized(this) {
            // executeBindings does not test bit 0x1, so a new model schedules a pass that leaves
            // the views as they are; taps reach the new model because handlers read mModel when
            // clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.belvara.mj99.module.web.mjd.MjdActionBarModel model = mModel;
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // Source 2 is ivBuyActionLikePrompt, 1 is rlBuyActionSecond, 3 is rtvBuyAction and 4
            // is tvBuyActionPromptRight; setOnClickListener replaces any earlier listener, so
            // repeated full refreshes do not stack them.
            this.ivBuyActionLikePrompt.setOnClickListener(mCallback9);
            this.rlBuyActionSecond.setOnClickListener(mCallback10);
            this.rtvBuyAction.setOnClickListener(mCallback12);
            this.tvBuyActionPromptRight.setOnClickListener(mCallback11);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads the model once and calls it only if it is non-null, so a tap with no
        // model set is ignored rather than failing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model.onSecondLayoutClick()
                com.belvara.mj99.module.web.mjd.MjdActionBarModel model = mModel;

                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    model.onSecondLayoutClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model
                com.belvara.mj99.module.web.mjd.MjdActionBarModel model2 = mModel;
                // model != null
                boolean modelJavaLangObjectNull1 = false;

                modelJavaLangObjectNull1 = (model2) != (null);
                if (modelJavaLangObjectNull1) {

                    model2.onLikePromptClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull2 = false;
                // model
                com.belvara.mj99.module.web.mjd.MjdActionBarModel model4 = mModel;

                modelJavaLangObjectNull2 = (model4) != (null);
                if (modelJavaLangObjectNull2) {

                    model4.onBuyClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull3 = false;
                // model
                com.belvara.mj99.module.web.mjd.MjdActionBarModel model6 = mModel;

                modelJavaLangObjectNull3 = (model6) != (null);
                if (modelJavaLangObjectNull3) {

                    model6.onPromptRightClick();
                }
                break;
            }
        }
    }

    public static MjdActionBarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's marker tag; a null tag also fails, because
        // equals on the literal returns false for null.
        if (!"layout/tf_mjd_action_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MjdActionBarBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
