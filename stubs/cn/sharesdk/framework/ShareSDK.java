/*
 * A plain stand-in of the share library's ShareSDK (cn.sharesdk.framework), written from its callers:
 * it knows only the Sina Weibo platform, which never signs in or shares.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return SinaWeibo.NAME.equals(name) ? new SinaWeibo() : null;
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}
}
