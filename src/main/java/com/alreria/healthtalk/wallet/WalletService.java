/*
 * Makes blocking HTTP calls to the wallet servlets. Each request method builds a URL from WEB_ROOT
 * and a servlet path, fills in fixed parameters and sends them through get(), which appends them
 * as a query string. get() returns the full request URL joined by "->" to the response body.
 * post() form-encodes a list of pairs and returns just the body. Every call creates its own
 * DefaultHttpClient and shuts it down afterwards. Because the calls block, they have to run off
 * the Android main thread.
 */
package com.alreria.healthtalk.wallet;

import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.app.HTalkApplication;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WalletService {
	// 获取余额
	public String getWalletBalance() throws Exception {
		String path = HTalkApplication.getHttpUrls().WEB_ROOT + "/sms_web/GetYellowBoyServlet";
		String result = get(path, "CUSTOMERID=4200");
		return result;
	}

	// 设置支付密码
	public String getpaypwd() throws Exception {
		// SetWalletInfoServlet serves set, change, code and reset requests, and the TYPE parameter
		// selects which one.
		String path = HTalkApplication.getHttpUrls().WEB_ROOT + "/sms_web/SetWalletInfoServlet";
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", "4200");
		params.put("TYPE", "SETPASS");
		params.put("PAYMENT_PASS", "123456");
		params.put("RE_PAYMENT_PASS", "123456");
		// The query string is whatever RequestParams.toString() produces; get() appends it
		// unchanged.
		String result = get(path, params.toString());
		return result;
	}

	// 修改密码
	public String getchangepwd() throws Exception {
		String path = HTalkApplication.getHttpUrls().WEB_ROOT + "/sms_web/SetWalletInfoServlet";
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", "4200");
		params.put("TYPE", "UPDATEPASS");
		params.put("PAYMENT_PASS", "111111");
		params.put("RE_PAYMENT_PASS", "111111");
		params.put("OLD_PAYMENT_PASS", "123456");
		String result = get(path, params.toString());
		return result;
	}

	// 获取验证码
	public String getCode() throws Exception {
		String path = HTalkApplication.getHttpUrls().WEB_ROOT + "/sms_web/SetWalletInfoServlet";
		RequestParams params = new RequestParams();
		params.put("TYPE", "GETCODE");
		params.put("CUSTOMERID", "4200");
		params.put("TELEPHONE", "13800000000");
		String result = get(path, params.toString());
		return result;
	}

	// （忘记密码）重置密码
	public String forgetPwd() throws Exception {
		String path = HTalkApplication.getHttpUrls().WEB_ROOT + "/sms_web/SetWalletInfoServlet";
		RequestParams params = new RequestParams();
		params.put("TYPE", "FORGETPASS");
		params.put("CUSTOMERID", "4200");
		params.put("PAYMENT_PASS", "123456");
		params.put("RE_PAYMENT_PASS", "123456");
		params.put("CODE", "5009");
		params.put("TELEPHONE", "13800000000");
		String result = get(path, params.toString());
		return result;
	}

	public String post(String path, List<NameValuePair> params) throws Exception {
		HttpPost httpRequest = new HttpPost(path);
		// The pairs are sent as a UTF-8 application/x-www-form-urlencoded body.
		HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
		httpRequest.setEntity(entity);
		HttpClient httpClient = new DefaultHttpClient();
		// The connect and socket-read timeouts are both 30000 ms. get() sets no timeouts, so it
		// uses the client defaults.
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		try {
			HttpResponse httpResp = httpClient.execute(httpRequest);
			// A non-200 status returns a fixed message string instead of throwing, so callers can
			// tell it from a body only by its text.
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
				return strResult;
			} else
				return "HttpPost方式请求失败";
		} catch (Exception e) {
			// The exception is rethrown unchanged; finally still shuts down the connection
			// manager.
			throw e;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	public String get(String path, String pram) throws Exception {
		// The parameters are appended raw, without encoding, and an empty pram leaves a trailing
		// "?".
		path = path + "?" + pram;
		String strResult = "";
		HttpGet httpRequest = new HttpGet(path);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResp = httpClient.execute(httpRequest);
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResp.getEntity(), HTTP.UTF_8);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// With path ".../GetYellowBoyServlet", pram "CUSTOMERID=4200" and body "OK", the result is
		// ".../GetYellowBoyServlet?CUSTOMERID=4200->OK". A non-200 status gives the same URL
		// followed by "->" and nothing after it.
		return path + "->" + strResult;
	}

}
