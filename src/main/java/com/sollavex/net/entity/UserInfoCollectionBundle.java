/*
 * Read-only holder for a user's profile counts, grouped traveller contacts and an order count,
 * nested as plain value classes. The top level hands out one UserInfo, one OrderInfo and a list of
 * TravellerItemGroup, and each group carries its own list of TravellerItem entries. Nothing in
 * these classes assigns a field, so every field stays null or 0 unless it is filled by other
 * means. Callers should null-check the lists and nested objects before use.
 */
package com.sollavex.net.entity;

import java.util.List;

public final class UserInfoCollectionBundle {

    public static class UserInfo {
        private String nickName;
        private String openId;
        private String unionId;
        private int cardWechatCount;
        private String cardWechatUrl;
        private int bankCount;
        private int loginCount;
        private int collectCount;
        private String bankNum;

        public int getBankCount() {
            return bankCount;
        }

        public String getBankNum() {
            return bankNum;
        }

        public int getCardWechatCount() {
            return cardWechatCount;
        }

        public String getCardWechatUrl() {
            return cardWechatUrl;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public int getLoginCount() {
            return loginCount;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOpenId() {
            return openId;
        }

        public String getUnionId() {
            return unionId;
        }
    }

    public static class TravellerItem {
        private String email;
        private String name;
        private String phone;
        private String cardNum;

        public String getCardNum() {
            return cardNum;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * One named group of travellers. total is stored apart from list and nothing here keeps the
     * two equal, so use list.size() when the real entry count matters.
     */
    public static class TravellerItemGroup {

        private List<TravellerItem> list;
        private String name;
        private int total;

        public List<TravellerItem> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class OrderInfo {
        private int orderCount;

        public int getOrderCount() {
            return orderCount;
        }
    }

    private UserInfo userInfo;
    private List<TravellerItemGroup> contactsList;

    public List<TravellerItemGroup> getContactsList() {
        return contactsList;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Declared after the getters but still an ordinary instance field; getOrderInfo returns null
     * until it is assigned.
     */
    private OrderInfo orderInfo;
}
