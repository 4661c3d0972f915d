package com.alreria.healthtalk.net.http;

import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 服务器接口
 */
public class HttpRestClient {
	public static final AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	private static HttpUrls urls() {
		return HTalkApplication.getHttpUrls();
	}

	private static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.post(url, params, handler);
	}

	/** 版本检查 */
	public static void doHttpVersionCheck(AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(urls().URL_APP_VERSIONCHECK, handler);
	}

	/** 一键注册 */
	public static void doHttpCreatAccount(String imei, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("imei", imei);
		params.put("password", password);
		post(urls().URL_CREAT_ACCOUNT, params, handler);
	}

	/** 更新昵称、性别、头像 */
	public static void doHttpUpdateCustomerSexOrPic(RequestParams params, AsyncHttpResponseHandler handler) {
		post(urls().URL_UPDATE_CUSTOMINFO, params, handler);
	}

	/** 好友信息设置(手机验证码等,TYPE区分) */
	public static void doHttpFRIENDSINFOSET(RequestParams params, AsyncHttpResponseHandler handler) {
		post(urls().FRIENDSINFOSET, params, handler);
	}

	/** 获取手机验证码;isSetting为设置页面绑定手机 */
	public static void doHttpObtainVerificationCode(boolean isSetting, String phone, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		post(isSetting ? urls().URL_GET_AUTH_CODE_SETTING : urls().URL_GET_AUTH_CODE, params, handler);
	}

	/** 找回密码第一步:校验手机和验证码 */
	public static void doHttpResetPaswdOne(String phone, String code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		post(urls().URL_FORGOTPASSWORDSERVLET, params, handler);
	}

	/** 用手机和验证码设置新密码 */
	public static void doHttpResetPaswd(String phone, String code, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		post(urls().URL_NEW_PAS, params, handler);
	}

	/** 用多美号和验证码设置新密码 */
	public static void doHttpResetPasswd(String duomeihao, String code, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("duomeihao", duomeihao);
		params.put("code", code);
		params.put("password", password);
		post(urls().CHANGE_PASSWORD, params, handler);
	}

	/** 服务中心背景 */
	public static void doHttpServerCneterBg(String width, String height, String customerId, String merchantId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("width", width);
		params.put("height", height);
		params.put("CUSTOMER_ID", customerId);
		params.put("merchantId", merchantId);
		post(urls().URL_SERVER_BG, params, handler);
	}
}
