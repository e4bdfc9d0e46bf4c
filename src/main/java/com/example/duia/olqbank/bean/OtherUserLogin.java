package com.example.duia.olqbank.bean;

/**
 * The answer to logging in through another platform: resInfo is the user; isRegist 0 when this
 * login made the user.
 */
public class OtherUserLogin extends BaseModle<Users> {

    private int isRegist;

    public int getIsRegist() {
        return isRegist;
    }
}
