/*
 * Pairs a group name with a TagInfo list; the constructor keeps the caller's list reference, not a
 * copy.
 */
package com.q1.minigames.bean;

import java.util.ArrayList;

/**
 *标题实体类
 */

public class TagsEntity {

    //分组名称
    public String tagsName;
    //分组下的标签
    public ArrayList<TagInfo> tagInfoList;

    public TagsEntity(String tagsName, ArrayList<TagInfo> tagInfoList) {
        this.tagsName = tagsName;
        this.tagInfoList = tagInfoList;
    }
}
