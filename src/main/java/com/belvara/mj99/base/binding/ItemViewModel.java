/*
 * Observable per-row view model holding one data object; the three-argument bind drops position
 * and count by default and sets the model into the binding.
 */
package com.belvara.mj99.base.binding;

import android.databinding.BaseObservable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;

public abstract class ItemViewModel<B extends ViewDataBinding, A> extends BaseObservable
{
    private A data;

    public void setData(@NonNull A data) {this.data = data; }

    public A getData() {return data; }

    public int getViewType() { return 0; }

    public void bind(@NonNull final B binding, int pos, final int visibleItemCount ) { bind(binding); }

    public void bind(@NonNull final B binding)
    {
        // The variable id is fixed, so every item layout bound through this default must declare a
        // variable whose generated id equals 2.
        binding.setVariable(2, this);
    }
}
