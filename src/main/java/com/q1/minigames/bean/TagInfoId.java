package com.q1.minigames.bean;

/**
 * 标题实体类
 */

public class TagInfoId {

    //名字
    public String tagName;
    public int tagurl;
    public String country_id;

    public TagInfoId(String tagName, int tagurl,String country_id) {
        this.tagName = tagName;
        this.tagurl = tagurl;
        this.country_id= country_id;
    }
}
