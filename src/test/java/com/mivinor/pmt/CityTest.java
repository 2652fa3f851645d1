/*
 * Robolectric tests for SelectLocationActivity, opened through PageRouter against the stub
 * backend. They tap rows of its province, city and district lists and read the bundle the page
 * returns. Some tests swap the stub's route handlers to force failures or trimmed data. Location
 * tests feed a last-known fix through the shadow LocationManager and answer the permission request
 * by hand. One test checks CoordinateConverter on its own. The map tests call the web page's
 * showAddressMap bridge and inspect the chooser dialog or toast that follows.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mivinor.pmt.business.location.view.SelectLocationActivity;
import com.mivinor.pmt.common.location.CoordinateConverter;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.widget.recycler.BaseRecyclerAdapter;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.webview.GeneralWebViewActivity;
import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.CityAndDistrict;
import com.sollavex.net.entity.location.CityGroup;
import com.sollavex.net.entity.location.GPSCity;
import com.sollavex.net.entity.location.LocatingCityError;
import com.sollavex.net.entity.location.Province;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;

/** The city picker, the current location and the map chooser: from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {
    /**
     * Set again in setUp for every test from StubBackend.startApp.
     */
    private AppContext app;

    @Before
    public void setUp() {
        app = StubBackend.startApp();
    }

    /**
     * Opens the page id as the app's callers do (a params bundle) and waits for the whole first load
     * (provinces, then hot cities), so that no answer is still on its way when the test ends.
     */
    private SelectLocationActivity open(Bundle params) {
        // openPage only starts an intent. The shadow app records it, and the activity is built
        // from that recorded intent.
        PageRouter.getInstance().openPage(app, "", SelectLocationActivity.PAGE_ID, params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SelectLocationActivity a = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
        // Stops waiting once the hot group appears or the error view shows. A failed first load
        // therefore ends the wait instead of blocking it.
        StubBackend.idleUntil(() -> hasHotCities(a) || a.findViewById(R.id.err_view).getVisibility() == View.VISIBLE);
        return a;
    }

    private static boolean hasHotCities(Activity a) {
        // CityGroup exposes only its shown name, so the hot section is recognized by the text 热门.
        return items(a, R.id.city_list).stream().anyMatch(o -> o instanceof CityGroup
                && "热门".equals(((CityGroup) o).getName()));
    }

    private static List<?> items(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // Before the adapter is set, the list reads as empty rather than throwing, so idleUntil
        // can poll from the first moment.
        return rv.getAdapter() == null ? new ArrayList<>() : ((BaseRecyclerAdapter<?, ?>) rv.getAdapter()).getItems();
    }

    private static int indexOf(Activity a, int listId, String name) {
        List<?> items = items(a, listId);
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            // Matches by name across Province, City and District rows. Group, header and other
            // rows give null and never match.
            String n = o instanceof Province ? ((Province) o).getName() : o instanceof City ? ((City) o).getName()
                    : o instanceof com.sollavex.net.entity.location.District
                    ? ((com.sollavex.net.entity.location.District) o).getName() : null;
            if (name.equals(n)) {
                return i;
            }
        }
        // Lists every item, so a failed search shows what the list actually held.
        throw new AssertionError(name + " not in " + items);
    }

    /** Taps a row as a user does: the list laid out, the row's view clicked. */
    private static void tap(Activity a, int listId, String name) {
        RecyclerView rv = a.findViewById(listId);
        int pos = indexOf(a, listId, name);
        // Runs pending main-looper work first, so adapter updates are applied before the layout
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out 720 px wide and 6000 px tall so that rows far down the list also get view
        // holders. A row left outside the layout would have no holder, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 6000);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private static Bundle result(Activity a) {
        // Waits until the page finishes, then requires RESULT_OK and returns the "params" bundle
        // it sent back.
        StubBackend.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getBundleExtra("params");
    }

    @Test
    public void picksProvinceCityAndDistrictWithHotCitiesAndCachedHistory() {
        // An index above 0 means 成都市 appears somewhere after the first row of the city list once
        // the first load is done.
        SelectLocationActivity a = open(SelectLocationActivity.buildStartBundle("", "explore"));
        assertTrue(indexOf(a, R.id.city_list, "成都市") > 0);
        tap(a, R.id.province_list, "广东省");
        tap(a, R.id.city_list, "深圳市");
        Bundle p = result(a);
        // The result carries the code, the full name, the short name 深圳, the province and the
        // coordinates as text.
        assertEquals("440300", p.getString("cityCode"));
        assertEquals("深圳市", p.getString("cityFullName"));
        assertEquals("深圳", p.getString("city"));
        assertEquals("深圳市", SelectLocationActivity.getResult(shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()).getName());
        assertEquals("广东省", p.getString("provinceName"));
        assertEquals("22.5431", p.getString("latitude"));
        assertEquals("114.0579", p.getString("longitude"));

        // A second open shows the picked city from the SQLite cache as a recent one and selects
        // the passed city's district list.
        Bundle params = SelectLocationActivity.buildStartBundle("深圳市", "explore");
        // The district is passed in the start bundle next to the city.
        params.putString("district", "福田区");
        SelectLocationActivity b = open(params);
        // Waits until the district list holds more than two rows before checking the history and
        // the current line.
        StubBackend.idleUntil(() -> items(b, R.id.district_list).size() > 2);
        assertTrue(items(b, R.id.city_list).stream().anyMatch(o -> o instanceof com.sollavex.net.entity.location.CommonCity
                && "深圳市".equals(((City) o).getName())));
        // The current line is "当前:" followed by two spaces, then the city and district with no
        // space between them.
        assertEquals("当前:  深圳市福田区", ((TextView) b.findViewById(R.id.current_city_district)).getText().toString());
        // Search, then back: the picker's view is made again, with its districts.
        b.onVisibilityChanged(true, 0);
        // Popping the search fragment rebuilds the picker's view, which must load its districts
        // again before a tap can work.
        b.getSupportFragmentManager().popBackStackImmediate();
        StubBackend.idleUntil(() -> items(b, R.id.district_list).size() > 2);
        tap(b, R.id.district_list, "南山区");
        p = result(b);
        // Picking 南山区 returns its name and its code, 440305.
        assertEquals("南山区", p.getString("districtName"));
        assertEquals("440305", p.getString("districtCode"));
    }

    @Test
    public void searchFindsCitiesByChineseAndPinyinInitials() {
        SelectLocationActivity a = open(SelectLocationActivity.buildStartBundle("", ""));
        a.onVisibilityChanged(true, 0);
        EditText edit = a.findViewById(R.id.search_edit);
        // The Chinese name, the pinyin initials and the full pinyin must each put 成都市 first. The
        // keyword doubles as the assertion message, so a failure names the input.
        for (String keyword : new String[] {"成都", "cd", "chengdu"}) {
            edit.setText(keyword);
            // The result list exists only once searching starts, so its presence is checked before
            // it is read.
            StubBackend.idleUntil(() -> a.findViewById(R.id.result) != null && items(a, R.id.result).size() > 0);
            CityAndDistrict first = (CityAndDistrict) items(a, R.id.result).get(0);
            assertEquals(keyword, "成都市", first.city.getName());
        }
        // A district name gives exactly one row, and that row has its district set.
        edit.setText("武侯");
        StubBackend.idleUntil(() -> items(a, R.id.result).size() == 1
                && ((CityAndDistrict) items(a, R.id.result).get(0)).district != null);
        assertEquals("武侯区", ((CityAndDistrict) items(a, R.id.result).get(0)).district.getName());
    }

    @Test
    public void serverFailureShowsErrorRowAndRetryLoads() throws Exception {
        String path = "/apiv2/marketing/cityProvince";
        StubServer server = StubBackend.start();
        // route returns the handler it replaced. The finally block puts the real one back even if
        // opening throws, so later requests reach normal data.
        StubServer.Handler real = server.route(path, (r, st) -> StubServer.Reply.error(StubServer.NO_DATA, "暂无省份数据"));
        SelectLocationActivity a;
        try {
            a = open(SelectLocationActivity.buildStartBundle("", ""));
        } finally {
            server.route(path, real);
        }
        View err = a.findViewById(R.id.err_view);
        assertEquals(View.VISIBLE, err.getVisibility());
        // The stub's error message is shown exactly as sent.
        assertEquals("暂无省份数据", ((TextView) a.findViewById(R.id.error_msg)).getText().toString());
        // Tapping the error view retries the load, which now goes to the restored handler.
        err.performClick();
        StubBackend.idleUntil(() -> hasHotCities(a));
        // After the retry there is more than one province row, and the error view is hidden again.
        assertTrue(items(a, R.id.province_list).size() > 1);
        assertEquals(View.GONE, err.getVisibility());
    }

    @Test
    public void aRecentCityThatTheRegionListNoLongerHoldsIsLeftOut() {
        SelectLocationActivity a = open(SelectLocationActivity.buildStartBundle("", ""));
        tap(a, R.id.province_list, "广东省");
        tap(a, R.id.city_list, "深圳市");
        result(a);
        // The next open caches a region list without 深圳市; the one after it finds 深圳市 only in the history.
        String path = "/apiv2/marketing/cityProvince";
        StubServer server = StubBackend.start();
        // deepCopy leaves the stub's own regions data intact while 深圳市 is removed from the first
        // province's city list in the copy.
        com.google.gson.JsonObject regions = server.state().data("regions").getAsJsonObject().deepCopy();
        java.util.Iterator<com.google.gson.JsonElement> cities = regions.getAsJsonArray("dataList").get(0)
                .getAsJsonObject().getAsJsonArray("cityList").iterator();
        while (cities.hasNext()) {
            if ("深圳市".equals(cities.next().getAsJsonObject().get("cityName").getAsString())) cities.remove();
        }
        // Only this one open gets the trimmed copy, so 深圳市 is left in the history but is missing
        // from the cached regions.
        StubServer.Handler real = server.route(path, (r, st) -> StubServer.Reply.ok(regions));
        try {
            open(SelectLocationActivity.buildStartBundle("", ""));
        } finally {
            server.route(path, real);
        }
        // The third open must load with no error view and a normal city list, even though a recent
        // city is missing from the regions.
        SelectLocationActivity c = open(SelectLocationActivity.buildStartBundle("", ""));
        assertEquals(View.GONE, c.findViewById(R.id.err_view).getVisibility());
        assertTrue(indexOf(c, R.id.city_list, "成都市") > 0);
    }

    @Test
    public void selectOnlyAnswersTheCityFromTheCache() {
        Bundle params = SelectLocationActivity.buildStartBundle("", "");
        // In select-only mode, picking 北京市 twice (province, then city) answers straight away with
        // codes from the cache.
        params.putBoolean("selectOnly", true);
        SelectLocationActivity a = open(params);
        tap(a, R.id.province_list, "北京市");
        tap(a, R.id.city_list, "北京市");
        Bundle p = result(a);
        assertEquals("110100", p.getString("cityCode"));
        assertEquals("110000", p.getString("provinceCode"));
        // With no district picked, districtCode comes back empty, not null.
        assertEquals("", p.getString("districtCode"));
    }

    private SelectLocationActivity locate(Location fix) {
        // Grants both location permissions, enables both providers, and sets the fix as the GPS
        // provider's last known location. A null fix leaves no location to read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SelectLocationActivity a = open(SelectLocationActivity.buildStartBundle("", ""));
        // The system's answer to the page's location permission request (request code 8).
        a.onRequestPermissionsResult(8, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {0, 0});
        return a;
    }

    @Test
    public void deviceLocationGivesTheCityFromGetaddress() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5330);
        fix.setLongitude(113.9300);
        SelectLocationActivity a = locate(fix);
        // Index 1 of the city list is where the located city appears. The test waits until that
        // row becomes a GPSCity.
        StubBackend.idleUntil(() -> items(a, R.id.city_list).size() > 1 && items(a, R.id.city_list).get(1) instanceof GPSCity);
        assertEquals("深圳市", ((City) items(a, R.id.city_list).get(1)).getName());
        // The fix 22.5330, 113.9300 must come back from the stub as 深圳市南山区.
        assertEquals("当前:  深圳市南山区", ((TextView) a.findViewById(R.id.current_city_district)).getText().toString());
        tap(a, R.id.city_list, "深圳市");
        assertEquals("440300", result(a).getString("cityCode"));
    }

    @Test
    public void aSecondLocationElsewhereAnswersTheNewCity() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5330);
        fix.setLongitude(113.9300);
        SelectLocationActivity a = locate(fix);
        TextView current = a.findViewById(R.id.current_city_district);
        StubBackend.idleUntil(() -> current.getText().toString().startsWith("当前:  深圳市"));
        // Moves the same Location object to 30.64, 104.04 and sets it again. Tapping the current
        // city then requests a new location.
        fix.setLatitude(30.6400);
        fix.setLongitude(104.0400);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        a.findViewById(R.id.current_city).performClick();
        a.onRequestPermissionsResult(8, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {0, 0});
        // The current line must switch to 成都市, not keep the first answer.
        StubBackend.idleUntil(() -> current.getText().toString().startsWith("当前:  成都市"));
        // 全城 picks the whole city, so the result names the city itself.
        tap(a, R.id.district_list, "全城");
        assertEquals("成都市", result(a).getString("cityFullName"));
    }

    @Test
    public void noFixInTimeShowsTheLocatingError() {
        // No fix at all must end in the error row, not an endless wait.
        SelectLocationActivity a = locate(null);
        StubBackend.idleUntil(() -> items(a, R.id.city_list).size() > 1
                && items(a, R.id.city_list).get(1) instanceof LocatingCityError);
        // The label shows the failure text asking the user to tap and retry.
        assertEquals("定位失败！请点击重试", ((TextView) a.findViewById(R.id.owner_or_label)).getText().toString());
    }

    @Test
    public void convertsBd09ToGcj02AndWgs84() {
        // BD-09 39.915, 116.404 gives GCJ-02 39.90865673957631, 116.39762729119315. Converting
        // back must land within 1e-5, and BD-09 to WGS-84 then to GCJ-02 must land within 1e-8 of
        // the same point.
        double[] gcj = CoordinateConverter.bd09ToGcj02(39.915, 116.404);
        assertEquals(39.90865673957631, gcj[0], 1e-9);
        assertEquals(116.39762729119315, gcj[1], 1e-9);
        double[] back = CoordinateConverter.gcj02ToBd09(gcj[0], gcj[1]);
        assertEquals(39.915, back[0], 1e-5);
        assertEquals(116.404, back[1], 1e-5);
        double[] wgs = CoordinateConverter.bd09ToWgs84(39.915, 116.404);
        double[] again = CoordinateConverter.wgs84ToGcj02(wgs[0], wgs[1]);
        assertEquals(gcj[0], again[0], 1e-8);
        assertEquals(gcj[1], again[1], 1e-8);
        // Outside China there is no shift.
        assertEquals(48.85, CoordinateConverter.wgs84ToGcj02(48.85, 2.35)[0], 0);
    }

    /** An H5 page asks for the map as its script does (bridge showAddressMap with a BD-09 point). */
    private ListView chooserList(double lat, double lng) throws Exception {
        // Opens the in-app web view at a map page the way the router does, then builds the page
        // from the recorded intent.
        PageRouter.getInstance().openPage(app, "", "webview",
                BaseWebViewActivity.buildStartBundle("https://www.app-site.example/front/index/map", "inside"));
        Activity page = Robolectric.buildActivity(GeneralWebViewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // Clears earlier dialogs and toasts so the wait below sees only this call's answer.
        ShadowDialog.reset();
        ShadowToast.reset();
        H5Page.callNative(H5Page.webView(page), "showAddressMap", "{\"latitude\":\"" + lat
                + "\",\"longitude\":\"" + lng + "\",\"title\":\"塔\"}");
        // Either a chooser dialog or a toast ends the wait. With only a toast, the method returns
        // null.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.findViewById(R.id.list);
    }

    @Test
    public void chooserOffersInstalledMapAppsOrTheWebMap() throws Exception {
        // With no app that can open maps, no dialog appears and a toast gives the reason.
        assertEquals(null, chooserList(39.915, 116.404));
        assertEquals("抱歉,你没有可以打开地图的应用!", ShadowToast.getTextOfLatestToast());

        // A browser only: the notice row opens the web map at the GCJ-02 point.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // A browser activity that views http uris is registered, so the web map becomes the only
        // choice.
        pm.addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, http);
        ListView list = chooserList(39.915, 116.404);
        // The chooser then holds the notice row and the cancel row. Tapping the notice opens the
        // web map at the GCJ-02 point computed above.
        assertEquals("抱歉,你没有可以打开地图的应用!", list.getAdapter().getItem(0));
        assertEquals("取消", list.getAdapter().getItem(1));
        list.performItemClick(null, 0, 0);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=39.90865673957631,116.39762729119315",
                web.getDataString());

        // An installed map app answering geo: is offered and gets the point pinned to its activity.
        ResolveInfo baidu = new ResolveInfo();
        baidu.activityInfo = new ActivityInfo();
        baidu.activityInfo.name = "com.baidu.BaiduMap.Map";
        baidu.activityInfo.applicationInfo = new ApplicationInfo();
        baidu.activityInfo.applicationInfo.packageName = "com.baidu.BaiduMap";
        baidu.activityInfo.applicationInfo.processName = "com.baidu.BaiduMap";
        // Registered for ACTION_VIEW on geo:0,0, so this map app resolves geo intents and is
        // offered first.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")), baidu);
        list = chooserList(39.915, 116.404);
        assertEquals("使用百度地图导航", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent geo = shadowOf(app).getNextStartedActivity();
        double[] wgs = CoordinateConverter.bd09ToWgs84(39.915, 116.404);
        // The geo uri carries the WGS-84 point and the encoded title as q, and the intent is
        // pinned to the map app's own activity.
        assertEquals("geo:" + wgs[0] + "," + wgs[1] + "?q=" + Uri.encode("塔"), geo.getDataString());
        assertEquals("com.baidu.BaiduMap.Map", geo.getComponent().getClassName());
    }
}
