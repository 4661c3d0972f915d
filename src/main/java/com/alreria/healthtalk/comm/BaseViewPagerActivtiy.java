/*
 * Base activity for view-pager screens that holds one map of entities, shared by the activity and
 * its fragments.
 */
package com.alreria.healthtalk.comm;

import com.alreria.healthtalk.entity.BaseInfoEntity;

import java.util.HashMap;

public class BaseViewPagerActivtiy extends BaseFragmentActivity {
	/**
	 * map实例， 对象级共享， 方便在 ViewPagerActivity中以及fragment之间的通讯
	 */
	public HashMap<String, BaseInfoEntity> cacheKeys = new HashMap<String, BaseInfoEntity>();
	
	
}
