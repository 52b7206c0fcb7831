/*
 * Stores the user's id, name and password in the private "userinfo" preferences through a lazily
 * created single instance that holds one shared editor. The getters return "" for keys that were
 * never set. setUser writes and commits at once, while setUserId only stages its value until
 * commit() or a later setUser runs.
 */
package com.fr.utiles;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @summary 本地持久化用户信息工具类
 */
public class SharedPreferencesUtiles {

	private static SharedPreferencesUtiles sharedPreferencesUtiles;
	private Context context;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;

	private SharedPreferencesUtiles(Context context) {
		this.context = context;
		mSharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * 取得SharedPreferencesUtiles的单例
	 * 
	 * @param context
	 * @return
	 */
	public static SharedPreferencesUtiles getInstence(Context context) {
		// The first context passed in is kept, and contexts given on later calls are ignored.
		if (sharedPreferencesUtiles != null) {
			return sharedPreferencesUtiles;
		} else {
			sharedPreferencesUtiles = new SharedPreferencesUtiles(context);
			return sharedPreferencesUtiles;
		}

	}

	/**
	 * 提交editor的值
	 */
	public void commit() {
		editor.commit();
	}

	/**
	 * 取用户的ID
	 * 
	 * @return
	 */
	public String getUserId() {
		return mSharedPreferences.getString("pk_userid", "");
	}

	/**
	 * 取用户的名字
	 * 
	 * @return
	 */
	public String getUserName() {
		return mSharedPreferences.getString("username", "");
	}

	/**
	 * 取用户的密码
	 * 
	 * @return
	 */
	public String getUserPassword() {
		return mSharedPreferences.getString("userpassword", "");
	}

	/**
	 * 放入用户名和密码
	 * 
	 * @param username
	 * @param userpassword
	 */
	public void setUser(String username, String userpassword) {
		editor.putString("username", username);
		editor.putString("userpassword", userpassword);
		commit();
	}

	/**
	 * 放入用户ID
	 * 
	 * @param pk_userid
	 */
	public void setUserId(String pk_userid) {
		// The value is only staged here and is not stored until commit() is called.
		editor.putString("pk_userid", pk_userid);
	}

}
