/*
 * Looks up child views of a ViewHolder by id and caches them in a SparseArray presized to
 * initialSize. getTextView and getView return the cached view, cast to the type the caller
 * expects.
 */
package com.mivinor.pmt.common.widget.recycler;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SparseViewHolder extends RecyclerView.ViewHolder {
    public SparseViewHolder(View itemView, int initialSize) {
        super(itemView);
        views = new SparseArray<>(initialSize);
    }

    private SparseArray<View> views;

    public TextView getTextView(int resId) {
        return getView(resId);
    }

    // Caches looked-up child views by id
    public <T extends View> T getView(int resId) {
        // A missing id caches null, which counts as a miss, so it is looked up again on each call;
        // a wrong expected type fails with ClassCastException at the caller.
        View view = views.get(resId);
        if (view == null) {
            view = this.itemView.findViewById(resId);
            views.put(resId, view);
        }
        return (T) view;
    }
}
