/*
 * Mutable set of string identifiers plus a raw Map, with a getter and setter per field, that can
 * be passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * form a pair, and only item_id, type, activity_id and source cross the parcel. The other fields,
 * including stamp, arrive as null on the receiving side. SetShareContent nests this class and
 * reaches the same pair through writeParcelable and readParcelable.
 */
package com.sollavex.net.entity.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class AnchorData implements Parcelable {

    private String type;

    private String topic_from;

    /**
     * Raw Map with no key or value types, so callers must cast whatever they read from it.
     */
    private Map stamp;

    private String item_id;

    private String topic_id;

    private String topic_push_id;

    private String product_push_id;

    private String activity_id;

    private String source;

    private String tag_name;

    private String tag2_name;

    public String getActivity_id() {
        return activity_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getProduct_push_id() {
        return product_push_id;
    }

    public String getSource() {
        return source;
    }

    public Map getStamp() {
        return stamp;
    }

    public String getTag2_name() {
        return tag2_name;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTopic_from() {
        return topic_from;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_push_id() {
        return topic_push_id;
    }

    public String getType() {
        return type;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setProduct_push_id(String product_push_id) {
        this.product_push_id = product_push_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStamp(Map stamp) {
        this.stamp = stamp;
    }

    public void setTag2_name(String tag2_name) {
        this.tag2_name = tag2_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTopic_from(String topic_from) {
        this.topic_from = topic_from;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_push_id(String topic_push_id) {
        this.topic_push_id = topic_push_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the wire format. The Parcel constructor reads the same four strings in
     * the same sequence, and reordering either side shifts every value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(item_id);
        parcel.writeString(type);
        parcel.writeString(activity_id);
        parcel.writeString(source);
    }

    /**
     * No-argument constructor that leaves every field null, for building an instance through the
     * setters.
     */
    public AnchorData() {

    }

    protected AnchorData(Parcel in) {
        item_id = in.readString();
        type = in.readString();
        activity_id = in.readString();
        source = in.readString();
    }

    /**
     * Parcelable entry point: Android calls createFromParcel to rebuild an instance and newArray
     * to size typed arrays.
     */
    public static final Creator<AnchorData> CREATOR = new Creator<AnchorData>() {
        @Override
        public AnchorData createFromParcel(Parcel in) {
            return new AnchorData(in);
        }

        @Override
        public AnchorData[] newArray(int size) {
            return new AnchorData[size];
        }
    };
}
