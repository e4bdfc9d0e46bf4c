package com.example.duia.olqbank.bean;

/**
 * The answer to logging in through another platform: resInfo is the user.
 */
public class OtherUserLogin extends BaseModle<Users> {
}
