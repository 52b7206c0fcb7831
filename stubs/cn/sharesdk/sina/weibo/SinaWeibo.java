// Stand-in for cn.sharesdk.sina.weibo.SinaWeibo (ShareSDK), not the real library.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
