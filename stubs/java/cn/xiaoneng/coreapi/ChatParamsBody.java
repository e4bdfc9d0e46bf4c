/*
 * Stand-in for the Xiaoneng customer-service chat SDK (a service that is not rebuilt): what the
 * chat is opened with.
 */
package cn.xiaoneng.coreapi;

import java.io.Serializable;

public class ChatParamsBody implements Serializable {

    public String startPageTitle;
    public String startPageUrl;
    public int clickurltoshow_type;
}
