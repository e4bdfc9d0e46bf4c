package com.example.duia.olqbank.bean;

/**
 * The answer to logging in or changing the user: resInfo is the user.
 */
public class Callback_login extends BaseModle<Users> {
}
