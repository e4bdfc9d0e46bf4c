/*
 * Keeps the forum library's settings in the KjbLibInitInfo row and offers small view, network and
 * text helpers. initKjbLib writes the row. Each getter reads it again through info(), which falls
 * back to a new unsaved object, so calls made before init return that object's defaults instead of
 * failing. The group id starts unknown (0) and is filled by initGroupId from the category list
 * fetched for the sku; setSkuIdToKjbLib resets it to 0 so that the next initGroupId fetches again.
 */
package com.evdanix.duiba.kjb_lib.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.evdanix.duiba.kjb_lib.R;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackAlert;
import com.evdanix.duiba.kjb_lib.api.ApiCallBackNoAlert;
import com.evdanix.duiba.kjb_lib.api.RestUtils;
import com.evdanix.duiba.kjb_lib.db.CategoryAppTypeDao;
import com.evdanix.duiba.kjb_lib.db.KjbLibInitInfoDao;
import com.evdanix.duiba.kjb_lib.entity.BaseModle;
import com.evdanix.duiba.kjb_lib.entity.CategoryAppType;
import com.evdanix.duiba.kjb_lib.entity.KjbLibInitInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The forum library's settings, given by the host at init and kept in the KjbLibInitInfo row, and
 * its small helpers.
 */
public class KJBUtils {

    /** Whether the library runs inside a host app (set at init); on its own it uses the test servers. */
    private static boolean isNotKjbSelf;

    /**
     * The category names by their appCate number (the index plus one), as banners and list
     * requests name categories.
     */
    private static final int[] APP_CATES = {
            R.string.kjb_lib_kuaijijichu, R.string.kjb_lib_caijingfagui, R.string.kjb_lib_kuaijidiansuanhua,
            R.string.kjb_lib_chuji_kuaiji_shiwu, R.string.kjb_lib_jiatingzuoye, R.string.kjb_lib_text_qiuzhu,
            R.string.kjb_lib_text_shaizheng, R.string.kjb_lib_text_tucao, R.string.kjb_lib_text_fenxiang,
            R.string.kjb_lib_kuaijizixun, R.string.kjb_lib_new_caishui, R.string.kjb_lib_shicaoziliao,
            R.string.kjb_lib_zhentihuiyi, R.string.kjb_lib_kaoti_ziliao, R.string.kjb_lib_active,
            R.string.kjb_lib_text_meiri_zuozhang};

    /**
     * Told by initGroupId whether the group is now known, either at once or when the fetch ends.
     */
    public interface InitGroupIdListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Stores the host's settings. The saved row is reused only when its sku equals the new one;
     * otherwise a fresh object is filled and saved instead, so fields this call does not set, such
     * as the group id and the VIP skus, start from that object's defaults.
     */
    public static void initKjbLib(Context context, int skuId, String groupIds, int appType, int userId, String apiEnv,
                                  int mainColor, int mainColorTvColor, int pagerSlidingTabStripSelectColor,
                                  String userName, String userImgUrl, boolean notKjbSelf) {
        KjbLibInitInfo info = KjbLibInitInfoDao.findFirst(context);
        if (info == null || info.getSkuId() != skuId) {
            info = new KjbLibInitInfo();
        }
        info.setSkuId(skuId);
        info.setGroupIds(groupIds);
        info.setAppType(appType);
        info.setUserId(userId);
        info.setApiEnv(apiEnv);
        info.setMainColor(mainColor);
        info.setMainColorTvColor(mainColorTvColor);
        info.setPagerSlidingTabStripSelectColor(pagerSlidingTabStripSelectColor);
        info.setUserName(userName);
        info.setUserImgUrl(userImgUrl);
        // Kept only in this static and not in the row, so after the process restarts it reads
        // false until initKjbLib runs again.
        isNotKjbSelf = notKjbSelf;
        KjbLibInitInfoDao.save(context, info);
    }

    /**
     * Reads the row on every call; without a row it returns a new unsaved object, so the getters
     * give its defaults instead of throwing.
     */
    private static KjbLibInitInfo info(Context context) {
        KjbLibInitInfo info = KjbLibInitInfoDao.findFirst(context);
        return info != null ? info : new KjbLibInitInfo();
    }

    /**
     * True as soon as a row exists, whatever values it holds.
     */
    public static boolean kjbLibIsInit(Context context) {
        return KjbLibInitInfoDao.findFirst(context) != null;
    }

    public static boolean getIsNotKjbSelfByKjbLib(Context context) {
        return isNotKjbSelf;
    }

    public static int getUserIdByKjbLib(Context context) {
        return info(context).getUserId();
    }

    public static int getGroupIdByKjbLib(Context context) {
        return info(context).getGroupId();
    }

    public static String getGroupIdsByKjbLib(Context context) {
        return info(context).getGroupIds();
    }

    public static Integer getSkuIdByKjbLib(Context context) {
        return info(context).getSkuId();
    }

    public static int getAppTypeByKjbLib(Context context) {
        return info(context).getAppType();
    }

    /**
     * A missing environment is read as release, so callers never see null.
     */
    public static String getApiEnvByKjbLib(Context context) {
        String apiEnv = info(context).getApiEnv();
        return apiEnv != null ? apiEnv : "release";
    }

    public static int getMainColor(Context context) {
        return info(context).getMainColor();
    }

    public static int getMainColorTvColor(Context context) {
        return info(context).getMainColorTvColor();
    }

    public static int getPagerSlidingTabStripSelectColor(Context context) {
        return info(context).getPagerSlidingTabStripSelectColor();
    }

    public static String getUserNameByKjbLib(Context context) {
        return info(context).getUserName();
    }

    public static String getUserImgUrlByKjbLib(Context context) {
        return info(context).getUserImgUrl();
    }

    /**
     * The host's sku changed: the group is looked up again for it.
     */
    public static void setSkuIdToKjbLib(Context context, int skuId) {
        // Without a row nothing is written, and an unchanged sku keeps the known group; a new sku
        // clears the group to 0, which makes the next initGroupId fetch it.
        KjbLibInitInfo info = KjbLibInitInfoDao.findFirst(context);
        if (info != null && info.getSkuId() != skuId) {
            info.setSkuId(skuId);
            info.setGroupId(0);
            KjbLibInitInfoDao.save(context, info);
        }
    }

    /** The user's VIP skus, comma separated. */
    public static void setSkuVip(Context context, String vipSkus) {
        // Ignored before init, since there is no row to hold the list.
        KjbLibInitInfo info = KjbLibInitInfoDao.findFirst(context);
        if (info != null) {
            info.setVipSkus(vipSkus);
            KjbLibInitInfoDao.save(context, info);
        }
    }

    public static boolean isSkuVip(Context context, int skuId) {
        String vipSkus = info(context).getVipSkus();
        if (vipSkus == null) {
            return false;
        }
        // Compares whole entries after trimming: with "12, 34" sku 34 matches but sku 3 does not,
        // because entries are compared as strings and not searched as substrings.
        for (String sku : vipSkus.split(",")) {
            if (sku.trim().equals(String.valueOf(skuId))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the consult icon shows for every user rather than only for VIPs of the sku. */
    public static boolean getZiXunWhetherToDistinguishVip(Context context) {
        // Only the stored value 1 counts as true; any other value, including the default, is
        // false.
        return info(context).getIsNeedXiaoNeng() == 1;
    }

    /**
     * Makes sure the sku's group and categories are known: with refresh, or while the group is
     * unknown, they are fetched (findCategory) and stored, then the listener is told. Returns the
     * request, or null when none was needed.
     */
    public static Call initGroupId(final Context context, final int skuId, int appType, boolean refresh, final InitGroupIdListener listener) {
        if (!refresh && getGroupIdByKjbLib(context) != 0) {
            listener.onSuccess();
            return null;
        }
        Call<BaseModle<List<CategoryAppType>>> call = RestUtils.getService(context).getFindCategory(String.valueOf(skuId), String.valueOf(appType));
        call.enqueue(new ApiCallBackNoAlert<BaseModle<List<CategoryAppType>>>(context) {
            @Override
            public void onSuccess(BaseModle<List<CategoryAppType>> baseModle) {
                // The categories are stored before the group is read back from them, so the group
                // comes from the list just fetched; a null resInfo replaces nothing, and the group
                // is then read from the older rows.
                saveCategories(context, skuId, baseModle.getResInfo());
                KjbLibInitInfo info = KjbLibInitInfoDao.findFirst(context);
                // Without a saved row the group is not kept, yet the listener still hears success.
                if (info != null) {
                    info.setGroupId(CategoryAppTypeDao.getGroupIdBySkuId(context, skuId));
                    KjbLibInitInfoDao.save(context, info);
                }
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        });
        return call;
    }

    /**
     * Fetches the sku's categories, stores them, and hands the answer to the callback.
     */
    public static Call getCategoryList(final Context context, final int skuId, int appType, final ApiCallBackAlert<BaseModle<List<CategoryAppType>>> callBack) {
        // Unlike initGroupId, this uses a plain Callback and checks the state itself, so the
        // caller's callback gets the raw response in every case, and categories are stored only
        // for a body in the success state.
        Call<BaseModle<List<CategoryAppType>>> call = RestUtils.getService(context).getFindCategory(String.valueOf(skuId), String.valueOf(appType));
        call.enqueue(new Callback<BaseModle<List<CategoryAppType>>>() {
            @Override
            public void onResponse(Call<BaseModle<List<CategoryAppType>>> call, Response<BaseModle<List<CategoryAppType>>> response) {
                BaseModle<List<CategoryAppType>> body = response.body();
                if (body != null && body.getState() == BaseModle.STATE_SUCCESS) {
                    saveCategories(context, skuId, body.getResInfo());
                }
                // Runs after the categories are stored, so the callback can already read the new
                // rows.
                callBack.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<BaseModle<List<CategoryAppType>>> call, Throwable t) {
                callBack.onFailure(call, t);
            }
        });
        return call;
    }

    private static void saveCategories(Context context, int skuId, List<CategoryAppType> categories) {
        // A null list leaves the old rows in place, while an empty list removes the sku's rows and
        // stores none; the removal comes first so that categories the server dropped do not
        // linger.
        if (categories != null) {
            CategoryAppTypeDao.deleteBySkuId(context, skuId);
            CategoryAppTypeDao.saveAll(context, categories);
        }
    }

    /** The appCate number of a category name, 0 when it has none. */
    public static int getAppCateByCategory(Context context, String category) {
        // Compares against the localised string of each entry, so the match follows the device
        // language; a match at the fourth entry returns 4.
        for (int i = 0; i < APP_CATES.length; i++) {
            if (context.getString(APP_CATES[i]).equals(category)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The category name of an appCate number, "" when it has none. */
    public static String getCategoryByAppCate(Context context, int appCate) {
        // The range check keeps 0, negative numbers and numbers past the table from indexing out
        // of bounds; 1 gives the first name.
        return appCate >= 1 && appCate <= APP_CATES.length ? context.getString(APP_CATES[appCate - 1]) : "";
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, and 4.5 plus 0.5
        // gives 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name, and returns 0 when the resource is
        // absent.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean hasNetWorkConection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and the lack of an active network both count as no connection.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void hiddenInput(Activity activity) {
        // Does nothing when no view has focus, since the window token comes from the focused view.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showInput(View view) {
        // Focus is requested first, so the view asking for the keyboard is the one that holds
        // focus; SHOW_IMPLICIT makes this an implicit request.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The MIME type of a file name by its extension, application/octet-stream when unknown. */
    public static String guessMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Takes the text after the last dot and lower-cases it, so "a.PDF" is looked up as pdf; a
        // name with no dot skips the lookup.
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /** A count as shown in lists: 10000 and more as "1.2万". */
    public static String formatNumber(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // One decimal in the US locale, so the separator is always a dot: 12345 gives 1.2万, 15000
        // gives 1.5万, and 9999 stays 9999.
        return String.format(java.util.Locale.US, "%.1f万", number / 10000f);
    }

    /** The name shown for a user who has none: "用户" and the user id. */
    public static String formatUserName(int userId) {
        // No lookup is done; the id is appended as it is, so user 0 shows as 用户0.
        return "用户" + userId;
    }

    public static boolean isNumeric(String str) {
        // Requires one or more ASCII digits, so null, an empty string, a sign or a space gives
        // false; a very long run of digits still passes even if it does not fit an int.
        return str != null && str.matches("[0-9]+");
    }
}
