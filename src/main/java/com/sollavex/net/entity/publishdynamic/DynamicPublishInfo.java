/*
 * Packages the content of one post: text, product, activity and scenic ids, a store id, a list of
 * sized images, and video file, URL and cover details. All values come in through a single
 * constructor, and there are no getters or setters, so the fields are fixed once built.
 */
package com.sollavex.net.entity.publishdynamic;

import java.util.List;

public class DynamicPublishInfo {

    private String content;
    private long goodId;
    private long activityId;
    private long hotelScenicId;
    private String storeId;
    private List<Image> imageList;
    private String videoFileId;
    private String videoUrl;
    private String videoCoverUrl;
    private int coverHeight;
    private int coverWidth;

    public static class Image {
        String imgUrl;
        int imgHeight;
        int imgWidth;

        /**
         * Width comes before height in the parameters, and each is assigned to its own field. new
         * Image(url, 640, 480) gives imgWidth 640 and imgHeight 480.
         */
        public Image(String imgUrl, int imgWidth, int imgHeight) {
            this.imgUrl = imgUrl;
            this.imgHeight = imgHeight;
            this.imgWidth = imgWidth;
        }
    }


    /**
     * As with Image, coverWidth precedes coverHeight in the parameter list.
     */
    public DynamicPublishInfo(String content, long goodId, long activityId, long hotelScenicId, String storeId, List<Image> imageList,
                              String videoFileId, String videoUrl, String videoCoverUrl, int coverWidth, int coverHeight) {
        this.content = content;
        this.goodId = goodId;
        this.activityId = activityId;
        this.hotelScenicId = hotelScenicId;
        this.storeId = storeId;
        this.imageList = imageList;
        this.videoFileId = videoFileId;
        this.videoUrl = videoUrl;
        this.videoCoverUrl = videoCoverUrl;
        this.coverHeight = coverHeight;
        this.coverWidth = coverWidth;
    }
}
