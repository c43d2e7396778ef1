/*
 * Holds one content ad: title, description, icon, big image and package name. Gson fills it from
 * JSON, with snake_case keys for the image and package fields. It is passed between Android
 * components as a Parcelable. CREATOR links writeToParcel to the Parcel constructor, which reads
 * the same five strings back in the same order.
 */
package com.free.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentAdsBean implements Parcelable {
    private String title;
    private String desc;
    private String icon;
    /**
     * Maps the JSON key big_image onto this field.
     */
    @SerializedName("big_image")
    private String bigImage;
    @SerializedName("package_name")
    private String packageName;

    /**
     * Allows empty construction, with fields left null until the setters fill them.
     */
    public ContentAdsBean() {
    }

    /**
     * The read order must match writeToParcel exactly. A mismatch would silently put strings into
     * the wrong fields, because every field has the same type.
     */
    protected ContentAdsBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        icon = in.readString();
        bigImage = in.readString();
        packageName = in.readString();
    }

    /**
     * Parcelable requires this so the framework can rebuild single instances and typed arrays from
     * a Parcel.
     */
    public static final Creator<ContentAdsBean> CREATOR = new Creator<ContentAdsBean>() {
        @Override
        public ContentAdsBean createFromParcel(Parcel in) {
            return new ContentAdsBean(in);
        }

        @Override
        public ContentAdsBean[] newArray(int size) {
            return new ContentAdsBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ContentAdsBean{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, desc, icon, bigImage, packageName is the contract the Parcel
        // constructor reads back.
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(bigImage);
        dest.writeString(packageName);
    }
}
