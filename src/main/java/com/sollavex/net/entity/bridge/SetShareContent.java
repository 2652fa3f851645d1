/*
 * Share request carrying titles, URLs, a nested AnchorData, a platform number and flags, passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must list
 * the same nine values in the same order. shortLink, channel and funcType are not parceled, so
 * they arrive as null on the other side. funcType is the one field with a setter, so it is the
 * only value this class lets a caller change after construction.
 */
package com.sollavex.net.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class SetShareContent implements Parcelable {
    private String title;
    private String content;
    private String url;
    private String imgUrl;
    private AnchorData anchorData;
    private String closeShareMini;
    private String miniTitle;
    private String miniImgUrl;
    private int platform;

    private String shortLink;

    private String channel;

    /**
     * Returns channel, the same value that getChannel returns, not a separate field.
     */
    public String getFuncListStr() {
        return channel;
    }

    /**
     * A missing flag means open: null returns true, "0" returns true, and any other text, such as
     * "1", returns false.
     */
    public boolean isOpenShareMini() {
        if (closeShareMini == null) {
            return true;
        }

        return closeShareMini.equals("0");
    }

    private String funcType;

    public void setGivenFuncType(String givenFuncType) {
        this.funcType = givenFuncType;
    }

    public String getGivenFuncType() {
        return funcType;
    }

    protected SetShareContent(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        // Reads through the CREATOR of AnchorData using its class loader; a null written by
        // writeParcelable comes back as null.
        anchorData = in.readParcelable(AnchorData.class.getClassLoader());
        closeShareMini = in.readString();
        miniTitle = in.readString();
        miniImgUrl = in.readString();
        platform = in.readInt();
    }

    public static final Creator<SetShareContent> CREATOR = new Creator<SetShareContent>() {
        @Override
        public SetShareContent createFromParcel(Parcel in) {
            return new SetShareContent(in);
        }

        @Override
        public SetShareContent[] newArray(int size) {
            return new SetShareContent[size];
        }
    };

    public String getShortLink() {
        return shortLink;
    }

    public String getContent() {
        return content;
    }

    public String getMiniImgUrl() {
        return miniImgUrl;
    }

    public String getMiniTitle() {
        return miniTitle;
    }

    public AnchorData getAnchorData() {
        return anchorData;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the read order in the constructor. The flags argument i is passed on to the
     * nested AnchorData.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(url);
        parcel.writeString(imgUrl);
        parcel.writeParcelable(anchorData, i);
        parcel.writeString(closeShareMini);
        parcel.writeString(miniTitle);
        parcel.writeString(miniImgUrl);
        parcel.writeInt(platform);
    }
}
