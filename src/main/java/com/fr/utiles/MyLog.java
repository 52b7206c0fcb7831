/*
 * Writes info-level messages under the tag "main", but only while the public isDebug flag is true.
 */
package com.fr.utiles;

import android.util.Log;

/**
 * @summary log打印信息
 */
public class MyLog {
	public static boolean isDebug = true;
	
	public static void LogI(String message){
		if(isDebug){
			Log.i("main",message);
		}
	}

}
