/*
 * Ties a login screen's views to a LoginPresenter. The presenter's observable flags and text
 * decide which buttons are enabled, what the countdown label says, which arrow drawable shows and
 * which of two panels is visible. Five click listeners pass taps on to presenter methods. Changes
 * arrive through onFieldChange or setViewModel, and these only set bits in mDirtyFlags under the
 * object's lock and ask for a rebind. executeBindings later takes and clears those bits in one
 * step and updates only the views whose bits were set. The constructor calls invalidateAll last,
 * so the first pass installs the listeners and reads every value.
 */
package com.belvara.mj99.databinding;

import android.view.View;

import com.belvara.mj99.R;

/**
 * Implementing the click Listener lets each of the five OnClickListener objects hand its id back
 * to _internalCallbackOnClick.
 */
public class LoginActivityBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both are null: the layout has no included layouts and no views found by id, so mapBindings
     * finds every bound view by its tag.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final com.belvara.mj99.widget.CleanableEditText etAccount;
    public final com.belvara.mj99.widget.CleanableEditText etPassword;
    public final android.widget.ImageView ivClear;
    private final android.widget.LinearLayout llPhoneBox;
    private final android.widget.TextView tvLogin;
    private final com.belvara.mj99.widget.RoundedTextView btnLogin;
    private final android.widget.LinearLayout llAgreement;
    public final android.support.v7.widget.RecyclerView rvAccounts;
    public final android.widget.TextView tvForgotPassword;
    public final android.widget.ScrollView svRoot;
    // variables
    private com.belvara.mj99.module.login.LoginPresenter viewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    // dirty bits: 0x1 canLogin, 0x2 canSendCode, 0x4 viewModel, 0x8 countdownText,
    // 0x10 showPassword, 0x20 one-time listener setup
    private long mDirtyFlags = -1L;

    public LoginActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 5 is the number of observable slots used with updateRegistration: 0 canLogin, 1
        // canSendCode, 2 the presenter, 3 countdownText, 4 showPassword. onFieldChange switches
        // on the same ids.
        super(bindingComponent, root, 5);
        // There are ten slots, indexes 0 to 9, one per bound view, and each cast below must match
        // the view type at that index.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.etAccount = (com.belvara.mj99.widget.CleanableEditText) bindings[4];
        this.etAccount.setTag(null);
        this.etPassword = (com.belvara.mj99.widget.CleanableEditText) bindings[1];
        this.etPassword.setTag(null);
        this.ivClear = (android.widget.ImageView) bindings[2];
        this.ivClear.setTag(null);
        this.llPhoneBox = (android.widget.LinearLayout) bindings[3];
        this.llPhoneBox.setTag(null);
        this.tvLogin = (android.widget.TextView) bindings[5];
        this.tvLogin.setTag(null);
        this.btnLogin = (com.belvara.mj99.widget.RoundedTextView) bindings[6];
        this.btnLogin.setTag(null);
        this.llAgreement = (android.widget.LinearLayout) bindings[8];
        this.llAgreement.setTag(null);
        this.rvAccounts = (android.support.v7.widget.RecyclerView) bindings[9];
        this.rvAccounts.setTag(null);
        this.tvForgotPassword = (android.widget.TextView) bindings[7];
        this.tvForgotPassword.setTag(null);
        this.svRoot = (android.widget.ScrollView) bindings[0];
        this.svRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // This call comes last, after every view and listener field is assigned, so the pass it
        // requests can use them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Every mask in executeBindings includes 0x20, so
                // this one bit alone forces a full refresh plus the listener setup.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means some bit is waiting for executeBindings; the starting -1L is
            // replaced by 0x20 in the constructor.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 3 is accepted, and any other id returns false so the caller knows this layout
        // has no such variable. A value of the wrong type fails the cast.
        switch (variableId) {
            case 3 :
                setViewModel((com.belvara.mj99.module.login.LoginPresenter) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(com.belvara.mj99.module.login.LoginPresenter viewModel) {
        // The presenter goes into observable slot 2 before it is stored, so its later change
        // notices pass through onFieldChange and set bit 0x4.
        updateRegistration(2, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 is part of every mask except the one for listener setup, so a new presenter
            // re-registers slots 0, 1, 3 and 4 and rereads both watchers on the next pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that was passed to updateRegistration, and the object is
        // cast to the type last registered in that slot.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeSubmitEnabled((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModel((com.belvara.mj99.module.login.LoginPresenter) object, fieldId);
            case 3 :
                return onChangeAccountText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeVisibilityFlag((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange method handles one slot the same way: fieldId 0 sets that slot's dirty bit and
     * returns true, and any other fieldId returns false and leaves the flags untouched.
     */
    private boolean onChangeLoginEnabled(android.databinding.ObservableBoolean LoginEnabled, int fieldId) {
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
    private boolean onChangeSubmitEnabled(android.databinding.ObservableBoolean SubmitEnabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * For the presenter, fieldId 0 sets 0x4, which rereads every observable it exposes rather than
     * a single property.
     */
    private boolean onChangeViewModel(com.belvara.mj99.module.login.LoginPresenter ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAccountText(android.databinding.ObservableField<java.lang.String> AccountText, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVisibilityFlag(android.databinding.ObservableBoolean VisibilityFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a change that lands while the
        // views are updating sets fresh bits and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.canLogin
        android.databinding.ObservableBoolean viewModelCanLogin = null;
        int viewModelVisibilityFlagViewVISIBLEViewGONE = 0;
        // viewModel.showPassword ? R.drawable.jiantou_up : R.drawable.jiantou_down
        android.graphics.drawable.Drawable ivClearAndroidViewModelVisibilityFlagJiantou_upAndroidJiantou_down = null;
        // viewModel.canSendCode
        android.databinding.ObservableBoolean viewModelCanSendCode = null;
        // viewModel
        com.belvara.mj99.module.login.LoginPresenter viewModel = this.viewModel;
        // viewModel.phoneWatcher
        android.text.TextWatcher viewModelPhoneWatcher = null;
        // viewModel.passwordWatcher
        android.text.TextWatcher viewModelPasswordWatcher = null;
        // viewModel.countdownText
        android.databinding.ObservableField<java.lang.String> viewModelCountdownText = null;
        int viewModelVisibilityFlagViewGONEViewVISIBLE = 0;
        // viewModel.countdownText.get()
        java.lang.String viewModelCountdownTextGet = null;
        // viewModel.showPassword
        android.databinding.ObservableBoolean viewModelVisibilityFlag = null;
        // viewModel.showPassword.get()
        boolean viewModelVisibilityFlagGet = false;
        // viewModel.canLogin.get()
        boolean viewModelCanLoginGet = false;
        // viewModel.canSendCode.get()
        boolean viewModelCanSendCodeGet = false;

        // 0x3f covers all six bits. Each read below tests a narrower mask built from the setup bit
        // 0x20, the presenter bit 0x4 and one value bit.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x25 = 0x20 | 0x4 | canLogin 0x1.
            if ((dirtyFlags & 0x25L) != 0) {
                if (viewModel != null) {
                    // read viewModel.canLogin
                    viewModelCanLogin = viewModel.canLogin;
                }
                // This runs even when the presenter is null. Slot 0 then moves to null, so a
                // replaced presenter's old flag no longer marks this binding, and the value stays
                // false, which disables btnLogin.
                updateRegistration(0, viewModelCanLogin);
                if (viewModelCanLogin != null) {
                    // read viewModel.canLogin.get()
                    viewModelCanLoginGet = viewModelCanLogin.get();
                }
            }
            // 0x26 = 0x20 | 0x4 | canSendCode 0x2.
            if ((dirtyFlags & 0x26L) != 0) {
                if (viewModel != null) {
                    // read viewModel.canSendCode
                    viewModelCanSendCode = viewModel.canSendCode;
                }
                updateRegistration(1, viewModelCanSendCode);
                if (viewModelCanSendCode != null) {
                    // read viewModel.canSendCode.get()
                    viewModelCanSendCodeGet = viewModelCanSendCode.get();
                }
            }
            // 0x2c = 0x20 | 0x4 | countdownText 0x8; if the presenter or the field is null, the
            // text stays null.
            if ((dirtyFlags & 0x2cL) != 0) {
                if (viewModel != null) {
                    // read viewModel.countdownText
                    viewModelCountdownText = viewModel.countdownText;
                }
                updateRegistration(3, viewModelCountdownText);
                if (viewModelCountdownText != null) {
                    // read viewModel.countdownText.get()
                    viewModelCountdownTextGet = viewModelCountdownText.get();
                }
            }
            // 0x34 = 0x20 | 0x4 | showPassword 0x10. One boolean drives the arrow, the phone box
            // and the account list, so they always change together.
            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    // read viewModel.showPassword
                    viewModelVisibilityFlag = viewModel.showPassword;
                }
                updateRegistration(4, viewModelVisibilityFlag);
                if (viewModelVisibilityFlag != null) {
                    // read viewModel.showPassword.get()
                    viewModelVisibilityFlagGet = viewModelVisibilityFlag.get();
                }

                    if((dirtyFlags & 0x34L) != 0) {
                        // Example: showPassword true gives jiantou_up, llPhoneBox GONE and
                        // rvAccounts VISIBLE. False gives jiantou_down, llPhoneBox VISIBLE and
                        // rvAccounts GONE. With no presenter the value is false.
                        if(viewModelVisibilityFlagGet) {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                        } else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                        }
                    }
                    // read viewModel.showPassword ? View.VISIBLE : View.GONE
                    viewModelVisibilityFlagViewVISIBLEViewGONE = ((viewModelVisibilityFlagGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.showPassword ? View.GONE : View.VISIBLE
                    viewModelVisibilityFlagViewGONEViewVISIBLE = ((viewModelVisibilityFlagGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewModel.showPassword ? R.drawable.jiantou_up : R.drawable.jiantou_down
                    ivClearAndroidViewModelVisibilityFlagJiantou_upAndroidJiantou_down = ((viewModelVisibilityFlagGet) ? (getDrawableFromResource(ivClear, R.drawable.jiantou_up)) : (getDrawableFromResource(ivClear, R.drawable.jiantou_down)));
            }
            // 0x24 = 0x20 | 0x4. The watchers are plain fields with no slot of their own, so they
            // are reread only on the first pass or after the presenter changes.
            if ((dirtyFlags & 0x24L) != 0 && viewModel != null) {
                // read viewModel.phoneWatcher
                viewModelPhoneWatcher = viewModel.phoneWatcher;
                // read viewModel.passwordWatcher
                viewModelPasswordWatcher = viewModel.passwordWatcher;
            }
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // This runs on the first pass and on each pass where the presenter bit is set. Each
            // field keeps only the current presenter's watcher, and none while there is no presenter.
            android.text.TextWatcher oldPasswordWatcher = android.databinding.adapters.ListenerUtil.trackListener(this.etAccount, viewModelPasswordWatcher, R.id.textWatcher);
            android.text.TextWatcher oldPhoneWatcher = android.databinding.adapters.ListenerUtil.trackListener(this.etPassword, viewModelPhoneWatcher, R.id.textWatcher);
            // trackListener stores the new watcher under R.id.textWatcher and returns the one
            // stored before. Removing that old one before adding the new one keeps a field from
            // running two watchers after a presenter swap.
            if (oldPasswordWatcher != null) this.etAccount.removeTextChangedListener(oldPasswordWatcher);
            if (oldPhoneWatcher != null) this.etPassword.removeTextChangedListener(oldPhoneWatcher);
            if (viewModelPasswordWatcher != null) this.etAccount.addTextChangedListener(viewModelPasswordWatcher);
            if (viewModelPhoneWatcher != null) this.etPassword.addTextChangedListener(viewModelPhoneWatcher);
        }
        // This runs only on a pass that follows invalidateAll. The listeners read this.viewModel
        // at click time, so a later presenter swap needs no new listeners.
        if ((dirtyFlags & 0x20L) != 0) {
            this.ivClear.setOnClickListener(mCallback1);
            this.tvLogin.setOnClickListener(mCallback2);
            this.btnLogin.setOnClickListener(mCallback3);
            this.llAgreement.setOnClickListener(mCallback5);
            this.tvForgotPassword.setOnClickListener(mCallback4);
        }
        // This applies the three values computed together from showPassword.
        if ((dirtyFlags & 0x34L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivClear, ivClearAndroidViewModelVisibilityFlagJiantou_upAndroidJiantou_down);
            this.llPhoneBox.setVisibility(viewModelVisibilityFlagViewGONEViewVISIBLE);
            this.rvAccounts.setVisibility(viewModelVisibilityFlagViewVISIBLEViewGONE);
        }
        // tvLogin takes both its enabled state from canSendCode and its text from countdownText.
        // Each is redrawn only when its own bit, the presenter bit or the setup bit is set.
        if ((dirtyFlags & 0x26L) != 0) {
            this.tvLogin.setEnabled(viewModelCanSendCodeGet);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLogin, viewModelCountdownTextGet);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            this.btnLogin.setEnabled(viewModelCanLoginGet);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number given to the listener in the constructor. Each case reads
        // this.viewModel once into a local and drops the click when it is null, so taps before
        // setViewModel, or after it is set to null, do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.belvara.mj99.module.login.LoginPresenter viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.togglePasswordVisible();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.belvara.mj99.module.login.LoginPresenter viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onSendCodeClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.belvara.mj99.module.login.LoginPresenter viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onLoginClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.belvara.mj99.module.login.LoginPresenter viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onUserAgreementClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.belvara.mj99.module.login.LoginPresenter viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onOtherLoginClick();
                }
                break;
            }
        }
    }
    /**
     * Only a root whose tag equals this layout's tag string is accepted. Any other view, an
     * untagged one included, throws RuntimeException before any view lookup.
     */
    public static LoginActivityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/tf_activity_new_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoginActivityBinding(bindingComponent, view);
    }
}
