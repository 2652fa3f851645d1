/*
 * Holds one district's code and name, and is parcelable inside a City's district list. getInitials
 * and getPinYin share a lazily filled array from HostResolver.resolveHosts on the district name,
 * and isNameOf compares names by containment either way.
 */
package com.sollavex.net.entity.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollavex.utils.HostResolver;

public class District implements Parcelable {
    private String districtCode;
    private String districtName;
    /**
     * Cached after its first non-null fill. It is not parcelled, so unparcelled copies rebuild it.
     */
    private String[] pinyinArray;

    public District(String districtCode, String districtName) {
        this.districtCode = districtCode;
        this.districtName = districtName;
    }

    public String getCode() {
        return districtCode;
    }

    /**
     * Takes the first character of each array element, so {"ab", "cd"} gives "ac". Returns null if
     * the resolver returns null.
     */
    public String getInitials() {
        if (this.pinyinArray == null) {
            this.pinyinArray = HostResolver.resolveHosts(this.districtName);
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

    public String getName() {
        return districtName;
    }

    /**
     * Concatenates the elements with no separator, so {"ab", "cd"} gives "abcd".
     */
    public String getPinYin() {
        if (this.pinyinArray == null) {
            this.pinyinArray = HostResolver.resolveHosts(this.districtName);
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
     * True when either name contains the other. A null or empty name on either side gives false.
     */
    public boolean isNameOf(String name) {
        return !TextUtils.isEmpty(this.districtName)
                && !TextUtils.isEmpty(name)
                && (this.districtName.contains(name) || name.contains(this.districtName));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only code and name are written, in the same order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.districtCode);
        dest.writeString(this.districtName);
    }

    protected District(Parcel in) {
        this.districtCode = in.readString();
        this.districtName = in.readString();
    }

    public static final Parcelable.Creator<District> CREATOR = new Parcelable.Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
            return new District(source);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };
}
