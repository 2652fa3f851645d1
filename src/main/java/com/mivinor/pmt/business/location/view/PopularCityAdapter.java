/*
 * Adapter for a grid of mixed items: group titles, a locating placeholder, a locating-failed retry
 * row, the GPS-located city and ordinary cities. getItemViewType maps each item class to a number.
 * The group title uses its own layout, every other type shares the grid cell layout, and
 * onBindViewHolder chooses text, icon and typeface by the item's class. As in the single-choice
 * city list, selection is kept as a position plus the chosen city's name, and a full data-set
 * change finds the position again by that name.
 */
package com.mivinor.pmt.business.location.view;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityGroup;
import com.sollavex.net.entity.location.GPSCity;
import com.sollavex.net.entity.location.LocatingCity;
import com.sollavex.net.entity.location.LocatingCityError;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.widget.recycler.BaseRecyclerAdapter;
import com.mivinor.pmt.common.widget.recycler.SparseViewHolder;

import java.util.List;

/**
 * 热门城市Adapter
 *
 */

public class PopularCityAdapter extends BaseRecyclerAdapter<Object, SparseViewHolder> {
    /**
     * Name of the selected city, used to find it again after the list is replaced.
     */
    private String keyword = "";
    private int currentPosition = -1;

    public PopularCityAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                // Non-city rows such as group titles are skipped; the first City whose name
                // matches wins, or the position stays -1 when none does.
                currentPosition = -1;
                final List<Object> objects = getItems();
                if (objects != null && objects.size() > 0) {
                    // 查找当前选中城市的位置
                    int length = objects.size();
                    for (int i = 0; i < length; i++) {
                        final Object object = objects.get(i);
                        if (object instanceof City
                                && ((City) object).isNameOf(keyword)) {
                            currentPosition = i;
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof CityGroup) {
            return 0;
        } else if (object instanceof LocatingCity) {
            return 1;
        } else if (object instanceof LocatingCityError) {
            return 2;
        } else if (object instanceof GPSCity) {
            return 3;
        } else if (object instanceof City) {
            return 4;
        } else {
            return -1;
        }
    }

    public void setSelectedPosition(int position) {
        int prepos = currentPosition;
        if (prepos != position) {
            currentPosition = position;
            // Only in-range positions are checked: selecting a group title or locating row throws,
            // while -1 clears the highlight and keeps the keyword.
            if (position >= 0 && position < getItemCount()) {
                // 只能选中城市类型
                Object object = getItem(position);
                if (!(object instanceof City)) {
                    throw new IllegalStateException(
                            "You can not select non city type!");
                }
                keyword = ((City) object).getName();
            }
            notifyItemChanged(prepos);
            notifyItemChanged(currentPosition);
        }
    }

    @Override
    protected SparseViewHolder onCreateItemViewHolder(LayoutInflater inflater,
                                                      ViewGroup parent, int viewType) {
        // 分组标题与城市项使用不同布局
        int resource = viewType == 0 ? R.layout.item_city_grid_group_title
                : R.layout.item_city_grid;
        return new SparseViewHolder(inflater.inflate(resource, parent, false), 1);
    }

    @Override
    public void onBindViewHolder(SparseViewHolder holder, int position) {
        final Object object = getItem(position);
        holder.getItemViewType();
        if (object instanceof CityGroup) {
            TextView title = holder.getTextView(R.id.text2);
            CityGroup cityGroup = (CityGroup) object;
            title.setText(cityGroup.getName());
        } else {
            // All non-title rows share the text1 view of the grid layout, so text, icon and
            // typeface are set on every bind to undo what a recycled cell showed before.
            TextView textView = holder.getTextView(R.id.text1);
            if (object instanceof City) {
                textView.setText(((City) object).getName());
                // The GPS city is drawn bold with the location icon; other cities get a normal
                // face and no icon.
                if (object instanceof GPSCity) {
                    textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_location_red_small, 0, 0, 0);
                } else {
                    textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                //定位城市Item
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_red_small, 0, 0, 0);
                // Locating rows keep the location icon and show a status text instead of a city
                // name.
                if (object instanceof LocatingCity) {
                    textView.setText("正在定位，请稍候...");
                } else if (object instanceof LocatingCityError) {
                    textView.setText("定位失败，请点击重试");
                }
            }
            // Group titles never get the selection background; only non-title rows do.
            if (currentPosition == position) {
                holder.itemView.setBackgroundResource(R.drawable.item_selected_background);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.item_background);
            }
        }
    }

    /**
     * Applied at the next full data change; null becomes an empty string.
     */
    public void setKeyword(String keyword) {
        this.keyword = StringUtil.nullToEmpty(keyword);
    }

}
