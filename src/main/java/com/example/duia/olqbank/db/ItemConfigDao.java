/*
 * Reads menu items from the Read_TikuDB database as a tree linked by parent_id, with 0 marking a
 * root. List queries sort by is_leaf descending (the xUtils desc flag is true), so items with the
 * larger is_leaf value come first. Failed queries print the DbException and return null.
 */
package com.example.duia.olqbank.db;

import android.content.Context;

import com.example.duia.olqbank.bean.ItemConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 类描述：菜单选择
 */
public class ItemConfigDao {

  private Context mContext;

  public ItemConfigDao(Context context) {
    this.mContext = context;
  }

  /**
   * 根据父菜单id获取子菜单
   *
   * @param pid 父菜单id
   * @return List<ItemConfig>
   */
  public List<ItemConfig> getItemConfigsByPid(int pid) {

    List<ItemConfig> chapterList = null;
    try {
      chapterList = Read_TikuDB.getDB(mContext).findAll(
          Selector.from(ItemConfig.class).where("parent_id", "=", pid)
              .orderBy("is_leaf", true)); // 根据is_leaf排序
    } catch (DbException e) {
      e.printStackTrace();
    }
    return chapterList;
  }

  /**
   * 获取与给定菜单同级的菜单
   *
   * @param itemconfigParent 菜单
   * @return List<ItemConfig>
   */
  public List<ItemConfig> getItemConfigsByPidPid(ItemConfig itemconfigParent) {

    List<ItemConfig> chapterList = null;
    try {
      // Queries by the given item's own parent_id, so the result includes the item itself along
      // with its siblings. A null argument throws NullPointerException, which the DbException
      // handler does not catch.
      chapterList = Read_TikuDB.getDB(mContext).findAll(
          Selector
              .from(ItemConfig.class)
              .where("parent_id", "=", itemconfigParent.getParent_id())
              .orderBy("is_leaf", true)); // 根据is_leaf排序
    } catch (DbException e) {
      e.printStackTrace();
    }
    return chapterList;
  }

  /**
   * 根据skuid，获取父菜单
   *
   * @return ItemConfig
   */
  public ItemConfig getItemConfigBySkuId() {
    ItemConfig itemConfig = null;
    try {
      // Returns the first root item whose sku_id is 1; the method takes no sku argument.
      itemConfig = Read_TikuDB.getDB(mContext).findFirst(
          Selector.from(ItemConfig.class).where("parent_id", "=", 0)
              .and("sku_id", "=", 1));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return itemConfig;
  }

  /**
   * 根据Id，获取ItemConfig
   *
   * @return ItemConfig
   */
  public ItemConfig getItemConfigById(int id) {
    ItemConfig itemConfig = null;
    try {
      // Returns null when no item has this id.
      itemConfig = Read_TikuDB.getDB(mContext).findFirst(
          Selector.from(ItemConfig.class).where("id", "=", id));
    } catch (DbException e) {
      e.printStackTrace();
    }
    return itemConfig;
  }

}
