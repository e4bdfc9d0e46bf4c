package com.evdanix.zhibo.bean;

import java.io.Serializable;

/**
 * An ad of the sku shown above the schedule: its image and the page it opens.
 */
public class Msgdesc implements Serializable {

    private int id;
    private String title;
    private String image;
    private String url;
    private int sku;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public int getSku() {
        return sku;
    }
}
