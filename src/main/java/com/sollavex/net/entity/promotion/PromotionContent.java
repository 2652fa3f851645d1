package com.sollavex.net.entity.promotion;

import java.util.List;

/**
 * Content of promoterShareList: the total count and the records grouped by date.
 */
public class PromotionContent {
    private int count;
    private List<PromotionDate> list;

    public int getCount() {
        return count;
    }

    public List<PromotionDate> getList() {
        return list;
    }
}
