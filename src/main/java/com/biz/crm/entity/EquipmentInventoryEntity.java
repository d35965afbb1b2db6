/*
 * Holds one device's model, code and picture list as public mutable fields.
 */
package com.biz.crm.entity;

import com.biz.crm.viewholder.AddPhotoViewHolder;

import java.util.List;

public class EquipmentInventoryEntity {
    /** 设备型号 */
    public String deviceModel;
    /** 图片 */
    public List<ImageEntity> pictureList;
    public String deviceCode;

    /**
     * Keeps a view holder reference inside this data object.
     */
    public AddPhotoViewHolder mAddPhotoViewHolder;
}
