/*
 * City switching screen. onCreate reads the launch bundle, creates a CityPickerPresenterImpl and
 * attaches it to the CitySelectFragment in the content frame. When the soft keyboard appears, a
 * CityListFragment replaces that fragment on the back stack, paired with a CitySearchPresenterImpl
 * built from the presenter's provinces, and edits in the search field are forwarded to that search
 * presenter. Emptying the back stack drops the search presenter and clears the field.
 * setResultAndFinish ends the screen: in select-only mode it looks the city up through
 * CityQueries, otherwise through CityInfoOperation, and either way returns the details as a params
 * bundle that getResult turns back into a City.
 */
package com.mivinor.pmt.business.location.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.input.ResultListener;
import ui.input.scheduler.SimpleTextWatcher;
import com.sollavex.common.qmui.util.KeyboardHelper;
import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityPro;
import com.sollavex.net.entity.location.Province;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.AnalyticsTracker;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.analytics.StatisticsReporter;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.base.LocationCallback;
import com.mivinor.pmt.base.LocationFetcher;
import com.mivinor.pmt.city.search.CityPickerHost;
import com.mivinor.pmt.city.search.CityPickerPresenter;
import com.mivinor.pmt.city.search.CityPickerPresenterImpl;
import com.mivinor.pmt.city.search.CityQueries;
import com.mivinor.pmt.city.search.CitySearchPresenter;
import com.mivinor.pmt.city.search.CitySearchPresenterImpl;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.CityInfoOperation;

import java.util.List;

/**
 * 切换城市页面
 */
public class SelectLocationActivity extends BasePermissionActivity implements KeyboardHelper.OnVisibilityChangedListener,
        CityPickerHost {
    public static final String KEY_RESULT = "result";
    public static final String PAGE_ID = "select_city";
    /**
     * Owns the city list state; it gets the first say on back presses and receives located
     * positions.
     */
    private CityPickerPresenter locationPresenter;
    /**
     * Non-null only while the search fragment is on the back stack.
     */
    private CitySearchPresenter searchPresenter;
    private EditText searchEdit;
    private MenuItem searchMenuItem;
    /**
     * Created in onCreate and told onSuccess in onDestroy.
     */
    private ResultListener presenter;
    private String source = "";
    /**
     * Read from the launch bundle: source tags analytics events and the select fragment, and
     * selectOnly picks the lookup path in setResultAndFinish.
     */
    private boolean selectOnly = false;
    /**
     * Kept so that a pending select-only lookup can be unsubscribed when the screen is destroyed.
     */
    private rx.Subscription citySubscription;

    @Override
    public void onBackPressed() {
        // 由presenter先处理返回键
        if (locationPresenter.handleBack()) {
            return;
        }
        // Otherwise the result is marked cancelled. When the search fragment is open, super pops
        // it instead of finishing, and a later city choice replaces this cancelled result.
        final Intent localIntent = new Intent();
        localIntent.putExtra("fromPageId", PAGE_ID);
        setResult(RESULT_CANCELED, localIntent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_location_main);
        // The intent must carry a params bundle, as startForResult provides; missing keys fall
        // back to empty strings or false.
        Bundle params = getIntent().getBundleExtra("params");
        String city = params.getString("city", "");
        String district = params.getString("district", "");
        String street = params.getString("street", "");
        selectOnly = params.getBoolean("selectOnly", false);
        source = params.getString("source", "");
        // A new presenter is made on every onCreate, including after recreation, so an existing
        // fragment must be handed it again below.
        locationPresenter = new CityPickerPresenterImpl(this, city, district, street);
        locationPresenter.create();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Text changes are ignored unless the search fragment is open; each forwarded
                // change is also reported with the current query.
                if (searchPresenter != null) {
                    searchPresenter.search(editable.toString());
                    StatisticsReporter.reportTjInfo("切换城市_搜索", "city_search", editable.toString());
                }
            }
        });
        // Keyboard show and hide events arrive in onVisibilityChanged, which is where the search
        // fragment is opened.
        KeyboardHelper.setVisibilityEventListener(this, this);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // A non-empty back stack means the search fragment is showing; the field's cursor
                // and the close menu item follow that state.
                boolean visible = fragmentManager.getBackStackEntryCount() > 0;
                searchEdit.setCursorVisible(visible);
                if (searchMenuItem != null) {
                    searchMenuItem.setVisible(visible);
                }
                // Leaving search resets it, so the next keyboard opening starts a fresh search
                // with an empty field.
                if (!visible) {
                    searchPresenter = null;
                    searchEdit.setText(null);
                }
            }
        });
        CitySelectFragment locationFragment = (CitySelectFragment) fragmentManager
                .findFragmentByTag("select_loc");
        // After recreation the fragment manager has already restored the fragment under its tag,
        // so only a fresh start adds one.
        if (locationFragment == null) {
            locationFragment = CitySelectFragment.newInstance(source);
            locationFragment.setPresenter(locationPresenter);
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.content_frame, locationFragment, "select_loc");
            fragmentTransaction.commit();
        } else {
            locationFragment.setPresenter(locationPresenter);
        }
        presenter = new ActivityBinder(this);
        // After recreation the search presenter is gone, so a restored search fragment is popped
        // back to the city list.
        if (savedInstanceState != null
                && fragmentManager.findFragmentByTag("search_loc") != null) {
            fragmentManager.popBackStack();
            // Posted so the clear runs after the framework restores the field's saved text.
            searchEdit.post(new Runnable() {

                @Override
                public void run() {
                    searchEdit.setText(null);
                }
            });
        }

        // Records that the city selection page was opened.
        AnalyticsTracker.getInstance().onEvent(11, "城市选择页", 0, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.location, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        // Hidden until the search fragment is pushed; the back stack listener toggles it.
        searchMenuItem.setVisible(false);
        searchMenuItem.setTitle(R.string.abc_action_menu_overflow_description);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter, signals the binder and cancels any pending select-only lookup,
        // so its callback does not run against a destroyed screen.
        locationPresenter.destroy();
        presenter.onSuccess();
        if (citySubscription != null) {
            citySubscription.unsubscribe();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search menu item acts as a close button for the search view.
        if (item.getItemId() == R.id.action_search) {
            onSupportNavigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay up when the screen leaves the foreground.
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Clears the query and hides the keyboard before the normal back handling, which pops the
        // search fragment when it is open.
        searchEdit.setText(null);
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);
        onBackPressed();
        return true;
    }

    @Override
    public boolean onVisibilityChanged(boolean visible, int topInset) {
        if (visible) {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            CityListFragment searchFragment = (CityListFragment) fragmentManager
                    .findFragmentByTag("search_loc");
            // Only the keyboard appearing while no search fragment exists opens search; later
            // showings reuse the open one.
            if (searchFragment == null) {
                List<Province> cities = locationPresenter.getProvinces();
                // Search needs the province data; without it a message is shown and the city list
                // stays.
                if (cities == null || cities.isEmpty()) {
                    showMessage("省份数据为空，不能搜索...");
                    return false;
                }
                EventParams param = new EventParams();
                param.put("source", source);
                EventHelper.onEvent(this, 13, "click_city_search", param);
                searchFragment = CityListFragment.newInstance();
                // The fragment is passed as both of the search presenter's views, and the province
                // list is its search source.
                searchPresenter = new CitySearchPresenterImpl(searchFragment,
                        searchFragment, cities);
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, searchFragment, "search_loc");
                // Added to the back stack so that back, up or the close item returns to the city
                // list and triggers the listener's reset.
                fragmentTransaction.addToBackStack((String) null);
                fragmentTransaction.commit();
            }
        }
        // The event is never reported as consumed.
        return false;
    }

    /**
     * Starts one location fetch for this page and passes the result to the city presenter.
     */
    public void requestLocationByMe() {
        LocationFetcher impl = new LocationFetcher(this);
        impl.fetchLocation(new LocationCallback() {
            @Override
            public void onLocated(SimpleBdLocation location, String pageId) {
                locationPresenter.onLocated(location);
            }
        }, SelectLocationActivity.PAGE_ID, "");

    }

    public void setResultAndFinish(String cityName, String districtName,
                                   boolean clickCurrentCity) {
        // Select-only mode returns the city record looked up by name without calling
        // CityInfoOperation; districtCode is left empty and districtName is passed through
        // unchanged.
        if (selectOnly) {
            final Intent resultIntent = new Intent();
            resultIntent.putExtra("fromPageId", PAGE_ID);
            citySubscription = CityQueries
                    .findCityPros(StringUtil.nullToEmpty(cityName)).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<CityPro>() {
                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                            // A failed lookup still closes the screen, with a cancelled result.
                            setResult(Activity.RESULT_CANCELED, resultIntent);
                            finish();
                        }

                        @Override
                        public void onNext(CityPro result) {
                            Bundle params = new Bundle();
                            params.putString("city",
                                    result.getCityNameAbbr());
                            params.putString("cityFullName",
                                    result.getCityName());
                            params.putString("provinceName",
                                    result.getProvinceName());
                            params.putString("provinceCode",
                                    result.getProvinceCode());
                            params.putString("cityCode",
                                    result.getCityCode());
                            params.putString("latitude",
                                    result.getLatitude());
                            params.putString("longitude",
                                    result.getLongitude());
                            params.putString("districtCode", "");
                            params.putString("districtName", districtName);
                            resultIntent.putExtra("params", params);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
            return;
        }
        // Otherwise CityInfoOperation resolves the names, with null turned into empty text and
        // clickCurrentCity passed through.
        CityInfoOperation.getInstance().locate(this,
                StringUtil.nullToEmpty(cityName),
                StringUtil.nullToEmpty(districtName),
                clickCurrentCity,
                new CityInfoOperation.LocationCallback() {
                    @Override
                    public void onLocated(SelectLocationResult selectLocationResult) {
                        // The callback may arrive after the screen is gone, in which case no
                        // result is set.
                        if (isDestroyed()) {
                            return;
                        }
                        final Intent resultIntent = new Intent();
                        resultIntent.putExtra("fromPageId", PAGE_ID);
                        // A null result closes the screen as cancelled; a real result fills the
                        // same keys as the select-only path plus the district code and name from
                        // the lookup.
                        if (selectLocationResult == null) {
                            setResult(Activity.RESULT_CANCELED, resultIntent);
                        } else {
                            Bundle params = new Bundle();
                            params.putString("city",
                                    selectLocationResult.getCityNameAbbr());
                            params.putString("cityFullName",
                                    selectLocationResult.getCityName());
                            params.putString("provinceName",
                                    selectLocationResult.getProvinceName());
                            params.putString("provinceCode",
                                    selectLocationResult.getProvinceCode());
                            params.putString("cityCode",
                                    selectLocationResult.getCityCode());
                            params.putString("latitude",
                                    selectLocationResult.getLatitude());
                            params.putString("longitude",
                                    selectLocationResult.getLongitude());
                            params.putString("districtCode",
                                    selectLocationResult.getDistrictCode());
                            params.putString("districtName",
                                    selectLocationResult.getDistrictName());
                            resultIntent.putExtra("params", params);
                            // Both paths return their data under "params", not KEY_RESULT.
                            setResult(RESULT_OK, resultIntent);
                            StatisticsReporter.reportTjInfo("切换城市",
                                    "switch_cities",
                                    selectLocationResult.getProvinceName() + "-" + selectLocationResult.getCityName()
                                            + "-" + selectLocationResult.getDistrictName());
                        }
                        // Finishes in both the cancelled and the successful case.
                        finish();
                    }
                });
    }

    /**
     * Callers that need district, street or selectOnly pass their own bundle with those keys.
     */
    public static void startForResult(Activity context, Bundle params,
                                      int requestCode) {
        final Intent intent = new Intent(context, SelectLocationActivity.class);
        intent.putExtra("params", params);
        context.startActivityForResult(intent, requestCode);
    }


    public static void startForResult(Activity context, String city,
                                      String source, int requestCode) {
        final Intent intent = new Intent(context, SelectLocationActivity.class);
        intent.putExtra("params", buildStartBundle(city, source));
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Only city and source are set, so district and street default to empty and selectOnly to
     * false in onCreate.
     */
    public static Bundle buildStartBundle(String city, String source) {
        Bundle params = new Bundle();
        params.putString("city", city);
        params.putString("source", source);
        return params;
    }

    /**
     * @param resultCode 由activity回调返回的状态值
     * @param data       由activity回调返回的数据
     * @return 选中的城市，未选择或取消时返回null
     */
    public static City getResult(int resultCode, Intent data) {
        // Both result paths put the city under "params".
        Bundle params = data == null ? null : data.getBundleExtra("params");
        // A cancelled or data-less result gives null; otherwise the City is built from the
        // cityCode, cityFullName, city, latitude and longitude keys stored by setResultAndFinish.
        if (resultCode == Activity.RESULT_OK && params != null) {
            return new City(params.getString("cityCode"), params.getString("cityFullName"), params.getString("city"),
                    params.getString("latitude"), params.getString("longitude"), null);
        }
        return null;
    }
}
