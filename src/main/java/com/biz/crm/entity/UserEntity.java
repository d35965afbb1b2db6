/*
 * Holds a user's session token, login credentials, staff and position details, and the list of
 * positions they hold. It is passed between Android components as a Parcel. writeToParcel writes
 * the fields in declaration order, with positionVos as a typed list. The Parcel constructor,
 * reached through CREATOR, reads them back in that order and rebuilds the positions with
 * PositionEntity.CREATOR.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 用户实体
 */
public class UserEntity implements Parcelable {

    public String token;
    public String username;     //登录账号
    public String password;     //登录密码
    public String staffcode;    //员工编码
    public String realName;     //名字
    public String postName;     //职位
    public String posCode;      //职位Code
    public String postId;       //职位Id
    public String orgName;      //所属终端
    public String phoneNumber;  //手机号码
    public String custItemId;
    public String userType;     //用户类型
    /**
     * Written as a typed list between userType and userId; after a parcel round trip a null list
     * comes back null and an empty one comes back empty.
     */
    public ArrayList<PositionEntity> positionVos;
    public String userId;       //用户ID
    public String currentPositionLevel; //当前岗位

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.username);
        dest.writeString(this.password);
        dest.writeString(this.staffcode);
        dest.writeString(this.realName);
        dest.writeString(this.postName);
        dest.writeString(this.posCode);
        dest.writeString(this.postId);
        dest.writeString(this.orgName);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.custItemId);
        dest.writeString(this.userType);
        dest.writeTypedList(this.positionVos);
        dest.writeString(this.userId);
        dest.writeString(this.currentPositionLevel);
    }

    public UserEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field, so a field added to one method without the other
     * would shift every later value.
     */
    protected UserEntity(Parcel in) {
        this.token = in.readString();
        this.username = in.readString();
        this.password = in.readString();
        this.staffcode = in.readString();
        this.realName = in.readString();
        this.postName = in.readString();
        this.posCode = in.readString();
        this.postId = in.readString();
        this.orgName = in.readString();
        this.phoneNumber = in.readString();
        this.custItemId = in.readString();
        this.userType = in.readString();
        this.positionVos = in.createTypedArrayList(PositionEntity.CREATOR);
        this.userId = in.readString();
        this.currentPositionLevel = in.readString();
    }

    /**
     * Gives Android the factory it needs to rebuild UserEntity objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
