/*
 * Starts the service with action com.garteno.GreenSmartDamao.service.IftttService in this package
 * on every alarm broadcast. Only a broadcast with the action "short" also logs and releases the
 * wake lock held by APP.app.
 */
package com.garteno.GreenSmartDamao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteno.GreenSmartDamao.APP;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent iftttService = new Intent();
		iftttService.setAction("com.garteno.GreenSmartDamao.service.IftttService");  
		iftttService.setPackage("com.garteno.GreenSmartDamao");   
		context.startService(iftttService);
		if(intent.getAction().equals("short")){
			System.out.println("check 闹钟响了, 可以做点事情了~~");
			APP.app.releaseWakeLock();
		}
		
	}

}
