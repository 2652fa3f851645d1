/*
 * Shows city-and-district search results in a vertical list and returns the tapped entry to the
 * hosting SelectLocationActivity. A CitySearchPresenter, injected through setPresenter, pushes
 * results and loading, empty and content states in through the CitySearchView callbacks. Loading
 * and empty states go to a LoadingController built over an empty-layout ViewStub in onViewCreated.
 * The view fields are set only in onViewCreated, so the state callbacks check them for null first.
 */
package com.mivinor.pmt.business.location.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavex.net.entity.location.CityAndDistrict;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseFragment;
import com.mivinor.pmt.common.LoadingController;
import com.mivinor.pmt.common.widget.recycler.OnItemClickListener;
import com.mivinor.pmt.city.search.CitySearchPresenter;
import com.mivinor.pmt.city.search.CitySearchView;

import java.util.List;

import ui.input.LifecycleListener;

public class CityListFragment extends BaseFragment
        implements CitySearchView, LifecycleListener {
    /**
     * Created in onViewCreated, so showSearchResults must only be called once the view exists.
     */
    private DistrictListAdapter cityAdapter;

    /**
     * Held as the LifecycleListener interface even though it is a LoadingController; it stays null
     * until onViewCreated.
     */
    private LifecycleListener loadingController;
    private CitySearchPresenter presenter;

    /**
     * Views of the loading indicator, shown and hidden together with the controller in showLoading
     * and hideLoading.
     */
    private Group loadingGroup;

    public static CityListFragment newInstance() {
        return new CityListFragment();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released together with the view, so setPresenter must have been called
        // before the view is torn down.
        presenter.destroy();
    }

    @Override public void showSearchResults(List<CityAndDistrict> cities) {
        cityAdapter.setItems(cities);
    }

    @Override public void hideLoading() {
        // Both checks are needed because the presenter may report state before onViewCreated has
        // assigned these fields.
        if (loadingGroup != null && loadingController != null) {
            loadingGroup.setVisibility(View.GONE);
            loadingController.hideLoading();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_search, container, false);
    }

    @Override public void showContent() {
        if (loadingController != null) {
            loadingController.showContent();
        }
    }

    @Override public void showEmpty() {
        if (loadingController != null) {
            loadingController.showEmpty();
        }
    }

    @Override public void showLoading() {
        if (loadingGroup != null && loadingController != null) {
            loadingGroup.setVisibility(View.VISIBLE);
            loadingController.showLoading();
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        loadingGroup = view.findViewById(R.id.loading);
        ViewStub loadingViewStub = view.findViewById(R.id.empty_layout_stub);
        // Message and drawable that the controller shows in the empty layout when showEmpty is
        // called.
        String message = getString(R.string.txt_no_update);
        loadingController = new LoadingController(loadingViewStub, message,
                androidx.core.content.ContextCompat.getDrawable(context, R.drawable.no_update));

        cityAdapter = new DistrictListAdapter();
        cityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, long id) {
                CityAndDistrict city = cityAdapter.getItem(position);
                // The keyboard is hidden before the activity is told to finish with the picked
                // result.
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(getActivity());
                // A missing city or district becomes an empty string, so a city-only row returns
                // (cityName, "", false); false is the flag CitySelectFragment passes as
                // isGpsLocated.
                String cityName = city.city != null ? city.city.getName() : "";
                String districtName = city.district != null ? city.district.getName() : "";
                ((SelectLocationActivity) getActivity()).setResultAndFinish(cityName, districtName, false);
            }
        });

        RecyclerView cityListView = view.findViewById(R.id.result);
        cityListView.setLayoutManager(new LinearLayoutManager(context));
        cityListView.setAdapter(cityAdapter);
        cityListView.addItemDecoration(
                new DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL));
    }

    /**
     * Only stores the presenter; unlike CitySelectFragment, this fragment never calls an attach
     * method on it.
     */
    @Override public void setPresenter(CitySearchPresenter presenter) {
        this.presenter = presenter;
    }

}
