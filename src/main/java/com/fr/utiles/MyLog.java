package com.fr.utiles;

import android.util.Log;

/**
 * @summary log打印信息
 */
public class MyLog {
	public static boolean isBebug = true;
	
	public static void LogI(String message){
		if(isBebug){
			Log.i("main",message);
		}
	}

}
