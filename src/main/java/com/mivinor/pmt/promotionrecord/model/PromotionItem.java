/*
 * One list row: itemType 0 holds a date header, itemType 1 a record plus its cached poster.
 */
package com.mivinor.pmt.promotionrecord.model;

import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.promotion.PromotionRecord;

public class PromotionItem {

    public int itemType;
    public String date;
    public PromotionRecord record;
    public ShowPoster poster;
}
