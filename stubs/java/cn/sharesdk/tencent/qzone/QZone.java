/*
 * Stand-in for ShareSDK (cn.sharesdk), a share service that is not rebuilt: the QQ zone platform's name.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
