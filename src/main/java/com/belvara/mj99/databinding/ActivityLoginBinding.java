/*
 * Data binding for the login screen: it finds eleven views and keeps their enabled state, text,
 * visibility and icon in step with a LoginPresenter's observable fields. It also attaches the
 * presenter's text watchers and routes clicks from six views to presenter methods. The presenter
 * and four of its fields each have a local field id from 0 to 4 and a dirty bit from 0x1 to 0x10,
 * and 0x20 means invalidate all. Change callbacks and setViewModel set bits under the instance
 * lock. executeBindings copies and clears the bits, re-reads and re-registers only the affected
 * fields, and updates only the views that depend on them.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.module.login.LoginPresenter;
import com.belvara.mj99.widget.CleanableEditText;
import com.belvara.mj99.widget.DragLayout;
import com.belvara.mj99.widget.RoundedTextView;

public class ActivityLoginBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * With no id map, all eleven views come from layout tags, and each tag is cleared after
     * lookup.
     */
    private static final SparseIntArray viewIdMap = null;
    // views
    public final CleanableEditText etAccount;
    public final CleanableEditText etPassword;
    public final ImageView ivTogglePassword;
    public final RecyclerView rvAccounts;
    public final TextView tvUserAgreement;
    private final ImageView ivOtherLogin;
    private final RoundedTextView tvOtherLogin;
    private final LinearLayout llPasswordBox;
    private final TextView tvSendCode;
    private final RoundedTextView btnLogin;
    public final DragLayout dragLayout;
    // variables
    private LoginPresenter viewModel;
    /**
     * Starting at -1 sets every bit until the constructor's invalidateAll replaces the word with
     * 0x20.
     */
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener ivTogglePasswordClick;
    private final android.view.View.OnClickListener tvOtherLoginClick;
    private final android.view.View.OnClickListener ivOtherLoginClick;
    private final android.view.View.OnClickListener tvUserAgreementClick;
    private final android.view.View.OnClickListener btnLoginClick;
    private final android.view.View.OnClickListener tvSendCodeClick;

    public ActivityLoginBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the number of observable slots, local ids 0 to 4, that updateRegistration fills.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 11, includedLayouts, viewIdMap);
        this.etAccount = (CleanableEditText) bindings[6];
        this.etAccount.setTag(null);
        this.etPassword = (CleanableEditText) bindings[3];
        this.etPassword.setTag(null);
        this.ivTogglePassword = (ImageView) bindings[4];
        this.ivTogglePassword.setTag(null);
        this.ivOtherLogin = (ImageView) bindings[1];
        this.ivOtherLogin.setTag(null);
        this.tvOtherLogin = (RoundedTextView) bindings[2];
        this.tvOtherLogin.setTag(null);
        this.llPasswordBox = (LinearLayout) bindings[5];
        this.llPasswordBox.setTag(null);
        this.tvSendCode = (TextView) bindings[7];
        this.tvSendCode.setTag(null);
        this.btnLogin = (RoundedTextView) bindings[8];
        this.btnLogin.setTag(null);
        this.rvAccounts = (RecyclerView) bindings[10];
        this.rvAccounts.setTag(null);
        this.tvUserAgreement = (TextView) bindings[9];
        this.tvUserAgreement.setTag(null);
        this.dragLayout = (DragLayout) bindings[0];
        this.dragLayout.setTag(null);
        setRootTag(root);
        // listeners
        ivTogglePasswordClick = new OnClickListener(this, 3);
        tvOtherLoginClick = new OnClickListener(this, 2);
        ivOtherLoginClick = new OnClickListener(this, 1);
        tvUserAgreementClick = new OnClickListener(this, 6);
        btnLoginClick = new OnClickListener(this, 5);
        tvSendCodeClick = new OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every block mask in executeBindings includes 0x20, so a full invalidate re-reads
                // every field and rewrites every view.
                mDirtyFlags = 0x20L;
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
     * Variable id 3 is the presenter. Any other id returns false, so the caller can tell that this
     * binding does not take it.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
                case 3 :
                    setViewModel((LoginPresenter) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    public void setViewModel(LoginPresenter viewModel) {
        // Watching the presenter under local id 2 replaces any listener on an earlier presenter. A
        // null presenter only removes the old listener.
        updateRegistration(2, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 appears in every read mask below, so a new presenter re-reads all four
            // fields and both watchers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the base class schedule a rebind. An unknown local id returns false
        // and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeCanSendCode((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeCanLogin((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModel((LoginPresenter) object, fieldId);
            case 3 :
                return onChangeCountdownText((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeShowPassword((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, which these observables report when their whole value is set, marks bit 0x1.
     * Other field ids return false and cause no rebind.
     */
    private boolean onChangeCanSendCode(ObservableBoolean CanSendCode, int fieldId) {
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
    private boolean onChangeCanLogin(ObservableBoolean CanLogin, int fieldId) {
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
     * A whole-object change of the presenter sets 0x4, which, like setViewModel, re-reads every
     * field. Changes to single properties, with nonzero field ids, are ignored.
     */
    private boolean onChangeViewModel(LoginPresenter ViewModel, int fieldId) {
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
    private boolean onChangeCountdownText(ObservableField<String> CountdownText, int fieldId) {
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
    private boolean onChangeShowPassword(ObservableBoolean ShowPassword, int fieldId) {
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
        // The word is copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views get while there is no presenter or a field is null:
        // both buttons disabled, null countdown text, and, since showPassword reads as false, the
        // password box visible, the account list hidden and the down arrow shown.
        android.databinding.ObservableBoolean canSendCode = null;
        android.databinding.ObservableBoolean canLogin = null;
        int viewModelShowPasswordViewVISIBLEViewGONE = 0;
        android.databinding.ObservableBoolean viewModelShowPassword = null;
        android.graphics.drawable.Drawable ivTogglePasswordAndroidDatabindingCollectionsDynamicUtilgetDrawableFromId = null;
        int viewModelShowPasswordViewGONEViewVISIBLE = 0;
        LoginPresenter viewModel = this.viewModel;
        android.databinding.ObservableField<java.lang.String> viewModelCountdownText = null;
        java.lang.String viewModelCountdownText1 = null;
        android.text.TextWatcher viewModelAccountTextWatcher = null;
        boolean viewModelCanSendCodeGet = false;
        boolean viewModelCanLoginGet = false;
        boolean viewModelShowPasswordGet = false;
        android.text.TextWatcher viewModelTextWatcher = null;

        // 0x3f covers bits 0 to 5. A pass with none of them set, which cannot happen here, would
        // skip every read.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x25 is canSendCode (0x1), presenter (0x4) and invalidate all (0x20). For example,
            // after canSendCode.set(true) only this block and the setEnabled on tvSendCode run.
            if ((dirtyFlags & 0x25L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.canSendCode
                        canSendCode = viewModel.canSendCode;
                    }
                    // Registration follows the field of the current presenter, so after a
                    // presenter change the old field stops triggering rebinds. A null field only
                    // clears the slot.
                    updateRegistration(0, canSendCode);


                    if (canSendCode != null) {
                        // read viewModel.canSendCode.get()
                        viewModelCanSendCodeGet = canSendCode.get();
                    }
            }
            // 0x26 is canLogin (0x2) together with the presenter and invalidate-all bits.
            if ((dirtyFlags & 0x26L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.canLogin
                        canLogin = viewModel.canLogin;
                    }
                    updateRegistration(1, canLogin);


                    if (canLogin != null) {
                        // read viewModel.canLogin.get()
                        viewModelCanLoginGet = canLogin.get();
                    }
            }
            // 0x2c is countdownText (0x8) together with the presenter and invalidate-all bits. A
            // null field or value leaves the send-code text null.
            if ((dirtyFlags & 0x2cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.countdownText
                        viewModelCountdownText = viewModel.countdownText;
                    }
                    updateRegistration(3, viewModelCountdownText);


                    if (viewModelCountdownText != null) {
                        // read viewModel.countdownText.get()
                        viewModelCountdownText1 = viewModelCountdownText.get();
                    }
            }
            // 0x34 is showPassword (0x10) together with the presenter and invalidate-all bits.
            // True shows the account list, hides the password box and picks the up arrow. False
            // does the reverse and picks the down arrow.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.showPassword
                        viewModelShowPassword = viewModel.showPassword;
                    }
                    updateRegistration(4, viewModelShowPassword);


                    if (viewModelShowPassword != null) {
                        // read viewModel.showPassword.get()
                        viewModelShowPasswordGet = viewModelShowPassword.get();
                    }
                if((dirtyFlags & 0x34L) != 0) {
                    if(viewModelShowPasswordGet) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read viewModel.showPassword.get() ? View.VISIBLE : View.GONE
                    viewModelShowPasswordViewVISIBLEViewGONE = ((viewModelShowPasswordGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.showPassword.get() ? View.GONE : View.VISIBLE
                    viewModelShowPasswordViewGONEViewVISIBLE = ((viewModelShowPasswordGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                    // read viewModel.showPassword.get() ? R.drawable.jiantou_up : R.drawable.jiantou_down
                    ivTogglePasswordAndroidDatabindingCollectionsDynamicUtilgetDrawableFromId = ((viewModelShowPasswordGet) ? (getDrawableFromResource(ivTogglePassword, R.drawable.jiantou_up)) : (getDrawableFromResource(ivTogglePassword, R.drawable.jiantou_down)));
            }
            // The two watchers are plain fields that are not observed, so they are re-read only
            // when the presenter changes or everything is invalidated.
            if ((dirtyFlags & 0x24L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.passwordWatcher
                        viewModelAccountTextWatcher = viewModel.passwordWatcher;
                        // read viewModel.phoneWatcher
                        viewModelTextWatcher = viewModel.phoneWatcher;
                    }
            }
        }

        if ((dirtyFlags & 0x24L) != 0) {
            // Each field keeps only the current presenter's watcher, and none while there is no
            // presenter.
            android.text.TextWatcher oldAccountTextWatcher = android.databinding.adapters.ListenerUtil.trackListener(this.etAccount, viewModelAccountTextWatcher, R.id.textWatcher);
            android.text.TextWatcher oldTextWatcher = android.databinding.adapters.ListenerUtil.trackListener(this.etPassword, viewModelTextWatcher, R.id.textWatcher);
            // trackListener has already stored each new watcher under the R.id.textWatcher tag and
            // returned the one stored before. That previous watcher is removed before the new one
            // is added, so a presenter change does not leave two watchers on one field.
            if (oldAccountTextWatcher != null) this.etAccount.removeTextChangedListener(oldAccountTextWatcher);
            if (oldTextWatcher != null) this.etPassword.removeTextChangedListener(oldTextWatcher);
            if (viewModelAccountTextWatcher != null) this.etAccount.addTextChangedListener(viewModelAccountTextWatcher);
            if (viewModelTextWatcher != null) this.etPassword.addTextChangedListener(viewModelTextWatcher);
        }
        // Click listeners are attached only on a full invalidate, because they read the presenter
        // when the click happens.
        if ((dirtyFlags & 0x20L) != 0) {
            this.ivTogglePassword.setOnClickListener(ivTogglePasswordClick);
            this.ivOtherLogin.setOnClickListener(ivOtherLoginClick);
            this.tvOtherLogin.setOnClickListener(tvOtherLoginClick);
            this.tvSendCode.setOnClickListener(tvSendCodeClick);
            this.btnLogin.setOnClickListener(btnLoginClick);
            this.tvUserAgreement.setOnClickListener(tvUserAgreementClick);
        }
        // The drawable and both visibilities come from the same showPassword value, so the box and
        // the list are never shown or hidden together.
        if ((dirtyFlags & 0x34L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivTogglePassword, ivTogglePasswordAndroidDatabindingCollectionsDynamicUtilgetDrawableFromId);
            this.llPasswordBox.setVisibility(viewModelShowPasswordViewGONEViewVISIBLE);
            this.rvAccounts.setVisibility(viewModelShowPasswordViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            this.tvSendCode.setEnabled(viewModelCanSendCodeGet);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSendCode, viewModelCountdownText1);
        }
        if ((dirtyFlags & 0x26L) != 0) {
            this.btnLogin.setEnabled(viewModelCanLoginGet);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        LoginPresenter viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A click that arrives before any presenter is set is dropped.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            // Source ids 1 and 2 both call onOtherLoginClick, so the image and the text for the
            // other login act the same.
            switch(sourceId) {
                case 2: {
                    viewModel.onOtherLoginClick();
                    break;
                }
                case 1: {
                    viewModel.onOtherLoginClick();
                    break;
                }
                case 6: {
                    viewModel.onUserAgreementClick();
                    break;
                }
                case 5: {
                    viewModel.onLoginClick();
                    break;
                }
                case 4: {
                    viewModel.onSendCodeClick();
                    break;
                }
                case 3: {
                    viewModel.togglePasswordVisible();
                    break;
                }
            }
        }
    }
    public static ActivityLoginBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other tag, including null, throws a
        // RuntimeException that shows the tag.
        if (!"layout/tf_activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginBinding(bindingComponent, view);
    }
/* flag mapping
        flag 0 (0x1L): viewModel.canSendCode
        flag 1 (0x2L): viewModel.canLogin
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): viewModel.countdownText
        flag 4 (0x10L): viewModel.showPassword
        flag 5 (0x20L): null (invalidate all)
        flags 6-11 (0x40L-0x800L): viewModel.showPassword.get() branches
    flag mapping end*/
}
