/*
 * Collected location records, each with latitude, longitude and a text description, stored in
 * public mutable fields with no accessors.
 */
package com.sollavex.net.entity;

import java.util.List;

/**
 * 采集到的位置信息
 */
public class LocCollectionInfo {

    public List<LocRecordItem> itemList;

    public static class LocRecordItem {
        // 纬度
        public double lat;
        // 经度
        public double lng;
        // 位置描述
        public String area;
    }
}
