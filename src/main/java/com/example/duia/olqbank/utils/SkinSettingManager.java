package com.example.duia.olqbank.utils;

import android.content.Context;

/** The screens' skin: 0 is the day skin (the only one this app sets), other values the night skin. */
public class SkinSettingManager {

    private final Context context;

    public SkinSettingManager(Context context) {
        this.context = context;
    }

    public int getSkinType() {
        return SharePreUtil.getIntData(context, "skinType", 0);
    }
}
