package com.example.duia.olqbank.utils;

import android.content.Context;

/**
 * The app's skin: 0 day, 1 night, as the side menu's night switch keeps it ("is_day_night").
 */
public class SkinSettingManager {

    private final Context context;

    public SkinSettingManager(Context context) {
        this.context = context;
    }

    public int getSkinType() {
        return PrefUtils.getBoolean(context, "is_day_night", false) ? 1 : 0;
    }
}
