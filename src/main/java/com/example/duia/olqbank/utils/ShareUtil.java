package com.example.duia.olqbank.utils;

/**
 * The app's shared settings under the question bank's name: the same store and methods as the
 * welcome banner's ShareUtil (and SharePreUtil).
 */
public class ShareUtil extends com.example.welcome_banner.ShareUtil {
}
