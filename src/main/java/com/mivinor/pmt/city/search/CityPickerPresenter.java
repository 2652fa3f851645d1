/*
 * Contract between the city picker screen and its presenter: the screen attaches and detaches
 * itself, forwards back presses and location results, and reads the selected city, the province
 * data and history saving.
 */
package com.mivinor.pmt.city.search;

import com.sollavex.net.entity.bridge.SimpleBdLocation;
import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.Province;

import java.util.List;

public interface CityPickerPresenter {
    void create();
    void destroy();

    void loadProvinces();

    void attachView(CityPickerView view);
    void detachView();
    boolean hasSelectedCity();
    boolean handleBack();  // 返回键已处理时为true

    /**
     * 返回当前选择城市的显示名称
     */
    String getCityName();
    void onViewReady();
    void onLocated(SimpleBdLocation city);  // 定位完成

    List<Province> getProvinces();  // 获取当前已有的省份城市数据, 可能为null

    /**
     * 保存城市浏览历史信息
     * @param city
     */
    void saveCityHistory(City city);
}
