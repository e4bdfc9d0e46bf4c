package com.evdanix.duiba.everyday_exercise.api;

import android.content.Context;

public class HttpAsyncUtil {

    /**
     * The ranking page of a group's daily exercise, for that user.
     */
    public static String getExerciseSortUrl(Context context, int groupId, int userId) {
        return RestUtils.getBaseUrl(context) + "exerciseSort?groupId=" + groupId + "&userId=" + userId;
    }
}
