/*
 * A category row that the xUtils database maps to the CategoryAppType table, one column per field.
 * KJBUtils replaces a sku's rows whenever it fetches that sku's category list again, and then
 * reads the group id back from the stored rows.
 */
package com.evdanix.duiba.kjb_lib.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * A forum category of a group (isSon 0: top level).
 */
@Table(name = "CategoryAppType")
public class CategoryAppType implements Serializable {

    /**
     * The server's id is the primary key as given: NoAutoIncrement keeps the database from
     * assigning its own, so the value set here is the key that is stored.
     */
    @Column(column = "id")
    @NoAutoIncrement
    private int id;

    /**
     * The sku the row was fetched for; KJBUtils removes a sku's stored rows by this value before
     * it saves a fresh list.
     */
    @Column(column = "skuId")
    private int skuId;

    @Column(column = "duibaGroupId")
    private int duibaGroupId;

    @Column(column = "isSon")
    private int isSon;

    @Column(column = "categoryType")
    private int categoryType;

    @Column(column = "category")
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getDuibaGroupId() {
        return duibaGroupId;
    }

    public void setDuibaGroupId(int duibaGroupId) {
        this.duibaGroupId = duibaGroupId;
    }

    public int getIsSon() {
        return isSon;
    }

    public void setIsSon(int isSon) {
        this.isSon = isSon;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
