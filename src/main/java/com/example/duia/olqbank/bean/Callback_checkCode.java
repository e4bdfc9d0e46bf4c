package com.example.duia.olqbank.bean;

/**
 * The answer to registering or checking a code: resInfo is the user.
 */
public class Callback_checkCode extends BaseModle<Users> {
}
