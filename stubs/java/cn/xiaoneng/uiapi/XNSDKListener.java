/*
 * Stand-in for the Xiaoneng customer-service chat SDK (a service that is not rebuilt): the listener
 * the app gives the SDK for chat messages, unread counts and taps in the chat.
 */
package cn.xiaoneng.uiapi;

public interface XNSDKListener {
    void onChatMsg(boolean isSend, String uid, String msg, String language, String time, long id);

    void onUnReadMsg(String uid, String msg, String language, String time, int id);

    void onClickFunctionIcon(String s, String s1);

    void onClickUrlorEmailorNumber(int i, String s);

    void onClickMatchedStr(String s, String s1);

    void onClickShowGoods(int i, int i1, String s, String s1, String s2, String s3, String s4, String s5);

    void onError(int i);
}
