/*
 * Carries the data for a poster or share screen: title and text, plain, short and pull-new links,
 * poster image lists, mini-program title and image, and flags that hide the mini-program, link and
 * poster entrances. Values are read through getters, but only some fields have setters, so the
 * rest keep their Java defaults (null, 0 or false) unless filled by reflection. The one computed
 * member is isOpenShareMini, which turns the closeShareMini string into a show-or-hide decision.
 */
package com.sollavex.net.entity.bridge;

import java.util.List;

public class ShowPoster {

    private String title;
    private String content;

    /**
     * Defaults to 0 when never assigned; setType is the only method here that changes it.
     */
    private int type;

    private String inviteSource;

    private String thumbURL;
    private String url;

    private String shortUrl;

    private String fromWebPage;
    private String linkChannel;

    private String anchorSource;

    private String copyText;

    private String promotionEncryptKey;

    private String appSellComm;

    private String goodId;

    /**
     * The three hide flags have no setters and default to false, so each entrance shows unless the
     * field is filled reflectively; their getters use a get prefix rather than is.
     */
    private boolean isHideMiniPrgEntrance;

    private boolean isHideLinkEntrance;

    private boolean isHidePosterEntrance;

    private String cloudId;

    private AnchorData anchorData;

    /**
     * Reads miniTitle, which is declared further down; it is null unless setMiniTitle assigns it.
     */
    public String getMiniTitle() {
        return miniTitle;
    }

    public String getMiniImgUrl() {
        return miniImgUrl;
    }

    // 是否屏蔽分享小程序
    private String closeShareMini;

    private String posterChannel;

    /**
     * Read through getPosterIds rather than a getter named after the field; there is no setter for
     * it in this class.
     */
    private List<Integer> poster_item_id;

    /**
     * Compares the exact text with equals, so values such as "1", "00" or " 0" all return false
     * and hide the share, while only null and "0" return true.
     */
    public boolean isOpenShareMini() {
        //字段空，或者值为0，则需要展示分享小程序，否则不展示
        return closeShareMini == null || closeShareMini.equals("0");
    }

    private String miniTitle;

    private String miniImgUrl;

    /**
     * Kept apart from posterURL: nothing here checks that this count matches the size of posterURL
     * or pullNewPosterURL.
     */
    private int posterImgCount;
    private String urlPullNew;
    /**
     * The pull-new fields mirror posterURL, url and shortUrl for a second set of links;
     * pullNewTitlePre alone among them has no setter.
     */
    private List<String> pullNewPosterURL;
    private String shortUrlPullNew;
    private String pullNewTitlePre;


    public String getContent() {
        return content;
    }

    public String getPromotionEncryptKey() {
        return promotionEncryptKey;
    }

    public String getAppSellComm() {
        return appSellComm;
    }

    public String getCopyText() {
        return copyText;
    }

    public AnchorData getAnchorData() {
        return anchorData;
    }

    public String getCloudId() {
        return cloudId;
    }

    public boolean getHideMiniPrgEntrance() {
        return isHideMiniPrgEntrance;
    }

    public boolean getHideLinkEntrance() {
        return isHideLinkEntrance;
    }

    public String getPosterChannel() {
        return posterChannel;
    }

    public boolean getHidePosterEntrance(){
        return isHidePosterEntrance;
    }

    /**
     * Returns the stored list itself, which is null when never filled.
     */
    public List<Integer> getPosterIds() {
        return poster_item_id;
    }

    public int getPosterImgCount() {
        return posterImgCount;
    }

    public List<String> getPullNewPosterURL() {
        return pullNewPosterURL;
    }

    public String getUrlPullNew() {
        return urlPullNew;
    }

    public String getShortUrlPullNew() {
        return shortUrlPullNew;
    }

    public String getPullNewTitlePre() {
        return pullNewTitlePre;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getAnchorSource() {
        return anchorSource;
    }

    /**
     * 海报列表
     */

    private List<String> posterURL;


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show through
     * getPosterURL.
     */
    public void setPosterURL(List<String> posterURL) {
        this.posterURL = posterURL;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setMiniImgUrl(String miniImgUrl) {
        this.miniImgUrl = miniImgUrl;
    }

    public void setMiniTitle(String miniTitle) {
        this.miniTitle = miniTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getFromWebPage() {
        return fromWebPage;
    }

    /**
     * @return 海报地址数组
     */
    public List<String> getPosterURL() {
        return posterURL;
    }


    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public String getInviteSource() {
        return inviteSource;
    }


    public String getLinkChannel() {
        return linkChannel;
    }


    public void setFromWebPage(String fromWebPage) {
        this.fromWebPage = fromWebPage;
    }

    public void setLinkChannel(String linkChannel) {
        this.linkChannel = linkChannel;
    }


    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }


    public void setAppSellComm(String appSellComm) {
        this.appSellComm = appSellComm;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setAnchorData(AnchorData anchorData) {
        this.anchorData = anchorData;
    }

    public void setAnchorSource(String anchorSource) {
        this.anchorSource = anchorSource;
    }


    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void  setPosterChannel(String posterChannel) {
        this.posterChannel = posterChannel;
    }

    public void setPullNewPosterURL(List<String> pullNewPosterURL) {
        this.pullNewPosterURL = pullNewPosterURL;
    }

    public void setUrlPullNew(String urlPullNew) {
        this.urlPullNew = urlPullNew;
    }

    public void setShortUrlPullNew(String shortUrlPullNew) {
        this.shortUrlPullNew = shortUrlPullNew;
    }

    public void setPosterImgCount(int posterImgCount) {
        this.posterImgCount = posterImgCount;
    }
}
