package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;

/**
 * A picture picked for a topic or reply: the original file, its scaled copy and the icon shown.
 */
public class SendPicEntity implements Serializable {

    private final String picPath;
    private final String picCatePath;
    private final int iconResId;

    public SendPicEntity(String picPath, String picCatePath, int iconResId) {
        this.picPath = picPath;
        this.picCatePath = picCatePath;
        this.iconResId = iconResId;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPicCatePath() {
        return picCatePath;
    }

    public int getIconResId() {
        return iconResId;
    }
}
