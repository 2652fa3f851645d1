/*
 * Holds a province's code, name and city list, and is parcelable with its Cities inside. cityCount
 * follows the list size whenever the list is set through the three-argument constructor or
 * setCityList, and is 0 when the list is null.
 */
package com.sollavex.net.entity.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Province implements Parcelable {
    private String provinceCode;
    private String provinceName;
    /**
     * Stays 0 with the two-argument constructor. After parcelling it holds the written value
     * rather than a fresh recount.
     */
    private int cityCount;
    private List<City> cityList;

    public Province(String provinceCode, String provinceName) {
        this.provinceCode = provinceCode;
        this.provinceName = provinceName;
    }

    public Province(String provinceCode, String provinceName, List<City> cityList) {
        this.provinceCode = provinceCode;
        this.provinceName = provinceName;
        this.cityList = cityList;
        // A list of 3 cities gives 3, and a null list gives 0.
        this.cityCount = this.cityList == null ? 0 : this.cityList.size();
    }

    public int getCityCount() {
        return cityCount;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public String getCode() {
        return provinceCode;
    }

    public String getName() {
        return provinceName;
    }

    /**
     * Resets cityCount along with the list. Adding to the list returned by getCityList does not
     * update the count.
     */
    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
        this.cityCount = this.cityList == null ? 0 : this.cityList.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The count is written before the list and must be read back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.provinceCode);
        dest.writeString(this.provinceName);
        dest.writeInt(this.cityCount);
        dest.writeTypedList(this.cityList);
    }

    protected Province(Parcel in) {
        this.provinceCode = in.readString();
        this.provinceName = in.readString();
        this.cityCount = in.readInt();
        this.cityList = in.createTypedArrayList(City.CREATOR);
    }

    public static final Parcelable.Creator<Province> CREATOR = new Parcelable.Creator<Province>() {
        @Override
        public Province createFromParcel(Parcel source) {
            return new Province(source);
        }

        @Override
        public Province[] newArray(int size) {
            return new Province[size];
        }
    };
}
