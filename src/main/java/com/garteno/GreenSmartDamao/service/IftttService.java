package com.garteno.GreenSmartDamao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garteno.GreenSmartDamao.model.IftttEntity;
import com.garteno.GreenSmartDamao.model.IftttList;

import java.util.Calendar;

/**
 * Runs the IFTTT rules; AlarmReceiver starts it on each minute alarm. Every open rule of the time
 * type (if_type 1) whose time has come today and whose Wi-Fi condition holds is executed once.
 * Weather and location rules need data the app does not gather, so they are not judged here.
 */
public class IftttService extends Service {
	static final int TYPE_TIME = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (IftttEntity entity : new IftttList(IftttList.INIT_TYPE_OPEN).getList()) {
			if (entity.getIftttItem().getIf_type() == TYPE_TIME && entity.judgeTime(Calendar.getInstance()) && entity.judgeWifi()) {
				entity.exe();
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
