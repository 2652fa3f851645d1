/*
 * Adapter for a single-choice city list that renders each city in a checked text row. Selection is
 * tracked both as a position and as a keyword holding the chosen name. setSelectedPosition updates
 * both and redraws the old and new rows, while a full data-set change rescans the items for the
 * first city whose name matches the keyword, so the check mark follows that city across list
 * replacements.
 */
package com.mivinor.pmt.business.location.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavex.net.entity.location.City;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.widget.recycler.BaseRecyclerAdapter;
import com.mivinor.pmt.common.widget.recycler.SparseViewHolder;

import java.util.List;

/**
 * 城市单选列表Adapter
 */

public class CityAdapter extends BaseRecyclerAdapter<City, SparseViewHolder> {
    /**
     * -1 means no row is checked.
     */
    private int currentPosition = -1;
    private String keyword = "";

    public CityAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                // Only full data changes land here; after a reload the position is recomputed from
                // the keyword and stays -1 when the list is empty or no city matches.
                currentPosition = -1;
                final List<City> cities = getItems();
                if (cities != null && cities.size() > 0) {
                    // 查找当前选中城市的位置
                    int length = cities.size();
                    for (int i = 0; i < length; i++) {
                        final City city = cities.get(i);
                        if (city.isNameOf(keyword)) {
                            currentPosition = i;
                            break;
                        }
                    }
                }
            }
        });
    }

    public void setSelectedPosition(int position) {
        int prepos = currentPosition;
        if (prepos != position) {
            currentPosition = position;
            // An out-of-range position such as -1 clears the check without changing the keyword.
            if (position >= 0 && position < getItemCount()) {
                keyword = getItem(position).getName();
            }
            notifyItemChanged(prepos);
            notifyItemChanged(currentPosition);
        }
    }

    @Override
    protected SparseViewHolder onCreateItemViewHolder(LayoutInflater inflater,
                                                      ViewGroup parent, int viewType) {
        return new SparseViewHolder(inflater.inflate(R.layout.item_city_single_choice, parent, false),
                1);
    }

    @Override
    public void onBindViewHolder(SparseViewHolder holder, int position) {
        City city = getItem(position);
        CheckedTextView nameView = (CheckedTextView) holder.getView(R.id.text1);
        nameView.setText(city.getName());
        nameView.setChecked(currentPosition == position);
    }

    /**
     * Takes effect on the next full data change; null is stored as an empty string.
     */
    public void setKeyword(String keyword) {
        this.keyword = StringUtil.nullToEmpty(keyword);
    }
}
