/*
 * Holds three strings and has accessors for two of them. The third field, source, has no getter or
 * setter, so it can be reached only by reflection.
 */
package com.sollavex.net.entity.productdetail.request;

public class ProductAnchorData {

    private String item_id;
    private String type;
    /**
     * Has no accessor, so nothing in this class reads or writes it.
     */
    private String source;

    public String getItem_id() {
        return item_id;
    }

    public String getType() {
        return type;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
