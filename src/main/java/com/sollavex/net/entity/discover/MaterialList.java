/*
 * Models a page of discover materials: a count plus a list of Material entries, each describing
 * one post with its text, linked goods, prices, commissions, images and an optional video. Image
 * pairs an address with its width and height, and Video exposes its data as public fields. Apart
 * from the image lists and the like state, Material values are read-only through getters.
 */
package com.sollavex.net.entity.discover;

import java.util.ArrayList;
import java.util.List;

public class MaterialList {

    /**
     * Stands apart from materialList; the two are never reconciled here, so do not assume it
     * equals the list's size.
     */
    private int count;
    private List<Material> materialList;

    public int getCount() {
        return count;
    }

    public List<Material> getMaterialList() {
        return materialList;
    }

    /**
     * Sizes are doubles, so a ratio such as imgHeight / imgWidth keeps its fraction: 1334.0 /
     * 750.0 gives about 1.78 rather than 1.
     */
    public static class Image {

        private double imgWidth;
        private double imgHeight;
        private String imgUrl;

        /**
         * Arguments come address first, then width, then height; swapping the two doubles still
         * compiles but flips the aspect ratio.
         */
        public Image(String imgUrl, double imgWidth, double imgHeight) {
            this.imgUrl = imgUrl;
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
        }

        public double getImgHeight() {
            return imgHeight;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public double getImgWidth() {
            return imgWidth;
        }
    }

    /**
     * Has no accessors: callers read and write the public fields directly, and the cover sizes are
     * ints, unlike the doubles in Image.
     */
    public static class Video {

        public String videoFileId;
        public String videoCoverUrl;
        public int coverWidth;
        public int coverHeight;
    }

    /**
     * Ids such as goodId, skuId and materialId are longs, while storeId is a String; price and the
     * commissions are kept as text, so any arithmetic on them needs parsing first.
     */
    public static class Material {

        private long activityId;
        private int auditStatus;
        private int cate;
        private long cateId;
        private String city;
        private String content;
        /**
         * createTime is text while startTime and endTime are longs; this class does no conversion
         * between them.
         */
        private String createTime;
        private long endTime;
        private String facePicUrl;
        private long goodId;
        private String goodsAlias;
        private String goodsName;
        private String headCommission;
        private long hotelId;
        private long hotelScenicId;
        private int isActivity;
        private int isGiveLike;
        private int isMultiSpec;
        private int isOnlyApp;
        private int isRelatedGoods;
        private int like;
        private long materialId;
        private String miniProgramShareImage;
        private String miniProgramShareTitle;
        private String poster;
        private String price;
        private String productLink;
        private String productName;
        private String promoterCommission;
        private String shareTitle;
        private long skuId;
        private long startTime;
        private int statusIs;
        private String storeId;
        private String suggest;
        private int type;
        private String userName;
        private String userPic;
        private long weChatId;
        private List<String> album;
        /**
         * Declared as ArrayList, so setImageList and getImageList need and hand back that concrete
         * type rather than any List.
         */
        private ArrayList<String> imageList;
        private List<Image> imageThumbList;
        /**
         * Public with no getter; it is null unless assigned, so check it before reading its
         * fields.
         */
        public Video video;

        public long getActivityId() {
            return activityId;
        }

        public List<String> getAlbum() {
            return album;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public int getCate() {
            return cate;
        }

        public long getCateId() {
            return cateId;
        }

        public String getCity() {
            return city;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getFacePicUrl() {
            return facePicUrl;
        }

        public long getGoodId() {
            return goodId;
        }

        public String getGoodsAlias() {
            return goodsAlias;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getHeadCommission() {
            return headCommission;
        }

        public long getHotelId() {
            return hotelId;
        }

        public long getHotelScenicId() {
            return hotelScenicId;
        }

        public ArrayList<String> getImageList() {
            return imageList;
        }

        public List<Image> getImageThumbList() {
            return imageThumbList;
        }

        public int getIsActivity() {
            return isActivity;
        }

        public int getIsGiveLike() {
            return isGiveLike;
        }

        public int getIsMultiSpec() {
            return isMultiSpec;
        }

        public int getIsOnlyApp() {
            return isOnlyApp;
        }

        public int getIsRelatedGoods() {
            return isRelatedGoods;
        }

        public int getLike() {
            return like;
        }

        public long getMaterialId() {
            return materialId;
        }

        public String getMiniProgramShareImage() {
            return miniProgramShareImage;
        }

        public String getMiniProgramShareTitle() {
            return miniProgramShareTitle;
        }

        public String getPoster() {
            return poster;
        }

        public String getPrice() {
            return price;
        }

        public String getProductLink() {
            return productLink;
        }

        public String getProductName() {
            return productName;
        }

        public String getPromoterCommission() {
            return promoterCommission;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public long getSkuId() {
            return skuId;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getStatusIs() {
            return statusIs;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getSuggest() {
            return suggest;
        }

        public int getType() {
            return type;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPic() {
            return userPic;
        }

        public long getWeChatId() {
            return weChatId;
        }

        public void setImageList(ArrayList<String> imageList) {
            this.imageList = imageList;
        }

        public void setImageThumbList(List<Image> imageThumbList) {
            this.imageThumbList = imageThumbList;
        }

        /**
         * isGiveLike and like are the only scalar fields with setters, and changing one does not
         * touch the other, so a caller changing the like state must also update the count itself,
         * for example with setLike(getLike() + 1) when adding one.
         */
        public void setIsGiveLike(int isGiveLike) {
            this.isGiveLike = isGiveLike;
        }

        public void setLike(int like) {
            this.like = like;
        }

    }
}
