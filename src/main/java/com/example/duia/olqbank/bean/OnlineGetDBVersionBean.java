package com.example.duia.olqbank.bean;

/** The tiku host's answer to getDBVersion: the newest question-bank package of a sku. */
public class OnlineGetDBVersionBean {

    private int state;
    private String stateInfo;
    private ResInfoEntity resInfo;

    public int getState() {
        return state;
    }

    public ResInfoEntity getResInfo() {
        return resInfo;
    }

    /** One package: its sku, version, zip address and size in MB. */
    public static class ResInfoEntity {
        private int sku_id;
        private String version;
        private String data_path;
        private String file_size;

        public int getSku_id() {
            return sku_id;
        }

        public String getVersion() {
            return version;
        }

        public String getData_path() {
            return data_path;
        }

        public String getFile_size() {
            return file_size;
        }
    }
}
