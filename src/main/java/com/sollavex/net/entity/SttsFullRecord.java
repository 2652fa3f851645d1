/*
 * Wraps a list of SttsRecord entries under one field, which can be read and replaced through its
 * accessors.
 */
package com.sollavex.net.entity;

import java.util.List;

public class SttsFullRecord {

    private List<SttsRecord> data;

    public List<SttsRecord> getData() {
        return data;
    }

    public void setData(List<SttsRecord> data) {
        this.data = data;
    }
}
