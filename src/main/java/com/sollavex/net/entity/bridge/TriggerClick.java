/*
 * Wraps one event key fixed at construction; INDEX_SEARCH_AREA is a ready key value.
 */
package com.sollavex.net.entity.bridge;

public class TriggerClick {
    public final static String INDEX_SEARCH_AREA = "indexSearchArea";
    private String eventKey;
    public TriggerClick(String eventKey) {
        this.eventKey = eventKey;
    }
}
