// Stand-in for cn.sharesdk.framework.Platform (ShareSDK), not the real library: no platform is contacted.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Authorization succeeds with the user of the setting greensmart.share.user ("id:name") and fails
 * when it is not set. The listener hears at once, on the calling thread.
 */
public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isAuthValid() {
		return db.userId != null;
	}

	/** Forgets the authorized user. */
	public void removeAccount(boolean removeCookie) {
		db.userId = null;
		db.userName = null;
		db.userIcon = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no client app to sign in through, so the choice changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	public void authorize() {
		String user = System.getProperty("greensmart.share.user");
		if (user == null) {
			report(ACTION_AUTHORIZING, null);
			return;
		}
		int colon = user.indexOf(':');
		db.userId = colon < 0 ? user : user.substring(0, colon);
		db.userName = colon < 0 ? "" : user.substring(colon + 1);
		// no platform avatar here
		db.userIcon = "";
		report(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	/** Reports the authorized user's id and name (the account argument is not used here). */
	public void showUser(String account) {
		if (!isAuthValid()) {
			report(ACTION_USER_INFOR, null);
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.userId);
		res.put("name", db.userName);
		report(ACTION_USER_INFOR, res);
	}

	private void report(int action, HashMap<String, Object> res) {
		if (listener == null) {
			return;
		}
		if (res != null) {
			listener.onComplete(this, action, res);
		} else {
			listener.onError(this, action, new Throwable(name + ": no user set in greensmart.share.user"));
		}
	}
}
