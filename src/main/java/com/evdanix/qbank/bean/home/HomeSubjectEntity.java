package com.evdanix.qbank.bean.home;

import java.io.Serializable;

/**
 * A subject of the app's sku, as the server lists them (home/subjects): its id and name.
 */
public class HomeSubjectEntity implements Serializable {

    public long id;
    public String subName;
}
