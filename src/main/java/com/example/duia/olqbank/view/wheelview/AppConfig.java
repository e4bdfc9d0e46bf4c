/*
 * Holds the wheel picker's fixed debug switch and log tag.
 */
package com.example.duia.olqbank.view.wheelview;

/**
 * @ClassName AppConfig
 * @Description 配置类
 */
public class AppConfig {

    public static final boolean DEBUG_ENABLE = false;

    public static final String DEBUG_TAG = "wheelpicker";

}
