/*
 * Collects share fields in shareParamsMap through the setters; show then opens a dialog with a
 * single Sina Weibo entry, and choosing it passes the map to that platform. The instance is the
 * platform's action listener, so completion, error and cancel each end in a toast posted to the
 * main thread. The notification title, when set, only titles the dialog.
 */
package com.alreria.healthtalk.share.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alreria.healthtalk.utils.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 一键分享:选择平台后把分享内容(shareParamsMap)交给分享库,结果用提示告诉用户
 */
public class OneClickShare implements PlatformActionListener {
	/** 分享内容:text、title、url、imageUrl、imagePath */
	public final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private final Context mContext;
	/**
	 * Bound to the main looper, so toasts from SDK callbacks are shown on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean disableSSO;
	private String notifyTitle;

	/**
	 * @param parent 发起分享的控件所在的视图
	 */
	public OneClickShare(Context context, View parent) {
		mContext = context;
	}

	/** 设置通知的图标和标题(标题用作分享窗口的标题) */
	public void setNotification(int icon, String title) {
		notifyTitle = title;
	}

	/** 授权时不用客户端单点登录 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		shareParamsMap.put("imagePath", imagePath);
	}

	/** 显示分享平台,选择后分享 */
	public void show() {
		// The share SDK is initialized each time, before the platform is looked up.
		ShareSDK.initSDK(mContext);
		new AlertDialog.Builder(mContext).setTitle(notifyTitle != null ? notifyTitle : "分享")
				.setItems(new String[] { "新浪微博" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The map is read at click time, so setters called after show still take
						// effect.
						share(ShareSDK.getPlatform(mContext, SinaWeibo.NAME), shareParamsMap);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 分享到指定平台 */
	public void share(Platform platform, HashMap<String, Object> data) {
		// A missing platform is reported as a failure without calling the SDK.
		if (platform == null) {
			showResult("分享失败");
			return;
		}
		// Passes the flag set by disableSSOWhenAuthorize, false by default.
		platform.SSOSetting(disableSSO);
		platform.setPlatformActionListener(this);
		platform.share(new Platform.ShareParams(data));
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		showResult("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		showResult("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		showResult("取消分享");
	}

	/** 分享库的回调可能不在主线程 */
	private void showResult(final String text) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShort(mContext, text);
			}
		});
	}
}
