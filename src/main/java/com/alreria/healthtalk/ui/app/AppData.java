package com.alreria.healthtalk.ui.app;

import java.util.HashMap;
import java.util.Map;

import com.alreria.healthtalk.entity.CustomerInfoEntity;

/**
 * 内存中的用户信息缓存
 */
public class AppData {
	public final Map<String, CustomerInfoEntity> cacheInformation = new HashMap<String, CustomerInfoEntity>();

	public CustomerInfoEntity getCustomerInfoEntity(String id) {
		return cacheInformation.get(id);
	}

	public void updateCacheInfomation(CustomerInfoEntity entity) {
		cacheInformation.put(entity.getId(), entity);
	}
}
