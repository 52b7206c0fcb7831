// Stand-in for cn.sharesdk.wechat.friends.Wechat (ShareSDK), not the real library.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
