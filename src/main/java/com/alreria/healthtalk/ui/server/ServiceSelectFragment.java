/*
 * Variant of ConditionSelectFragment that lists service types instead of offices. Its constructor
 * swaps the "all" label and the JSON keys, and loadItems calls the service query. putSelection
 * adds serviceTypeId and returns false, so listeners treat the params as a service search.
 */
package com.alreria.healthtalk.ui.server;

import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.ui.R;

/**
 * 机构医生按服务类别查找的导航栏;选择改变时把查询参数交给监听者(isCondition 为假)
 */
public class ServiceSelectFragment extends ConditionSelectFragment {

	/**
	 * Set in the constructor so the values are in place before onCreateView and the load read
	 * them.
	 */
	public ServiceSelectFragment() {
		mAllName = R.string.all_service;
		mNameKey = "SERVICE_TYPE";
		mCodeKey = "SERVICE_TYPE_ID";
	}

	@Override
	protected void loadItems(JsonsfHttpResponseHandler handler) {
		HttpRestClient.doHttpDoctorSelectService(handler);
	}

	@Override
	protected boolean putSelection(RequestParams params, String code, int position) {
		params.put("serviceTypeId", code);
		// Unlike the parent, no officeFlag is added, even for the "all" entry with code "0".
		return false;
	}
}
