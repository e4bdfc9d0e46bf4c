package com.evdanix.zhibo.bean;

import java.util.List;

/**
 * One block of the schedule: the classes of today, or of the days ahead in date order.
 */
public class JinToday {

    private List<VedioList> list;

    public List<VedioList> getList() {
        return list;
    }
}
