/*
 * Wraps a list of advertisement entries under a single field, which can be read and replaced
 * through its accessors.
 */
package com.sollavex.net.entity;

import java.util.List;

public class AdInfoList {
    private List<AdvertisementInfo> ad;

    public List<AdvertisementInfo> getAd() {
        return ad;
    }

    public void setAd(List<AdvertisementInfo> ad) {
        this.ad = ad;
    }
}
