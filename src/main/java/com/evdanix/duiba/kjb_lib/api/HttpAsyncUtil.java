/*
 * Builds absolute URLs for forum web pages, API calls and uploaded files, and starts file
 * downloads. The builders share one environment rule: if KJBUtils.getIsNotKjbSelfByKjbLib is true,
 * the environment name comes from KJBUtils.getApiEnvByKjbLib; otherwise it is fixed to "test".
 * That name then picks a base URL from Constants. getCurrentFilepath completes relative paths
 * through getFileUrl, then percent-encodes the result while keeping URL delimiters readable.
 */
package com.evdanix.duiba.kjb_lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.onlineconfig.api.OnlineConfigAgent;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpAsyncUtil {
    /**
     * 新闻帖子详情
     */
    public static String getWebNewsDetailUrl(Context context, int topid, int isLiao, int isApp) {
        StringBuffer urlBuffer = new StringBuffer();
        String environment;
        if (KJBUtils.getIsNotKjbSelfByKjbLib(context))
            environment = KJBUtils.getApiEnvByKjbLib(context);
        else
            environment = "test";
        if (environment.equals("test"))
            urlBuffer.append(Constants.URL_TEST);
        else if (environment.equals("rdtest"))
            urlBuffer.append(Constants.URL_YU);
        else if (environment.equals("release"))
            urlBuffer.append(Constants.URL);
        else
            urlBuffer.append(Constants.URL);


        //在线配置的url优先，未配置时用本地的
        String webUrl = OnlineConfigAgent.getInstance().getConfigParams(context, "topic_detail_page_url");
        // The online value replaces only the page path between the base URL and the appended
        // query, so it must be relative to the same base.
        if (TextUtils.isEmpty(webUrl))
            urlBuffer.append(Constants.WebNewsDetailUrl);
        else
            urlBuffer.append(webUrl);
        urlBuffer.append("?topicId=").
                append(topid).append("&isLiao=").append(isLiao).append("&isApp=").append(isApp);

        return urlBuffer.toString();
    }

    /**
     * 补全并编码文件url
     */
    public static String getCurrentFilepath(Context context, String path, String defaultUrl) {
        String currentFilepath;
        // A null or empty path falls back to defaultUrl. Anything starting with "http" (https too)
        // is used as given; anything else is treated as a path on the file server.
        if (path != null && path.length() > 0) {
            if (path.startsWith("http")) {
                currentFilepath = path;
            } else {
                currentFilepath = getFileUrl(context, path);
            }
        } else {
            currentFilepath = defaultUrl;
        }
        try {
            // Form encoding turns spaces into "+" and a literal "+" into "%2B", so the following
            // replacement changes only former spaces.
            currentFilepath = URLEncoder.encode(currentFilepath, "utf-8");
            currentFilepath = currentFilepath.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Undoing the encoding of these delimiters keeps scheme, path and query structural, so
        // only the other characters stay escaped.
        currentFilepath = currentFilepath.replaceAll("%3A", ":");
        currentFilepath = currentFilepath.replaceAll("%2F", "/");
        currentFilepath = currentFilepath.replaceAll("%3F", "\\?");
        currentFilepath = currentFilepath.replaceAll("%3D", "=");
        currentFilepath = currentFilepath.replaceAll("%40", "@");
        currentFilepath = currentFilepath.replaceAll("%26", "&");
        currentFilepath = currentFilepath.replaceAll("%25(?=[0-9A-Fa-f]{2})", "%");
        return currentFilepath;
    }

    public static String getFileUrl(Context context, String action) {
        if (TextUtils.isEmpty(action)) {
            return "";
        }

        // Only one leading slash is removed, so "/img/a.png" and "img/a.png" give the same URL
        // after the base's own trailing slash.
        if (action.startsWith("/")) {
            action = action.substring(1, action.length());
        }
        String environment;
        StringBuffer urlBuffer = new StringBuffer();
        if (KJBUtils.getIsNotKjbSelfByKjbLib(context))
            environment = KJBUtils.getApiEnvByKjbLib(context);
        else
            environment = "test";
        if (environment.equals("test"))
            urlBuffer.append(Constants.FILE_URL_TEST).
                    append(action);
        else if (environment.equals("rdtest"))
            urlBuffer.append(Constants.FILE_URL).
                    append(action);
        else if (environment.equals("release"))
            urlBuffer.append(Constants.FILE_URL).
                    append(action);
        else if (environment.equals("sectest"))
            urlBuffer.append(Constants.FILE_URL_TEST).
                    append(action);
        else
            urlBuffer.append(Constants.FILE_URL).
                    append(action);

        return urlBuffer.toString();
    }

    public static String getUrl(Context context, String action) {

        String environment;
        StringBuffer urlBuffer = new StringBuffer();
        if (KJBUtils.getIsNotKjbSelfByKjbLib(context))
            environment = KJBUtils.getApiEnvByKjbLib(context);
        else
            environment = "test";
        // Unlike getFileUrl, "rdtest" has its own base here (URL_YU), and "sectest" falls through
        // to the release URL.
        if (environment.equals("test"))
            urlBuffer.append(Constants.URL_TEST).
                    append(action);
        else if (environment.equals("rdtest"))
            urlBuffer.append(Constants.URL_YU).
                    append(action);
        else if (environment.equals("release"))
            urlBuffer.append(Constants.URL).
                    append(action);
        else
            urlBuffer.append(Constants.URL).
                    append(action);

        return urlBuffer.toString();
    }

    /**
     * A null or empty url gives "". Otherwise the url becomes the src of a source element inside
     * an HTML video tag that shows controls and does not preload.
     */
    public static String getSendNewsVedioUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuffer sbff = new StringBuffer();
        sbff.append("<video controls=\"controls\" class=\"edui-faked-video\" width=\"100%\" height=\"auto\" style=\"background:#333;\" " +
                "preload=\"none\"><source src=\"").append(url).append("\">" + "</video>");
        return sbff.toString();
    }

    public static String checkStartHttpUrl(String url) {
        StringBuffer sBuffer = new StringBuffer();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            sBuffer.append("http://").append(url);
            url = sBuffer.toString();
        }
        return url;
    }

    /**
     * 功能：异步http请求---下载文件
     */
    public static HttpHandler<File> getFile(String url, String target, RequestParams params, RequestCallBack<File> callBack) {
        // A fresh HttpUtils is made per download; the returned handler is the caller's only
        // reference to the running request.
        HttpUtils httpUtils = new HttpUtils();
        HttpHandler<File> httpHandler = httpUtils.download(url, target, params, true, true, callBack);
        return httpHandler;
    }


}
