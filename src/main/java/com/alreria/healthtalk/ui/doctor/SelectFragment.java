/*
 * Filter bar for finding doctors by condition. It has three spinners, for area, office and title,
 * each filled from the local dictionary behind a leading no-limit entry coded "0". mSelected holds
 * the chosen positions and indexes the matching code lists; notifyLoadData turns those codes into
 * a JSON query for the listener set through setSelectorListener. The first query is sent in
 * onActivityCreated, after any office preset from the arguments has been applied, and later
 * queries are sent only on real changes of selection.
 */
package com.alreria.healthtalk.ui.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.db.DictionaryHelper;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按条件找医生的选择栏:地区、科室、职称(本地字典);选择改变后通知界面重新查询。
 * 参数可带 officeCode(科室)和 name(疾病名称)
 */
public class SelectFragment extends RootFragment implements AdapterView.OnItemSelectedListener {
	private SelectorResultListener mListener;
	private Spinner mAreaSpinner, mOfficeSpinner, mTitleSpinner;
	/** 各选项的编码,与下拉框的条目一一对应 */
	private List<String> mAreaCodes = new ArrayList<String>();
	private List<String> mOfficeCodes = new ArrayList<String>();
	private List<String> mTitleCodes = new ArrayList<String>();
	/** 上次查询时的选择,下拉框初始化时的回调不重复查询 */
	private int[] mSelected = new int[3];

	/**
	 * Must be set before onActivityCreated, because notifyLoadData returns early when there is no
	 * listener and the first query would be skipped.
	 */
	public void setSelectorListener(SelectorResultListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.selector_layout, container, false);
		mAreaSpinner = (Spinner) v.findViewById(R.id.area_spinner);
		mOfficeSpinner = (Spinner) v.findViewById(R.id.office_spinner);
		mTitleSpinner = (Spinner) v.findViewById(R.id.title_spinner);
		DictionaryHelper helper = DictionaryHelper.getInstance(getActivity());
		String all = getString(R.string.limit_no);
		// 地区:省
		List<String> areas = new ArrayList<String>();
		areas.add(all);
		mAreaCodes.add("0");
		// Only the returned list of province maps, each with a "name" and a "code", is read here.
		for (Map<String, String> map : helper.setCityData(getActivity(), new HashMap<String, List<Map<String, String>>>())) {
			areas.add(map.get("name"));
			mAreaCodes.add(map.get("code"));
		}
		// 科室、职称
		List<String> offices = names(all, helper.queryKeShi(getActivity()), mOfficeCodes);
		List<String> titles = names(all, helper.querydoctorTitles(getActivity()), mTitleCodes);
		setAdapter(mAreaSpinner, areas);
		setAdapter(mOfficeSpinner, offices);
		setAdapter(mTitleSpinner, titles);
		// 从其他界面带来的科室
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("officeCode")) {
			// indexOf gives -1 for an unknown code, and 0 is the no-limit entry, so only index > 0
			// changes the selection; for example, codes ["0","A","B"] and officeCode "B" give
			// index 2.
			int index = mOfficeCodes.indexOf(bundle.getString("officeCode"));
			if (index > 0) {
				mOfficeSpinner.setSelection(index);
				// Recording the index here turns the spinner's own callback for this position into
				// a no-change, so it does not fire a second query.
				mSelected[1] = index;
			}
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sends the first query once the views and any preset office are in place.
		notifyLoadData();
	}

	/**
	 * Adds the no-limit name and code, then each map key as a name and its value as a code, in the
	 * map's insertion order, and returns the names.
	 */
	private List<String> names(String all, LinkedHashMap<String, String> map, List<String> codes) {
		List<String> names = new ArrayList<String>();
		names.add(all);
		codes.add("0");
		for (Map.Entry<String, String> e : map.entrySet()) {
			names.add(e.getKey());
			codes.add(e.getValue());
		}
		return names;
	}

	private void setAdapter(Spinner spinner, List<String> names) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any spinner that is neither the area nor the office spinner is taken to be the title
		// spinner.
		int which = parent == mAreaSpinner ? 0 : parent == mOfficeSpinner ? 1 : 2;
		// Repeats of the current position are ignored, such as the callbacks fired when an adapter
		// is set.
		if (mSelected[which] != position) {
			mSelected[which] = position;
			notifyLoadData();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** 按当前条件通知界面从第一页查询 */
	private void notifyLoadData() {
		if (mListener == null) return;
		JSONObject object = new JSONObject();
		try {
			object.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
			object.put("PAGENUM", 20);
			object.put("AREA", mAreaCodes.get(mSelected[0]));
			object.put("DOCTOROFFICE", mOfficeCodes.get(mSelected[1]));
			object.put("DOCTORTITLE", mTitleCodes.get(mSelected[2]));
			Bundle bundle = getArguments();
			// The disease name is sent only when the arguments carry "name".
			if (bundle != null && bundle.containsKey("name")) {
				object.put("DISEASENAME", bundle.getString("name"));
			}
		} catch (JSONException e) {
		}
		// true marks this as a condition query, as opposed to the service query sent by
		// ServiceSelectorFragment.
		mListener.goNotifyLoadData(object, true);
	}

	/** 选择完成后加载数据,isConditionOrService:true为条件查询,false为服务查询 */
	public interface SelectorResultListener {
		void goNotifyLoadData(JSONObject res, boolean isConditionOrService);
	}
}
