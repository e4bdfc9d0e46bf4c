/*
 * Broadcast receiver that reads the first stored NpsBean when it fires. If that bean's version
 * symbol is 0 or -2, it posts an NpsAdvertisement(true) on the default EventBus when the bean
 * reports resume, or otherwise marks the symbol -2, and then writes the bean back. With no stored
 * bean nothing happens, and database errors are swallowed.
 */
package com.evdanix.nps_sdk.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdanix.nps_sdk.bean.NpsAdvertisement;
import com.evdanix.nps_sdk.bean.NpsBean;
import com.evdanix.nps_sdk.db.DBNps;
import com.elvishew.xlog.XLog;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

public class OneShotAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NpsBean npsBean=DBNps.getDB(context).findFirst(NpsBean.class);
            if(npsBean!=null) {
                XLog.Log.e("1334",""+npsBean.getUserId());
                XLog.Log.e("1334",""+System.currentTimeMillis());
                // Symbols other than 0 and -2 leave the bean untouched and skip the update.
                if(npsBean.getVersionSymbol()==0||npsBean.getVersionSymbol()==-2){
                    if(npsBean.isResume()){
                        NpsAdvertisement  na=new NpsAdvertisement(true);
                        EventBus.getDefault().post(na);
                    }else{
                        npsBean.setVersionSymbol(-2);
                    }
                    DBNps.getDB(context).update(npsBean);
                }
            }
        } catch (DbException e) {

        }
    }
}
