/*
 * Background service that, on each start request, calls NotifyUtils.setNotify and writes a log
 * line. It then returns START_STICKY so the system recreates the service after killing it, and
 * onBind returns null, so it cannot be bound.
 */
package com.example.duia.olqbank.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.example.duia.olqbank.utils.NotifyUtils;
import com.lidroid.xutils.util.LogUtils;

public class BsService  extends Service{
	private Context ctx;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		ctx = this;
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotifyUtils.setNotify();
		LogUtils.e("--------------------------service onStartCommand-------------------------------");
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		onCreate();
	}
}
