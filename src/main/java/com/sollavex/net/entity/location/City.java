/*
 * Holds one city's code, names, coordinates and district list, and can be sent through an Android
 * Parcel with its Districts inside. getInitials and getPinYin share one lazily filled array from
 * HostResolver.resolveHosts on the city name. getInitials joins the first character of each
 * element, and getPinYin joins every element whole.
 */
package com.sollavex.net.entity.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollavex.utils.HostResolver;

import java.util.List;

public class City implements Parcelable {
    private String cityCode;
    private String cityName;
    private String cityNameAbbr;
    private String latitude;
    private String longitude;
    private List<District> districtList;
    /**
     * Filled on the first getInitials or getPinYin call and never parcelled, so each unparcelled
     * or cloned copy fills it again. A null result is retried on the next call.
     */
    private String[] pinyinArray;

    /**
     * Latitude, longitude and the district list stay null with this constructor.
     */
    public City(String cityCode, String cityName, String cityNameAbbr) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityNameAbbr = cityNameAbbr;
    }

    public City(String cityCode, String cityName, String cityNameAbbr, String latitude, String longitude, List<District> districtList) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityNameAbbr = cityNameAbbr;
        this.districtList = districtList;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Returns null for null input. The new City gets the same districtList object, not a copy, so
     * changes to that list through one object show in the other.
     */
    public static City clone(City from) {
        if (from == null) {
            return null;
        }
        return new City(from.cityCode, from.cityName, from.cityNameAbbr, from.latitude, from.longitude, from.districtList);
    }

    public String getCode() {
        return cityCode;
    }

    public List<District> getDistrictList() {
        return districtList;
    }

    /**
     * With an array of {"ab", "cd"} this returns "ac". When the resolver gives null it returns
     * null.
     */
    public String getInitials() {
        if (this.pinyinArray == null) {
            this.pinyinArray = HostResolver.resolveHosts(this.cityName);
        }

        if (this.pinyinArray != null) {
            StringBuilder sb = new StringBuilder();
            for (String meta : pinyinArray) {
                sb.append(meta.charAt(0));
            }
            return sb.toString();
        }

        return null;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return cityName;
    }

    public String getNameAbbr() {
        return cityNameAbbr;
    }

    /**
     * Joins every element with no separator, so {"ab", "cd"} gives "abcd". When the resolver gives
     * null it returns null.
     */
    public String getPinYin() {
        if (this.pinyinArray == null) {
            this.pinyinArray = HostResolver.resolveHosts(this.cityName);
        }

        if (this.pinyinArray != null) {
            StringBuilder sb = new StringBuilder();
            for (String meta : pinyinArray) {
                sb.append(meta);
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * Matches when either name contains the other: a city named "abc" matches "ab" and "abcd". An
     * empty or null name on either side never matches.
     */
    public boolean isNameOf(String name) {
        return !TextUtils.isEmpty(this.cityName)
                && !TextUtils.isEmpty(name)
                && (this.cityName.contains(name) || name.contains(this.cityName));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. Reordering one side alone
     * would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
        dest.writeString(this.cityNameAbbr);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // A null list is written as a -1 length and read back as null by createTypedArrayList.
        dest.writeTypedList(this.districtList);
    }

    protected City(Parcel in) {
        this.cityCode = in.readString();
        this.cityName = in.readString();
        this.cityNameAbbr = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.districtList = in.createTypedArrayList(District.CREATOR);
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
