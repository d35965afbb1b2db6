/*
 * Holds an error status and message as strings and passes them through a Parcel. writeToParcel and
 * the Parcel constructor must keep the same status-then-message order.
 */
package com.biz.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 错误消息
 *
 */
public class ResponseErrorJson implements Parcelable {


    /**
     * status : 001
     * message : 传入参数错误
     */

    public String status;
    public String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status is written as a string, not a number, so a code such as 001 keeps its leading
        // zeros.
        dest.writeString(this.status);
        dest.writeString(this.message);
    }

    public ResponseErrorJson() {
    }

    protected ResponseErrorJson(Parcel in) {
        this.status = in.readString();
        this.message = in.readString();
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor.
     */
    public static final Creator<ResponseErrorJson> CREATOR = new Creator<ResponseErrorJson>() {
        @Override
        public ResponseErrorJson createFromParcel(Parcel source) {
            return new ResponseErrorJson(source);
        }

        @Override
        public ResponseErrorJson[] newArray(int size) {
            return new ResponseErrorJson[size];
        }
    };
}
