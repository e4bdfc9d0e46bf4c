package com.evdanix.living_sdk.living.emotion;

/** The version of the emoticon and gift pack on the server, and where to get it. */
public class AttachmentUpdate {
    private int id;
    private String version;
    private String url;

    public String getVersion() { return version; }
    public String getUrl() { return url; }
}
