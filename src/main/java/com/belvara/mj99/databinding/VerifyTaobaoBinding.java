/*
 * Binds a screen that shows a string from a VerifyTaobaoPresenter in tvTaobaoNumber and passes
 * taps on two buttons to that presenter. setViewModel, or a change notice from the presenter, sets
 * bit 0x1, while invalidateAll sets 0x2. executeBindings clears the flags under the lock and
 * applies them. The text is reread whenever either bit is set, but the click listeners are
 * installed only on the setup pass and look up the presenter at click time.
 */
package com.belvara.mj99.databinding;

import android.view.View;

/**
 * Implementing Listener lets mCallback1 and mCallback2 report their ids to
 * _internalCallbackOnClick.
 */
public class VerifyTaobaoBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.ScrollView svRoot;
    private final com.belvara.mj99.widget.RoundedTextView tvTaobaoNumber;
    private final com.belvara.mj99.widget.RoundedTextView btnCopy;
    private final com.belvara.mj99.widget.RoundedTextView btnOpenTaobao;
    // variables
    private com.belvara.mj99.module.login.VerifyTaobaoPresenter viewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    // dirty bits: 0x1 viewModel, 0x2 one-time listener setup
    private long mDirtyFlags = -1L;

    public VerifyTaobaoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // There is one observable slot, slot 0, and it holds the presenter; onFieldChange maps it
        // to bit 0x1.
        super(bindingComponent, root, 1);
        // There are four bound views, indexes 0 to 3, all found by tag because sViewsWithIds is
        // null.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.svRoot = (android.widget.ScrollView) bindings[0];
        this.svRoot.setTag(null);
        this.tvTaobaoNumber = (com.belvara.mj99.widget.RoundedTextView) bindings[1];
        this.tvTaobaoNumber.setTag(null);
        this.btnCopy = (com.belvara.mj99.widget.RoundedTextView) bindings[2];
        this.btnCopy.setTag(null);
        this.btnOpenTaobao = (com.belvara.mj99.widget.RoundedTextView) bindings[3];
        this.btnOpenTaobao.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone passes both masks in executeBindings, 0x3 and 0x2, so this pass
                // refreshes the text and installs the listeners.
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
        switch (variableId) {
            // Only variable id 6 is handled here, and other ids return false; a value of the wrong
            // type fails the cast.
            case 6 :
                setViewModel((com.belvara.mj99.module.login.VerifyTaobaoPresenter) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(com.belvara.mj99.module.login.VerifyTaobaoPresenter viewModel) {
        // The presenter is registered in slot 0 first, so its later change notices call
        // onChangeViewModel and set 0x1.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.belvara.mj99.module.login.VerifyTaobaoPresenter) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.belvara.mj99.module.login.VerifyTaobaoPresenter ViewModel, int fieldId) {
        // Only fieldId 0 marks the flags; other ids are ignored and return false.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed together, so a change that arrives during this pass
        // schedules another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.accountsText
        java.lang.String viewModelAccountsText = null;
        // viewModel
        com.belvara.mj99.module.login.VerifyTaobaoPresenter viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // accountsText is read as a plain field, not an observable. A new value therefore shows
        // only after the presenter sends a change notice or is set again.
        if ((dirtyFlags & 0x3L) != 0) {

                viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                    // read viewModel.accountsText
                    viewModelAccountsText = viewModel.accountsText;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With no presenter the text is set to null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTaobaoNumber, viewModelAccountsText);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // mCallback1 (id 1) goes on btnCopy and calls onVerifyWithTaobao; mCallback2 (id 2)
            // goes on btnOpenTaobao and calls cancel.
            this.btnCopy.setOnClickListener(mCallback1);
            this.btnOpenTaobao.setOnClickListener(mCallback2);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies this.viewModel into a local and ignores the click when it is null.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.belvara.mj99.module.login.VerifyTaobaoPresenter viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onVerifyWithTaobao();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.belvara.mj99.module.login.VerifyTaobaoPresenter viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.cancel();
                }
                break;
            }
        }
    }
    public static VerifyTaobaoBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // This throws RuntimeException unless the root's tag equals this layout's tag string, so a
        // view from another layout is never cast.
        if (!"layout/tf_activity_verifiy_taobao_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VerifyTaobaoBinding(bindingComponent, view);
    }
}
