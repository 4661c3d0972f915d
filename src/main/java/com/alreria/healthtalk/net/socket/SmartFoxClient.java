package com.alreria.healthtalk.net.socket;

import com.alreria.healthtalk.entity.CustomerInfoEntity;

/**
 * 当前登录用户与聊天请求
 */
public class SmartFoxClient {
	private static final SmartFoxClient mSmartFoxClient = new SmartFoxClient();

	public static SmartFoxClient getSmartFoxClient() {
		return mSmartFoxClient;
	}

	public static String getLoginUserId() {
		return SmartControlClient.getControlClient().getUserId();
	}

	public static CustomerInfoEntity getLoginUserInfo() {
		return SmartControlClient.getControlClient().getInfoEntity();
	}

	public String getUserId() {
		return getLoginUserId();
	}

	public CustomerInfoEntity getCustomerInfoEntity() {
		return getLoginUserInfo();
	}

	public boolean isConnected() {
		return SmartControlClient.getControlClient().isConnected();
	}
}
