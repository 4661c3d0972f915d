/*
 * Spinner of filter choices for a merchant's doctor list, reporting each change as request
 * parameters. onCreateView seeds the lists with an "all" entry whose code is "0".
 * onActivityCreated loads the rest through loadItems and reports position 0 straight away. Each
 * later selection builds params with the user id and page size, then lets putSelection add the
 * choice; its return value is passed on as isCondition. Subclasses change the query by overriding
 * loadItems and putSelection and by setting mAllName, mNameKey and mCodeKey in their constructor.
 */
package com.alreria.healthtalk.ui.server;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

/**
 * 机构医生按条件(科室)查找的导航栏;参数"merchantid"为机构id
 * 选择改变时把查询参数交给 SelectorResultListener;按服务查找的 ServiceSelectFragment 换掉其中的查询和参数
 */
public class ConditionSelectFragment extends Fragment implements AdapterView.OnItemSelectedListener {

	/** 查询条件改变 */
	public interface SelectorResultListener {
		/** isCondition 为真是按条件查询,否则按服务查询 */
		void goNotifyLoadData(RequestParams params, boolean isCondition);
	}

	private SelectorResultListener mListener;
	private Spinner mSpinner;
	/**
	 * Parallel lists: mNames.get(i) is the label for code mCodes.get(i), and index 0 is the "all"
	 * entry with code "0".
	 */
	private final List<String> mNames = new ArrayList<String>();
	private final List<String> mCodes = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	/** 第一项"全部"的名称和选项的名称、编号字段 */
	protected int mAllName = R.string.all_department;
	protected String mNameKey = "OFFICE_NAME";
	protected String mCodeKey = "OFFICE_CODE";

	public void setSelectorListener(SelectorResultListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.server_select_fragment_layout, container, false);
		mSpinner = (Spinner) view.findViewById(R.id.select_spinner);
		// The lists are final fields, so they are cleared here; otherwise a repeated onCreateView
		// on the same instance would duplicate entries.
		mNames.clear();
		mCodes.clear();
		mNames.add(getString(mAllName));
		mCodes.add("0");
		// The adapter wraps mNames itself, so appending to mNames and then calling
		// notifyDataSetChanged updates the spinner.
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mNames);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(mAdapter);
		mSpinner.setOnItemSelectedListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadItems(new JsonsfHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				for (int i = 0; i < response.size(); i++) {
					JSONObject json = response.getJSONObject(i);
					mNames.add(json.getString(mNameKey));
					mCodes.add(json.getString(mCodeKey));
				}
				mAdapter.notifyDataSetChanged();
			}
		});
		// Reported at once with the "all" entry, without waiting for the load.
		notifyListener(0);
	}

	/** 查询选项 */
	protected void loadItems(JsonsfHttpResponseHandler handler) {
		// Without arguments the merchant id is null.
		String merchantId = getArguments() == null ? null : getArguments().getString("merchantid");
		HttpRestClient.doHttpDcotorDepartments(merchantId, handler);
	}

	/** 把所选的一项放进查询参数,按条件查询时返回真 */
	protected boolean putSelection(RequestParams params, String code, int position) {
		params.put("CLASSID", code);
		// officeFlag is "0" for the all entry and "1" for a specific office; for example, position
		// 2 with code "K1" puts CLASSID=K1 and officeFlag=1.
		params.put("officeFlag", position == 0 ? "0" : "1");
		return true;
	}

	private void notifyListener(int position) {
		// With no listener nothing is reported, so setSelectorListener must be called before
		// onActivityCreated for the first report to arrive.
		if (mListener == null) return;
		RequestParams params = new RequestParams();
		params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
		params.put("PAGENUM", "20");
		// putSelection runs before goNotifyLoadData, so the keys it adds are already in params
		// when the listener gets them.
		mListener.goNotifyLoadData(params, putSelection(params, mCodes.get(position), position));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// 首次显示时的选中已由 onActivityCreated 查询过
		if (parent.getTag() == null) {
			// The tag on the spinner marks that the first, automatic selection callback has been
			// skipped, and it lasts as long as that view.
			parent.setTag(Boolean.TRUE);
			return;
		}
		notifyListener(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
