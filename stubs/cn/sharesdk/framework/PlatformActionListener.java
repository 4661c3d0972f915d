/*
 * A plain stand-in of the share library's PlatformActionListener (cn.sharesdk.framework), written from its
 * callers: told how a sign-in or share ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> result);

	public void onError(Platform platform, int action, Throwable throwable);

	public void onCancel(Platform platform, int action);
}
