/*
 * Pairs a count with a list of RecommendGoods. setList replaces the list without updating count,
 * so the two can disagree.
 */
package com.sollavex.net.entity.productdetail.result;

import java.util.List;

public class RecommendGoodsResult {

    private int count;
    private List<RecommendGoods> list;

    public int getCount() {
        return count;
    }

    public List<RecommendGoods> getList() {
        return list;
    }

    public void setList(List<RecommendGoods> list) {
        this.list = list;
    }
}
