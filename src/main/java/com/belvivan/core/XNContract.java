/*
 * Holds shared constants: a preference file name and key, two broadcast action strings and three
 * status codes (-1, 1, 2). It also declares two callback interfaces for components that react to
 * those broadcasts, one returning a boolean and one receiving an int total.
 */
package com.belvivan.core;

public class XNContract {
    //=======相关XN参数start oooo===========
    /**
     * 通知显示的sp
     */
    public static final String SP_XNNAME = "xnsp";
    /**
     * 展开键
     */
    public static String SP_KEY_XNSHOW = "xnshow";


    /**
     * 收到小能消息产生的广播,一般在模块之间使用
     */
    public static final String XN_ACTION = "com.evdanix.broadcast";
    /**
     * 关闭页面的广播
     */
    public static final String XN_CLOSEHD_ACTION = "com.evdanix.xnclosehd";
    /**
     * -1: 清除红点并且回到小助手logo位置
     */
    public static final int XN_SHOULDGO=-1;

    /**
     * 1: 显示红点
     */
    public static final int XN_SHOULDSHOW=1;
    /**
     * 2: 各根据自己的展开键来
     */
    public static final int XN_UNKNOW=2;


    //=======相关XN参数end===========
    // ======收到小能消息之后的处理方式=========
    public interface XNReceiverListener {
        boolean ifOpenXNReceiver();//是否开启XNReceiver,表示是否需要清楚消息,true代表需要在相应的生命周期里面去掉消息
    }
    /**
     * 小能消息的观察者设计模式,在有小能消息时候的收到广播，进行相应的处理
     */
    public interface XNBaseObserver {
        void updateXN(int total);
    }
}
