package com.example.duia.olqbank.bean;

/** Xiaomi account's user profile answer: code 0 with the user's id, nickname and icon. */
public class OlqbankXMLoginMessage {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userId;
        private String miliaoNick;
        private String miliaoIcon;

        public String getUserId() {
            return userId;
        }

        public String getMiliaoNick() {
            return miliaoNick;
        }

        public String getMiliaoIcon() {
            return miliaoIcon;
        }
    }
}
