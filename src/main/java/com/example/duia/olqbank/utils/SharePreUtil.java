package com.example.duia.olqbank.utils;

import com.example.welcome_banner.ShareUtil;

/**
 * The app's shared settings (login flag, chosen city, reminders...): the same store and methods
 * as the welcome banner's ShareUtil.
 */
public class SharePreUtil extends ShareUtil {
}
