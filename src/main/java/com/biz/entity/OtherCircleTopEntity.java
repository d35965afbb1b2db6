/*
 * Carries a count string plus follow and like flags, and sends them through a Parcel in the order
 * count, is_focus, is_like.
 */
package com.biz.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * entity
 * 其他 圈子置顶 信息
 *
 */
public class OtherCircleTopEntity implements Parcelable {

	public String count;
//是否关注(0--未关注，1--关注)
	public int is_focus;
//是否点赞(0--未点赞，1--已点赞)
	public int is_like;

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		// This order must stay identical to the reads in the Parcel constructor, because a parcel
		// stores values by position only.
		dest.writeString(this.count);
		dest.writeInt(this.is_focus);
		dest.writeInt(this.is_like);
	}

	public OtherCircleTopEntity () {
	}

	protected OtherCircleTopEntity (Parcel in) {
		this.count = in.readString();
		this.is_focus = in.readInt();
		this.is_like = in.readInt();
	}

	/**
	 * Rebuilds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<OtherCircleTopEntity> CREATOR = new Parcelable.Creator<OtherCircleTopEntity>() {
		@Override
		public OtherCircleTopEntity createFromParcel (Parcel source) {return new OtherCircleTopEntity(source);}

		@Override
		public OtherCircleTopEntity[] newArray (int size) {return new OtherCircleTopEntity[size];}
	};
}
