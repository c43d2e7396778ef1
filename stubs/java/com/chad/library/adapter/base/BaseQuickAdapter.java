// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): BaseQuickAdapter, a RecyclerView adapter over the caller's list with expand/collapse of IExpandable items.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K>
{
    protected List<T> mData;
    protected int mLayoutResId;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data)
    {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0)
        {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data)
    {
        this(0, data);
    }

    public List<T> getData()
    {
        return mData;
    }

    public T getItem(int position)
    {
        if (position >= 0 && position < mData.size())
        {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount()
    {
        // Only mData is counted. The library's BaseQuickAdapter also counts header, footer, empty
        // and load-more rows and gives them their own view types, none of which this stub has.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position)
    {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return onCreateDefViewHolder(parent, viewType);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType)
    {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId)
    {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view)
    {
        // This always builds a plain BaseViewHolder and casts it to K. The library creates K
        // itself by reflection, so here a holder subclass fails with a ClassCastException wherever
        // it is used as K.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position)
    {
        convert(holder, getItem(position));
    }

    protected abstract void convert(K helper, T item);

    /**
     * Inserts the item's sub-items (and those of expanded sub-items) after it and marks it
     * expanded; returns the number of rows inserted.
     */
    public int expand(int position)
    {
        return expand(position, true, true);
    }

    @SuppressWarnings("unchecked")
    public int expand(int position, boolean animate, boolean shouldNotify)
    {
        // Positions index mData directly. The library first subtracts the header count, which this
        // stub does not have.
        IExpandable<T> expandable = getExpandableItem(position);
        if (expandable == null)
        {
            return 0;
        }
        int subItemCount = 0;
        List<T> subItems = expandable.getSubItems();
        if (!expandable.isExpanded() && subItems != null && !subItems.isEmpty())
        {
            mData.addAll(position + 1, subItems);
            subItemCount += subItems.size() + recursiveExpand(position + 1, subItems);
        }
        expandable.setExpanded(true);
        if (shouldNotify)
        {
            if (animate)
            {
                notifyItemChanged(position);
                notifyItemRangeInserted(position + 1, subItemCount);
            }
            else
            {
                notifyDataSetChanged();
            }
        }
        return subItemCount;
    }

    @SuppressWarnings("unchecked")
    private int recursiveExpand(int position, List<T> list)
    {
        int count = 0;
        int pos = position + list.size() - 1;
        for (int i = list.size() - 1; i >= 0; i--, pos--)
        {
            if (list.get(i) instanceof IExpandable)
            {
                IExpandable<T> item = (IExpandable<T>) list.get(i);
                List<T> subItems = item.getSubItems();
                if (item.isExpanded() && subItems != null && !subItems.isEmpty())
                {
                    mData.addAll(pos + 1, subItems);
                    count += subItems.size() + recursiveExpand(pos + 1, subItems);
                }
            }
        }
        return count;
    }

    /**
     * Removes the item's visible sub-items and marks it collapsed; returns the number of rows
     * removed.
     */
    public int collapse(int position)
    {
        return collapse(position, true, true);
    }

    public int collapse(int position, boolean animate, boolean shouldNotify)
    {
        IExpandable<T> expandable = getExpandableItem(position);
        if (expandable == null)
        {
            return 0;
        }
        int subItemCount = recursiveCollapse(position);
        expandable.setExpanded(false);
        if (shouldNotify)
        {
            if (animate)
            {
                notifyItemChanged(position);
                notifyItemRangeRemoved(position + 1, subItemCount);
            }
            else
            {
                notifyDataSetChanged();
            }
        }
        return subItemCount;
    }

    @SuppressWarnings("unchecked")
    private int recursiveCollapse(int position)
    {
        IExpandable<T> expandable = getExpandableItem(position);
        if (expandable == null || !expandable.isExpanded() || expandable.getSubItems() == null)
        {
            return 0;
        }
        int count = 0;
        List<T> subItems = expandable.getSubItems();
        for (int i = subItems.size() - 1; i >= 0; i--)
        {
            int pos = indexOfIdentity(subItems.get(i), position + 1);
            if (pos < 0)
            {
                continue;
            }
            if (subItems.get(i) instanceof IExpandable)
            {
                count += recursiveCollapse(pos);
            }
            mData.remove(pos);
            count++;
        }
        return count;
    }

    private int indexOfIdentity(T item, int from)
    {
        for (int i = from; i < mData.size(); i++)
        {
            if (mData.get(i) == item)
            {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private IExpandable<T> getExpandableItem(int position)
    {
        T item = getItem(position);
        return item instanceof IExpandable ? (IExpandable<T>) item : null;
    }
}
