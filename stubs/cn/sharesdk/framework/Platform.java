/*
 * A plain stand-in of the share library's Platform (cn.sharesdk.framework), written from its callers:
 * a platform that is never signed in; asking for the user or sharing answers the listener with an error.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	/** 分享的内容（这里不分享，内容不用） */
	public static class ShareParams {
		public ShareParams(HashMap<String, Object> params) {
		}
	}

	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public void removeAccount(boolean removeCookie) {
	}

	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** 获取用户资料（需先授权）：这里不能登录，回答失败 */
	public void showUser(String account) {
		if (mListener != null) {
			mListener.onError(this, 0, new Throwable("不能登录"));
		}
	}

	/** 分享：这里不能分享，回答失败 */
	public void share(ShareParams params) {
		if (mListener != null) {
			mListener.onError(this, 0, new Throwable("不能分享"));
		}
	}
}
