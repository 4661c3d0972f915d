/*
 * Filter bar for finding doctors by service. The service-type spinner starts with an "all" entry
 * coded "0" and gets further entries from the server, while the charge spinner has fixed all, paid
 * and free entries. The positions kept in mSelected index mServiceIds and mChargeCodes, and
 * notifyLoadData sends the resulting query to the listener as a service query. The first query
 * goes out in onActivityCreated without waiting for the service types to load.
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
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按服务找医生的选择栏:服务类型(服务器)和是否收费;选择改变后通知界面重新查询
 */
public class ServiceSelectorFragment extends RootFragment implements AdapterView.OnItemSelectedListener {
	private SelectFragment.SelectorResultListener mListener;
	private Spinner mServiceSpinner, mChargeSpinner;
	/**
	 * Names and ids are kept in parallel, so position i in the spinner matches id i.
	 */
	private List<String> mServiceNames = new ArrayList<String>();
	private List<String> mServiceIds = new ArrayList<String>();
	/** 是否收费:全部2,收费1,免费0 */
	private final String[] mChargeCodes = {"2", "1", "0"};
	private ArrayAdapter<String> mServiceAdapter;
	/**
	 * Index 0 is service and 1 is charge. Both start at 0 like the spinners, so the first
	 * selection callbacks cause no query.
	 */
	private int[] mSelected = new int[2];

	public void setSelectorListener(SelectFragment.SelectorResultListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.selector_layout2, container, false);
		mServiceSpinner = (Spinner) v.findViewById(R.id.service_spinner);
		mChargeSpinner = (Spinner) v.findViewById(R.id.charge_spinner);
		// The "all" entry is added first so that it stays at position 0, ahead of the loaded
		// types.
		mServiceNames.add("全部");
		mServiceIds.add("0");
		mServiceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mServiceNames);
		mServiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mServiceSpinner.setAdapter(mServiceAdapter);
		mServiceSpinner.setOnItemSelectedListener(this);
		ArrayAdapter<String> chargeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				new String[] {"全部", "收费", "免费"});
		chargeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mChargeSpinner.setAdapter(chargeAdapter);
		mChargeSpinner.setOnItemSelectedListener(this);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 服务类型
		HttpRestClient.doHttpDoctorSelectService(new JsonHttpResponseHandler(getActivity()) {
			@Override
			public void onSuccess(int statusCode, JSONArray response) {
				for (int i = 0; i < response.length(); i++) {
					JSONObject object = response.optJSONObject(i);
					if (object != null) {
						mServiceNames.add(object.optString("SERVICE_TYPE"));
						mServiceIds.add(object.optString("SERVICE_TYPE_ID"));
					}
				}
				mServiceAdapter.notifyDataSetChanged();
				super.onSuccess(statusCode, response);
			}
		});
		// This runs at once, with service id "0" and charge "2", while the request above finishes
		// later.
		notifyLoadData();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any spinner other than the service spinner is the charge spinner.
		int which = parent == mServiceSpinner ? 0 : 1;
		if (mSelected[which] != position) {
			mSelected[which] = position;
			notifyLoadData();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** 按当前服务条件通知界面从第一页查询 */
	private void notifyLoadData() {
		if (mListener == null) return;
		JSONObject object = new JSONObject();
		try {
			object.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
			object.put("PAGENUM", 20);
			object.put("SERVICETYPEID", mServiceIds.get(mSelected[0]));
			// For example, charge position 2 (free) sends ORDERONOFF "0".
			object.put("ORDERONOFF", mChargeCodes[mSelected[1]]);
		} catch (JSONException e) {
		}
		// false marks this as a service query for the listener.
		mListener.goNotifyLoadData(object, false);
	}
}
