/*
 * A serializable record of one teacher entry: its id, its display name, and the category and group
 * it sits under. CategoryForTeacher holds a list of these.
 */
package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * A teacher of the teacher filter.
 */
public class SelectByTeacher implements Serializable {

    private int id;
    private String teacherName;
    /**
     * The category and group ids together place the teacher under one category of one group;
     * neither is checked here.
     */
    private int categoryId;
    private int groupId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
