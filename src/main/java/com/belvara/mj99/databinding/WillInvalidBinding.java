/*
 * Binds a list screen's views to a WillInvalidViewImpl, which here serves only as the target of
 * two click listeners on ivBack and btnInvalid. Nine views are looked up: three by tag and six by
 * resource id through sViewsWithIds. The ones found by id are exposed as fields without any
 * binding expression. executeBindings does work only on the setup pass started by invalidateAll.
 * Setting or changing the presenter marks bit 0x1, which no view depends on, because each click
 * reads the presenter when it happens.
 */
package com.belvara.mj99.databinding;

import android.view.View;

import com.belvara.mj99.R;

public class WillInvalidBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This maps view ids to slots in the bindings array. The static block fills it once, before
     * any constructor runs, and views found this way need no binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    // views
    public final android.widget.ImageView ivBack;
    public final android.widget.LinearLayout llEmptyView;
    public final com.belvara.mj99.widget.ptr.TPtrHeader ptrHeader;
    private final android.widget.FrameLayout rootFrame;
    public final com.belvara.mj99.widget.ptr.TPtrFrameLayout ptrFrame;
    public final com.belvara.mj99.widget.RoundedTextView btnInvalid;
    public final android.support.v7.widget.RecyclerView rvInvalidList;
    public final android.widget.TextView tvTag;
    public final android.widget.TextView tvEmptyText;
    // variables
    private com.belvara.mj99.module.like.invalid.WillInvalidViewImpl viewModel;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback1;
    // dirty bits: 0x1 viewModel, 0x2 one-time listener setup
    private long mDirtyFlags = -1L;
    static {
        // These are slots 3 to 8, which leaves slots 0 to 2 free for the three tagged views.
        sViewsWithIds.put(R.id.ptr, 3);
        sViewsWithIds.put(R.id.rv_invalid_list, 4);
        sViewsWithIds.put(R.id.loadmore, 5);
        sViewsWithIds.put(R.id.tag, 6);
        sViewsWithIds.put(R.id.llEmptyView, 7);
        sViewsWithIds.put(R.id.tvEmptyText, 8);
    }

    public WillInvalidBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // There are nine slots: 0 to 2 come from tags and 3 to 8 from the id map above. Only the
        // tagged views have their tags cleared below.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivBack = (android.widget.ImageView) bindings[1];
        this.ivBack.setTag(null);
        this.llEmptyView = (android.widget.LinearLayout) bindings[7];
        this.ptrHeader = (com.belvara.mj99.widget.ptr.TPtrHeader) bindings[5];
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.ptrFrame = (com.belvara.mj99.widget.ptr.TPtrFrameLayout) bindings[3];
        this.btnInvalid = (com.belvara.mj99.widget.RoundedTextView) bindings[2];
        this.btnInvalid.setTag(null);
        this.rvInvalidList = (android.support.v7.widget.RecyclerView) bindings[4];
        this.tvTag = (android.widget.TextView) bindings[6];
        this.tvEmptyText = (android.widget.TextView) bindings[8];
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit executeBindings tests, so this pass installs both click
                // listeners.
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
            // Only variable id 1 is handled, and other ids return false; a value of the wrong type
            // fails the cast.
            case 1 :
                setViewModel((com.belvara.mj99.module.like.invalid.WillInvalidViewImpl) variable);
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(com.belvara.mj99.module.like.invalid.WillInvalidViewImpl viewModel) {
        // Slot 0 watches the presenter, so its change notices reach onViewModelChanged and set
        // 0x1.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((com.belvara.mj99.module.like.invalid.WillInvalidViewImpl) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(com.belvara.mj99.module.like.invalid.WillInvalidViewImpl ViewModel, int fieldId) {
        // fieldId 0 sets 0x1; any other fieldId returns false.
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
        // The flags are taken and zeroed in one locked step, so bits set during the pass are kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        com.belvara.mj99.module.like.invalid.WillInvalidViewImpl viewModel = this.viewModel;

        // The listeners are set once. Each click reads this.viewModel at that moment, so replacing
        // the presenter later needs no rebinding for taps to reach the new one.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ivBack.setOnClickListener(mCallback1);
            this.btnInvalid.setOnClickListener(mCallback2);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 comes from ivBack and calls scrollToTop; 2 comes from btnInvalid and calls
        // onEmptyButtonClick. With a null presenter the tap does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.belvara.mj99.module.like.invalid.WillInvalidViewImpl viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.scrollToTop();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.belvara.mj99.module.like.invalid.WillInvalidViewImpl viewModel = this.viewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.onEmptyButtonClick();
                }
                break;
            }
        }
    }
    public static WillInvalidBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any root whose tag is not this layout's tag string is rejected with RuntimeException
        // before the constructor casts any view.
        if (!"layout/tf_activity_willinvalid_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WillInvalidBinding(bindingComponent, view);
    }
}
