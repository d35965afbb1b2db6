/*
 * Holds one image material record as public fields and lets Android pass it between components
 * through a Parcel. writeToParcel writes the fields in a fixed order, and the Parcel constructor
 * reads them back in that same order. The fields orders and status travel as ints and every other
 * field travels as a string. CREATOR is the entry point the framework uses to rebuild single
 * instances and arrays.
 */
package com.biz.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * entity
 * 图片素材选取
 *
 */
public class ImageMaterialEntity implements Parcelable {

	public String accessKeyId;
	public String accessKeySecret;
	public String bucketName;
	public String code;
	public String createId;
	public String createName;
	public String createTime;
	public String endpoint;
	public String fileKey;
	public String id;
	public String info;
	public String modifyId;
	public String modifyName;
	public String modifyTime;
	public String name;
	public int orders;
	public String sidx;
	public String sord;
	public int status;
	public String type;
	public String url;

	@Override
	public int describeContents () {
		// Returns zero flags because the parcel carries only strings and ints, with no file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor exactly, since
		// parcel values carry no names; adding or moving a field on one side only shifts every
		// later value.
		dest.writeString(this.accessKeyId);
		dest.writeString(this.accessKeySecret);
		dest.writeString(this.bucketName);
		dest.writeString(this.code);
		dest.writeString(this.createId);
		dest.writeString(this.createName);
		dest.writeString(this.createTime);
		dest.writeString(this.endpoint);
		dest.writeString(this.fileKey);
		dest.writeString(this.id);
		dest.writeString(this.info);
		dest.writeString(this.modifyId);
		dest.writeString(this.modifyName);
		dest.writeString(this.modifyTime);
		dest.writeString(this.name);
		dest.writeInt(this.orders);
		dest.writeString(this.sidx);
		dest.writeString(this.sord);
		dest.writeInt(this.status);
		dest.writeString(this.type);
		dest.writeString(this.url);
	}

	/**
	 * Leaves every string null and both ints at 0; writeString accepts null and readString returns
	 * it, so unset strings come back as null.
	 */
	public ImageMaterialEntity () {
	}

	protected ImageMaterialEntity (Parcel in) {
		this.accessKeyId = in.readString();
		this.accessKeySecret = in.readString();
		this.bucketName = in.readString();
		this.code = in.readString();
		this.createId = in.readString();
		this.createName = in.readString();
		this.createTime = in.readString();
		this.endpoint = in.readString();
		this.fileKey = in.readString();
		this.id = in.readString();
		this.info = in.readString();
		this.modifyId = in.readString();
		this.modifyName = in.readString();
		this.modifyTime = in.readString();
		this.name = in.readString();
		this.orders = in.readInt();
		this.sidx = in.readString();
		this.sord = in.readString();
		this.status = in.readInt();
		this.type = in.readString();
		this.url = in.readString();
	}

	/**
	 * Required static field named CREATOR; createFromParcel delegates to the Parcel constructor,
	 * and newArray returns an array of the requested size holding only nulls.
	 */
	public static final Parcelable.Creator<ImageMaterialEntity> CREATOR = new Parcelable.Creator<ImageMaterialEntity>() {
		@Override
		public ImageMaterialEntity createFromParcel (Parcel source) {return new ImageMaterialEntity(source);}

		@Override
		public ImageMaterialEntity[] newArray (int size) {return new ImageMaterialEntity[size];}
	};
}
