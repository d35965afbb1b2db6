/*
 * Carries one image reference, either a remote imgUrl with its extend value or a local imgPath,
 * and can be passed between Android components as a Parcelable. Parceling covers only the four
 * string fields, which are written and read back in the same fixed order.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageEntity implements Parcelable {

    public String imgUrl;
    public String imgPath;
    public String fileName;
    public String extend;

    /**
     * Kept out of both the parcel and toString, so an instance rebuilt through CREATOR always has
     * this field null.
     */
    public PicMetaEntity picMetaEntity;

    @Override
    public String toString() {
        return "ImageEntity{" +
                "imgUrl='" + imgUrl + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }

    public ImageEntity(String imgPath) {
        this.imgPath = imgPath;
    }

    public ImageEntity(String imgUrl, String extend) {
        this.imgUrl = imgUrl;
        this.extend = extend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor below, field for field. A null string
        // is written as null and read back as null.
        dest.writeString(this.imgUrl);
        dest.writeString(this.imgPath);
        dest.writeString(this.fileName);
        dest.writeString(this.extend);
    }

    public ImageEntity() {
    }

    protected ImageEntity(Parcel in) {
        this.imgUrl = in.readString();
        this.imgPath = in.readString();
        this.fileName = in.readString();
        this.extend = in.readString();
    }

    public static final Parcelable.Creator<ImageEntity> CREATOR = new Parcelable.Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel source) {
            return new ImageEntity(source);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

}
