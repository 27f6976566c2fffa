/*
 * Holds a tag name and a flagResId set by the constructor; country_id stays 0 until assigned.
 */
package com.q1.minigames.bean;

/**
 * 标题实体类
 */

public class TagInfo {

    //名字
    public String tagName;
    public int flagResId;
    public int country_id;

    public TagInfo(String tagName, int flagResId) {
        this.tagName = tagName;
        this.flagResId = flagResId;
    }
}
