/*
 * Builds every request to the app's server. Each public method fills a RequestParams with the form
 * keys an endpoint reads, looks the address up through urls(), and hands the request to one shared
 * AsyncHttpClient, mostly through post(). Results reach callers only through the handler they
 * pass; doHttpShopPay, doHttpPayService and doHttpPayment instead return a built string. Many
 * endpoints serve several operations told apart by a type, Type, TYPE, option or OPTION key, so
 * one URL appears in several methods. Methods that fill ids from SmartFoxClient.getLoginUserId()
 * read the logged-in user at call time.
 */
package com.alreria.healthtalk.net.http;

import com.alreria.healthtalk.ui.app.HTalkApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.alreria.healthtalk.net.socket.SmartFoxClient;
import org.json.JSONObject;
import java.io.File;
import java.io.FileNotFoundException;
import android.content.Context;
import com.alreria.healthtalk.entity.GroupInfoEntity;
import java.util.Iterator;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
/**
 * 服务器接口
 */
public class HttpRestClient {
	/**
	 * One static client is shared by every request in the app, so any configuration set on it
	 * applies to all calls.
	 */
	public static final AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	private static HttpUrls urls() {
		// Looked up on each call rather than stored in a field, so requests always use whatever
		// HttpUrls the application returns at that moment.
		return HTalkApplication.getHttpUrls();
	}

	/** handler 可为空:不关心应答的请求 */
	private static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// In this class, AsyncHttpResponseHandler means the imported library type, which shadows
		// the same-package subclass. A null handler is replaced with a plain library handler, so
		// fire-and-forget calls such as doHttpTimeStep can pass null.
		mAsyncHttpClient.post(url, params, handler == null ? new AsyncHttpResponseHandler() : handler);
	}

	/** 版本检查 */
	public static void doHttpVersionCheck(AsyncHttpResponseHandler handler) {
		// Uses GET and calls the client directly instead of post(), so the null-handler
		// replacement does not apply here.
		mAsyncHttpClient.get(urls().URL_APP_VERSIONCHECK, handler);
	}

	/** 一键注册 */
	public static void doHttpCreatAccount(String imei, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("imei", imei);
		params.put("password", password);
		// Account creation needs only the device imei and a password and reads no logged-in id, so
		// it can run before any user exists.
		post(urls().URL_CREAT_ACCOUNT, params, handler);
	}

	/** 更新昵称、性别、头像 */
	public static void doHttpUpdateCustomerSexOrPic(RequestParams params, AsyncHttpResponseHandler handler) {
		// Passes the caller's params unchanged; the caller decides which profile keys to include.
		post(urls().URL_UPDATE_CUSTOMINFO, params, handler);
	}

	/** 好友信息设置(手机验证码等,TYPE区分) */
	public static void doHttpFRIENDSINFOSET(RequestParams params, AsyncHttpResponseHandler handler) {
		// The caller's params pass through unchanged, including the TYPE key that selects the
		// operation.
		post(urls().FRIENDSINFOSET, params, handler);
	}

	/** 获取手机验证码;isSetting为设置页面绑定手机 */
	public static void doHttpObtainVerificationCode(boolean isSetting, String phone, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// isSetting only switches the endpoint; the form holds the single phone key either way.
		// Example: true posts to URL_GET_AUTH_CODE_SETTING, false to URL_GET_AUTH_CODE.
		post(isSetting ? urls().URL_GET_AUTH_CODE_SETTING : urls().URL_GET_AUTH_CODE, params, handler);
	}

	/** 找回密码第一步:校验手机和验证码 */
	public static void doHttpResetPaswdOne(String phone, String code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		// First recovery step, which checks only the phone and code; doHttpResetPaswd later sends
		// the same pair again with the new password.
		post(urls().URL_FORGOTPASSWORDSERVLET, params, handler);
	}

	/** 用手机和验证码设置新密码 */
	public static void doHttpResetPaswd(String phone, String code, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);
		// Posts to URL_NEW_PAS, the endpoint doHttpUpdatePassword also uses with CUSTOMERID and
		// OLDPASSWORD keys instead.
		post(urls().URL_NEW_PAS, params, handler);
	}

	/** 用多美号和验证码设置新密码 */
	public static void doHttpResetPasswd(String duomeihao, String code, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("duomeihao", duomeihao);
		params.put("code", code);
		params.put("password", password);
		// Same three-field shape as doHttpResetPaswd, but keyed by duomeihao and sent to
		// CHANGE_PASSWORD.
		post(urls().CHANGE_PASSWORD, params, handler);
	}

	/** 服务中心背景 */
	public static void doHttpServerCneterBg(String width, String height, String customerId, String merchantId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("width", width);
		params.put("height", height);
		params.put("CUSTOMER_ID", customerId);
		params.put("merchantId", merchantId);
		// Width and height travel as strings, so the caller converts the screen size before
		// calling.
		post(urls().URL_SERVER_BG, params, handler);
	}

	/** 按id查询用户信息;customerAccounts、phone可为null,myCustomerId为查询者(登录用户) */
	public static void doHttpFindCustomerInfoByCustId(String customerAccounts, String phone, String customerId, String myCustomerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerAccounts", customerAccounts);
		params.put("phone", phone);
		params.put("customerId", customerId);
		params.put("myCustomerId", myCustomerId);
		// All four keys are put even when a value is null; the caller supplies whichever
		// identifiers it has.
		post(urls().URL_FINDCUSTOMERINFOBYCUSTID, params, handler);
	}

	/** 登录用户新回复的数量 */
	public static void doHttpMessageCount(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		// Single-key request; customerId is the user whose new-reply count is wanted.
		post(urls().MESSAGECOUNT, params, handler);
	}

	/** 热搜词;hotId为搜索类型(101全局、201话题、301医生……) */
	public static void getHotSearchWords(String hotId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("TYPE", hotId);
		// hotId goes into the upper-case TYPE key, for example "301" for doctor searches.
		post(urls().HOTSEARCHWORDSSERVLET, params, handler);
	}

	/** 首页搜索(OPTION区分) */
	public static void doHttpHomePageQueryServlet(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the caller's params must carry the OPTION key that selects the search.
		post(urls().HomePageQueryServlet, params, handler);
	}

	/** 处方(问药)接口(Type区分) */
	public static void doHttpASKEDDRUGSERVLET42(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to ASKEDDRUGSERVLET42, the same endpoint doHttpNewsRequesDocotor uses.
		post(urls().ASKEDDRUGSERVLET42, params, handler);
	}

	/** 按名称查询科室 */
	public static void doHttpURL_QUERYOFFICESSERVLET(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; every query key comes from the caller.
		post(urls().URL_QUERYOFFICESSERVLET, params, handler);
	}

	/** 服务中心的资讯或活动列表;type 区分资讯和活动 */
	public static void doHttpQueryServerCenterNewsOrActivite(String merchantId, String type, String validFlag, AsyncHttpResponseHandler handler, String pageNum, String pageSize) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		params.put("type", type);
		params.put("VALID_FLAG", validFlag);
		params.put("PAGENUM", pageNum);
		params.put("PAGESIZE", pageSize);
		// Paging values are strings, and pageNum and pageSize come after the handler in the
		// argument list, unlike most methods here.
		post(urls().URL_CENTERMERCHANTNEWSSERVLET, params, handler);
	}

	/** 服务中心简介 */
	public static void doHttpQueryServerCenterIntroduce(String merchantId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		// Sends only MERCHANT_ID to URL_SERVER_BG_ALL.
		post(urls().URL_SERVER_BG_ALL, params, handler);
	}

	/** 服务中心资讯的收藏、取消收藏、阅读计数;type 为操作 */
	public static void doHttpServerActionForNews(String newsId, String customerId, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("NEWS_ID", newsId);
		params.put("CUSTOMER_ID", customerId);
		params.put("type", type);
		// Shares URL_CENTERMERCHANTNEWSSERVLET with the list, collection and content queries; only
		// the type value tells the operations apart.
		post(urls().URL_CENTERMERCHANTNEWSSERVLET, params, handler);
	}

	/** 用户收藏的服务中心资讯 */
	public static void doHttpQueryCollection(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("type", "queryCenterMerchantNewsCustomer");
		// Fixes type to queryCenterMerchantNewsCustomer on the shared center-news endpoint.
		post(urls().URL_CENTERMERCHANTNEWSSERVLET, params, handler);
	}

	/** 服务中心资讯的评论;replyId 之前的 num 条,type 为操作 */
	public static void doHttpQueryServerNewsContentDetail(String customerId, String newsId, String replyId, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("NEWS_ID", newsId);
		params.put("REPLY_ID", replyId);
		params.put("type", type);
		// customerId may be null, as doQueryMerchantNewComment passes it; the key is still put.
		post(urls().URL_SERVER_QUERY_PINGLUN, params, handler);
	}

	/** 服务中心资讯的评论列表;replyId 为上一页最后一条 */
	public static void doQueryMerchantNewComment(String newsId, String replyId, AsyncHttpResponseHandler handler) {
		// Delegates with a null customer and the fixed type queryCenterMerchantNewsReply, so
		// paging rests on replyId alone.
		doHttpQueryServerNewsContentDetail(null, newsId, replyId, "queryCenterMerchantNewsReply", handler);
	}

	/** 评论服务中心资讯;type 为操作 */
	public static void doHttpServerPLunNerId(String customerId, String newsId, String content, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("NEWS_ID", newsId);
		params.put("COMMENT_CONTENT", content);
		params.put("type", type);
		// Same endpoint as the comment query; here the type value selects posting a comment.
		post(urls().URL_SERVER_QUERY_PINGLUN, params, handler);
	}

	/** 资讯接口(TYPE 区分操作) */
	public static void doHttpNEWSSERVLET(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; params must carry the TYPE key.
		post(urls().NEWSSERVLET, params, handler);
	}

	/** 资讯接口4.2(TYPE 区分操作) */
	public static void doHttpNEWSSERVLET42(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to NEWSSERVLET42, which doHttpQueryNewsTypes and doHttpQueryNewsList also
		// use with fixed TYPE values.
		post(urls().NEWSSERVLET42, params, handler);
	}

	/** 收藏资讯 */
	public static void doHttpNewsCollectionAdd(String customerId, String newsId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("NEWS_ID", newsId);
		params.put("type", "addCollection");
		// type is fixed to addCollection; unlike removal, no NEWS_TYPE key is sent.
		post(urls().URL_NEWS, params, handler);
	}

	/** 取消收藏资讯;newsType 为收藏的种类 */
	public static void doHttpNewsCollectionRemove(String customerId, String newsId, String newsType, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("NEWS_ID", newsId);
		params.put("NEWS_TYPE", newsType);
		params.put("type", "removeCollection");
		// newsType tells the server which kind of collected item to remove; type is fixed to
		// removeCollection.
		post(urls().URL_NEWS, params, handler);
	}

	/** 资讯评论;type "0"为第一页,"1"为 lastId 之后的一页 */
	public static void doHttpQueryNewsComment(String newsId, String lastId, String size, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("NEWS_ID", newsId);
		params.put("LAST_ID", lastId);
		params.put("SIZE", size);
		params.put("FLAG", type);
		params.put("type", "queryComment");
		// The argument named type is sent as FLAG, while the lower-case type key is fixed to
		// queryComment. Example: type "1" with lastId "57" asks for the page after comment 57.
		post(urls().URL_NEWS, params, handler);
	}



	/** 免费订阅:服务中心的商品分类 */
	public static void doHttpGetFreeShopData(String merchantId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		// Sends only the merchant id to URL_SERVER_QUERY_SEACH, the endpoint
		// doHttpServerSalonSeach also uses with class keys.
		post(urls().URL_SERVER_QUERY_SEACH, params, handler);
	}

	/** 分类下的商品和子分类;page 从1开始 */
	public static void doHttpServerShopList(String isRecommend, String merchantId, String page, String classId, String flag, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("isRecommend", isRecommend);
		params.put("MERCHANT_ID", merchantId);
		params.put("PAGENUM", page);
		params.put("CLASS_ID", classId);
		params.put("FLAG", flag);
		// page goes into PAGENUM; isRecommend and flag pass through as given.
		post(urls().URL_SERVER_SHOP_LIST2, params, handler);
	}

	/** 按名称搜索商品;isCode 为真时 name 是商品编码 */
	public static void doHttpServerShopByName(String page, String merchantId, int type, String name, String lastId, boolean isCode, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("PAGENUM", page);
		params.put("MERCHANT_ID", merchantId);
		params.put("SHOP_TYPE", String.valueOf(type));
		params.put("GOODS_NAME", name);
		params.put("GOODS_ID", lastId);
		// type is an int converted with String.valueOf, isCode becomes "1" or "0", and lastId
		// travels as GOODS_ID for paging.
		params.put("ISCODE", isCode ? "1" : "0");
		post(urls().FINDCENTERCLASSANDGOODSERVLET33, params, handler);
	}

	/** 商品详情;page 为说明的页码 */
	public static void doHttpServiceDescripTion(String merchantId, String page, String goodsId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		params.put("PAGENUM", page);
		params.put("GOODS_ID", goodsId);
		// Posts to URL_SERVER_SHOP_LIST, not the URL_SERVER_SHOP_LIST2 endpoint the category list
		// uses.
		post(urls().URL_SERVER_SHOP_LIST, params, handler);
	}

	/** 购物车接口(option 区分操作) */
	public static void doHttpShopCarData(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the option key and ids must be in the caller's params.
		post(urls().ASKEDDRUGSERVLET, params, handler);
	}

	/** 购物车列表 */
	public static void doHttpCartList(String merchantId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("option", "CARTLIST");
		params.put("merchantID", merchantId);
		// customerID is read from SmartFoxClient at call time, so the cart listed belongs to
		// whoever is logged in then.
		params.put("customerID", SmartFoxClient.getLoginUserId());
		post(urls().ASKEDDRUGSERVLET, params, handler);
	}

	/** 改动购物车:goodsInfo 为 {"flag":..,"goods":"[{goods_id,goods_number}]"};handler 可为空 */
	public static void doHttpAddCart(String goodsInfo, String merchantId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("option", "ADDCART");
		params.put("goodsInfo", goodsInfo);
		params.put("merchantID", merchantId);
		params.put("customerID", SmartFoxClient.getLoginUserId());
		// handler may be null here because post() substitutes a default one.
		post(urls().ASKEDDRUGSERVLET, params, handler);
	}

	/** 清空购物车 */
	public static void doHttpClearCartList(String merchantId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("option", "CLEARCART");
		params.put("merchantID", merchantId);
		params.put("customerID", SmartFoxClient.getLoginUserId());
		// Same option-keyed endpoint as listing and adding; option CLEARCART empties this
		// merchant's cart for the logged-in user.
		post(urls().ASKEDDRUGSERVLET, params, handler);
	}

	/** 购买一件商品:应答下单需要的 sec、cartID、askTime、addr 等 */
	public static void doHttpBuyMedicine(String merchantId, String goodsId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("option", "BUY");
		params.put("merchantID", merchantId);
		params.put("goodsID", goodsId);
		params.put("customerID", SmartFoxClient.getLoginUserId());
		// Purchase of a single item; the reply fields are the ones doHttpShopPay later reads from
		// askInfo.
		post(urls().ASKEDDRUGSERVLET, params, handler);
	}

	/** 记录购买的步骤(step 如"10"为去支付),不关心应答 */
	public static void doHttpTimeStep(String merchantId, String step) {
		RequestParams params = new RequestParams();
		params.put("option", "TIMESTEP");
		params.put("merchantID", merchantId);
		params.put("customerID", SmartFoxClient.getLoginUserId());
		params.put("step", step);
		// Passes null as the handler, so post()'s default handler takes the reply and the caller
		// never sees it.
		post(urls().ASKEDDRUGSERVLET, params, null);
	}

	/** 购物车结算:返回支付页要提交的参数串;handler 不为空时同时提交到购物车接口 */
	public static String doHttpShopPay(String goodsInfo, String cartId, String merchantId, String customerId, JSONObject askInfo, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("merchantID", merchantId);
		params.put("customerID", customerId);
		// sec is the customer id with askInfo's sec appended: customerId "100" and sec "ab" give
		// "100ab". optString yields "" for a missing key, which gives just "100".
		params.put("sec", customerId + askInfo.optString("sec"));
		params.put("cartID", cartId);
		params.put("askTime", askInfo.optString("askTime"));
		params.put("addr", askInfo.optString("addr"));
		params.put("username", askInfo.optString("username"));
		params.put("goodsInfo", goodsInfo);
		if (handler != null) {
			// With a null handler nothing is sent, and the params are only turned into the
			// returned string.
			post(urls().ASKEDDRUGSERVLET, params, handler);
		}
		// Returns the params' string form even after posting, so the caller can reuse it for the
		// payment page.
		return params.toString();
	}

	/** 订单列表;date 为"yyyyMM"或空,goodName 为搜索的商品名 */
	public static void doHttpYAOFANGWANGSERVLET(String merchantId, int pageNum, int pageCount, String date, String goodName, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("PAGENUM", String.valueOf(pageNum));
		params.put("PAGECOUNT", String.valueOf(pageCount));
		params.put("DATE", date);
		params.put("GOODNAME", goodName);
		// pageNum and pageCount are ints turned into strings; the customer is always the logged-in
		// user.
		post(urls().YAOFANGWANGSERVLET, params, handler);
	}

	/** 订单的商品 */
	public static void doHttpCarOrderDetailList(String merchantId, String orderId, int pageNum, int pageCount, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		params.put("ORDER_ID", orderId);
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("PAGENUM", String.valueOf(pageNum));
		params.put("PAGECOUNT", String.valueOf(pageCount));
		// Posts to YAOFANGWANGSERVLET423 for one order's goods, paged the same way as the order
		// list.
		post(urls().YAOFANGWANGSERVLET423, params, handler);
	}

	/** 服务中心的专家(isDoc 为医生机构)按科室 classId、地区 areaCode */
	public static void doHttpSalonSavant(boolean isDoc, String merchantId, String customerId, String pageNum, String classId, String areaCode, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("ISDOC", isDoc ? "1" : "0");
		params.put("MERCHANT_ID", merchantId);
		params.put("CUSTOMER_ID", customerId);
		params.put("PAGENUM", pageNum);
		params.put("CLASS_ID", classId);
		params.put("AREA_CODE", areaCode);
		// isDoc becomes ISDOC "1" or "0"; classId and areaCode are sent even when null.
		post(urls().URL_SALONSAVANT, params, handler);
	}

	/** 服务中心的专家沙龙 */
	public static void doHttpSalonSavant2(String customerId, String merchantId, String pageNum, String pageSize, String classId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("MERCHANT_ID", merchantId);
		params.put("PAGENUM", pageNum);
		params.put("PAGESIZE", pageSize);
		params.put("CLASS_ID", classId);
		// Paged by PAGENUM and PAGESIZE strings and posted to URL_SERVER_SALON.
		post(urls().URL_SERVER_SALON, params, handler);
	}

	/** 机构医生列表(MERCHANTID、PAGESIZE 等条件在 params 中) */
	public static void doHttpServerMedicalCenterDoctorList(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the caller supplies the merchant and paging keys.
		post(urls().URL_FINDCUSTOMERSBYCENTERGROUP, params, handler);
	}

	/** 机构的科室 */
	public static void doHttpDcotorDepartments(String merchantId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		// Single-key request to FindOfficeHasDoctor.
		post(urls().FindOfficeHasDoctor, params, handler);
	}

	/** 次级科室;merchantId 为空时查全部机构 */
	public static void doHttpMinDcotorDepartments(String merchantId, String code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		params.put("CODE", code);
		// MERCHANT_ID is put even when null; CODE selects the office whose sub-offices are listed.
		post(urls().FindDiseaseOfficeAll, params, handler);
	}

	/** 医生的服务类别 */
	public static void doHttpDoctorSelectService(AsyncHttpResponseHandler handler) {
		// Sends an empty RequestParams rather than null, so the request carries no form keys.
		post(urls().FINDSERVICETYPE, new RequestParams(), handler);
	}

	/** 投诉服务中心 */
	public static void dohttpFeedBackServerCenter(String merchantId, String content, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("CONTENT", content);
		// The complainant is always the logged-in user, read from SmartFoxClient.
		post(urls().URL_CENTERMERCHANTCOMPLAINSERVLET, params, handler);
	}

	/** 订单详情(医生端、患者端) */
	public static void doHttpLookOrderDetails(String orderId, String customerId, String doctorId, AsyncHttpResponseHandler handler) {
		// Delegates with type queryOrderMessage and a null cancel reason, reordering the ids into
		// the delegate's doctor-then-customer order.
		doHttpAgreedToDelay(null, "queryOrderMessage", doctorId, customerId, orderId, handler);
	}

	/** 订单操作:延时、同意/拒绝延时、取消预约、停止服务等,type为操作 */
	public static void doHttpAgreedToDelay(String cancelReason, String type, String doctorId, String customerId, String orderId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", type);
		params.put("CANCEL_REASON", cancelReason);
		params.put("DOCTORID", doctorId);
		params.put("CUSTOMER_ID", customerId);
		params.put("ORDER_ID", orderId);
		// Every order operation goes to SERVICESETSERVLETRJ320 with the operation in Type;
		// CANCEL_REASON is put even when null.
		post(urls().SERVICESETSERVLETRJ320, params, handler);
	}

	/** 删除订单 */
	public static void doHttpDeleteOrder(String customerId, String doctorId, String orderId, AsyncHttpResponseHandler handler) {
		// Delegates with type deleteOrder and a null cancel reason.
		doHttpAgreedToDelay(null, "deleteOrder", doctorId, customerId, orderId, handler);
	}

	/** 患者退订:查看退订内容、同意退订、拒绝退订,type为操作 */
	public static void doHttpLookDoctorClientExit(String orderId, String doctorId, String customerId, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", type);
		params.put("ORDER_ID", orderId);
		params.put("DOCTORID", doctorId);
		params.put("CUSTOMER_ID", customerId);
		// type selects view, agree or refuse; doHttpRefundSubmit uses the same endpoint with
		// OPTION refund.
		post(urls().URL_WITHDRAWINGREGISTRATION, params, handler);
	}

	/** 医生服务设置 ServiceSetServletRJ320 */
	public static void doHttpServiceSetServletRJ320(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to SERVICESETSERVLETRJ320, shared with the order operations and
		// doHttpServicesetservletrj320.
		post(urls().SERVICESETSERVLETRJ320, params, handler);
	}

	/** 医生服务设置 ServiceSetServletRJ420 */
	public static void doHttpSERVICESETSERVLETRJ420(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to SERVICESETSERVLETRJ420, the endpoint doHttpMyDoctorOrderDetail also
		// posts to.
		post(urls().SERVICESETSERVLETRJ420, params, handler);
	}

	/** 医生服务设置 ServiceSetServlet320 */
	public static void doHttpServiceSetServlet320(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to DOCTORSETTINGUI, which doHttpDoctorSettingUI uses with TYPE
		// queryServiceType.
		post(urls().DOCTORSETTINGUI, params, handler);
	}

	/** 医生服务设置 ServiceSetServlet42 */
	public static void doHttpServiceSetServlet42(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the Type key comes from the caller.
		post(urls().URL_SERVICESETSERVLET42, params, handler);
	}

	/** 医生服务设置 ServiceSetServlet420 */
	public static void doHttpServiceSetServlet420(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; doHttpSERVICESETSERVLET420 posts to this same endpoint.
		post(urls().SERVICESETSERVLET420, params, handler);
	}

	/** 医生服务设置 ServiceSetServlet420 */
	public static void doHttpSERVICESETSERVLET420(RequestParams params, AsyncHttpResponseHandler handler) {
		// Same endpoint and behaviour as doHttpServiceSetServlet420.
		post(urls().SERVICESETSERVLET420, params, handler);
	}

	/** 医生服务设置 ServiceSetServlet424 */
	public static void doHttpSERVICESETSERVLET424(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to SERVICESETSERVLET424; the operation keys come from the caller.
		post(urls().SERVICESETSERVLET424, params, handler);
	}

	/** 防打扰开关 */
	public static void doHttpDoctorFree_zone(boolean isOpen, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "updateCustomerinfoServiceSetRemind");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		// isOpen true sends REMIND_ON_OFF "1" and false sends "0"; Type is fixed.
		params.put("REMIND_ON_OFF", isOpen ? "1" : "0");
		post(urls().DOCTORFREE_ZONE, params, handler);
	}

	/** 预约服务设置(开关、说明) */
	public static void doHttpQueryMarkTalkinita(String serviceTypeId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "queryOrderService");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_TYPE_ID", serviceTypeId);
		// Shares DOCTORSETTINGUI330 with the explain and on/off updates, told apart by Type.
		post(urls().DOCTORSETTINGUI330, params, handler);
	}

	/** 修改预约服务的医生提示 */
	public static void doHttpEditExplain(String serviceTypeId, String text, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "updateServiceItemDesc");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_TYPE_ID", serviceTypeId);
		params.put("SERVICE_ITEM_DESC", text);
		// text replaces the item description for serviceTypeId of the logged-in doctor.
		post(urls().DOCTORSETTINGUI330, params, handler);
	}

	/** 开通/关闭预约服务 */
	public static void doHttpUpdateYUYUE(String serviceTypeId, boolean isOpen, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "updateOrderOnOff");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_TYPE_ID", serviceTypeId);
		params.put("ORDER_ON_OFF", isOpen ? "1" : "0");
		// ORDER_ON_OFF is "1" to open and "0" to close.
		post(urls().DOCTORSETTINGUI330, params, handler);
	}

	/** 查询服务项设置(价格、名额、开关) */
	public static void doHttpQureyDocotorCommonOption(String serviceTypeSubId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "queryServiceItem");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_TYPE_SUB_ID", serviceTypeSubId);
		// Reads the item by its sub-type id, while doHttpSubmitDocotorService writes it back by
		// item id.
		post(urls().URL_SERVICESETSERVLET33, params, handler);
	}

	/** 提交服务项设置 */
	public static void doHttpSubmitDocotorService(String serviceItemId, boolean isOpen, int price, int num, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "updateServiceItem");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_ITEM_ID", serviceItemId);
		params.put("ORDER_ON_OFF", isOpen ? "1" : "0");
		params.put("SERVICE_PRICE", String.valueOf(price));
		params.put("SERVICE_MAX", String.valueOf(num));
		// price and num are ints sent as decimal strings: price 30 and num 5 give SERVICE_PRICE
		// "30" and SERVICE_MAX "5".
		post(urls().URL_SERVICESETSERVLET33, params, handler);
	}

	/** 服务内容列表 */
	public static void doHttpQueryDoctorContent(String serviceTypeSubId, String serviceTypeId, String serviceItemId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "queryDoctorServler");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_TYPE_SUB_ID", serviceTypeSubId);
		params.put("SERVICE_TYPE_ID", serviceTypeId);
		params.put("SERVICE_ITEM_ID", serviceItemId);
		// All the service-content operations that follow share URL_SERVICESETSERVLET32 and the
		// logged-in CUSTOMER_ID; only Type and the id keys differ.
		post(urls().URL_SERVICESETSERVLET32, params, handler);
	}

	/** 添加(addDoctorServler)或修改(updateDoctorServler)服务内容 */
	public static void doHttpCreateDoctorServiceContent(String type, String serviceContentId, String name, String desc, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", type);
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_CONTENT_ID", serviceContentId);
		params.put("SERVICE_CONTENT", name);
		params.put("SERVICE_DESC", desc);
		// type must be addDoctorServler or updateDoctorServler and is sent unchanged as Type.
		post(urls().URL_SERVICESETSERVLET32, params, handler);
	}

	/** 删除服务内容 */
	public static void doHttpDeleteServiceItem(String serviceContentId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "deleteDoctorServler");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_CONTENT_ID", serviceContentId);
		// Deletion needs only the content id; doHttpQueryDoctorContentDeleted lists removed items
		// and doHttpDoctorServiceReductionContent restores them.
		post(urls().URL_SERVICESETSERVLET32, params, handler);
	}

	/** 保存服务项选中的服务内容,parame为内容id的JSON数组 */
	public static void doHttpDoctorSubmintServiceContent(String serviceItemId, String parame, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "updateItemServler");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_ITEM_ID", serviceItemId);
		params.put("PARAME", parame);
		// parame is sent as text, so the caller serializes the id array itself, for example
		// ["1","2"].
		post(urls().URL_SERVICESETSERVLET32, params, handler);
	}

	/** 已删除的服务内容 */
	public static void doHttpQueryDoctorContentDeleted(String serviceItemId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "queryDeletedServler");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_ITEM_ID", serviceItemId);
		// Keyed by the service item, not by a content id.
		post(urls().URL_SERVICESETSERVLET32, params, handler);
	}

	/** 还原已删除的服务内容,parame为内容id的JSON数组 */
	public static void doHttpDoctorServiceReductionContent(String serviceItemId, String parame, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "reductionServler");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_ITEM_ID", serviceItemId);
		params.put("PARAME", parame);
		// parame has the same JSON-array form as in doHttpDoctorSubmintServiceContent.
		post(urls().URL_SERVICESETSERVLET32, params, handler);
	}

	/** 服务内容的设置历史,date为空时查询全部 */
	public static void doHttpDoctorServiceContentHistory(String date, String serviceContentId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "queryServlerHistory");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("DATE", date);
		params.put("SERVICE_CONTENT_ID", serviceContentId);
		// The DATE key is always put, even with a null date.
		post(urls().URL_SERVICESETSERVLET32, params, handler);
	}

	/** 服务中某项内容的患者 */
	public static void doHttpFindPatientsByContentId(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the content id and paging keys come from the caller.
		post(urls().FINDPATIENTSBYCONTENTID, params, handler);
	}

	/** 我的患者(分类列表) */
	public static void doHttpFindMyPatientList(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		// Same FINDMYPATIENTLIST endpoint as doHttpDoctorOption, called here with only customerId.
		post(urls().FINDMYPATIENTLIST, params, handler);
	}

	/** 按分类分页查询患者 */
	public static void doHttpDoctorOption(String customerId, String type, String pageSize, String pageNum, String date, String serviceTypeId, String groupId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("type", type);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("date", date);
		params.put("serviceTypeId", serviceTypeId);
		params.put("groupId", groupId);
		// Adds type, paging, date, service type and group to the FINDMYPATIENTLIST request; all
		// values are strings, and null ones are still put.
		post(urls().FINDMYPATIENTLIST, params, handler);
	}

	/** 患者详情列表(type 5 分组成员,6 关注我的) */
	public static void doHttpFindmypatientdetails32(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; type in params selects group members or followers.
		post(urls().FINDMYPATIENTDETAILS32, params, handler);
	}

	/** 分页查询分组成员;pageSize为页码,pageNum为每页条数 */
	public static void doHttpQueryGroups(String customerId, String type, String pageSize, String pageNum, String name, String serviceItemId, String groupId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("type", type);
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);
		params.put("name", name);
		params.put("serviceItemId", serviceItemId);
		params.put("groupId", groupId);
		// Shares FINDMYPATIENTDETAILS32 with the pass-through above, but this overload builds the
		// keys itself, including name, serviceItemId and groupId.
		post(urls().FINDMYPATIENTDETAILS32, params, handler);
	}

	/** 患者分组 */
	public static void doHttpQueryGroups(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MYCUSTOMERID", customerId);
		// This overload takes only the customer id, uses the upper-case MYCUSTOMERID key and posts
		// to a different endpoint.
		post(urls().FINDPATIENTGROUPINFO, params, handler);
	}

	/** 添加、修改患者分组,parame为分组的JSON数组 */
	public static void doHttpAddGroup(String customerId, String parame, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MYCUSTOMERID", customerId);
		params.put("PARAME", parame);
		// parame is a JSON array of groups that the caller serializes.
		post(urls().ADDPATIENTGROUP, params, handler);
	}

	/** 删除患者分组 */
	public static void doHttpRemoveGroup(String customerId, String groupId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MYCUSTOMERID", customerId);
		params.put("PATIENT_GROUP_ID", groupId);
		// groupId is sent under PATIENT_GROUP_ID.
		post(urls().REMOVEPATIENTGROUP, params, handler);
	}

	/** 添加、移除分组成员 */
	public static void doHttpAddPatientGroupMember(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the caller's params decide whether members are added or removed.
		post(urls().AddPatientGroupMember, params, handler);
	}

	/** 查询用户(新) */
	public static void doHttpNEWFINDFRIENDS420(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to NEWFINDFRIENDS420.
		post(urls().NEWFINDFRIENDS420, params, handler);
	}

	/** 我的合作伙伴 */
	public static void doHttpDoctorMyPartner(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		// Sends a single customerId key to DOCTORMYPARTNER.
		post(urls().DOCTORMYPARTNER, params, handler);
	}

	/** 在医生处挂号(购买服务)的患者 */
	public static void doHttpDoctorSettingClient(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		// Single customerId key; it names the doctor whose patients are listed.
		post(urls().URL_DOCTOR_SETTING_CLIENT, params, handler);
	}

	/** 帮助指南目录 */
	public static void doHttpQueryDoctorHelper(String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		// type chooses which guide directory is returned.
		post(urls().URL_FindGuideDirectory, params, handler);
	}

	/** 活动列表 */
	public static void doHttpFindActivities(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; paging and filter keys come from the caller.
		post(urls().URL_FindActivities, params, handler);
	}

	/** 活动介绍 */
	public static void doHttpGetActivitiesDesc(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to GetActivitiesDesc; all keys come from the caller.
		post(urls().GetActivitiesDesc, params, handler);
	}

	/** 是否已抽奖 */
	public static void doHttpFindIsGetPrize(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to URL_FindIsGetPrize.
		post(urls().URL_FindIsGetPrize, params, handler);
	}

	/** 抽奖 */
	public static void doHttpGetPrize(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to URL_GetPrize.
		post(urls().URL_GetPrize, params, handler);
	}

	/** 领奖(邮寄地址) */
	public static void doHttpUpdateCustomerPrizeRecord(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the mailing address keys come from the caller.
		post(urls().URL_UpdateCustomerPrizeRecord, params, handler);
	}

	/** 提交医生资格认证资料 */
	public static void doHttpDoctorRegiste(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the caller puts the qualification data, files included, into params.
		post(urls().URL_OPEN_DORTOR2, params, handler);
	}

	/** 校验验证码并绑定手机 */
	public static void doHttpPhoneBound(String customerId, String phone, String code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("phone", phone);
		params.put("code", code);
		// Verifies the code and binds the phone to customerId in one request.
		post(urls().URL_GET_PHONE_BOUND, params, handler);
	}

	/** 按名称、分类查询沙龙(分页标记flag、flagPlacing) */
	public static void doHttpSearchSalon(GroupInfoEntity entity, int searchType, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", entity.getCreateCustomerID());
		params.put("name", entity.getName());
		params.put("upperId", entity.getUpperId());
		params.put("infoId", entity.getInfoId());
		params.put("flag", entity.getFlag());
		params.put("flagPlacing", entity.getFlagPlacing());
		params.put("pagesize", String.valueOf(entity.getPagesize()));
		params.put("groupType", String.valueOf(entity.getType()));
		params.put("searchType", String.valueOf(searchType));
		// Reads every search field from entity; pagesize, type and searchType are turned into
		// strings with String.valueOf.
		post(urls().URL_SEARCH_SALON, params, handler);
	}

	/** 查询用户在收费沙龙的门票:hasTicket Y/N,没有时 TICKET 为可买的门票 [{TICKET_TYPE,CHARGING_STANDARDS}] */
	public static void doHttpFindTicketMsg(String customerId, String groupId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("groupId", groupId);
		// Sends only the user and salon ids.
		post(urls().URL_FINDTICKETMSG, params, handler);
	}

	/** 兴趣墙图片操作:TYPE 1收藏,0转发 */
	public static void doHttpActionForImage(String pictureId, String customerId, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("PICTUREID", pictureId);
		params.put("CUSTOMERID", customerId);
		params.put("TYPE", type);
		// TYPE "1" collects and "0" forwards; cancelling a collection goes through
		// doHttpCancelCollect instead.
		post(urls().INTERESTWALL_COLLECTION, params, handler);
	}

	/** 兴趣墙取消收藏 */
	public static void doHttpCancelCollect(String customerId, String pictureId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("PICTUREID", pictureId);
		// Puts the keys in a different order from doHttpActionForImage, but sends the same
		// CUSTOMERID and PICTUREID keys.
		post(urls().CANCEL_COLLECTION, params, handler);
	}

	/**
	 * 兴趣墙图片列表
	 * @param modele 1最新 2热门 3推荐 4全部
	 * @param picid 上一页最后一张图片id,第一页为0
	 * @param type 专区类别
	 */
	public static void doHttpQueryInterestWall(String flag, String classId, String secondaryId, String pageIndex, String pageSize,
			String modele, String picid, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("classId", classId);
		params.put("secondaryId", secondaryId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("modele", modele);
		params.put("picid", picid);
		params.put("type", type);
		// Each argument is sent under a lower-case key of the same name; pass picid "0" for the
		// first page.
		post(urls().ALL_INTERESTWALL, params, handler);
	}

	/** 我的兴趣墙图片:TYPE 1我的发布,2我的收藏 */
	public static void doHttpQueryInterestWallUserRelease(String classId, String secondaryId, String pageIndex, String pageSize,
			String customerId, String flag, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("classId", classId);
		params.put("secondaryId", secondaryId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("CUSTOMERID", customerId);
		params.put("TYPE", flag);
		// flag is sent as TYPE: "1" lists what the user posted and "2" what the user collected.
		post(urls().MY_INTERESTWALL, params, handler);
	}

	/** 按名称查询兴趣墙图片 */
	public static void doHttpInterestWallByCondition(String name, String flag, String pageIndex, String pageSize,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("flag", flag);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		// All four keys are strings; doHttpInterestWallByName converts int paging before calling
		// this.
		post(urls().URL_INTERESTWALLMESSAGEBYNAME, params, handler);
	}

	/** 按名称查询兴趣墙图片(分页) */
	public static void doHttpInterestWallByName(String name, int pageIndex, int pageSize, String flag,
			AsyncHttpResponseHandler handler) {
		// Converts int paging, so pageIndex 2 and pageSize 20 become "2" and "20"; flag moves to
		// the second argument of the delegate.
		doHttpInterestWallByCondition(name, flag, String.valueOf(pageIndex), String.valueOf(pageSize), handler);
	}

	/** 兴趣墙图片详情 */
	public static void doHttpQueryInterestWallImage(String picId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("PICTUREID", picId);
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		// The viewer is always the logged-in user, read at call time.
		post(urls().INTERESTWALL_MESSAGE, params, handler);
	}

	/** 兴趣墙图片评论 */
	public static void doHttpQueryInterestImageCommend(String picId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("PICTUREID", picId);
		// Only the picture id is sent; no paging key is put.
		post(urls().INTERESTWALL_COMMEND, params, handler);
	}

	/** 兴趣墙分享、赞等(TYPE区分) */
	public static void doHttpSHARESERVLET(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; TYPE in params selects share, like and the other actions.
		post(urls().SHARESERVLET, params, handler);
	}

	/** 发布兴趣墙图片:大图、小图和图片信息(json) */
	public static void doHttpUploadInterestWallImage(String customerId, File smallFile, File bigFile, JSONObject json,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		// The picture metadata travels as the JSON object's text under the key json.
		params.put("json", json.toString());
		try {
			params.put("smallPic", smallFile);
			// Both file puts share one try block, so if smallFile throws FileNotFoundException,
			// bigPic is not added either; the request is still posted.
			params.put("bigPic", bigFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		post(urls().INTERESTWALL_IMAGE_UPLOAD, params, handler);
	}

	/** 删除兴趣墙图片 */
	public static void doHttpDeleteImageUploadCallBack(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		// Sends only the logged-in user's CUSTOMERID; doHttpDeleteInterest posts to the same
		// DELETE_IMAGE_INTEREST with a picture id.
		post(urls().DELETE_IMAGE_INTEREST, params, handler);
	}

	/** 我发布、收藏的图片数量 */
	public static void doHttpRequestUserReleaseCount(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		// Both counts come back from one request keyed by CUSTOMERID.
		post(urls().USER_RELEASE_COUNT, params, handler);
	}

	/** 转发兴趣墙图片时可选的好友或话题 */
	public static void doHttpInterestForwardNum(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to INTEREST_TRANSMIT_CUSTOMERS.
		post(urls().INTEREST_TRANSMIT_CUSTOMERS, params, handler);
	}

	/** 转发用的好友(TYPE 2)或话题(TYPE 1)列表 */
	public static void doHttpFindInitialize132(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; TYPE "2" in params asks for friends and "1" for topics.
		post(urls().FindInitialize132, params, handler);
	}

	/** 修改兴趣墙图片的评论话题 */
	public static void doHttpUpdateInterestGroup(String picId, String name, String desc, String infoId, String upperId,
			String customerId, String publicCustInfo, String releaseSystemMessage, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("PICTUREID", picId);
		params.put("groupname", name);
		params.put("groupdesc", desc);
		params.put("infoid", infoId);
		params.put("upperid", upperId);
		params.put("custid", customerId);
		params.put("custinfo", publicCustInfo);
		params.put("releaseSystemMessage", releaseSystemMessage);
		// Maps eight values to lower-case server keys, for example name to groupname and
		// customerId to custid; publicCustInfo and releaseSystemMessage pass through as given.
		post(urls().INTERESTWALL_GROUP, params, handler);
	}

	/** 分类(标签)列表:type interestInfoLay 兴趣墙,groupInfoLay 话题 */
	public static void doHttpRequestSearchInterest(String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		// Sends a single type key to URL_QUERYDOMAINPROPDEFINE.
		post(urls().URL_QUERYDOMAINPROPDEFINE, params, handler);
	}

	/** 新建或修改话题(json中groupId为空是新建),可带头像 */
	public static void doHttpNewSalon(Context context, String json, File headerFile, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// json is sent exactly as the caller built it.
		params.put("json", json);
		// With no header file the request carries only json; a file that cannot be opened is
		// printed, and the request still goes out without it.
		if (headerFile != null) {
			try {
				params.put("headerFile", headerFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		post(urls().URL_CREATE_SALON, params, handler);
	}

	/** 按id查询沙龙 */
	public static void doHttpSalonToId(String customerId, String groupId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("groupId", groupId);
		// Sends the viewer's customerId along with the group id.
		post(urls().URL_SALON_TO_ID, params, handler);
	}

	/** 设置是否接收沙龙消息 */
	public static void doHttpUpdateGroupInceptMsg(String customerId, String groupId, boolean inceptMessage,
			boolean releaseSystemMessage, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("groupId", groupId);
		// inceptMessage becomes "Y" or "N" while releaseSystemMessage becomes "1" or "0", so one
		// request uses two encodings.
		params.put("inceptMessage", inceptMessage ? "Y" : "N");
		params.put("releaseSystemMessage", releaseSystemMessage ? "1" : "0");
		post(urls().URL_UPDATEGROUPINCEPTMSG, params, handler);
	}

	/** 我的话题:type findMyFocusGroupList 关注的,findMyCreGroupList 创建的,findMyBoughtGroupList 购买的 */
	public static void doHttpRequestLoadDoctorTopic(String customerId, int pageIndex, int pageSize, String type,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("type", type);
		// pageIndex and pageSize are ints sent as decimal strings.
		post(urls().URL_FINDMYGROUPS, params, handler);
	}

	/** 删除话题 */
	public static void doHttpRequestDeleteTopic(String groupId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("customerId", SmartFoxClient.getLoginUserId());
		params.put("type", "deleteGroup");
		// Deletes as the logged-in user, with type fixed to deleteGroup.
		post(urls().URL_NEW_GROUP, params, handler);
	}

	/** 某人创建的话题 */
	public static void doHttpOthersPersonSalon(String customerId, int pageIndex, int pageSize, String type, String loginId,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("type", type);
		params.put("loginId", loginId);
		// loginId is the viewer, kept apart from customerId, the creator whose topics are listed.
		post(urls().URL_CREATETHEME, params, handler);
	}

	/** 沙龙成员 */
	public static void doHttpSalonMembers(String groupId, String customerId, String pageIndex, String pageSize, String type,
			String name, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("customerId", customerId);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("type", type);
		params.put("name", name);
		// All six values are sent as strings, null ones included.
		post(urls().URL_SALON_MEMBER, params, handler);
	}

	/** 成员在沙龙的购票记录 */
	public static void doHttpBuyTicketsRecords(String groupId, String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("customerId", customerId);
		// Sends the two ids only; no paging key is put.
		post(urls().URL_BUYTICKETSRECORDS, params, handler);
	}

	/** 沙龙门票价格 */
	public static void doHttpQuerySalonPrice(String groupId, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("type", type);
		// Shares SALONSPECIALPRICEGROUPSET with doHttpSalonSpecialPriceGroupSet; type picks the
		// price query.
		post(urls().SALONSPECIALPRICEGROUPSET, params, handler);
	}

	/** 沙龙门票、特价组设置(type区分) */
	public static void doHttpSalonSpecialPriceGroupSet(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; type in params selects the ticket or special-price operation.
		post(urls().SALONSPECIALPRICEGROUPSET, params, handler);
	}

	/** 按分组查好友 */
	public static void doHttpFindFriendsByGroup(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the group key comes from the caller.
		post(urls().FindFriendsByGroup, params, handler);
	}

	/** 按昵称或多美号查好友 */
	public static void doHttpFindFriendsByNicknameOrAccount(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to FindFriendsByNicknameOrAccount.
		post(urls().FindFriendsByNicknameOrAccount, params, handler);
	}

	/** 医生服务设置 ServiceSetServletRJ320(按组添加特价成员) */
	public static void doHttpServicesetservletrj320(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to SERVICESETSERVLETRJ320, the same endpoint as
		// doHttpServiceSetServletRJ320.
		post(urls().SERVICESETSERVLETRJ320, params, handler);
	}

	/** 沙龙收入(我的贡献) */
	public static void doHttpFindIncome(String groupId, String customerId, String startTime, String endTime, String type,
			String pageFlag, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("customerId", customerId);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("type", type);
		params.put("pageFlag", pageFlag);
		// pageFlag is the paging marker; all six values go out as given.
		post(urls().URL_FINDINCOME, params, handler);
	}

	/** 沙龙收入明细(按天) */
	public static void doHttpFindInComeDetailData(String customerId, String time, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("time", time);
		// time names the day whose income items are listed.
		post(urls().URL_FINDINCOMEDETAIL, params, handler);
	}

	/** 虚拟医生:请求包的每个字段作为参数发出 */
	public static void doHttpVirtualDoctor(JSONObject json, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Flattens the request object: every top-level key becomes a form key and its value is
		// sent as text. Example: {"a":1,"b":{"c":2}} sends a="1" and b="{\"c\":2}".
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			// String.valueOf keeps the loop independent of the iterator's declared element type.
			String key = String.valueOf(keys.next());
			params.put(key, json.optString(key));
		}
		post(urls().URL_DOCTOR_SERVLET, params, handler);
	}

	/** 虚拟医生跳转统计;handler可为null */
	public static void doHttpJUMPRECORD(RequestParams params, AsyncHttpResponseHandler handler) {
		// handler may be null, in which case post() supplies a default.
		post(urls().JUMPRECORD, params, handler);
	}

	/** 删除离线消息;msgIds为消息id的json数组 */
	public static void doHttpDeleteLeaveOnlineMessage(String customerId, String msgIds, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("msgIds", msgIds);
		// msgIds is a JSON array that the caller serializes.
		post(urls().DELTE_OFFONIE_MESSAGE, params, handler);
	}

	/** 群黑名单(群成员及是否在黑名单);type "1"首页,"2"加载更多,num为已有条数 */
	public static void doHttpQueryBlackList(String groupId, String type, String num, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("type", type);
		params.put("num", num);
		// For type "2", num is the count already loaded; for example "20" asks for rows after the
		// first twenty.
		post(urls().URL_FINDGROUPONLINECUSTOMERS, params, handler);
	}

	/** 加入群黑名单 */
	public static void doHttpJoinBlackList(String groupId, String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("customerId", customerId);
		// Adding and removing use separate endpoints with identical keys.
		post(urls().URL_GROUPBLACKSSET, params, handler);
	}

	/** 移出群黑名单 */
	public static void doHttpCancelBlackList(String groupId, String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("groupId", groupId);
		params.put("customerId", customerId);
		// Mirror of doHttpJoinBlackList, posting to URL_CANCELGROUPBLACKSSET.
		post(urls().URL_CANCELGROUPBLACKSSET, params, handler);
	}

	/** 虚拟医生推荐的药品列表 */
	public static void doHttpQueryMedicinesNewServlet(String type, String code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("code", code);
		// type and code are passed unchanged.
		post(urls().QUERYMEDICINESNEWSERVLET, params, handler);
	}

	/** 医患对话记录等(Type区分) */
	public static void doHttpNewsRequesDocotor(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to ASKEDDRUGSERVLET42, the endpoint doHttpASKEDDRUGSERVLET42 also uses.
		post(urls().ASKEDDRUGSERVLET42, params, handler);
	}

	/** 快捷回复(Type区分) */
	public static void doHttpQUICKREPLYSERVLET(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; Type selects the quick-reply query.
		post(urls().QUICKREPLYSERVLET, params, handler);
	}

	/** 按昵称或多美号查找要邀请的人 */
	public static void doHttpInviteByName(String customerId, String name, int pageSize, int pageNum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("NAME", name);
		params.put("PAGESIZE", String.valueOf(pageSize));
		params.put("PAGENUM", String.valueOf(pageNum));
		// The paging ints are turned into strings; name is matched against nickname or account.
		post(urls().URL_INVITEBYNAME, params, handler);
	}

	/** 查找身边要邀请的人 */
	public static void doHttpInviteByNearby(String customerId, double longitude, double latitude, int pageSize, int pageNum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("LONGITUDE", String.valueOf(longitude));
		params.put("LATITUDE", String.valueOf(latitude));
		params.put("PAGESIZE", String.valueOf(pageSize));
		params.put("PAGENUM", String.valueOf(pageNum));
		// Coordinates are doubles sent through String.valueOf, so 116.4 becomes "116.4".
		post(urls().URL_INVITEBYNEARBY, params, handler);
	}

	/** 按个人条件查找要邀请的人;json为条件 */
	public static void doHttpQueryByCondition(String json, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("json", json);
		// Sends the condition text under json to URL_FINDCUSTOMERSBYPARAME, the endpoint
		// doHttpRequestSearchFriends2 fills with separate keys.
		post(urls().URL_FINDCUSTOMERSBYPARAME, params, handler);
	}

	/** 我关注的人 */
	public static void doHttpFINDMYFOCUSFRIENDS(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to FINDMYFOCUSFRIENDS.
		post(urls().FINDMYFOCUSFRIENDS, params, handler);
	}

	/** 给医生留言(OPTION区分:GOMESSAGE能否留言,ADDMESSAGE留言,UPDATESETINFO留言设置) */
	public static void doHttpRequestMessage(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; OPTION in params must be one of the listed values.
		post(urls().LEAVEMESSAGE, params, handler);
	}

	/** 查看医生的公告板(用户) */
	public static void doHttpLookLeaveMessage(String doctorId, String pageNum, String date, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("OPTION", "LOOKMESSAGE");
		params.put("CUSTOMERID", doctorId);
		params.put("PAGENUM", pageNum);
		params.put("DATE", date);
		// The doctor whose board is read goes into CUSTOMERID; all the board operations that
		// follow share DOCTORMESSAGEBOARDSSERVLET42 and differ by OPTION.
		post(urls().DOCTORMESSAGEBOARDSSERVLET42, params, handler);
	}

	/** 留言管理(医生);customerId为null时查询全部留言 */
	public static void doHttpLookUserLeaveMessage(String customerId, String date, String pageNum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("OPTION", "LOOKUSERMESSAGE");
		params.put("DOCTORID", SmartFoxClient.getLoginUserId());
		params.put("CUSTOMERID", customerId);
		params.put("DATE", date);
		params.put("PAGENUM", pageNum);
		// The doctor is always the logged-in user; CUSTOMERID is put even when null.
		post(urls().DOCTORMESSAGEBOARDSSERVLET42, params, handler);
	}

	/** 删除留言;ids为逗号分隔的留言id,或"ALL" */
	public static void doHttpdeleteDoctorMessage(String ids, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("OPTION", "DELETEMESSAGE");
		params.put("DOCTORID", SmartFoxClient.getLoginUserId());
		// The caller joins ids with commas, for example "3,7,9", or passes the literal ALL.
		params.put("MESSAGEIDS", ids);
		post(urls().DOCTORMESSAGEBOARDSSERVLET42, params, handler);
	}

	/** 医生查看一个用户的全部留言 */
	public static void doHttpDoctorMessageLookSingleAll(String pageNum, String customerId, String date, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("OPTION", "LOOKSINGLEALL");
		params.put("DOCTORID", SmartFoxClient.getLoginUserId());
		params.put("CUSTOMERID", customerId);
		params.put("DATE", date);
		params.put("PAGENUM", pageNum);
		// Uses the same key set as LOOKUSERMESSAGE, but OPTION LOOKSINGLEALL limits it to one
		// user.
		post(urls().DOCTORMESSAGEBOARDSSERVLET42, params, handler);
	}

	/** 医生回复留言 */
	public static void doHttpRepatLeaveMessage(String content, String messageId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("OPTION", "REPLYMESSAGE");
		params.put("DOCTORID", SmartFoxClient.getLoginUserId());
		params.put("MESSAGEID", messageId);
		params.put("CONTENT", content);
		// Replies as the logged-in doctor to the message identified by messageId.
		post(urls().DOCTORMESSAGEBOARDSSERVLET42, params, handler);
	}

	/** 按多美号或昵称查找用户(返回CUSLIST);type 0全部 */
	public static void doHttpFriendExactSearch(String customerId, String pageNum, String pageSize, String keyword, int type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("PAGENUM", pageNum);
		params.put("PAGESIZE", pageSize);
		params.put("PARAMETER", keyword);
		params.put("SEARCHTYPE", String.valueOf(type));
		// keyword is sent as PARAMETER and the int type as SEARCHTYPE, so 0 becomes "0".
		post(urls().URL_FRIENDEXACTSEARCH, params, handler);
	}

	/** 按多美号、姓名或专长查找医生(返回CUSLIST) */
	public static void doHttpDoctorSearchResult(String keyword, String customerId, int pageNum, int pageSize, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("PARAMETER", keyword);
		params.put("customerId", customerId);
		params.put("PAGENUM", String.valueOf(pageNum));
		params.put("PAGESIZE", String.valueOf(pageSize));
		// The paging ints become strings, and keyword goes under PARAMETER.
		post(urls().FINDDOCTORBYNAMEORSPECIALLYORDUOMEI, params, handler);
	}

	/** 医生大厅:按科室、服务、地区等条件查找医生,parameter为条件(DoctorParameter的json) */
	public static void doHttpDoctorMain(String parameter, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("PARAMETER", parameter);
		// parameter is the whole filter as one JSON string under PARAMETER.
		post(urls().FINDDOCTORS32, params, handler);
	}

	/** 导医查找医生(从科室或导医进入),parameter为条件json */
	public static void doHttpFINDDOCTORSBYASSISTANT(String parameter, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("PARAMETER", parameter);
		// Same single PARAMETER key as doHttpDoctorMain, sent to FINDDOCTORSBYASSISTANT.
		post(urls().FINDDOCTORSBYASSISTANT, params, handler);
	}

	/** 推荐医生,parameter为条件json */
	public static void doHttpRecommendDoctor(String parameter, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "findRecommendDoctors");
		params.put("PARAMETER", parameter);
		// Uses the order-operation endpoint SERVICESETSERVLETRJ320 with Type findRecommendDoctors.
		post(urls().SERVICESETSERVLETRJ320, params, handler);
	}

	/** 机构里按多美号、姓名或专长查找医生(customerId、duomeihao、merchantId等在params中) */
	public static void doHttpFindMerchantDocByNameOrSpeciallyOrDuomei(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; the caller builds all the search keys.
		post(urls().FindMerchantDocByNameOrSpeciallyOrDuomei, params, handler);
	}

	/** 医生的服务内容(Type区分:订单的、某服务项目的、医生全部的) */
	public static void doHttpSearchServiceContent(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to SERVICESETSERVLET42; Type in params picks the content set.
		post(urls().SERVICESETSERVLET42, params, handler);
	}

	/** 查看医生的某类服务(type:1 VIP服务,2 预约咨询,3 门诊加号),返回服务项目或时段及是否已购买 */
	public static void doHttpEngageTheDialogue(String customerId, String doctorId, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("DOCTOR_ID", doctorId);
		params.put("type", type);
		// type goes under the lower-case type key, CUSTOMER_ID is the buyer, and DOCTOR_ID is the
		// doctor viewed.
		post(urls().SERVICESETSERVLET44, params, handler);
	}

	/**
	 * 购买服务的支付地址(下单并支付):date为服务日期yyyyMMdd,serviceTypeId 1 VIP服务,2 预约咨询,3 门诊加号;
	 * 门诊加号另有患者姓名、电话和服务地点。只生成地址,由余额查询和支付方式界面去请求,handler不在这里使用
	 */
	public static String doHttpPayService(String date, String customerId, String doctorId, String serviceTypeId, String serviceItemId,
			String content, String patientName, String patientPhone, String servicePlace, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "payService");
		params.put("SERVICE_DATE", date);
		params.put("CUSTOMER_ID", customerId);
		params.put("DOCTOR_ID", doctorId);
		params.put("SERVICE_TYPE_ID", serviceTypeId);
		params.put("SERVICE_ITEM_ID", serviceItemId);
		params.put("ADVICE_CONTENT", content);
		params.put("PATIENT_NAME", patientName);
		params.put("PATIENT_PHONE", patientPhone);
		params.put("SERVICE_PLACE", servicePlace);
		// Builds the endpoint address with the params appended as an encoded query string, with
		// Type fixed to payService; no request is sent.
		return AsyncHttpClient.getUrlWithQueryString(true, urls().SERVICESETSERVLETRJ320, params);
	}

	/** 支付未付款订单的地址(只生成地址,由余额查询和支付方式界面去请求,handler不在这里使用) */
	public static String doHttpPayment(String date, String customerId, String doctorId, String serviceTypeId, String serviceItemId,
			String serviceTypeSubId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "payment");
		params.put("SERVICE_DATE", date);
		params.put("CUSTOMER_ID", customerId);
		params.put("DOCTOR_ID", doctorId);
		params.put("SERVICE_TYPE_ID", serviceTypeId);
		params.put("SERVICE_ITEM_ID", serviceItemId);
		params.put("SERVICE_TYPE_SUB_ID", serviceTypeSubId);
		// Builds the address the same way as doHttpPayService, with Type payment and
		// SERVICE_TYPE_SUB_ID in place of the advice and patient fields.
		return AsyncHttpClient.getUrlWithQueryString(true, urls().SERVICESETSERVLETRJ320, params);
	}

	/** 支付前查询钱包余额(Balance、BindPhone、isSetPsw;免费服务返回LING),payUrl为要支付的地址 */
	public static void doHttpWalletBalanceServlet(String date, String payUrl, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_DATE", date);
		params.put("PAY_URL", payUrl);
		// PAY_URL carries a string made by doHttpPayService or doHttpPayment; the user is always
		// the logged-in one.
		post(urls().WalletBalanceServlet, params, handler);
	}

	/** 按支付方式请求支付地址(payUrl来自doHttpPayService或doHttpPayment) */
	public static void doHttpPayServiceOrder(String payUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		// Posts to payUrl itself, which already carries its query string; params add the keys of
		// the chosen payment method.
		post(payUrl, params, handler);
	}

	/** 患者请求延时服务 */
	public static void doHttpDelayed(String customerId, String doctorId, String orderId, AsyncHttpResponseHandler handler) {
		// Delegates to doHttpAgreedToDelay with type sendAddServiceTime and a null cancel reason.
		doHttpAgreedToDelay(null, "sendAddServiceTime", doctorId, customerId, orderId, handler);
	}

	/** 提醒医生回复 */
	public static void doHttpRemindDoctor(String customerId, String doctorId, String orderId, AsyncHttpResponseHandler handler) {
		// Delegates with type remindDoctor, reordering the ids the same way doHttpDelayed does.
		doHttpAgreedToDelay(null, "remindDoctor", doctorId, customerId, orderId, handler);
	}

	/** 订单退款存入钱包 */
	public static void doHttpRefundWallet(String orderId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("ORDER_ID", orderId);
		// Only the order id is sent.
		post(urls().RefundToWallet, params, handler);
	}

	/** 订单详情(服务内容、时间等) */
	public static void doHttpMyDoctorOrderDetail(String customerId, String orderId, String payId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("Type", "queryOrderMessage");
		params.put("CUSTOMER_ID", customerId);
		params.put("ORDER_ID", orderId);
		params.put("PAY_ID", payId);
		// Unlike doHttpLookOrderDetails, this posts Type queryOrderMessage to
		// SERVICESETSERVLETRJ420 and adds PAY_ID.
		post(urls().SERVICESETSERVLETRJ420, params, handler);
	}

	/** 症状:按部位 positionCode 查症状,situationCode 查症状详情,keyname 搜索;都为空时查部位 */
	public static void doHttpQuerySituations(String positionCode, String situationCode, String keyname, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("POSITION_CODE", positionCode);
		params.put("SITUATION_CODE", situationCode);
		params.put("KEYNAME", keyname);
		// The first non-null argument, checked in the order keyname, situationCode, positionCode,
		// picks OPTION. Example: only positionCode "p1" gives situations, while a keyname gives
		// search whatever else is set.
		params.put("OPTION", keyname != null ? "search" : situationCode != null ? "detail" : positionCode != null ? "situations" : "positions");
		post(urls().URL_QUERYSITUATIONSSERVLET, params, handler);
	}

	/** 疾病:type 1按部位 2按系统 3按科室 4搜索;diseaseCode 查详情,其余代号查其下的疾病;只有 type 时查分类 */
	public static void doHttpQueryDiseasesServlet(String type, String positionCode, String diseaseCode, String systemCode, String officeCode, String keyname, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("QUERY_TYPE", type);
		params.put("POSITION_CODE", positionCode);
		params.put("DISEASE_CODE", diseaseCode);
		params.put("SYSTEM_CODE", systemCode);
		params.put("OFFICE_CODE", officeCode);
		params.put("KEYNAME", keyname);
		String option;
		// The checks run in this order, so keyname wins over diseaseCode, which wins over the
		// three grouping codes. Example: type "2" with systemCode "s1" gives diseases, and type
		// "2" alone gives classes2.
		if (keyname != null) option = "search";
		else if (diseaseCode != null) option = "detail";
		else if (positionCode != null || systemCode != null || officeCode != null) option = "diseases";
		else option = "classes" + type;
		params.put("OPTION", option);
		post(urls().URL_QUERYDISEASESSERVLET, params, handler);
	}

	/** 药品:type 1按通用名 2按疾病 3按用途;medicineCode 查详情,usenameCode 查其下药品,diseaseCode/useCode 查通用名;只有 type 时查分类 */
	public static void doHttpQueryMedicinesServlet(String type, String usenameCode, String medicineCode, String diseaseCode, String useCode, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("QUERY_TYPE", type);
		params.put("USENAME_CODE", usenameCode);
		params.put("MEDICINE_CODE", medicineCode);
		params.put("DISEASE_CODE", diseaseCode);
		params.put("USE_CODE", useCode);
		String option;
		// medicineCode wins, then usenameCode, then diseaseCode or useCode; type "3" alone gives
		// classes3.
		if (medicineCode != null) option = "detail";
		else if (usenameCode != null) option = "medicines";
		else if (diseaseCode != null || useCode != null) option = "usenames";
		else option = "classes" + type;
		params.put("OPTION", option);
		post(urls().URL_QUERYMEDICINESSERVLET, params, handler);
	}

	/** 手术:type 1按疾病 2按部位;treatmentCode 查详情,diseaseCode/positionCode 查其下手术;只有 type 时查分类 */
	public static void doHttpQueryTreatmentsServlet(String type, String diseaseCode, String treatmentCode, String positionCode, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("QUERY_TYPE", type);
		params.put("DISEASE_CODE", diseaseCode);
		params.put("TREATMENT_CODE", treatmentCode);
		params.put("POSITION_CODE", positionCode);
		String option;
		// treatmentCode gives detail, a disease or position code gives treatments, and otherwise
		// OPTION is classes plus type, for example classes1.
		if (treatmentCode != null) option = "detail";
		else if (diseaseCode != null || positionCode != null) option = "treatments";
		else option = "classes" + type;
		params.put("OPTION", option);
		post(urls().URL_QUERYTREATMENTSSERVLET, params, handler);
	}

	/** 科室:officeCode 为空查全部科室,否则查科室详情 */
	public static void doHttpQueryOfficesServlet(String officeCode, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("OFFICE_CODE", officeCode);
		// A null officeCode asks for offices; any other value asks for detail.
		params.put("OPTION", officeCode != null ? "detail" : "offices");
		post(urls().URL_QUERYOFFICESSERVLET, params, handler);
	}

	/** 医院:type 1查地区 2查地区 areaCode 下的类别或类别 unitType 的医院;unitCode 查医院详情 */
	public static void doHttpQueryUnitsServlet(String type, String unitName, String areaCode, String unitType, String keyname, String unitCode, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("QUERY_TYPE", type);
		params.put("UNIT_NAME", unitName);
		params.put("AREA_CODE", areaCode);
		params.put("UNIT_TYPE", unitType);
		params.put("KEYNAME", keyname);
		params.put("UNIT_CODE", unitCode);
		String option;
		// Precedence runs unitCode, unitType, areaCode; with none of them set, OPTION is areas
		// whatever the type.
		if (unitCode != null) option = "detail";
		else if (unitType != null) option = "units";
		else if (areaCode != null) option = "types";
		else option = "areas";
		params.put("OPTION", option);
		post(urls().URL_QUERYUNITSSERVLET, params, handler);
	}

	/** 附近就医:type 1医院 2药店,按经纬度和范围(公里);unitCode 查详情 */
	public static void doHttpSeeDoctorServlet(String type, String lat, String lng, String range, String keyname, String unitCode, String pageNum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("QUERY_TYPE", type);
		params.put("LAT", lat);
		params.put("LNG", lng);
		params.put("RANGE", range);
		params.put("KEYNAME", keyname);
		params.put("UNIT_CODE", unitCode);
		params.put("PAGENUM", pageNum);
		// Example: type "2" without unitCode gives OPTION nearby2; with a unitCode it is detail.
		params.put("OPTION", unitCode != null ? "detail" : "nearby" + type);
		post(urls().URL_SEEDOCTORSERVLET, params, handler);
	}

	/** 检验检查:code 为空查分类,否则查该项(OPTION 为其代号) */
	public static void doHttpQueryInspectionsServlet(String code, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("INSPECTION_CODE", code);
		// OPTION carries the code itself when one is given, and classes otherwise.
		params.put("OPTION", code != null ? code : "classes");
		post(urls().URL_QUERYINSPECTIONSSERVLET, params, handler);
	}

	/** 资讯的类别 */
	public static void doHttpQueryNewsTypes(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTID", customerId);
		params.put("TYPE", "queryTypes");
		// TYPE is fixed to queryTypes on NEWSSERVLET42, and the customer goes under CUSTID.
		post(urls().NEWSSERVLET42, params, handler);
	}

	/** 一个类别(menuCode)的资讯列表;pageNum 从1开始 */
	public static void doHttpQueryNewsList(String menuCode, String pageNum, String pageSize, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MENUCODE", menuCode);
		params.put("PAGENUM", pageNum);
		params.put("PAGESIZE", pageSize);
		params.put("TYPE", "queryNews");
		// Same endpoint as the types query, with TYPE queryNews and paging strings.
		post(urls().NEWSSERVLET42, params, handler);
	}

	/** 评论资讯;replyId 为回复的评论,"0"为直接评论 */
	public static void doHttpNewsComment(String newsId, String customerId, String replyId, String content, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("NEWS_ID", newsId);
		params.put("CUSTOMER_ID", customerId);
		params.put("UPPER_REPLY_ID", replyId);
		params.put("COMMENT_CONTENT", content);
		params.put("type", "comment");
		// replyId is sent as UPPER_REPLY_ID, and type is fixed to comment on URL_NEWS.
		post(urls().URL_NEWS, params, handler);
	}

	/** 收藏的资讯 */
	public static void doHttpQueryNewsCollection(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("type", "queryCollection");
		// No paging key is sent, unlike the PAGE_NUM that doHttpPersonNews sends.
		post(urls().URL_NEWS, params, handler);
	}

	/** 服务中心资讯的内容;newsType 为资讯的种类(如"center") */
	public static void doHttpQueryNewsContentDetail(String customerId, String newsId, String newsType, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("NEWS_ID", newsId);
		params.put("NEWS_TYPE", newsType);
		params.put("type", "queryCenterMerchantNewsContent");
		// type is fixed to queryCenterMerchantNewsContent on the shared center-news endpoint.
		post(urls().URL_CENTERMERCHANTNEWSSERVLET, params, handler);
	}

	/** 消息大厅:type 种类的消息,msgId 之后的一页 */
	public static void doHttpNewsRoomQuery(String type, String msgId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("TYPE", type);
		params.put("MSG_ID", msgId);
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		// CUSTOMER_ID comes from SmartFoxClient at call time.
		post(urls().URL_GROUP_HALL, params, handler);
	}

	/** 服务中心沙龙(专家)的分类 */
	public static void doHttpServerSalonSeach(String merchantId, String classType, String flag, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANT_ID", merchantId);
		params.put("CLASS_TYPE", classType);
		params.put("FLAG", flag);
		// Same endpoint as doHttpGetFreeShopData, with CLASS_TYPE and FLAG added.
		post(urls().URL_SERVER_QUERY_SEACH, params, handler);
	}

	/** 钱包余额和设置;customerId 为空时为登录用户 */
	public static void doHttpWalletBalance(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The fallback happens here, so callers viewing their own wallet can pass null.
		params.put("CUSTOMERID", customerId == null ? SmartFoxClient.getLoginUserId() : customerId);
		post(urls().GETYELLOWBOYSERVLET, params, handler);
	}

	/** 钱包设置(TYPE 区分:NOTICE、SETPASS、UPDATEPASS、GETCODE、FORGETPASS) */
	public static void doHttpWalletSetting(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; TYPE in params selects the wallet setting.
		post(urls().SETWALLETINFOSERVLET, params, handler);
	}

	/** 钱包账单(余额变动) */
	public static void doHttpBalanceChange(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to GETBALANCECHANGESERVLET.
		post(urls().GETBALANCECHANGESERVLET, params, handler);
	}

	/** 余额结算 */
	public static void doHttpSettlement(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through to GOBALANCESERVLET.
		post(urls().GOBALANCESERVLET, params, handler);
	}

	/** 充值记录;orderId 为上一页最后一条,date 为"yyyyMM"或空 */
	public static void doHttpQueryChongZhiHostory(String customerId, String orderId, String date, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("ORDER_ID", orderId);
		params.put("DATE", date);
		// Paged by the last order id instead of a page number.
		post(urls().URL_GET_CHONGZHI_HOSTORY, params, handler);
	}

	/** 消费记录;pageNum 从1开始 */
	public static void doHttpQueryTransactionRecord(String customerId, String date, String pageSize, String pageNum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("DATE", date);
		params.put("PAGESIZE", pageSize);
		params.put("PAGENUM", pageNum);
		// Paged by page number; pageSize comes before pageNum in the arguments.
		post(urls().URL_GET_RECORD_XIAOFEI, params, handler);
	}

	/** 收支记录;fileType 为记录的种类 */
	public static void doHttpQueryData(String customerId, String fileType, String pageNum, String pageSize, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("FILETYPE", fileType);
		params.put("PAGENUM", pageNum);
		params.put("PAGESIZE", pageSize);
		// Posts to RECOMMENDSHOPS302 with paging strings.
		post(urls().RECOMMENDSHOPS302, params, handler);
	}

	/** 我买到的(type "1")、我卖出的;fileType 种类,serviceType 服务类别(空为全部) */
	public static void doHttpBuyAndSellQueryData(String type, String customerId, String fileType, String date, String pageNum, String pageSize, String serviceType, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("TYPE", type);
		params.put("CUSTOMERID", customerId);
		params.put("FILETYPE", fileType);
		params.put("DATE", date);
		params.put("PAGENUM", pageNum);
		params.put("PAGESIZE", pageSize);
		params.put("SERVICETYPE", serviceType);
		// Every filter key is put, including DATE and SERVICETYPE when they are empty.
		post(urls().BUYORSELL302, params, handler);
	}

	/** 登录医生的服务类别设置 */
	public static void doHttpDoctorSettingUI(AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("TYPE", "queryServiceType");
		// Queries as the logged-in user, with TYPE queryServiceType.
		post(urls().DOCTORSETTINGUI, params, handler);
	}

	/** 我推荐的商品;pageNum 从1开始,date 为"yyyyMM"或空 */
	public static void doHttpRecommendationCount(String customerId, int pageNum, String date, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("PAGENUM", String.valueOf(pageNum));
		params.put("DATE", date);
		// pageNum is an int sent as a string.
		post(urls().URL_RECOMMENDATION, params, handler);
	}

	/** 推荐的点击统计 */
	public static void doHttpRecommentOnlickCount(String date, String customerId, String merchantId, String goodsId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("DATE", date);
		params.put("CUSTOMERID", customerId);
		params.put("MERCHANTID", merchantId);
		params.put("GOODSID", goodsId);
		params.put("OPTION", "clickCount");
		// Shares URL_RECOMMENDATION with the list and shoppers queries; OPTION clickCount selects
		// this one.
		post(urls().URL_RECOMMENDATION, params, handler);
	}

	/** 通过推荐购买商品的人 */
	public static void doHttpRecommentShopperList(String merchantId, String goodsId, String pageNum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("MERCHANTID", merchantId);
		params.put("GOODSID", goodsId);
		params.put("PAGENUM", pageNum);
		params.put("OPTION", "shoppers");
		// Uses OPTION shoppers on the same recommendation endpoint.
		post(urls().URL_RECOMMENDATION, params, handler);
	}

	/** 绑定新浪微博 */
	public static void doHttpBundSina(String name, String accessToken, String uid, String customerId, String expireIn, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("NAME", name);
		params.put("ACCESS_TOKEN", accessToken);
		params.put("UID", uid);
		params.put("CUSTOMERID", customerId);
		params.put("EXPIRE_IN", expireIn);
		// Sends the authorized account's name, access token, uid and expiry with the customer id;
		// expireIn is a string.
		post(urls().URL_SINA_BIND, params, handler);
	}

	/** 解除新浪微博绑定 */
	public static void doHttpUnBindSina(String customerId, String uid, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("UID", uid);
		// Unbinding needs only the customer id and the uid.
		post(urls().URL_SINA_UNBIND, params, handler);
	}

	/** 删除我发布的兴趣墙图片 */
	public static void doHttpDeleteInterest(String customerId, String pictureId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("PICTUREID", pictureId);
		// Same endpoint as doHttpDeleteImageUploadCallBack, here with an explicit customer and
		// picture id.
		post(urls().DELETE_IMAGE_INTEREST, params, handler);
	}

	/** 我关注的、关注我的、黑名单人数 */
	public static void doHttpFINDMYFOCUSCOUNT(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; all three counts come back from one request.
		post(urls().FINDMYFOCUSCOUNT, params, handler);
	}

	/** 意见反馈 */
	public static void doHttpFeedback(String customerId, String content, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("CONTENT", content);
		params.put("TYPE", "feedback");
		// TYPE is fixed to feedback on CUSTOMERCOMPLAINTSERVLET33.
		post(urls().CUSTOMERCOMPLAINTSERVLET33, params, handler);
	}

	/** 通讯录中的联系人哪些已注册;contacts 为通讯录(姓名与号码) */
	public static void doHttpFindContactInHealth(String customerId, String contacts, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("CONTACTS", contacts);
		// contacts is one string that the caller builds from the address book.
		post(urls().MATCHINGCONTACTSSERVLET, params, handler);
	}

	/** 我的黑名单;pagenum 每页条数,pagesize 页码(从1开始) */
	public static void doHttpFindMyBlacks(String customerId, String pagenum, String pagesize, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("PAGENUM", pagenum);
		params.put("PAGESIZE", pagesize);
		// Each argument goes to the key of the same name, so pagenum ends up in PAGENUM.
		post(urls().URL_FINDMYBLACKS, params, handler);
	}

	/** 关注我的人;pagenum 每页条数,pagesize 页码(从1开始) */
	public static void doHttpFindMyFriends(String customerId, String pagenum, String pagesize, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("PAGENUM", pagenum);
		params.put("PAGESIZE", pagesize);
		// Same key mapping as doHttpFindMyBlacks, sent to URL_FINDMYFRIENDS.
		post(urls().URL_FINDMYFRIENDS, params, handler);
	}

	/** 我的医生;pageNum 从1开始 */
	public static void doHttpFindMyDoctors(String customerId, String pageNum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("PAGENUM", pageNum);
		// Only CUSTOMERID and PAGENUM are sent; no page size is put.
		post(urls().FINDMYDOCTORS32, params, handler);
	}

	/** 全部省市 */
	public static void doHttpGetLocationData(AsyncHttpResponseHandler handler) {
		// Sends an empty RequestParams rather than null.
		post(urls().GET_LOCATION_DATA, new RequestParams(), handler);
	}

	/** 我收藏的资讯;pageNum 从1开始 */
	public static void doHttpPersonNews(String customerId, String pageNum, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("PAGE_NUM", pageNum);
		params.put("type", "myCollection");
		// Uses PAGE_NUM, with an underscore, where most endpoints here read PAGENUM.
		post(urls().URL_NEWS, params, handler);
	}

	/** 我的兴趣墙图片;type "1"我发布的,"2"我收藏的;pageNum 从1开始 */
	public static void doHttpPersonShare(String customerId, String pageNum, String type, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("PAGENUM", pageNum);
		params.put("TYPE", type);
		// type "1" or "2" goes under TYPE and is posted to PERSONSHARE.
		post(urls().PERSONSHARE, params, handler);
	}

	/** 申请退款:收款的支付宝或银行卡账号 */
	public static void doHttpRefundSubmit(String customerId, String doctorId, String phone, String account, String payId,
			boolean bankCard, String openBank, String name, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("DOCTORID", doctorId);
		params.put("PHONE", phone);
		params.put("ACCOUNT", account);
		params.put("PAYID", payId);
		// bankCard true sends ACCOUNT_TYPE "bank" and false sends "alipay"; OPEN_BANK is put
		// either way.
		params.put("ACCOUNT_TYPE", bankCard ? "bank" : "alipay");
		params.put("OPEN_BANK", openBank);
		params.put("NAME", name);
		params.put("OPTION", "refund");
		// Same URL_WITHDRAWINGREGISTRATION as doHttpLookDoctorClientExit, told apart by OPTION
		// refund.
		post(urls().URL_WITHDRAWINGREGISTRATION, params, handler);
	}

	/** 修改好友备注名 */
	public static void doHttpRemarkName(String remark, String customerId, String friendId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("REMARKNAME", remark);
		params.put("CUSTOMERID", customerId);
		params.put("FRIENDID", friendId);
		// remark replaces the name that customerId sees for friendId.
		post(urls().FRIENDREMARKNAME, params, handler);
	}

	/**
	 * 按条件查找用户(病友、医生):条件取自实体(TYPE 为实体的搜索类型),
	 * sourceType 为查找方式(0全部 1新用户 2活跃 3附近)或页码
	 */
	public static void doHttpRequestSearchFriends2(CustomerInfoEntity entity, int sourceType, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// TYPE comes from the entity and SOURCETYPE from the argument, and the searcher is always
		// the logged-in user.
		params.put("TYPE", String.valueOf(entity.getType()));
		params.put("SOURCETYPE", String.valueOf(sourceType));
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("FLAG", entity.getFlag());
		params.put("NAME", entity.getUsername());
		params.put("SEX", entity.getSex());
		params.put("MINAGE", String.valueOf(entity.getMinAge()));
		params.put("MAXAGE", String.valueOf(entity.getMaxAge()));
		// The numeric fields are converted with String.valueOf before being put.
		params.put("AREACODE", String.valueOf(entity.getAreaCode()));
		params.put("INTERESTCODE", entity.getInterestCode());
		params.put("SAMEEXPERIENCECODE", String.valueOf(entity.getSameExperienceCode()));
		params.put("OFFICECODE", entity.getOfficeCode1());
		params.put("DOCTORTITLE", entity.getDoctorTitle());
		params.put("SPECIAL", entity.getSpecial());
		params.put("HOSPITAL", entity.getHospital());
		params.put("LATITUDE", entity.getLatitude());
		params.put("LONGITUDE", entity.getLongitude());
		// 医生馆:0 注册医生,1 非注册医生
		params.put("ORDERONOFF", String.valueOf(entity.getOrderOnOff()));
		// Posts to URL_FINDCUSTOMERSBYPARAME, which doHttpQueryByCondition also uses with a single
		// json key.
		post(urls().URL_FINDCUSTOMERSBYPARAME, params, handler);
	}

	/** 收藏的服务中心(Type 区分操作) */
	public static void doHttpServerCollect(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; Type in params selects the operation.
		post(urls().SERVER_COLLECT, params, handler);
	}

	/** 绑定邮箱;type 为操作 */
	public static void doHttpSetEmailBound(String email, String type, String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("EMAIL", email);
		params.put("type", type);
		params.put("CUSTOMERID", customerId);
		// type selects the step of binding; email and customer id are always sent.
		post(urls().URL_AUTH_EMAIL, params, handler);
	}

	/** 解除邮箱绑定 */
	public static void doHttpUnEmailBind(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("type", "email");
		// Shares URL_UNBIND_PHONE_EMAIL with doHttpUnPhoneBind; type email selects this one.
		post(urls().URL_UNBIND_PHONE_EMAIL, params, handler);
	}

	/** 修改登录密码 */
	public static void doHttpUpdatePassword(String customerId, String oldPassword, String password, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("OLDPASSWORD", oldPassword);
		params.put("password", password);
		// Mixes upper-case CUSTOMERID and OLDPASSWORD with a lower-case password key on
		// URL_NEW_PAS, which doHttpResetPaswd shares.
		post(urls().URL_NEW_PAS, params, handler);
	}

	/** 充值下单:金额 money(元) */
	public static void doHttpBuyMoney(String customerId, String money, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("MONEY", money);
		// money is sent as the caller's string, for example "50".
		post(urls().URL_BUY_MONEY, params, handler);
	}

	/** 医生详情(医生主页):医生资料、与我的关注关系、开通的服务 */
	public static void doHttpDoctorDetails(String customerId, String doctorId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", customerId);
		params.put("DOCTOR_ID", doctorId);
		// customerId is the viewer and doctorId is the doctor whose page is shown.
		post(urls().FINDMYDOCTORDETAILS32, params, handler);
	}

	/** 添加、删除快捷回复(Type区分) */
	public static void doHttpQUICKREPLYUPSAVSERVLET(RequestParams params, AsyncHttpResponseHandler handler) {
		// Pass-through; Type in params selects add or delete.
		post(urls().QUICKREPLYUPSAVSERVLET, params, handler);
	}

	/** 用钱包购买沙龙门票;ticketType 1日票,2月票 */
	public static void doHttpSalonWalletPayment(String customerId, String groupId, String ticketType, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("customerId", customerId);
		params.put("groupId", groupId);
		params.put("ticketType", ticketType);
		// Sends ticketType as given, along with the two ids.
		post(urls().SALONWALLETPAYMENT, params, handler);
	}

	/** 解除手机绑定 */
	public static void doHttpUnPhoneBind(String customerId, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", customerId);
		params.put("type", "phone");
		// Same endpoint as doHttpUnEmailBind, with type phone.
		post(urls().URL_UNBIND_PHONE_EMAIL, params, handler);
	}
}
