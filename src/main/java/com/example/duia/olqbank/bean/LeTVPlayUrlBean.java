package com.example.duia.olqbank.bean;

/**
 * The LeTV cloud's play-URL reply: code 0 on success, the main URL (Base64) of the first video.
 */
public class LeTVPlayUrlBean {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private VideoList video_list;

        public VideoList getVideo_list() {
            return video_list;
        }
    }

    public static class VideoList {
        private Video video_1;

        public Video getVideo_1() {
            return video_1;
        }
    }

    public static class Video {
        private String main_url;

        public String getMain_url() {
            return main_url;
        }
    }
}
