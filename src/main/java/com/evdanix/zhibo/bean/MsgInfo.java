package com.evdanix.zhibo.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A message of a sku as the schedule database keeps it, and whether it was cleared.
 */
@DatabaseTable(tableName = "MsgInfo")
public class MsgInfo {

    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private int skuId;

    @DatabaseField
    private int msgId;

    @DatabaseField
    private boolean hasClean;

    @DatabaseField
    private long publishTime;
}
