/*
 * Like TagInfo, but country_id is a String and the constructor sets all three fields.
 */
package com.q1.minigames.bean;

/**
 * 标题实体类
 */

public class TagInfoId {

    //名字
    public String tagName;
    public int flagResId;
    public String country_id;

    public TagInfoId(String tagName, int flagResId,String country_id) {
        this.tagName = tagName;
        this.flagResId = flagResId;
        this.country_id= country_id;
    }
}
