package com.evdanix.onlineconfig.bean;

/**
 * The newest version of the app, as appBack/getVersion answers it. coerce 2 is a forced update.
 */
public class VersionBean {

    private String version;
    private String content;
    private int coerce;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public int getCoerce() {
        return coerce;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
