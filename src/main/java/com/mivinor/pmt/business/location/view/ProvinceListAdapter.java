/*
 * Adapter for the left pane of CitySelectFragment; items are Province objects or any other object,
 * which is labelled with the fixed "热门城市" text. One index, selectedPosition, marks the highlighted
 * row, and setSelectedPosition rebinds only the old and new rows instead of the whole list.
 */
package com.mivinor.pmt.business.location.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavex.net.entity.location.Province;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.widget.recycler.BaseRecyclerAdapter;

public class ProvinceListAdapter
        extends BaseRecyclerAdapter<Object, ProvinceListAdapter.ProvinceViewHolder> {
    /**
     * Defaults to 0, so the first row shows as selected before any call.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        // The same position does nothing; otherwise both rows are rebound, e.g. moving from 0 to 3
        // notifies rows 0 and 3.
        if (this.selectedPosition != selectedPosition) {
            int previousSelectedPosition = this.selectedPosition;
            this.selectedPosition = selectedPosition;
            notifyItemChanged(previousSelectedPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override protected ProvinceViewHolder onCreateItemViewHolder(LayoutInflater layoutInflater,
            ViewGroup parent, int viewType) {
        return new ProvinceViewHolder(layoutInflater.inflate(R.layout.item_province_list, parent, false));
    }

    @Override public void onBindViewHolder(final ProvinceViewHolder holder, final int position) {
        Object object = getItem(position);
        if (object instanceof Province) {
            Province province = (Province) object;
            holder.nameView.setText(province.getName());
        } else {
            holder.nameView.setText("热门城市");
        }
        // The selected flag is set on every bind, including false, because recycled holders keep
        // the previous row's value.
        holder.nameView.setSelected(selectedPosition == position);
    }

    /**
     * Caches the name view found once per inflated row.
     */
    static class ProvinceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ProvinceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.province_name);
        }
    }
}
