/*
 * Reads and sets the selected flag across a list of exam points, and joins the ids of the selected
 * ones.
 */
package com.evdanix.qbank.utils;

import android.text.TextUtils;

import com.evdanix.qbank.bean.points.TestingPointsEntity;

import java.util.ArrayList;
import java.util.List;

/** The exam points chosen for an export of wrong questions (their selected flag). */
public class PointSelectionUtils {

    public static boolean isAllSelected(List<TestingPointsEntity> points) {
        for (TestingPointsEntity point : points) {
            if (!point.selected) {
                return false;
            }
        }
        // Reached only when no point is unselected; an empty list still gives false, so having
        // nothing chosen never counts as all chosen.
        return !points.isEmpty();
    }

    /**
     * Flags are changed in place on the given entities, so anything holding the same objects sees
     * the change.
     */
    public static void selectAll(List<TestingPointsEntity> points) {
        for (TestingPointsEntity point : points) {
            point.selected = true;
        }
    }

    public static void unselectAll(List<TestingPointsEntity> points) {
        for (TestingPointsEntity point : points) {
            point.selected = false;
        }
    }

    /** The chosen points' ids, comma separated ("" for none). */
    public static String getSelectedIds(List<TestingPointsEntity> points) {
        List<String> ids = new ArrayList<>();
        for (TestingPointsEntity point : points) {
            if (point.selected) {
                ids.add(String.valueOf(point.id));
            }
        }
        // Ids are joined in list order; for example, selected points 3 and 7 give "3,7".
        return TextUtils.join(",", ids);
    }
}
