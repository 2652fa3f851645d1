/*
 * A read-only product summary with commission, price, image, title, type and link. Commission and
 * price are kept as strings, and the integer type reads 0 when never assigned.
 */
package com.sollavex.net.entity;

public class ProductCommand {

    public String getCommission() {
        return commission;
    }

    public String getPrice() {
        return price;
    }

    public String getProcuctImg() {
        return procuctImg;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductUrl() {
        return productUrl;
    }

    // 佣金
    private String commission;
    // 价格
    private String price;
    // 商品图片
    private String procuctImg;
    // 商品标题
    private String productTitle;
    // 商品类型
    private int productType;
    // 商品链接
    private String productUrl;
}
