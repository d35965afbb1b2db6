/*
 * Bundles a list of ActCheckEntity with a list of VisitStepEntity so both travel in one parcel.
 * Each list is written with writeTypedList and read back with the matching element CREATOR,
 * actCheckLit first and then visitStepList, and each VisitStepEntity brings its own nested result
 * list with it.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VisitStepWrapEntity implements Parcelable {
    public List<ActCheckEntity> actCheckLit;
    public List<VisitStepEntity> visitStepList;

    /**
     * Stores the passed list references directly, so later changes made to those lists show
     * through this object.
     */
    public VisitStepWrapEntity(List<ActCheckEntity> actCheckLit, List<VisitStepEntity> visitStepList) {
        this.actCheckLit = actCheckLit;
        this.visitStepList = visitStepList;
    }

    public VisitStepWrapEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.actCheckLit);
        dest.writeTypedList(this.visitStepList);
    }

    protected VisitStepWrapEntity(Parcel in) {
        // The read order must match writeToParcel; swapping these two lines would make each list
        // be read with the wrong element CREATOR.
        this.actCheckLit = in.createTypedArrayList(ActCheckEntity.CREATOR);
        this.visitStepList = in.createTypedArrayList(VisitStepEntity.CREATOR);
    }

    public static final Creator<VisitStepWrapEntity> CREATOR = new Creator<VisitStepWrapEntity>() {
        @Override
        public VisitStepWrapEntity createFromParcel(Parcel in) {
            return new VisitStepWrapEntity(in);
        }

        @Override
        public VisitStepWrapEntity[] newArray(int size) {
            return new VisitStepWrapEntity[size];
        }
    };
}
