/*
 * Represents a work task with its executor, copy recipient, times, content, status code, two image
 * lists and replies. getStatusDesc turns the numeric taskStatus into display text, and
 * getImgUrlList and getImgApproUrlList pull only the URLs out of the image lists. writeToParcel
 * flattens the whole object to an Android Parcel, including the nested ImageEntity and ReplyEntity
 * lists. The Parcel constructor rebuilds it through CREATOR in the same field order.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.util.Lists;

import java.util.List;

/**
 * 任务实体
 */

public class TaskEntity implements Parcelable {

    public String id;	                    //ID
    public String copierBy;	                //抄送人编码
    public String copierName;	            //抄送人名称
    public String endTime;	                //完成时间
    public String createName;	            //创建人
    public String executorBy;	            //执行人
    public String executorName;	            //执行人姓名
    public String executorPosCode;	        //执行人岗位
    public String executorPosName;	        //执行人岗位名称
    public String imgJson;	                //图片上传显示
    public List<ImageEntity> imgList;
    public List<ImageEntity> imgApproList;
    public String releaseTime;	            //发布时间
    public String remark;	                //备注
    public String taskContent;	            //任务内容
    public int taskStatus;	                //0未完成 1已完成 2已回绝 3已超期完成
    public List<ReplyEntity> workTaskReplyVoList;

    public TaskEntity() {
    }

    /**
     * Maps taskStatus 0 to 3 onto the four labels listed beside the field. Any other value, such
     * as 4 or -1, falls through every branch and yields an empty string rather than null.
     */
    public String getStatusDesc() {
        String result = "";
        if (taskStatus == 0) {
            result = "未完成";
        } else if (taskStatus == 1) {
            result = "已完成";
        } else if (taskStatus == 2) {
            result = "已回绝";
        } else if (taskStatus == 3) {
            result = "已超期完成";
        }
        return result;
    }

    /**
     * Adds each imgApproList entry's imgUrl, in list order, to the list from Lists.newArrayList.
     * If Lists.isNotEmpty rejects imgApproList, that list is returned with nothing added.
     */
    public List<String> getImgApproUrlList() {
        List<String> imgUrlList = Lists.newArrayList();
        if (Lists.isNotEmpty(imgApproList)) {
            for (ImageEntity imageEntity : imgApproList) {
                imgUrlList.add(imageEntity.imgUrl);
            }
        }
        return imgUrlList;
    }

    /**
     * Same extraction as getImgApproUrlList, but over imgList.
     */
    public List<String> getImgUrlList() {
        List<String> imgUrlList = Lists.newArrayList();
        if (Lists.isNotEmpty(imgList)) {
            for (ImageEntity imageEntity : imgList) {
                imgUrlList.add(imageEntity.imgUrl);
            }
        }
        return imgUrlList;
    }

    protected TaskEntity(Parcel in) {
        id = in.readString();
        copierBy = in.readString();
        copierName = in.readString();
        endTime = in.readString();
        createName = in.readString();
        executorBy = in.readString();
        executorName = in.readString();
        executorPosCode = in.readString();
        executorPosName = in.readString();
        imgJson = in.readString();
        // The two image lists are read back in the order they were written, imgList before
        // imgApproList; swapping them would silently exchange the two lists' contents.
        imgList = in.createTypedArrayList(ImageEntity.CREATOR);
        imgApproList = in.createTypedArrayList(ImageEntity.CREATOR);
        releaseTime = in.readString();
        remark = in.readString();
        taskContent = in.readString();
        // taskStatus is the only int in the stream and must be read with readInt at the same point
        // writeToParcel calls writeInt.
        taskStatus = in.readInt();
        workTaskReplyVoList = in.createTypedArrayList(ReplyEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(copierBy);
        dest.writeString(copierName);
        dest.writeString(endTime);
        dest.writeString(createName);
        dest.writeString(executorBy);
        dest.writeString(executorName);
        dest.writeString(executorPosCode);
        dest.writeString(executorPosName);
        dest.writeString(imgJson);
        dest.writeTypedList(imgList);
        dest.writeTypedList(imgApproList);
        dest.writeString(releaseTime);
        dest.writeString(remark);
        dest.writeString(taskContent);
        dest.writeInt(taskStatus);
        dest.writeTypedList(workTaskReplyVoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TaskEntity> CREATOR = new Creator<TaskEntity>() {
        @Override
        public TaskEntity createFromParcel(Parcel in) {
            return new TaskEntity(in);
        }

        @Override
        public TaskEntity[] newArray(int size) {
            return new TaskEntity[size];
        }
    };
}
