/*
 * Province list result with a province count stored on its own field. Nothing here derives the
 * count from the list, and neither value has a setter.
 */
package com.sollavex.net.entity.location;

import java.util.List;

/**
 * Description: 省市区数据拉取返回数据
 */
public class LocationListResult {
    private List<Province> dataList;

    private int provinceCount;

    public List<Province> getProvinces() {
        return dataList;
    }

    public int getProvinceCount() {
        return provinceCount;
    }
}
