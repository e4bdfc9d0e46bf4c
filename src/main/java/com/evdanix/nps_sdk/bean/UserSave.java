/*
 * Maps one row of the UserSave table through the xUtils annotations; a row is filled by its two
 * setters and keyed by its own int id column.
 */
package com.evdanix.nps_sdk.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A user who has rated a version (its version code).
 */
@Table(name = "UserSave")
public class UserSave {

    @Column(column = "id")
    @Id
    private int id;

    @Column(column = "userId")
    private int userId;

    @Column(column = "version")
    private int version;

    /**
     * The empty constructor lets the database layer build the rows it reads back.
     */
    public UserSave() {
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
