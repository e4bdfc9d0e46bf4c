package com.evdanix.qbank.bean.home;

/**
 * A module of the home for a subject (home/modelInfos): its code (what it opens), whether it is
 * for members only (isVip 2) and its name, and the address of its icon where it has one.
 */
public class HomeModelInfoEntity {

    public int code;
    public int isVip;
    public String modelName;
    public String modelIcon;
}
