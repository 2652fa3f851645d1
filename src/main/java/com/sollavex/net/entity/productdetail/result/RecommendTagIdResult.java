/*
 * Holds a count and a list of tag entries, each with an association type, a category name and a
 * String id. count is stored separately and is not derived from the list size.
 */
package com.sollavex.net.entity.productdetail.result;

import java.util.List;

public class RecommendTagIdResult {

    private int count;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }



    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String associationType;
        private String categoryName;
        private String id;

        public String getAssociationType() {
            return associationType;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getId() {
            return id;
        }
    }
}
