/*
 * Reads customer profiles from the AppData cache, either by an explicit id or by the user id of
 * the logged-in client, and checks whether the current user's profile counts as complete.
 * addCustomerInfoToCache writes an entry only when the cache has none for the given id.
 */
package com.alreria.healthtalk.utils;

import android.content.Context;

import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.app.AppData;
import com.alreria.healthtalk.ui.app.HTalkApplication;

public class CustomerInfoUtil {

	/**
	 * 是否完善个人信息
	 * @param appData
	 * @return
	 */
	public static boolean isCustomerInfoFull(AppData appData){
		// Unlike the lookups below, this takes the user id from SmartControlClient, not
		// SmartFoxClient.
		CustomerInfoEntity customerInfoEntity = appData
				.getCustomerInfoEntity(SmartControlClient.getControlClient()
						.getUserId());
		// Complete means a non-empty username, a sex other than "Z" in any case (a null sex
		// passes), and a head icon that is non-null, non-empty and not under assets/customerIcons.
		// A missing entry counts as incomplete.
		if (customerInfoEntity != null
				&& customerInfoEntity.getUsername() != null
				&& !customerInfoEntity.getUsername().equals("")
				&& !"Z".equalsIgnoreCase(customerInfoEntity
						.getSex())
				&& customerInfoEntity.getNormalHeadIcon() != null
				&& !customerInfoEntity.getNormalHeadIcon()
				.startsWith("assets/customerIcons")
				&& !"".equals(customerInfoEntity
						.getNormalHeadIcon())){
			return true;
		}
		return false;
	}
	
	/** 把userId的信息放入缓存 */
	public static void addCustomerInfoToCache(CustomerInfoEntity infoEntity,String userId,AppData appData) {
		CustomerInfoEntity customerInfoEntity = appData.getCustomerInfoEntity(userId);
		// An existing entry is left untouched, so this call cannot refresh cached data for that
		// id.
		if(customerInfoEntity == null) {
			appData.updateCacheInfomation(infoEntity);
		}
	}
	
	/**
	 * 获得当前登录用户信息
	 * @param appData
	 * @return
	 */
	public static CustomerInfoEntity getCurrentLoginCustomerInfo(AppData appData){
		String userId = SmartFoxClient.getSmartFoxClient().getUserId();
		return getCustomerInfoById(userId,appData);
	}
	
	/**
	 * 获得登录用户的个人信息
	 * @param context
	 * @return
	 */
	public static CustomerInfoEntity getLoginUserCustomerInfo(Context context){
		// Uses the application-wide AppData rather than one passed in.
		AppData appData = HTalkApplication.getAppData();
		String userId = SmartFoxClient.getSmartFoxClient().getUserId();
		return getCustomerInfoById(userId,appData);
	}
	
	/**
	 * 获得特定人的个人信息
	 * @param cusId
	 * @param appData
	 * @return
	 */
	public static CustomerInfoEntity getCustomerInfoById(String cusId,AppData appData){
		CustomerInfoEntity customerInfoEntity = appData.getCustomerInfoEntity(cusId);
		return customerInfoEntity;
	}
}
