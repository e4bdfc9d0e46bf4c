/*
 * Pairs a sku's code and name with one of its subject codes and names, built either empty or with
 * every column.
 */
package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A subject of a sku.
 */
@Table(name = "sku_subject")
public class SkuSubject implements Serializable {

    /**
     * id has no getter, so it is set only through the five-argument constructor.
     */
    private int id;
    private int sku;
    private String sku_name;
    private int subject_code;
    private String subject_name;

    public SkuSubject() {
    }

    /**
     * Unlike the other row beans here, this constructor also takes id, so the caller must supply
     * the row id.
     */
    public SkuSubject(int id, int sku, String sku_name, int subject_code, String subject_name) {
        this.id = id;
        this.sku = sku;
        this.sku_name = sku_name;
        this.subject_code = subject_code;
        this.subject_name = subject_name;
    }

    public int getSku() {
        return sku;
    }

    public String getSku_name() {
        return sku_name;
    }

    public int getSubject_code() {
        return subject_code;
    }

    public String getSubject_name() {
        return subject_name;
    }
}
