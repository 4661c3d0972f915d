/*
 * A plain stand-in of the share library's Sina Weibo platform (cn.sharesdk.sina.weibo), written from its
 * callers: see Platform; it never signs in or shares.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";
}
