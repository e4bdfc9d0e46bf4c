package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * An account of the accounting-entry picker, in a tree by parent_id: is_leaf -1 is a folder, 1 an
 * account.
 */
@Table(name = "ti_item_config")
public class ItemConfig implements Serializable {

    private int id;
    private int parent_id;
    private int is_leaf;
    private int sku_id;
    private String item_name;

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getIs_leaf() {
        return is_leaf;
    }

    public String getItem_name() {
        return item_name;
    }
}
