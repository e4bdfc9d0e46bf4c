package com.evdanix.duiba.kjb_lib.db;

import android.content.Context;

import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories the forum home shows as tabs: the group's top-level ones, or only those of the
 * category types the host asks for.
 */
public class HomeCatesData {

    public static List<CategoryAppType> getData(Context context, int... categoryTypes) {
        List<CategoryAppType> all = CategoryAppTypeDao.getCategoryByNotSonAndGid(context, KJBUtils.getGroupIdByKjbLib(context), 0);
        List<CategoryAppType> data = new ArrayList<>();
        if (all == null) {
            return data;
        }
        for (CategoryAppType category : all) {
            if (categoryTypes == null || categoryTypes.length == 0 || contains(categoryTypes, category.getCategoryType())) {
                data.add(category);
            }
        }
        return data;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
