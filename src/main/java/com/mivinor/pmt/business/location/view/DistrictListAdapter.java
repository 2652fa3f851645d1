/*
 * Renders CityAndDistrict search results for CityListFragment, one text row per entry. Rows with a
 * district read "district，city", with the city part in lighter grey; rows without a district show
 * only the city name. Item storage and click dispatch come from BaseRecyclerAdapter through
 * getItem and setOnItemClickListener.
 */
package com.mivinor.pmt.business.location.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.net.entity.location.CityAndDistrict;
import com.sollavex.net.entity.location.District;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.widget.recycler.BaseRecyclerAdapter;
import com.mivinor.pmt.common.widget.recycler.SparseViewHolder;

public class DistrictListAdapter
        extends BaseRecyclerAdapter<CityAndDistrict, SparseViewHolder> {

    @Override protected SparseViewHolder onCreateItemViewHolder(LayoutInflater layoutInflater,
            ViewGroup parent, int viewType) {
        return new SparseViewHolder(
                layoutInflater.inflate(R.layout.item_city_district_list, parent, false),
                1);
    }

    @Override public void onBindViewHolder(final SparseViewHolder holder, final int position) {
        CityAndDistrict object = getItem(position);
        TextView textView = holder.getTextView(R.id.name);
        // Both branches read object.city, so every item must have a non-null city; only the
        // district may be null.
        District district = object.district;
        if (district == null) {
            textView.setText(object.city.getName());
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(district.getName());
            spannableStringBuilder.append("，");
            // The span starts after the separator, so only the city name is grey: for district "D"
            // and city "C", the text "D，C" gets its span over [2, 3).
            int fromPosition = spannableStringBuilder.length();
            spannableStringBuilder.append(object.city.getName());
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(0xff999999), fromPosition,
                    spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);
        }
    }
}
