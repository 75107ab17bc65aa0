/*
 * Binds the search screen's layout to a SearchPresenter2. The constructor resolves 40 views,
 * creates 14 click callbacks and schedules a full bind. Seven observable slots report changes
 * through onFieldChange: six ObservableBoolean fields of the presenter, plus the presenter itself.
 * Each change sets one bit in mDirtyFlags. executeBindings then takes and clears those bits under
 * the lock and updates only the views whose mask matches. Bit 0x80 stands for a full rebind and is
 * set by invalidateAll, so click listeners are attached only then. Clicks reach
 * _internalCallbackOnClick by callback id and are forwarded to presenter methods when a presenter
 * is set.
 */
package com.belvara.mj99.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.module.search.SearchPresenter2;
import com.belvara.mj99.widget.AspectRateImageView;
import com.belvara.mj99.widget.RoundedTextView;
import com.belvara.mj99.widget.ptr.TPtrHeader;

/**
 * Also acts as the click listener for all 14 callbacks, which call back into
 * _internalCallbackOnClick with their own id.
 */
public class TfSearchActivityBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Null because the layout has no included sub-layouts, so mapBindings has nothing extra to
     * resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view's resource id to its slot in the bindings array; only slots 20 to 39 are listed
     * here, while slots 0 to 19 are found without it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each put fixes where mapBindings stores that view; the same index is read back in the
        // constructor, so changing a number here without changing the matching cast moves a
        // different view into the field.
        sViewsWithIds.put(R.id.rl_title, 20);
        sViewsWithIds.put(R.id.title_group, 21);
        sViewsWithIds.put(R.id.fun_bar, 22);
        sViewsWithIds.put(R.id.txt_order_default, 23);
        sViewsWithIds.put(R.id.txt_order_sales, 24);
        sViewsWithIds.put(R.id.txt_order_rate, 25);
        sViewsWithIds.put(R.id.filter_text, 26);
        sViewsWithIds.put(R.id.search_style, 27);
        sViewsWithIds.put(R.id.line, 28);
        sViewsWithIds.put(R.id.empty_view, 29);
        sViewsWithIds.put(R.id.rv_tb_search_result_list, 30);
        sViewsWithIds.put(R.id.loadmore, 31);
        sViewsWithIds.put(R.id.filter_panel, 32);
        sViewsWithIds.put(R.id.filter_container, 33);
        sViewsWithIds.put(R.id.price_panel_up, 34);
        sViewsWithIds.put(R.id.start_price, 35);
        sViewsWithIds.put(R.id.end_price, 36);
        sViewsWithIds.put(R.id.filter_other, 37);
        sViewsWithIds.put(R.id.webview, 38);
        sViewsWithIds.put(R.id.progress, 39);
    }

    public final TextView actionText;
    public final AspectRateImageView aspectImage;
    public final TextView cancelText;
    public final LinearLayout contentLayout;
    public final LinearLayout emptyView;
    public final TextView emptyHint;
    public final EditText endPrice;
    /**
     * Kept private because the class only needs it to attach a click listener in executeBindings.
     */
    private final ImageView backIcon;
    private final FrameLayout clearButtonContainer;
    public final LinearLayout filterContainer;
    public final LinearLayout filterOther;
    public final LinearLayout filterPanel;
    public final TextView filterText;
    public final FrameLayout frameContainer;
    public final LinearLayout funBar;
    /**
     * Each callback carries a fixed id from 1 to 14; the id, not the field name, decides which
     * presenter method a click calls.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback14;
    /**
     * Bit layout: 0x1 memberVisible, 0x2 memberTitleVisible, 0x4 jdResultShown, 0x8 fragmentShown,
     * 0x10 presenter, 0x20 searchingFlag, 0x40 jdLoadingFlag, 0x80 full rebind; starting at -1
     * makes hasPendingBindings true before the constructor finishes.
     */
    private long mDirtyFlags = -1L;
    public final View line;
    public final TPtrHeader loadMore;
    public final TextView loadingHint;
    public final TextView orderDefaultText;
    public final TextView orderRateText;
    public final TextView orderSalesText;
    public final TextView searchCancel;
    public final RoundedTextView searchButton;
    public final LinearLayout priceFilterLayout;
    public final LinearLayout priceUpPanel;
    public final ProgressBar progress;
    public final ImageView searchStyle;
    public final ImageView filterIcon;
    public final RelativeLayout titleLayout;
    public final RecyclerView resultList;
    public final TextView sortSalesText;
    public final ImageView sortSalesIcon;
    public final FrameLayout sortRateContainer;
    public final FrameLayout sortDefaultContainer;
    public final FrameLayout sortSalesContainer;
    public final FrameLayout sortRateContainerAlt;
    public final FrameLayout webContainer;
    public final WebView webView;
    public final EditText startPrice;
    public final LinearLayout titleGroup;
    /**
     * Read without the lock by executeBindings and the click handler, each of which copies it to a
     * local first.
     */
    private SearchPresenter2 mViewModel;

    public TfSearchActivityBinding(DataBindingComponent bindingComponent, View root) {
        // 7 is the number of observable slots, ids 0 to 6, which must match the cases in
        // onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 7);
        // 40 is the size of the bindings array, covering indices 0 to 39; every cast below indexes
        // into it, so a view removed from the layout leaves its slot null.
        final Object[] bindings = mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds);
        this.actionText = (TextView) bindings[18];
        // Every view in slots 0 to 19 has its tag cleared after lookup; those in slots 20 to 39,
        // found by id, are left untouched.
        this.actionText.setTag(null);
        this.aspectImage = (AspectRateImageView) bindings[15];
        this.aspectImage.setTag(null);
        this.cancelText = (TextView) bindings[2];
        this.cancelText.setTag(null);
        this.backIcon = (ImageView) bindings[1];
        this.backIcon.setTag(null);
        this.clearButtonContainer = (FrameLayout) bindings[13];
        this.clearButtonContainer.setTag(null);
        this.contentLayout = (LinearLayout) bindings[5];
        this.contentLayout.setTag(null);
        this.emptyView = (LinearLayout) bindings[29];
        this.emptyHint = (TextView) bindings[14];
        this.emptyHint.setTag(null);
        this.endPrice = (EditText) bindings[36];
        this.filterContainer = (LinearLayout) bindings[33];
        this.filterOther = (LinearLayout) bindings[37];
        this.filterPanel = (LinearLayout) bindings[32];
        this.filterText = (TextView) bindings[26];
        this.filterIcon = (ImageView) bindings[4];
        this.filterIcon.setTag(null);
        this.frameContainer = (FrameLayout) bindings[0];
        this.frameContainer.setTag(null);
        this.funBar = (LinearLayout) bindings[22];
        this.line = (View) bindings[28];
        this.loadMore = (TPtrHeader) bindings[31];
        this.loadingHint = (TextView) bindings[16];
        this.loadingHint.setTag(null);
        this.orderDefaultText = (TextView) bindings[23];
        this.orderRateText = (TextView) bindings[25];
        this.orderSalesText = (TextView) bindings[24];
        this.priceFilterLayout = (LinearLayout) bindings[6];
        this.priceFilterLayout.setTag(null);
        this.priceUpPanel = (LinearLayout) bindings[34];
        this.progress = (ProgressBar) bindings[39];
        this.searchButton = (RoundedTextView) bindings[17];
        this.searchButton.setTag(null);
        this.searchCancel = (TextView) bindings[3];
        this.searchCancel.setTag(null);
        this.searchStyle = (ImageView) bindings[27];
        this.resultList = (RecyclerView) bindings[30];
        this.sortDefaultContainer = (FrameLayout) bindings[9];
        this.sortDefaultContainer.setTag(null);
        this.sortRateContainer = (FrameLayout) bindings[12];
        this.sortRateContainer.setTag(null);
        this.sortRateContainerAlt = (FrameLayout) bindings[10];
        this.sortRateContainerAlt.setTag(null);
        this.sortSalesContainer = (FrameLayout) bindings[11];
        this.sortSalesContainer.setTag(null);
        this.sortSalesIcon = (ImageView) bindings[8];
        this.sortSalesIcon.setTag(null);
        this.sortSalesText = (TextView) bindings[7];
        this.sortSalesText.setTag(null);
        this.startPrice = (EditText) bindings[35];
        this.titleGroup = (LinearLayout) bindings[21];
        this.titleLayout = (RelativeLayout) bindings[20];
        this.webContainer = (FrameLayout) bindings[19];
        this.webContainer.setTag(null);
        this.webView = (WebView) bindings[38];
        // Stores this binding on the root view so the same binding can be fetched from the root
        // later.
        setRootTag(root);
        // The order of creation is irrelevant; only the id given to each callback matters when a
        // click is dispatched.
        this.mCallback1 = new OnClickListener(this, 1);
        this.mCallback12 = new OnClickListener(this, 12);
        this.mCallback2 = new OnClickListener(this, 2);
        this.mCallback11 = new OnClickListener(this, 11);
        this.mCallback5 = new OnClickListener(this, 5);
        this.mCallback4 = new OnClickListener(this, 4);
        this.mCallback3 = new OnClickListener(this, 3);
        this.mCallback8 = new OnClickListener(this, 8);
        this.mCallback14 = new OnClickListener(this, 14);
        this.mCallback7 = new OnClickListener(this, 7);
        this.mCallback6 = new OnClickListener(this, 6);
        this.mCallback10 = new OnClickListener(this, 10);
        this.mCallback13 = new OnClickListener(this, 13);
        this.mCallback9 = new OnClickListener(this, 9);
        // Queues the first full bind; until it runs, views show layout defaults and have no click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x80 is part of every mask tested in
            // executeBindings and so already forces every update that the other bits would.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including the -1 start value; this layout has no child bindings
            // to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 5, the presenter, is accepted; any other id returns false so the caller
        // knows this layout has no such variable.
        switch (variableId) {
            case 5:
                setViewModel((SearchPresenter2) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(SearchPresenter2 ViewModel) {
        // Slot 4 makes a whole-object change notification from the presenter arrive in
        // onFieldChange as localFieldId 4.
        updateRegistration(4, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x10 is included in every section mask, so a new presenter re-reads all six
            // flags and re-registers each one against the new presenter.
            mDirtyFlags |= 0x10L;
        }
        // Id 5 is the same variable id that setVariable accepts, so observers of this binding see
        // the presenter change.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration; an unknown slot returns false and
        // marks nothing dirty.
        switch (localFieldId) {
            case 0:
                return onMemberVisibleChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onMemberTitleVisibleChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onJdResultShownChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onFragmentShownChanged((ObservableBoolean) object, fieldId);
            case 4:
                return onViewModelChanged((SearchPresenter2) object, fieldId);
            case 5:
                return onSearchingFlagChanged((ObservableBoolean) object, fieldId);
            case 6:
                return onJdLoadingFlagChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onMemberVisibleChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        // Only fieldId 0, a change to the whole value, marks the bit and returns true; any other
        // property id returns false and triggers no rebind.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    private boolean onMemberTitleVisibleChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onJdResultShownChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    private boolean onFragmentShownChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }

    /**
     * Only a whole-presenter notification (fieldId 0) forces all flags to be re-read; the
     * presenter's individual property changes are not tracked here.
     */
    private boolean onViewModelChanged(SearchPresenter2 ViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    private boolean onSearchingFlagChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }

    private boolean onJdLoadingFlagChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared together under the lock. A change that arrives while the
        // method runs sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int memberVisibleViewVISIBLEViewGONE = 0;
        boolean memberVisibleBoolean = false;
        ObservableBoolean memberVisible = null;
        SearchPresenter2 viewModel = mViewModel;
        int memberTitleVisibleViewVISIBLEViewGONE = 0;
        int fragmentShownViewVISIBLEViewGONE = 0;
        int jdLoadingFlagViewVISIBLEViewGONE = 0;
        boolean memberTitleVisibleBoolean = false;
        ObservableBoolean memberTitleVisible = null;
        int searchingFlagViewVISIBLEViewGONE = 0;
        int jdResultShownViewVISIBLEViewGONE = 0;
        ObservableBoolean jdLoadingFlag = null;
        boolean fragmentShownBoolean = false;
        ObservableBoolean searchingFlag = null;
        boolean searchingFlagBoolean = false;
        ObservableBoolean jdResultShown = null;
        boolean jdLoadingFlagBoolean = false;
        boolean jdResultShownBoolean = false;
        ObservableBoolean fragmentShown = null;

        // 0xff covers all eight tracked bits; when none is set, the whole read phase is skipped.
        if ((dirtyFlags & 0xffL) != 0) {


            // 0x91 is 0x80, 0x10 and 0x1. For example, after only searchingFlag changes (0x20),
            // this test gives 0 and memberVisible is neither read nor re-registered.
            if ((dirtyFlags & 0x91L) != 0) {
                if (viewModel != null) {
                    // read viewModel.memberVisible
                    memberVisible = viewModel.memberVisible;
                }
                // The registration is renewed on every pass so that the slot follows whatever
                // field the current presenter holds.
                updateRegistration(0, memberVisible);


                // A null presenter or field leaves the boolean false, so the dependent view is set
                // to GONE rather than failing.
                if (memberVisible != null) {
                    // read viewModel.memberVisible.get()
                    memberVisibleBoolean = memberVisible.get();
                }
                if ((dirtyFlags & 0x91L) != 0) {
                    if (memberVisibleBoolean) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }


                // read viewModel.memberVisible.get() ? View.VISIBLE : View.GONE
                memberVisibleViewVISIBLEViewGONE = ((memberVisibleBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // Same pattern for memberTitleVisible under mask 0x92, registered in slot 1; the
            // result later drives loadingHint.
            if ((dirtyFlags & 0x92L) != 0) {
                if (viewModel != null) {
                    // read viewModel.memberTitleVisible
                    memberTitleVisible = viewModel.memberTitleVisible;
                }
                updateRegistration(1, memberTitleVisible);


                if (memberTitleVisible != null) {
                    // read viewModel.memberTitleVisible.get()
                    memberTitleVisibleBoolean = memberTitleVisible.get();
                }
                if ((dirtyFlags & 0x92L) != 0) {
                    if (memberTitleVisibleBoolean) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }


                // read viewModel.memberTitleVisible.get() ? View.VISIBLE : View.GONE
                memberTitleVisibleViewVISIBLEViewGONE = ((memberTitleVisibleBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // Same pattern for jdResultShown under mask 0x94, slot 2; the result later drives
            // webContainer.
            if ((dirtyFlags & 0x94L) != 0) {
                if (viewModel != null) {
                    // read viewModel.jdResultShown
                    jdResultShown = viewModel.jdResultShown;
                }
                updateRegistration(2, jdResultShown);


                if (jdResultShown != null) {
                    // read viewModel.jdResultShown.get()
                    jdResultShownBoolean = jdResultShown.get();
                }
                if ((dirtyFlags & 0x94L) != 0) {
                    if (jdResultShownBoolean) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }


                // read viewModel.jdResultShown.get() ? View.VISIBLE : View.GONE
                jdResultShownViewVISIBLEViewGONE = ((jdResultShownBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // Same pattern for fragmentShown under mask 0x98, slot 3; the result later drives
            // contentLayout.
            if ((dirtyFlags & 0x98L) != 0) {
                if (viewModel != null) {
                    // read viewModel.fragmentShown
                    fragmentShown = viewModel.fragmentShown;
                }
                updateRegistration(3, fragmentShown);


                if (fragmentShown != null) {
                    // read viewModel.fragmentShown.get()
                    fragmentShownBoolean = fragmentShown.get();
                }
                if ((dirtyFlags & 0x98L) != 0) {
                    if (fragmentShownBoolean) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }


                // read viewModel.fragmentShown.get() ? View.VISIBLE : View.GONE
                fragmentShownViewVISIBLEViewGONE = ((fragmentShownBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // 0xb0 is 0x80, 0x20 and 0x10. Worked case: searchingFlag.set(true) sets 0x20; this
            // test passes, the flag reads true, and priceFilterLayout later becomes VISIBLE.
            if ((dirtyFlags & 0xb0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.searchingFlag
                    searchingFlag = viewModel.searchingFlag;
                }
                updateRegistration(5, searchingFlag);


                if (searchingFlag != null) {
                    // read viewModel.searchingFlag.get()
                    searchingFlagBoolean = searchingFlag.get();
                }
                if ((dirtyFlags & 0xb0L) != 0) {
                    if (searchingFlagBoolean) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }


                // read viewModel.searchingFlag.get() ? View.VISIBLE : View.GONE
                searchingFlagViewVISIBLEViewGONE = ((searchingFlagBoolean) ? (View.VISIBLE) : (View.GONE));
            }
            // Same pattern for jdLoadingFlag under mask 0xd0, slot 6; the result later drives
            // filterIcon.
            if ((dirtyFlags & 0xd0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.jdLoadingFlag
                    jdLoadingFlag = viewModel.jdLoadingFlag;
                }
                updateRegistration(6, jdLoadingFlag);


                if (jdLoadingFlag != null) {
                    // read viewModel.jdLoadingFlag.get()
                    jdLoadingFlagBoolean = jdLoadingFlag.get();
                }
                if ((dirtyFlags & 0xd0L) != 0) {
                    if (jdLoadingFlagBoolean) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }


                // read viewModel.jdLoadingFlag.get() ? View.VISIBLE : View.GONE
                jdLoadingFlagViewVISIBLEViewGONE = ((jdLoadingFlagBoolean) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // Listeners are set only on a full rebind. Mapping: backIcon 1, cancelText 2, searchCancel
        // 3, filterIcon 4, sortSalesText 5, sortSalesIcon 6, sortDefaultContainer 7,
        // sortRateContainerAlt 8, sortSalesContainer 9, sortRateContainer 10, clearButtonContainer
        // 11, aspectImage 12, searchButton 13, actionText 14.
        if ((dirtyFlags & 0x80L) != 0) {
            this.actionText.setOnClickListener(mCallback14);
            this.aspectImage.setOnClickListener(mCallback12);
            this.backIcon.setOnClickListener(mCallback1);
            this.cancelText.setOnClickListener(mCallback2);
            this.clearButtonContainer.setOnClickListener(mCallback11);
            this.filterIcon.setOnClickListener(mCallback4);
            this.searchButton.setOnClickListener(mCallback13);
            this.searchCancel.setOnClickListener(mCallback3);
            this.sortDefaultContainer.setOnClickListener(mCallback7);
            this.sortRateContainer.setOnClickListener(mCallback10);
            this.sortRateContainerAlt.setOnClickListener(mCallback8);
            this.sortSalesContainer.setOnClickListener(mCallback9);
            this.sortSalesIcon.setOnClickListener(mCallback6);
            this.sortSalesText.setOnClickListener(mCallback5);
        }
        // Each visibility write reuses the mask of its read section, so a view is touched only
        // when its own flag, the presenter or a full rebind is dirty.
        if ((dirtyFlags & 0x98L) != 0) {
            this.contentLayout.setVisibility(fragmentShownViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            this.filterIcon.setVisibility(jdLoadingFlagViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            this.priceFilterLayout.setVisibility(searchingFlagViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            this.emptyHint.setVisibility(memberVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x92L) != 0) {
            this.loadingHint.setVisibility(memberTitleVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x94L) != 0) {
            this.webContainer.setVisibility(jdResultShownViewVISIBLEViewGONE);
        }
    }

    /**
     * sourceId is the id given to the OnClickListener that fired; callbackArg_0 is the clicked
     * view and is not used.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        SearchPresenter2 viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // Every case does nothing when no presenter is set; an id outside 1 to 14 is ignored.
        switch (sourceId) {
            // Fired by backIcon.
            case 1: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onBack();
                }
                break;
            }
            // Fired by cancelText.
            case 2: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSwitchToHome();
                }
                break;
            }
            // Fired by searchCancel.
            case 3: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSwitchToJd();
                }
                break;
            }
            // Fired by filterIcon.
            case 4: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRefreshWeb();
                }
                break;
            }
            // Fired by sortSalesText.
            case 5: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.cancel();
                }
                break;
            }
            // Fired by sortSalesIcon.
            case 6: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onClearKeyword();
                }
                break;
            }
            // Fired by sortDefaultContainer.
            case 7: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onDefaultSortClick();
                }
                break;
            }
            // Fired by sortRateContainerAlt.
            case 8: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSalesSortClick();
                }
                break;
            }
            // Fired by sortSalesContainer.
            case 9: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onRateSortClick();
                }
                break;
            }
            // Fired by sortRateContainer.
            case 10: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onFilterToggle();
                }
                break;
            }
            // Fired by clearButtonContainer.
            case 11: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onLayoutToggle();
                }
                break;
            }
            // Fired by aspectImage.
            case 12: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onSkipClick();
                }
                break;
            }
            // Fired by searchButton.
            case 13: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onCouponToggle();
                }
                break;
            }
            // Fired by actionText.
            case 14: {

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onFilterConfirm();
                }
                break;
            }
        }
    }
    public static TfSearchActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag; a view from any other layout throws before
        // any cast in the constructor can fail.
        if (!"layout/tf_search_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TfSearchActivityBinding(bindingComponent, view);
    }
}
