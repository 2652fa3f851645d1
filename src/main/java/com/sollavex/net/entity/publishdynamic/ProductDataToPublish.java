/*
 * Pairs an untyped product object with an int productType tag. Both have setters but no getters.
 */
package com.sollavex.net.entity.publishdynamic;

public class ProductDataToPublish {

    private Object product;
    private int productType;

    public void setProduct(Object product) {
        this.product = product;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
