// Stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK), not the real library.
package cn.sharesdk.framework;

/** The platform account of the authorized user. */
public class PlatformDb {
	String userId;
	String userName;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
