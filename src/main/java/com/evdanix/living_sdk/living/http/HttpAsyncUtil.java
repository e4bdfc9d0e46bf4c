/*
 * Wraps one shared xUtils HttpUtils client for asynchronous GET, POST, upload and download calls.
 * It also maps the environment name held by PermissionCreater to base addresses for the API, chat,
 * root and file hosts. Call getInstance first, because it creates the client that every instance
 * method sends through. postCache checks a local database before posting, and it needs the
 * callback to be a MyRequestCallBack, on which it stores the cache keys. Results reach the caller
 * only through the RequestCallBack passed in, never as return values.
 */
package com.evdanix.living_sdk.living.http;

import android.content.Context;

import com.evdanix.core.utils.permission.PermissionCreater;
import com.evdanix.living_sdk.living.util.DB;
import com.evdanix.living_sdk.living.util.LivingUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 *
 * HTTP异步请求类
 *
 */
public class HttpAsyncUtil {
    /**
     * Singleton instance, created together with asyncHttpClient in getInstance.
     */
    private static HttpAsyncUtil httpUtil=null;

    /**
     * Shared client for all requests. It is static, so every instance sends through the same
     * object with the same 30 second timeout.
     */
    private static HttpUtils asyncHttpClient = null;

    public void get(String urlString, RequestCallBack<String> res) {
        asyncHttpClient.send(HttpRequest.HttpMethod.GET, urlString, res);
    }

    public void post(String urlString, RequestParams params, RequestCallBack<String> res) {
        // Appends the current time in milliseconds as the _time_ query parameter, so the address
        // of each POST is distinct and ends in ?_time_= followed by that millisecond count.
        String test_url = urlString+"?_time_=" + new Date().getTime();
        LogUtils.e("---------------------send-----------------------" + test_url + "");
        asyncHttpClient.send(HttpRequest.HttpMethod.POST, test_url, params, res);
    }

    public void postCache(String urlString, RequestParams params, RequestCallBack<String> res,Context context) {
        // The cache key joins the URL with the output of params.toString(), so two calls match
        // only when both strings are identical.
        String urlDb=urlString+params.toString();
        String timeDb= LivingUtil.getTimeFormat(System.currentTimeMillis());
        // The cast throws ClassCastException unless res is a MyRequestCallBack; both keys are
        // stored on that callback through its setters.
        MyRequestCallBack back = (MyRequestCallBack) res;
        back.setUrlDb(urlDb);
        back.setTimeDb(timeDb);
        //先在数据库中查找接口缓存，如果发现立刻返回
        try {
            // A hit needs a row whose url and connectTime both equal the keys just built. A
            // DbException from the lookup is swallowed, and the request is then sent as if nothing
            // was cached.
            MyHttpCache myHttpCache = (MyHttpCache) DB.getDB(context).findFirst(Selector.from(MyHttpCache.class).where("url","=",urlDb).and("connectTime","=",timeDb));
            if(myHttpCache!=null) {
                LogUtils.e("---------------------send----------back-------------" + urlDb);
                // On a hit the method returns without sending anything and without calling any
                // method of res.
                return;
            }
        }catch (DbException e){

        }
        // Same time stamping as post, applied only after a cache miss.
        String test_url = urlString+"?_time_=" + new Date().getTime();
        asyncHttpClient.send(HttpRequest.HttpMethod.POST, test_url, params, res);
    }

    public void putFile(String urlString, File imgFile, RequestParams params, RequestCallBack<String> res) {
        // Sends params as a POST to urlString as given, with no _time_ parameter added.
        asyncHttpClient.send(HttpRequest.HttpMethod.POST, urlString, params, res);
    }

    public void getFile(String urlString, String path, RequestParams params, RequestCallBack<File> res) {
        asyncHttpClient.download(urlString, path, params, true, true, res);
    }

    /**
     * Matching ignores case, so "TEST" and "test" select the same base. Any name other than test,
     * rdtest, release and local falls back to the release address.
     */
    public static String getUrl() {
        if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("release")) {
        }
        if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("test")) {
            return "http://api.sectest.vendor.example/vendorApp/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("rdtest")) {
            return "http://api.rd.vendor.example/vendorApp/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("release")) {
            return "http://api.vendor.example/vendorApp/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("local")) {
            return "http://api.test.vendor.example/vendorApp/";
        }
        return "http://api.vendor.example/vendorApp/";
    }

    public static String getApiUrl(String api_env) {

        return "";
    }

    /**
     * Same environment switch as getUrl, but for the chat service path. Unknown names fall back to
     * the release chat base.
     */
    public static String getCacheUrl() {
        if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("test")) {
            return "http://api.sectest.vendor.example/chatApp/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("rdtest")) {
            return "http://api.rd.vendor.example/chatApp/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("release")) {
            return "http://api.vendor.example/chatApp/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("local")) {
            return "http://api.test.vendor.example/chatApp/";
        }
        return "http://api.vendor.example/chatApp/";
    }

    /**
     * Returns the host root without a service path for the four known names. An unknown name falls
     * back to the release chat base instead.
     */
    public static String getEUrl() {
        if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("test")) {
            return "http://api.sectest.vendor.example/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("rdtest")) {
            return "http://api.rd.vendor.example/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("release")) {
            return "http://api.vendor.example/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("local")) {
            return "http://api.test.vendor.example/";
        }
        return "http://api.vendor.example/chatApp/";
    }

    /**
     * Only test, rdtest and release have file hosts here, and rdtest and release share one. local
     * and unknown names fall back to the release chat base.
     */
    public static String getDownUrl() {
        if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("test")) {
            return "http://tu.so.vendor.example/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("rdtest")) {
            return "http://tu.vendor.example/";
        } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("release")) {
            return "http://tu.vendor.example/";
        }
        return "http://api.vendor.example/chatApp/";
    }

    /**
     * Builds a percent-encoded address for a file path. A null action skips every step, and
     * res_url is returned unchanged from its initial value.
     */
    public static String getFileUrl(String action) {
        String res_url = "";
        if (action != null) {
            // Absolute http or https addresses are kept as given. Anything else is treated as a
            // path under the file host for the current environment, and every name except test
            // uses the same host.
            if (action.startsWith("http://") || action.startsWith("https://")) {
                res_url = action;
            } else {
                if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("test")) {
                    res_url = "http://tu.so.vendor.example/" + action;
                } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("rdtest")) {
                    res_url = "http://tu.vendor.example/" + action;
                } else if (PermissionCreater.getInstance().api_env.equalsIgnoreCase("release")) {
                    res_url = "http://tu.vendor.example/" + action;
                } else {
                    res_url = "http://tu.vendor.example/" + action;
                }
            }
            try {
                // Encoding the whole address also escapes the scheme separators, which the lines
                // below restore. Example: the path a b/c.png becomes a+b%2Fc.png after encoding,
                // a%20b%2Fc.png after the plus replacement, and a%20b/c.png after slashes are
                // restored.
                res_url = URLEncoder.encode(res_url, "utf-8");
                // URLEncoder encodes spaces as plus signs, form style; replacing them gives %20. A
                // literal plus in action was already encoded as %2B, so this replacement leaves it
                // alone.
                res_url = res_url.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
            }
            // Only colon and slash are restored. Characters such as ?, & and = stay escaped, so
            // any query string inside action comes out encoded.
            res_url = res_url.replaceAll("%3A", ":");
            res_url = res_url.replaceAll("%2F", "/");
        }
        return res_url;
    }

    public static HttpAsyncUtil getInstance() {
        // If either object is null, both are recreated and any earlier instance is replaced. The
        // timeout is 30 * 1000 = 30000 ms.
        if (httpUtil == null || asyncHttpClient == null) {
            httpUtil = new HttpAsyncUtil();
            asyncHttpClient = new HttpUtils();
            asyncHttpClient.configTimeout(30 * 1000);
        }

        return httpUtil;
    }
}
