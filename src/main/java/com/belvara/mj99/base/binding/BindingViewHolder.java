/*
 * View holder that wraps one data-binding object and uses its root view as the item view, so
 * adapters reach the bound views through getBinding.
 */
package com.belvara.mj99.base.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder
{
    protected final B binding;

    public BindingViewHolder(B binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public B getBinding()
    {
        return binding;
    }
}
