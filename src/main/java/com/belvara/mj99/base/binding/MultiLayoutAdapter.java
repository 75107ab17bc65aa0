/*
 * Adapter for lists that mix several row layouts, using a map from view type to layout resource
 * given at construction. viewTypes runs parallel to the inherited items list, so every add, remove
 * and clear must change both at the same index. getItemViewType reads the cached type for a
 * position, and onCreateViewHolder inflates the mapped layout into a BindingViewHolder.
 */
package com.belvara.mj99.base.binding;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiLayoutAdapter<VM extends ItemViewModel<ViewDataBinding, Object>> extends BaseBindingAdapter<ViewDataBinding, Object, VM>
{
    protected ArrayList<Integer> viewTypes = new ArrayList<>();
    private ArrayMap<Integer, Integer> layoutIds = new ArrayMap<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createBindingViewHolder(parent, viewType);
    }

    public MultiLayoutAdapter(@NonNull Context context, @NonNull Map<Integer, Integer> map)
    {
        super(context);
        // A null or empty map leaves layoutIds empty, so any view type later asked for fails in
        // getLayoutId.
        if(map != null && !map.isEmpty())
        {
            layoutIds.putAll(map);
        }
    }

    public BindingViewHolder createBindingViewHolder(ViewGroup parent, int viewType)
    {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(viewType), parent, false);
        return new BindingViewHolder(binding);
    }

    @LayoutRes
    protected int getLayoutId(int viewType) {return layoutIds.get(viewType);}

    @Override
    public int getItemViewType(int position)
    {
        return viewTypes.get(position);
    }

    public void addItems(@NonNull List<VM> newItems)
    {
        items.addAll(newItems);
        for (VM item : newItems)
        {
            // The type is cached at add time; if an item's getViewType changes later, the adapter
            // does not see it until the item is added again.
            viewTypes.add(item.getViewType());
        }
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int pos)
    {
        // Dropped before super so viewTypes already matches items when super notifies RecyclerView
        // of the removal.
        viewTypes.remove(pos);
        super.removeItem(pos);
    }

    @Override
    public void clear()
    {
        viewTypes.clear();
        super.clear();
    }

}
