/*
 * Base RecyclerView adapter that keeps a list of item view models and binds each one into a
 * data-binding view holder. onBindViewHolder casts the holder and hands it to bindViewHolder,
 * which lets the item fill its binding and then flushes pending bindings. Subclasses must create
 * the holders; removeItem and clear change the list and send the matching notification.
 */
package com.belvara.mj99.base.binding;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindingAdapter<B extends ViewDataBinding, A, VM extends ItemViewModel<B, A>> extends RecyclerView.Adapter
{
    protected List<VM> items = new ArrayList<>();
    protected final LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast assumes the subclass's onCreateViewHolder returns a BindingViewHolder; any
        // other holder type throws ClassCastException here.
        bindViewHolder((BindingViewHolder) holder, position);
    }

    public BaseBindingAdapter(@NonNull Context context)
    {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void bindViewHolder(BindingViewHolder<B> holder, int pos)
    {
        VM item = items.get(pos);
        if(item != null && holder.getBinding() != null)
        {
            item.bind(holder.getBinding(), pos, getItemCount());
            // Runs the bindings now instead of on the next frame, so the row holds its data before
            // RecyclerView measures it.
            holder.getBinding().executePendingBindings();
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public void removeItem(int pos)
    {
        // pos must be a valid index, else List.remove throws before any notification is sent.
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    public void clear()
    {
        items.clear();
        notifyDataSetChanged();
    }

}
