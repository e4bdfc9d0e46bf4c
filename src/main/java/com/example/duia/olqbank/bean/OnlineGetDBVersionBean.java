package com.example.duia.olqbank.bean;

/**
 * The question-bank host's answer on a sku's current question bank: state 0 with the package
 * (its address, version, sku and size in MB).
 */
public class OnlineGetDBVersionBean {
    private int state;
    private ResInfoEntity resInfo;

    public int getState() { return state; }
    public ResInfoEntity getResInfo() { return resInfo; }

    public static class ResInfoEntity {
        private String data_path;
        private String version;
        private int sku_id;
        private String file_size;

        public String getData_path() { return data_path; }
        public String getVersion() { return version; }
        public int getSku_id() { return sku_id; }
        public String getFile_size() { return file_size; }
    }
}
