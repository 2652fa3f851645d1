/*
 * Product display record holding ids, names, a price, a time window and two flags, passed between
 * Android components as a Parcelable and read through getters. Its one constructor rebuilds an
 * instance from a Parcel. writeToParcel and that constructor together define the wire layout and
 * must change together.
 */
package com.sollavex.net.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

public class ShowMaterialPage implements Parcelable {
    private int goodId;
    private int scenicId;
    private String activityId;

    private String productName;
    private String attachUrl;
    private String city;
    /**
     * Stored as a double, so a value such as 0.1 is held in binary and may not be exact; format it
     * before display.
     */
    private double minPrice;
    private String sellComm;
    private boolean isMultiSpec;

    /**
     * Both times are plain long values. The class attaches no unit or time zone and does not check
     * that startTime comes before endTime.
     */
    private long startTime;
    private long endTime;

    private boolean isActivity;

    public String getActivityId() {
        return activityId;
    }

    public String getAttachUrl() {
        return attachUrl;
    }

    public String getCity() {
        return city;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getGoodId() {
        return goodId;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public String getProductName() {
        return productName;
    }

    public int getScenicId() {
        return scenicId;
    }

    public String getSellComm() {
        return sellComm;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public boolean isMultiSpec() {
        return isMultiSpec;
    }

    protected ShowMaterialPage(Parcel in) {
        goodId = in.readInt();
        scenicId = in.readInt();
        activityId = in.readString();
        productName = in.readString();
        attachUrl = in.readString();
        city = in.readString();
        minPrice = in.readDouble();
        sellComm = in.readString();
        // Each boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        isMultiSpec = in.readByte() != 0;
        startTime = in.readLong();
        endTime = in.readLong();
        isActivity = in.readByte() != 0;
    }

    public static final Creator<ShowMaterialPage> CREATOR = new Creator<ShowMaterialPage>() {
        @Override
        public ShowMaterialPage createFromParcel(Parcel in) {
            return new ShowMaterialPage(in);
        }

        @Override
        public ShowMaterialPage[] newArray(int size) {
            return new ShowMaterialPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Twelve values in a fixed order: two ints, four strings, a double, a string, a byte flag, two
     * longs and a byte flag. A new field must go in at the same position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(goodId);
        parcel.writeInt(scenicId);
        parcel.writeString(activityId);
        parcel.writeString(productName);
        parcel.writeString(attachUrl);
        parcel.writeString(city);
        parcel.writeDouble(minPrice);
        parcel.writeString(sellComm);
        parcel.writeByte((byte) (isMultiSpec ? 1 : 0));
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeByte((byte) (isActivity ? 1 : 0));
    }
}
