/*
 * Lets the user pick a city in two panes: a province list on the left, and on the right either a
 * flex grid of popular, GPS and locating entries or the cities of the chosen province. A
 * CityPickerPresenter drives it through the CityPickerView callbacks: restoreItems fills the
 * province list, showLocating reports locating progress, showCitySelection shows the current city
 * with its districts, and showItems refreshes the popular grid. The presenter may arrive before or
 * after the view; attached and setPresenter make attachView run once both exist, and onDestroyView
 * detaches it. Each city or district pick ends in showCity, which hands city and district to
 * SelectLocationActivity.
 */
package com.mivinor.pmt.business.location.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityGroup;
import com.sollavex.net.entity.location.CitySelectionState;
import com.sollavex.net.entity.location.District;
import com.sollavex.net.entity.location.GPSCity;
import com.sollavex.net.entity.location.LocatingCity;
import com.sollavex.net.entity.location.LocatingCityError;
import com.sollavex.net.entity.location.LocatingState;
import com.sollavex.net.entity.location.Province;
import com.sollavex.net.entity.location.ProvinceHeader;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.analytics.StatisticsReporter;
import com.mivinor.pmt.base.BaseFragment;
import com.mivinor.pmt.common.widget.recycler.OnItemClickListener;
import com.mivinor.pmt.city.search.CityPickerPresenter;
import com.mivinor.pmt.city.search.CityPickerView;

import java.util.List;
import java.util.Locale;

/**
 * Fragment for selecting a city, hosted by {@link SelectLocationActivity}
 */
public class CitySelectFragment extends BaseFragment implements View.OnClickListener, CityPickerView {
    //Views
    private View locatingView;
    /**
     * Filled by showCitySelection with the prefix "当前:  " followed by the bold city and district
     * name.
     */
    private TextView currentCityText;
    /**
     * Its selected flag records whether districtList is expanded, and onClick reads it to decide
     * which way to toggle.
     */
    private TextView districtToggle;
    private RecyclerView districtList;
    private View divider;

    private RecyclerView provinceList;
    /**
     * Right pane; showProvinceOrHeader swaps its adapter, layout manager, decorations and padding
     * depending on what is selected on the left.
     */
    private RecyclerView cityList;
    /**
     * Tapping it hides it and asks the presenter to load the provinces again.
     */
    private View errorView;

    //Adapters
    private ProvinceListAdapter provinceAdapter;
    /**
     * The city, popular and district adapters are created lazily on first use; districtAdapter is
     * dropped in onDestroyView, while the other two are kept.
     */
    private CityAdapter cityAdapter;
    private PopularCityAdapter hotCityAdapter;
    private DistrictAdapter districtAdapter;

    private CityPickerPresenter presenter;

    // states
    private boolean attached;
    // last scrolled pos
    private int provinceScrollY = 0;
    /**
     * Running scroll offsets summed from onScrolled dy, e.g. scrolling down 300 then up 100 leaves
     * 200; restoreItems passes them to scrollTo.
     */
    private int cityScrollY = 0;
    // selected pos
    private int selectedProvince = 0;
    /**
     * Analytics source read from the arguments in onCreate and sent with GPS city clicks; "" when
     * none was given.
     */
    private String source = "";

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later setPresenter does not call attachView while there is no view.
        attached = false;
        // The district list goes with the view; the next view gets a new adapter.
        districtAdapter = null;
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Same action as tapping a locating entry in the popular grid: the presenter is asked
            // to run onViewReady again.
            case R.id.current_city: {
                if (presenter != null) {
                    presenter.onViewReady();
                }
                break;
            }

            case R.id.district_toggle: {
                // The toggle's selected flag is the current expanded state, so a tap flips it.
                if (districtToggle.isSelected()) {
                    collapseDistricts();
                } else {
                    expandDistricts();
                }
                StatisticsReporter.reportTjInfo("切换城市_切换县城", "city_ county", "");
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are absent when the fragment is built without newInstance; source then stays
        // "".
        if (null != args) {
            source = args.getString("source", "");
        }
    }

    /**
     * Source is kept in the arguments Bundle, so it is read again in onCreate when the fragment is
     * recreated.
     */
    public static CitySelectFragment newInstance(String source) {
        CitySelectFragment fragment = new CitySelectFragment();
        Bundle args = new Bundle();
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    private void collapseDistricts() {
        districtToggle.setSelected(false);
        districtList.setVisibility(View.GONE);
    }

    private void expandDistricts() {
        districtToggle.setSelected(true);
        districtList.setVisibility(View.VISIBLE);
    }

    /**
     * A whole-city pick: empty district name, not located by GPS.
     */
    private void selectCity(final String city) {
        this.showCity(city, "", false);
    }

    @Override public void showErrorView(String message) {
        errorView.setVisibility(View.VISIBLE);
        TextView errorMsg = errorView.findViewById(R.id.error_msg);
        errorMsg.setText(message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_select, container, false);
    }

    @Override public void restoreItems(List<Object> items) {
        // Null or empty input is ignored, so whatever the lists already show stays on screen.
        if (items == null || items.isEmpty()) {
            return;
        }
        provinceAdapter.setItems(items);
        // Reapplies the remembered province selection and scroll offsets; selectedProvince must be
        // a valid index into items.
        provinceAdapter.setSelectedPosition(selectedProvince);
        Object obj = provinceAdapter.getItem(selectedProvince);
        showProvinceOrHeader(obj);
        provinceList.setVisibility(View.VISIBLE);
        provinceList.scrollTo(0, provinceScrollY);
        cityList.setVisibility(View.VISIBLE);
        cityList.scrollTo(0, cityScrollY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getContext();
        locatingView = view.findViewById(R.id.current_city);
        locatingView.setOnClickListener(this);
        currentCityText = view.findViewById(R.id.current_city_district);

        districtToggle = view.findViewById(R.id.district_toggle);
        districtToggle.setOnClickListener(this);
        districtList = view.findViewById(R.id.district_list);
        divider = view.findViewById(R.id.divider);

        provinceAdapter = new ProvinceListAdapter();
        provinceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, long id) {
                // Tapping the province that is already selected does nothing, so its city list is
                // not rebuilt and reset to the top.
                if (selectedProvince == position) {
                    return;
                }
                selectedProvince = position;
                provinceAdapter.setSelectedPosition(position);
                Object object = provinceAdapter.getItem(position);
                showProvinceOrHeader(object);
            }
        });

        provinceList = view.findViewById(R.id.province_list);
        // With no item animator, the notifyItemChanged calls from setSelectedPosition redraw rows
        // without a change animation.
        provinceList.setItemAnimator(null);
        provinceList.setLayoutManager(new LinearLayoutManager(context));
        provinceList.setAdapter(provinceAdapter);
        provinceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                provinceScrollY += dy;
            }
        });

        cityList = view.findViewById(R.id.city_list);
        cityList.setItemAnimator(null);
        // No layout manager is set here; showProvinceOrHeader sets one when the first province or
        // header is shown.
        cityList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                cityScrollY += dy;
            }
        });

        errorView = view.findViewById(R.id.err_view);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                if (null != presenter) {
                    presenter.loadProvinces();
                }
            }
        });

        // attached is set before attaching; if the presenter arrived earlier it is attached now,
        // otherwise setPresenter attaches it later.
        attached = true;
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override public void showLocating(LocatingState state) {
        // Only locatingType 0 is handled; the three outcomes are a spinner with loading text, the
        // error message without a spinner, or hiding the row on success.
        if (null == state || state.locatingType != 0) {
            return;
        }
        if (state.isLocating) {
            ProgressBar bar = locatingView.findViewById(R.id.upload_progress);
            bar.setVisibility(View.VISIBLE);
            TextView text = locatingView.findViewById(R.id.owner_or_label);
            text.setText(R.string.loading);
            locatingView.setVisibility(View.VISIBLE);
        } else if (!state.isSuc) {
            ProgressBar bar = locatingView.findViewById(R.id.upload_progress);
            bar.setVisibility(View.GONE);
            TextView text = locatingView.findViewById(R.id.owner_or_label);
            text.setText(state.errMsg);
            locatingView.setVisibility(View.VISIBLE);
        } else {
            locatingView.setVisibility(View.GONE);
        }
    }


    @Override public void showCitySelection(CitySelectionState ciSt) {
        City city = ciSt.city;
        List<District> districts = ciSt.districtList;
        int pos = ciSt.curPos;
        // Nothing is shown unless there is a city and at least one district.
        if (null == city || districts == null || districts.isEmpty()) {
            return;
        }
        String checkedLabel = StringUtil.nullToEmpty(ciSt.districtDisplayName);

        currentCityText.setVisibility(View.VISIBLE);
        districtToggle.setVisibility(View.VISIBLE);
        districtList.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        districtToggle.setSelected(true);
        // Only the text after the prefix is bold and dark grey; e.g. city "A" with a null display
        // name gives "当前:  A", with A styled.
        SpannableStringBuilder ssb = new SpannableStringBuilder("当前:  ");
        int start = ssb.length();
        ssb.append(String.format(Locale.getDefault(),"%s%s", city.getName(), checkedLabel));
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xff333333), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentCityText.setText(ssb);
        // Built once per view: a row-direction, start-justified flex grid (FlexDirection.ROW and
        // JustifyContent.FLEX_START are both 0).
        if (districtAdapter == null) {
            districtAdapter = new DistrictAdapter();
            FlexboxLayoutManager flexLayoutManager= new FlexboxLayoutManager(getContext());
            flexLayoutManager.setFlexDirection(0);
            flexLayoutManager.setJustifyContent(0);
            districtList.setLayoutManager(flexLayoutManager);
            com.blankj.utilcode.util.ConvertUtils.dp2px(12.0F);
            districtList.setAdapter(districtAdapter);
        }
        // Set on every call, so that a district tap answers the city shown now.
        districtAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, long id) {
                // The listener captures this call's city, so a tap returns that city with the
                // tapped district's name.
                District district = (District) districtAdapter.getItem(position);
                districtAdapter.setSelectedPosition(position);
                showCity(city.getName(), district.getName(), false);
            }
        });
        // The selection comes from the state's curPos and is set before the items are replaced.
        districtAdapter.setSelectedPosition(pos);
        districtAdapter.setItems(districts);
    }


    @Override public void showToast(String message) {
        super.showMessage(message);
    }

    @Override
    public void showCity(String city, String districtName, boolean isGpsLocated) {
        // The whole-city district "全城" is turned into an empty string, so ("A", "全城", false)
        // finishes the same way as selectCity("A"); the host activity must be a
        // SelectLocationActivity.
        districtName = "全城".equals(districtName) ? "" : districtName;
        ((SelectLocationActivity) getActivity()).setResultAndFinish(city, districtName, isGpsLocated);
    }

    public void setPresenter(CityPickerPresenter presenter) {
        // Null clears the presenter without detaching it. When no presenter was set yet and the
        // view exists, the new one is attached now; a presenter that replaces an existing one is
        // stored without attachView.
        if (presenter == null) {
            this.presenter = null;
            return;
        }
        if (null == this.presenter && attached) {
            this.presenter = presenter;
            this.presenter.attachView(this);
        }
        this.presenter = presenter;
    }

    private void showProvinceOrHeader(Object object) {
        // Needs a presenter, for the keyword and for history saving. A ProvinceHeader shows its
        // items as a flex grid with 12dp left padding; a Province shows its cities as a divided
        // vertical list; any other type throws. Both highlight presenter.getCityName through
        // setKeyword and end scrolled to the top.
        if (this.presenter == null) {
            return;
        }
        if (object instanceof ProvinceHeader) {
            if (this.hotCityAdapter == null) {
                this.hotCityAdapter = new PopularCityAdapter();
                this.hotCityAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position, long id) {
                        Object item = hotCityAdapter.getItem(position);
                        // CityGroup entries ignore taps; locating and locating-error entries
                        // restart locating through onViewReady; City entries are saved to history
                        // and picked as a whole city, and GPSCity taps also log an event carrying
                        // source.
                        if (item instanceof CityGroup) {
                            return;
                        }
                        if (item instanceof LocatingCity) {
                            presenter.onViewReady();
                            return;
                        }
                        if (item instanceof LocatingCityError) {
                            presenter.onViewReady();
                            return;
                        }
                        if (item instanceof City) {
                            if (item instanceof GPSCity) {
                                Context context = getContext();
                                EventParams params = new EventParams();
                                params.put("source", source);
                                EventHelper.onEvent(context, 12, "click_city_gps", params);
                            }
                            hotCityAdapter.setSelectedPosition(position);
                            presenter.saveCityHistory((City) item);
                            selectCity(((City) item).getName());
                            StatisticsReporter.reportTjInfo("切换城市_热门城市", "city_hot", ((City) item).getName());
                        }
                    }
                });
            }
            this.hotCityAdapter.setKeyword(this.presenter.getCityName());
            this.hotCityAdapter.setItems(((ProvinceHeader) object).getItems());
            // On the header path the adapter and layout manager are always replaced, even if the
            // grid is already showing.
            this.cityList.setAdapter(this.hotCityAdapter);
            FlexboxLayoutManager flexLayoutManager= new FlexboxLayoutManager(getContext());
            flexLayoutManager.setFlexDirection(0);
            flexLayoutManager.setJustifyContent(0);
            this.cityList.setLayoutManager(flexLayoutManager);
            clearItemDecorations(this.cityList);
            // The value is converted from dp to pixels, so the inset scales with screen density.
            int spaceSize = com.blankj.utilcode.util.ConvertUtils.dp2px(12.0F);
            this.cityList.setPadding(spaceSize, 0, 0, 0);
        } else if (object instanceof Province) {
            if (this.cityAdapter == null) {
                this.cityAdapter = new CityAdapter();
                this.cityAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position, long id) {
                        cityAdapter.setSelectedPosition(position);
                        City city = (City) cityAdapter.getItem(position);
                        presenter.saveCityHistory(city);
                        selectCity(city.getName());
                        StatisticsReporter.reportTjInfo("切换城市_省份城市", "city_all", city.getName());
                    }
                });
            }
            this.cityAdapter.setKeyword(this.presenter.getCityName());
            this.cityAdapter.setItems(((Province) object).getCityList());
            // The layout is switched only when coming from another adapter, so moving between
            // provinces just replaces the items.
            if (this.cityList.getAdapter() != this.cityAdapter) {
                this.cityList.setAdapter(this.cityAdapter);
                this.cityList.setLayoutManager(new LinearLayoutManager(getContext()));
                clearItemDecorations(this.cityList);
                this.cityList.addItemDecoration(new DividerItemDecoration(getContext(),
                        DividerItemDecoration.VERTICAL));
                this.cityList.setPadding(0, 0, 0, 0);
            }
        } else {
            throw new IllegalStateException("object class must be 'Province' here!");
        }
        // Each switch starts the right pane at its first item.
        cityList.scrollToPosition(0);
    }

    /**
     * Called on each layout switch, before the province path adds its single divider.
     */
    private static void clearItemDecorations(RecyclerView recyclerView) {
        int itemDecorationCount = recyclerView.getItemDecorationCount();
        for (int i = 0; i < itemDecorationCount; i++) {
            recyclerView.removeItemDecorationAt(i);
        }
    }

    @Override public void showItems(List<Object> objectList) {
        // Refreshes only the popular grid, and only once hotCityAdapter exists; items pushed
        // before the header has been shown are not kept.
        if (presenter == null) {
            return;
        }
        if (this.hotCityAdapter != null) {
            this.hotCityAdapter.setKeyword(this.presenter.getCityName());
            this.hotCityAdapter.setItems(objectList);
        }
    }
}
