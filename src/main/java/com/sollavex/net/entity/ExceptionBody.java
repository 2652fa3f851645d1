/*
 * A write-only report of an error: the device brand, model and SDK level, the last activity, RN
 * page and web URL, a title and description, and a list of exception strings. Every field has a
 * setter and none has a getter, so the values are read only through reflection or serialization of
 * the object.
 */
package com.sollavex.net.entity;

import java.util.List;

public class ExceptionBody {
    private String addr;
    //品牌
    private String brand;
    //具体描述
    private String desc;
    //设备型号
    private String deviceModel;
    /**
     * Holds one string per exception; the setter stores the list reference as given.
     */
    private List<String> exceptions;
    //最后activity名称
    private String lastActivityName;
    //最后一次RN界面
    private String lastRNPageName;
    //最后界面Url
    private String lastWebViewUrl;
    //android版本
    private int sdkVersion;
    //报错标题
    private String title;

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setExceptions(List<String> exceptions) {
        this.exceptions = exceptions;
    }

    public void setLastActivityName(String lastActivityName) {
        this.lastActivityName = lastActivityName;
    }

    public void setLastRNPageName(String lastRNPageName) {
        this.lastRNPageName = lastRNPageName;
    }

    public void setLastWebViewUrl(String lastWebViewUrl) {
        this.lastWebViewUrl = lastWebViewUrl;
    }

    /**
     * A primitive, so the SDK level stays 0 when never set.
     */
    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
