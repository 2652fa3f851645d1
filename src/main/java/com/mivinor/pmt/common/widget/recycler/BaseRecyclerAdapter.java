/*
 * Base RecyclerView adapter that holds a private item list and attaches optional click and
 * long-click listeners to each created holder. Subclasses build holders in onCreateItemViewHolder,
 * while getItemCount, getItem and setItems all work on the same internal list. Listeners are
 * attached only when a holder is created, so one set after holders exist is missing from those
 * holders until they are created again.
 */
package com.mivinor.pmt.common.widget.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> items = new ArrayList<>();
    private boolean notifyOnChange = true;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VH onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Created lazily from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        final VH holder = onCreateItemViewHolder(inflater, parent, viewType);

        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, so a recycled holder reports the item it
                    // currently shows rather than the one it was created for.
                    itemClickListener.onItemClick(parent, v, holder.getLayoutPosition(), holder.getItemId());
                }
            });
        }

        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemLongClickListener.onItemLongClick(parent, v, holder.getLayoutPosition(), holder.getItemId());
                }
            });
        }

        return holder;
    }

    protected abstract VH onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns a copy, so changes by the caller do not affect the adapter.
     */
    public List<T> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Replaces the contents; null or an empty collection leaves the list empty, and the whole list
     * is then refreshed at once.
     */
    public void setItems(Collection<? extends T> items) {
        this.items.clear();
        if ((items != null) && !items.isEmpty()) {
            this.items.addAll(items);
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }
}
