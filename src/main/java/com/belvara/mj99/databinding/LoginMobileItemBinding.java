/*
 * Shows one mobile number from a MobileLoginItem in a single TextView, and calls the item's
 * selectAccount when that view is tapped. The item is not observed, so its mobile text is read
 * only when setModel or invalidateAll schedules a pass. Bit 0x1 marks a new item, and bit 0x2
 * marks a full refresh that also attaches the click listener.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;

public class LoginMobileItemBinding extends ViewDataBinding implements OnClickListener.Listener{

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TextView mboundView0;
    // variables
    private com.belvara.mj99.module.login.MobileLoginItem mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback1;

    public LoginMobileItemBinding(DataBindingComponent bindingComponent, View root) {
        // With zero observed slots, a later change to model.mobile is not shown until setModel is
        // called again.
        super(bindingComponent, root, 0);
        // One slot, index 0, because the root TextView is the only bound view.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 2 is accepted; any other id returns false and changes nothing.
        if (2 == variableId) {
            setModel((com.belvara.mj99.module.login.MobileLoginItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(com.belvara.mj99.module.login.MobileLoginItem model) {
        this.mModel = model;
        synchronized(this) {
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
        com.belvara.mj99.module.login.MobileLoginItem model = mModel;
        java.lang.String modelMobile = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item, modelMobile stays null and the text is cleared below.
                if (model != null) {
                    // read model.mobile
                    modelMobile = model.mobile;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {

            // Attached only on a full refresh; the handler reads mModel at click time, so
            // replacing the item needs no new listener.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, modelMobile);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model.selectAccount()
        com.belvara.mj99.module.login.MobileLoginItem model = mModel;

        // With no item set, the tap is ignored rather than failing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {

            model.selectAccount();
        }
    }

    public static LoginMobileItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's marker tag, so a view from another layout
        // is never cast into this binding.
        if (!"layout/tf_item_login_mobile_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoginMobileItemBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = -1L;
}
