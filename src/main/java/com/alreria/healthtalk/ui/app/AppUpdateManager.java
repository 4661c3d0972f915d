/*
 * Fetches the server's version record. When its versionCode is higher than the installed one, a
 * dialog offers to open the record's download URL. The check runs only when checkeUpdate is
 * called, and the result is handled in the HTTP callback, which gives up if the activity is
 * already finishing.
 */
package com.alreria.healthtalk.ui.app;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

/**
 * 版本检查:服务器版本号更高时提示下载
 */
public class AppUpdateManager {
	private final FragmentActivity mActivity;
	/** 已是最新版本时是否提示 */
	private final boolean mShowNewest;

	public AppUpdateManager(FragmentActivity activity, boolean showNewest) {
		mActivity = activity;
		mShowNewest = showNewest;
	}

	public void checkeUpdate() {
		HttpRestClient.doHttpVersionCheck(new JsonsfHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final JSONObject response) {
				// The response can arrive after the activity has closed; in that case no dialog or
				// toast is shown.
				if (mActivity.isFinishing()) return;
				// fastjson's getIntValue yields 0 when versionCode is missing, so such a response
				// never counts as newer. Example: server 12 and installed 11 shows the dialog;
				// server 11 shows the toast only if mShowNewest is set.
				if (response.getIntValue("versionCode") > SystemUtils.getAppVersionCode(mActivity)) {
					DoubleBtnFragmentDialog.show(mActivity.getSupportFragmentManager(), "发现新版本" + response.getString("versionName"),
							response.getString("desc"), "以后再说", "立即更新", new DoubleBtnFragmentDialog.OnDilaogClickListener() {
						@Override
						public void onDismiss(DialogFragment fragment) {
						}

						@Override
						public void onClick(DialogFragment fragment, View v) {
							// Only the confirm button acts, opening the "url" field with
							// ACTION_VIEW; the empty onDismiss means "以后再说" just closes the
							// dialog.
							mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getString("url"))));
						}
					});
				} else if (mShowNewest) {
					ToastUtil.showShort(mActivity, "已是最新版本");
				}
			}
		});
	}
}
