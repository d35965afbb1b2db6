/*
 * Holds one menu tile: name, route code and id copied from a MenuEntity, an icon resource chosen
 * by the caller, and a badge count that can be changed later.
 */
package com.biz.crm.ui.home;

import com.biz.crm.entity.MenuEntity;

public class HomeAndMyMenuEntity {

    public String name;
    public String code;
    public String id;
    public int image;
    public int bubbleValue;

    public HomeAndMyMenuEntity(MenuEntity menuEntity, int image) {
        this.name = menuEntity.functionName;
        this.image = image;
        this.code = menuEntity.functionUrl;
        this.bubbleValue = menuEntity.bubbleValue;
        this.id = menuEntity.id;
    }
}
