/*
 * Holds one visit step, made of an id, a directory code and name, and a list of NetConfigRowEntity
 * results, and parcels it. The three strings go first and the list last, so the Parcel constructor
 * reads them back in that order, using NetConfigRowEntity.CREATOR to rebuild each element.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VisitStepEntity implements Parcelable {
    /**
     * id
     **/
    public String id;
    public String directoryCode;
    public String directoryName;
    public List<NetConfigRowEntity> inputResults;

    public VisitStepEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.directoryCode);
        dest.writeString(this.directoryName);
        // writeTypedList records a null list as null, and createTypedArrayList in the constructor
        // then gives null rather than an empty list.
        dest.writeTypedList(this.inputResults);
    }

    protected VisitStepEntity(Parcel in) {
        this.id = in.readString();
        this.directoryCode = in.readString();
        this.directoryName = in.readString();
        this.inputResults = in.createTypedArrayList(NetConfigRowEntity.CREATOR);
    }

    public static final Creator<VisitStepEntity> CREATOR = new Creator<VisitStepEntity>() {
        @Override
        public VisitStepEntity createFromParcel(Parcel in) {
            return new VisitStepEntity(in);
        }

        @Override
        public VisitStepEntity[] newArray(int size) {
            return new VisitStepEntity[size];
        }
    };
}
