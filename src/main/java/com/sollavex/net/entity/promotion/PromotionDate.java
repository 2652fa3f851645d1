/*
 * Neither field has a setter, so date and list stay null unless a JSON reader fills them.
 */
package com.sollavex.net.entity.promotion;

import java.util.List;

/**
 * The promotion records of one date.
 */
public class PromotionDate {
    private String date;
    private List<PromotionRecord> list;

    public String getDate() {
        return date;
    }

    public List<PromotionRecord> getList() {
        return list;
    }
}
