package com.example.welcome_banner;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The welcome banner of a sku, as appBack/getWelcomeBanner answers it and WelcomeBanner.db keeps
 * it: its image, where a tap leads (type, with url or params), the dates it is shown between
 * (epoch ms) and whether VIPs see it (isVipShow 0: everyone, 1: only users who are not VIP).
 */
@Table(name = "WelcomeBanner")
public class WelcomeBanner {

    @Id
    @Column(column = "id")
    private int id;

    @Column(column = "logoImg")
    private String logoImg;

    @Column(column = "type")
    private int type;

    @Column(column = "url")
    private String url;

    /** The forum category (type 3) or topic (type 2) that a tap opens. */
    @Column(column = "params")
    private String params;

    @Column(column = "beginTime")
    private long beginTime;

    @Column(column = "endTime")
    private long endTime;

    @Column(column = "isVipShow")
    private int isVipShow;

    public int getId() {
        return id;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public int getIsVipShow() {
        return isVipShow;
    }
}
