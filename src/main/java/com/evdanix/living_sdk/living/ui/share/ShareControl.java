/*
 * Decides whether to open the share screen and starts a five-minute timer tied to a server call.
 * startShareBiz must come first: it stores the callback, reads the live ID and lesson flag from
 * the intent and builds the shared ShareBiz. With lesson flag 1, or with an existing share record,
 * the timer starts. Otherwise ShareActivity is opened for a result, and saveShareStatus later
 * records the share through the same ShareBiz.
 */
package com.evdanix.living_sdk.living.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evdanix.living_sdk.living.ShareActivity;
import com.evdanix.living_sdk.living.ui.control.api.ServerApiPresenter;
import com.evdanix.living_sdk.living.util.TimeCount;

public class ShareControl {
    /**
     * Static, so the ShareBiz built by the latest startShareBiz is the one that every instance's
     * saveShareStatus uses.
     */
    public static ShareBiz shareBiz;
    Activity ctx;
    public int liveId;
    int lessonEscape;
    ShareCallBack shareCallBack;
    TimeCount trapeCount;
    ServerApiPresenter api;
    Intent intent;
    public interface ShareCallBack{
    	void isShareIng(boolean isShare);
    }
    
    public ShareControl(Activity ctx, Intent intent){
        this.ctx = ctx;
        this.intent = intent;
    }
    
    public void startShareBiz(final ShareCallBack shareCallBack){
        this.shareCallBack = shareCallBack;
        liveId = intent.getIntExtra("LIVEID",-1);
        lessonEscape = intent.getIntExtra("lesson_lessonescape",0);
        ifToShare();
    }

    private void ifToShare() {
        shareBiz = new ShareBiz(ctx);
        // Lesson flag 1 skips the share check entirely; the default 0 from the intent runs it.
        if(lessonEscape == 1){
            newStartTrapeCount();
        }else{
            finalToShareBiz();
        }
    }
    
    private void finalToShareBiz() {
              // The decision rests on the live ID text; a missing LIVEID extra gives "-1".
              if(shareBiz.ifShouldShare(0, liveId+"")){
                       toShare();
              }else{
                    // The callback hears false before the timer starts.
                    shareCallBack.isShareIng(false);
                    newStartTrapeCount();
              }
    }
    
    public void newStartTrapeCount(){
        // The guard makes the timer a one-off per instance; later calls do nothing.
        if(trapeCount == null ){
            // 5 * 60 * 1000 = 300000 ms with a 1000 ms step, handed to TimeCount.
            trapeCount = new TimeCount(5 * 60 * 1000, 1000);
            trapeCount.setOnTimeFinish(new TimeCount.onTimeListener() {
                @Override
                public void itsTimeToDo(int timeT) {
                    // api is set before saveTake, so the server call runs at most once per
                    // instance even if the listener fires again; course and student IDs default to
                    // 0 when absent.
                    if (api == null) {
                        api = new ServerApiPresenter(ctx);
                        api.saveTake(0,intent.getIntExtra("COURSE_ID",0),intent.getIntExtra("STUDENT_ID",0));
                    }
                }
            }, 2);
            trapeCount.start();
        }
    }
    
    private void toShare() {
        liveId = intent.getIntExtra("LIVEID",-1);
        String comeFrom = "RecordPlayActivity";
        String urlAddress = intent.getStringExtra("URL_ADDRESS");
        String title = intent.getStringExtra("TITLE");
        String className = intent.getStringExtra("ClassName");
        int skuId = intent.getIntExtra("skuId", -1);
        String skuName = intent.getStringExtra("skuName");
        // This local shadows the field: the lines above read extras from the caller's intent, and
        // the extras below go into the new one.
        final Intent intent = new Intent(ctx, ShareActivity.class);
        // An empty or absent title falls back to the ClassName extra.
        if (TextUtils.isEmpty(title)) {
            title = className;
        }
        shareCallBack.isShareIng(true);
        intent.putExtra("URL_ADDRESS", urlAddress);
        intent.putExtra("TITLE",  title);
        intent.putExtra("skuId", skuId);
        intent.putExtra("wherefrom", comeFrom);
        intent.putExtra("skuName", skuName);
        // Request code 5555 identifies this result in the Activity's onActivityResult.
        ctx.startActivityForResult(intent, 5555);
        
    }
    
    /**
     * Needs startShareBiz first, since shareBiz is only set there.
     */
    public void saveShareStatus(int liveId){
        shareBiz.saveShareStatus(liveId);
    }
}
