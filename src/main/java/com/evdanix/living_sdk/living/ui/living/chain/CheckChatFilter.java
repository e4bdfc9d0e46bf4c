/*
 * A step in the player start chain that, for an InitPlayStartParam request, keeps the chat keyword
 * list cached and records a per-day allow flag for the session. It then always passes the request
 * on. The keyword list is fetched only when the five-minute cache entry is missing, and the
 * request's action decides between the living and the casting list. handleData fills the shared
 * static ConstantsUtils.isAllowMap from SharedPreferences when that map is empty and stores
 * today's month and day. prepareData depends on both of these, so it must run after handleData. It
 * adds an entry keyed by URL, start time and date, then purges keys from other days.
 */
package com.evdanix.living_sdk.living.ui.living.chain;

import android.content.Context;
import android.content.SharedPreferences;

import com.ASimpleCache.org.afinal.simplecache.ACache;
import com.evdanix.living_sdk.living.api.ServerApi;
import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.http.ApiCallBack;
import com.evdanix.living_sdk.living.ui.living.duiaplayer.inter.DuiaLivingInterface;
import com.evdanix.living_sdk.living.util.SPUtils;
import com.gensee.view.ConstantsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckChatFilter implements DuiaLivingInterface.FunctionFilter{
    private Context context;
    /**
     * Status codes passed to getChatKeyWord: 1 requests the living list and 0 the casting list.
     */
    private final int CASTING = 0;
    private final int LIVING = 1;
    /**
     * Set by handleData and read by prepareData to build and compare the date suffix of map keys.
     */
    private int day, month;
    ACache mCache;

    public CheckChatFilter(Context context) {
        this.context = context;
        mCache = ACache.get(context);
    }

    @Override
    public void doFilter(PlayerRequest playerRequest, PlayerResponse playerResponse, KitFilterChain kitFilterChain ) {
        if(playerRequest instanceof InitPlayStartParam){
            // The fetch is asynchronous, so this request continues without the keywords; they
            // reach the cache only when the call succeeds.
            if(mCache.getAsString("sensitiveString") == null){
                intentNet(((InitPlayStartParam) playerRequest).getLivingAction());
            }
            handleData();
            prepareData(((InitPlayStartParam) playerRequest).getUrlAddress(),((InitPlayStartParam) playerRequest).getStartTime());

        }
        // Runs for every request, so requests of other types pass through unchanged.
        kitFilterChain.doFilter(playerRequest,playerResponse,kitFilterChain);
    }

    private void intentNet(String livingAction) {
        // Any other action, null included, selects the casting list.
        if ("living_class".equals(livingAction)) {
            getChatKeyWord(LIVING);
        } else {
            getChatKeyWord(CASTING);
        }
    }


    private void getChatKeyWord(int status){
        new ServerApi().getChatKeyWord(status, new ApiCallBack<BaseModle<List<String>>>(context) {
            @Override
            public void onSuccess(BaseModle<List<String>> stringBaseModle) {
                List<String> res = stringBaseModle.getResInfo();
                // The list is cached in its toString form, for example "[a, b]", and the entry
                // expires after 300 seconds.
                String resInfo = res.toString();
                if(resInfo != null) {
                    mCache.put("sensitiveString", resInfo, 60 * 5);
                }

            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onException(BaseModle baseModle) {

            }
        });
    }

    private void handleData(){
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so the +1 turns March into 3.
        month = c.get(Calendar.MONTH)+1;
        day = c.get(Calendar.DAY_OF_MONTH);
        // Reloads only when the shared map is null or empty, so a map already filled by an earlier
        // pass is kept.
        if (ConstantsUtils.isAllowMap == null || ConstantsUtils.isAllowMap.size() == 0) {
            ConstantsUtils.isAllowMap = new HashMap<String, Object>();
            SharedPreferences sp = context.getSharedPreferences("LocalIsAllowMap", Context.MODE_PRIVATE);
            Map<String, ?> allContent = sp.getAll();
            if(allContent != null && allContent.size()>0){
                for (Map.Entry<String, ?> entry : allContent.entrySet()) {
                    ConstantsUtils.isAllowMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void prepareData(String urlAddress,String startTime){
        SharedPreferences sp = context.getSharedPreferences("LocalIsAllowMap", Context.MODE_PRIVATE);
        // Keys end with "==" followed by the month and day they were stored on
        if (!ConstantsUtils.isAllowMap.containsKey(urlAddress + startTime + "==" + month + day)) {
            // The entry goes both to the in-memory map and to the preferences file that handleData
            // reads, so it is restored after a restart on the same day.
            ConstantsUtils.isAllowMap.put(urlAddress + startTime + "==" + month + day, ConstantsUtils.isAllow);
            sp.edit().putBoolean(urlAddress + startTime + "==" + month + day, ConstantsUtils.isAllow).commit();

            Map<String, Boolean> allMap = ConstantsUtils.isAllowMap;
            List list = new ArrayList<String>();
            String timeout = "";

            // The scan also sees the entry just added, which carries today's suffix and is
            // therefore never treated as stale.
            for (String key : allMap.keySet()) {
                // The suffix is month and day joined without padding, so 5 March gives "35" and 25
                // December gives "1225". A key is stale when this suffix differs from today's.
                timeout = key.substring(key.indexOf("==") + 2, key.length());
                if(!timeout.equals(month + "" + day)){
                    Boolean value = allMap.get(key);
                    // Only entries stored as true are deleted from preferences; stale entries
                    // stored as false stay on disk but are still dropped from the map below.
                    if (value) {
                        context.getSharedPreferences("LocalIsAllowMap", Context.MODE_PRIVATE).edit().remove(key).commit();
                    }
                    list.add(key);
                }
            }
            // If any stale key was found, the record_lession preferences are cleared; the clear
            // repeats once for each stale key.
            if (list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    ConstantsUtils.isAllowMap.remove(list.get(j));
                    SPUtils spUtils = new SPUtils(context, "record_lession");
                    spUtils.clear();
                }
            }
        }
    }
}
