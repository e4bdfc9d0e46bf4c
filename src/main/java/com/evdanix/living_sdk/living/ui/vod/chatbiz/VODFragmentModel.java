/*
 * Loads replay chat messages from the server or from a cached JSON file and returns them through
 * an OnChatDataCallBack. Each path parses or processes its data in an AsyncTask, so the callback
 * runs on the main thread from onPostExecute. On the network path, a response with no body or no
 * messages reports success with null. Otherwise ChatDataBiz runs iteratorRemove: it rebases times
 * against the response start time, normalizes the message markup and then sorts by time. The
 * offline path only parses and sorts, leaving times and text as stored.
 */
package com.evdanix.living_sdk.living.ui.vod.chatbiz;

import android.content.Context;
import android.os.AsyncTask;

import com.evdanix.living_sdk.R;
import com.evdanix.living_sdk.living.api.ServerApi;
import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.chat.vod.VodChatMessage;
import com.evdanix.living_sdk.living.chat.vod.VodChatMessageItem;
import com.evdanix.living_sdk.living.http.ApiCallBack;
import com.evdanix.living_sdk.living.util.FileUtils;
import com.evdanix.living_sdk.living.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 直播-聊天室Biz实现类
 */

public class VODFragmentModel implements VODFragmentContract.model {

    private static final String TAG = "GeenseeBizModel";
    /**
     * Message list from the latest successful response; it is replaced on every call and then
     * rewritten in place by ChatDataBiz.
     */
    private ArrayList<VodChatMessageItem> listVCM;
    /**
     * Whole response body of the latest successful request, kept alongside listVCM.
     */
    private VodChatMessage vcm;

    @Override
    public void postHttpGetChatData(String webcastId, String reLiveId, final Context context, final VODFragmentContract.OnChatDataCallBack onChatDataCallBack) {
        final ServerApi serverApi = new ServerApi();
        serverApi.getvodRecordChatData(webcastId, reLiveId, new ApiCallBack<BaseModle<VodChatMessage>>(context) {
            @Override
            public void onSuccess(BaseModle<VodChatMessage> stringBaseModle) {
                vcm = stringBaseModle.getResInfo();
                // A missing body and an empty message list both count as success with null, so the
                // caller sees no data rather than a failure.
                if(vcm==null){
                    onChatDataCallBack.onSuccess(null);
                }else{
                    listVCM = vcm.getList_vcmItem();
                    String startTime = vcm.getStartTime();

                    if(listVCM==null || listVCM.size()==0){
                        onChatDataCallBack.onSuccess(null);
                    }else{
                        // The rewriting and sorting run off the main thread.
                        new ChatDataBiz(listVCM, startTime, context, onChatDataCallBack).execute();
                    }
                }
            }

            @Override
            public void onException(BaseModle baseModle) {
                // The server's error body is forwarded, which lets the presenter tell this case
                // apart from onFailure, where null is sent.
                onChatDataCallBack.onFaile(baseModle);
            }

            @Override
            public void onFailure() {
                onChatDataCallBack.onFaile(null);
            }
        });
    }

    @Override
    public void getOffLineChatData(String chatJsonPath, String startTime, final VODFragmentContract.OnChatDataCallBack onChatDataCallBack) {
        // Cached data is read and parsed on a background thread; the messages are sorted, but
        // their times and text are not rewritten.
        new OffLineChatDataBiz(chatJsonPath, startTime, onChatDataCallBack).execute();
    }

    /**
     * 迭代器
     * 去除无用数据 并对其进行时间处理
     */
    public ArrayList<VodChatMessageItem> iteratorRemove(ArrayList<VodChatMessageItem> listVCM, String startTime, final Context context) {
        //迭代器
        Iterator<VodChatMessageItem> stuIter = listVCM.iterator();
        VodChatMessageItem item;

        while (stuIter.hasNext()) {
            item = stuIter.next();

            String time = item.getTime();
            // Times are numeric strings, and only items at or after startTime are rebased. For
            // example, start 1000 and time 1500 become 500, while time 900 keeps its value. A
            // non-numeric value throws NumberFormatException.
            if (Long.parseLong(startTime) <= Long.parseLong(time)) {
                //时间差值
                Long itemTime = Long.parseLong(time) - Long.parseLong(startTime);
                item.setTime(String.valueOf(itemTime));
            }
            String content = item.getMsg();


            // Plain text with no span tag is wrapped, so 1 becomes <span>1</span>. This is why the
            // equality checks on wrapped digits below also catch bare digits. The test sees the
            // text before unescaping.
            if (!content.contains("span") && !content.contains("SPAN")) {
                content = "<span>" + content + "</span>";
            }

            // A fixed name-prefix markup fragment is removed from the message entirely.
            String caseStr = "<span class=\"name\"><img src='/resources/common/images/index/vip-icon.png' width='15'style='position:relative;top:3px;' />：</span>";
            if (content.contains(caseStr)) {
                content = content.replace(caseStr, "");
            }


            // Escaped angle brackets are restored to real markup. This runs after the wrap and
            // prefix steps, which see the escaped form.
            if (content.contains("&lt;") || content.contains("&gt;")) {
                content = content.replaceAll("&lt;", "<");
                content = content.replaceAll("&gt;", ">");
            }

            // A message whose whole text is 1 or 2 is replaced by the liaotiankou1 or liaotiankou2
            // resource string. The following checks also catch a live-chat-text span holding those
            // digits, whether it is the whole message or part of it.
            if (content.equals("<span>1</span>") || content.equals("<SPAN>1</SPAN>")) {
                content = context.getResources().getString(R.string.liaotiankou1);
            }
            if (content.equals("<span>2</span>") || content.equals("<SPAN>2</SPAN>")) {
                content = context.getResources().getString(R.string.liaotiankou2);
            }

            if (content.equals("<span class=\"live-chat-text\">1</span>")) {
                content = context.getResources().getString(R.string.liaotiankou1);
            }
            if (content.equals("1") || content.contains("<span class=\"live-chat-text\">1</span>")) {
                content = context.getResources().getString(R.string.liaotiankou1);
            }
            if (content.equals("2") || content.contains("<span class=\"live-chat-text\">2</span>")) {
                content = context.getResources().getString(R.string.liaotiankou2);
            }
            // The text is written back into the same item objects, so the caller's list is changed
            // as well as returned.
            item.setMsg(content);
        }
        return sortByOrde(listVCM);
    }

    /**
     * 排序
     */
    private ArrayList<VodChatMessageItem> sortByOrde(ArrayList<VodChatMessageItem> listVCM) {
        // Sorts in place, ascending by time parsed as a long. Collections.sort is stable, so
        // messages with equal times keep their input order.
        Collections.sort(listVCM, new Comparator<VodChatMessageItem>() {
            @Override
            public int compare(VodChatMessageItem o1, VodChatMessageItem o2) {
                return Long.parseLong(o1.getTime()) > Long.parseLong(o2.getTime()) ? 1
                        : Long.parseLong(o1.getTime()) < Long.parseLong(o2.getTime()) ? -1 : 0;
            }
        });
        return listVCM;
    }



    /**
     * Background task for the network path: it rewrites and sorts the list via iteratorRemove and
     * passes the result to onSuccess.
     */
    private class ChatDataBiz extends AsyncTask<Integer, Integer, Object> {
        ArrayList<VodChatMessageItem> listVCM;
        Context ctx;
        String startTime;
        VODFragmentContract.OnChatDataCallBack onChatDataCallBack;
        public ChatDataBiz(ArrayList<VodChatMessageItem> listVCM, String startTime, Context ctx, VODFragmentContract.OnChatDataCallBack onChatDataCallBack) {
            this.listVCM = listVCM;
            this.startTime = startTime;
            this.ctx = ctx;
            this.onChatDataCallBack = onChatDataCallBack;
        }

        @Override
        protected ArrayList<VodChatMessageItem> doInBackground(Integer... params) {
            listVCM = iteratorRemove(listVCM, startTime, ctx);
            return listVCM;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Object result) {
            onChatDataCallBack.onSuccess(result);
        }
    }

    /**
     * Background task for the cached-file path. The result is either null or a time-sorted list
     * taken straight from the JSON.
     */
    private class OffLineChatDataBiz extends AsyncTask<Integer, Integer, Object> {
        String chatJsonPath;
        String extra;
        VODFragmentContract.OnChatDataCallBack onChatDataCallBack;

        public OffLineChatDataBiz(String chatJsonPath, String extra, VODFragmentContract.OnChatDataCallBack onChatDataCallBack) {
            this.chatJsonPath = chatJsonPath;
            this.extra = extra;
            this.onChatDataCallBack = onChatDataCallBack;
        }

        @Override
        protected ArrayList<VodChatMessageItem> doInBackground(Integer... params) {
            String jsonStr_chat = FileUtils.readFile2String(chatJsonPath, "");

            ArrayList<VodChatMessageItem> listVCM = null;

            // When the text read from the file normalizes to an empty string, the task returns
            // null, which the presenter reports as failure code 3.
            if (StringUtils.subStrNull(jsonStr_chat).equals("")) {
                listVCM = null;
            } else {
                Gson gson = new Gson();
                Type listVCMType = new TypeToken<List<VodChatMessageItem>>() {
                }.getType();
                // The file must hold a top-level JSON array of message items. An empty array skips
                // sorting and is returned as an empty list.
                listVCM = gson.fromJson(jsonStr_chat, listVCMType);
                if (listVCM != null && listVCM.size() > 0) {
                    listVCM = sortByOrde(listVCM);
                }
            }

            return listVCM;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Object result) {
            onChatDataCallBack.onSuccess(result);
        }
    }
}
