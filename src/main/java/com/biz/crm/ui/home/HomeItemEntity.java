/*
 * Tags a home list row with an int view type, which a multi-item adapter reads through getItemType
 * to pick its layout.
 */
package com.biz.crm.ui.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeItemEntity implements MultiItemEntity{
    /**
     * Defined type codes; the constructor does not check its argument against them.
     */
    public final static int TYPE_AD = 10;
    public final static int TYPE_FUNCTION_LIST = 20;

    private int itemType;



    public HomeItemEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
