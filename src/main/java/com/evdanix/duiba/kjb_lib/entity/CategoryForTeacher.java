/*
 * A serializable holder for one category's teachers, each a SelectByTeacher entry; the list stays
 * null until it is set.
 */
package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * The teachers who answer in a category.
 */
public class CategoryForTeacher implements Serializable {

    private java.util.ArrayList<SelectByTeacher> listTeachers;

    public java.util.ArrayList<SelectByTeacher> getListTeachers() {
        return listTeachers;
    }

    public void setListTeachers(java.util.ArrayList<SelectByTeacher> listTeachers) {
        this.listTeachers = listTeachers;
    }
}
