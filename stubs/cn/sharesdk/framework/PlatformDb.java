/*
 * A plain stand-in of the share library's PlatformDb (cn.sharesdk.framework), written from its callers:
 * the stored sign-in of a platform, which is always empty here.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getToken() {
		return null;
	}

	public long getExpiresIn() {
		return 0;
	}

	public long getExpiresTime() {
		return 0;
	}

	public void removeAccount() {
	}
}
