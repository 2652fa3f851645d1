/*
 * Adapter for a single-choice district list in which the selected row gets a highlighted
 * background and a selected text state. Selection is held only as a position, so it is not
 * adjusted when the items change.
 */
package com.mivinor.pmt.business.location.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.net.entity.location.District;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.widget.recycler.BaseRecyclerAdapter;
import com.mivinor.pmt.common.widget.recycler.SparseViewHolder;

/**
 * 区域选择Adapter
 *
 */

public final class DistrictAdapter extends BaseRecyclerAdapter<District, SparseViewHolder> {
    private int currentPosition = -1;

    public void setSelectedPosition(int position) {
        int prepos = currentPosition;
        if (prepos != position) {
            currentPosition = position;
            // The new position is stored even when it is out of range, but rows are redrawn only
            // for an in-range position, so passing -1 clears the state without repainting the old
            // row.
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(prepos);
                notifyItemChanged(currentPosition);
            }
        }
    }

    @Override
    protected SparseViewHolder onCreateItemViewHolder(LayoutInflater inflater,
                                                      ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_district_single_choice, parent, false);
        return new SparseViewHolder(view, 1);
    }

    @Override
    public void onBindViewHolder(SparseViewHolder holder, int position) {
        final District expanded = getItem(position);
        TextView nameView = holder.getTextView(R.id.text_district);
        nameView.setText(expanded.getName());
        //当前选中项，显示选中状态
        if (currentPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.item_selected_background);
            nameView.setSelected(true);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_background);
            nameView.setSelected(false);
        }
    }
}
