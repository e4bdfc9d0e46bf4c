package com.evdanix.qbank.bean.list;

/** A region whose papers can be listed (Gson). */
public class TerrainEntity {

    public String cityName;
    public int cityCode;
}
