/*
 * Lists the deleted service contents of one service item and lets the doctor restore the selected
 * ones. initView reads the optional SERVICE_ITEM_ID, wires the title buttons and builds the
 * adapter, and initData loads the deleted contents into it. The "还原" button gathers the ids of the
 * entities marked ISSELECT "1" into a JSON array and submits it; when the server reports no error
 * the screen closes with RESULT_OK. The back button also returns RESULT_OK, so the caller reloads
 * in either case.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorServiceContentListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.DoctorServiceContentEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName:  DoctorServiceContentDeletedListActivity   
 * @Description 已删除的服务
 */
public class DoctorServiceContentDeletedListActivity extends BaseFragmentActivity implements View.OnClickListener,DoctorServiceContentListAdapter.OnClickDeleteListener{
	
	/**
	 * This is only the adapter's starting list; selections are later read from adapter.entities.
	 */
	private List<DoctorServiceContentEntity> entities = new ArrayList<DoctorServiceContentEntity>();
	private DoctorServiceContentListAdapter adapter;
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	/**
	 * Stays empty when the caller sends no SERVICE_ITEM_ID extra.
	 */
	private String SERVICE_ITEM_ID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_service_content_deleted_layout);
		initView();
	}
	private void initView() {
		initTitle();
		if(getIntent().hasExtra("SERVICE_ITEM_ID")){
			SERVICE_ITEM_ID = getIntent().getStringExtra("SERVICE_ITEM_ID");
		}
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("已删除服务");
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("还原");
		titleRightBtn2.setVisibility(View.VISIBLE);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_fragment);
        mListView = refreshListView.getRefreshableView();
        adapter = new DoctorServiceContentListAdapter(entities, this ,this,1);
        mListView.setAdapter(adapter);
        initData();
	}
	private void initData() {
		// Parsing happens in onParseResponse; a null result leaves the adapter unchanged.
		HttpRestClient.doHttpQueryDoctorContentDeleted(SERVICE_ITEM_ID, new ObjectHttpResponseHandler(this) {
			@Override
			public Object onParseResponse(String content) {
				
				return DoctorServiceContentEntity.parsoToList(content);
			}
			
			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				if(response != null){
					adapter.onBoundData((List<DoctorServiceContentEntity>)response);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// Returning RESULT_OK even when nothing was restored makes the calling list reload its
			// data.
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
			break;
		case R.id.title_right2:
			// The selection flags are set on the adapter's entities, so the scan reads those.
			int size = adapter.entities.size();
			JSONArray array = new JSONArray();
			for (int i = 0; i < size; i++) {
				DoctorServiceContentEntity entity = adapter.entities.get(i);
			 if("1".equals(entity.getISSELECT())){
				 array.put(entity.getSERVICE_CONTENT_ID());
			 	}
			}
			//如果数组不为空
			if(array.length() > 0){
				submint(array.toString());
			}
			break;

		default:
			break;
		}
	}
	/**
	 * parame is the JSON array text of content ids, for example ["12","15"].
	 */
	private void submint(String parame) {
		HttpRestClient.doHttpDoctorServiceReductionContent(SERVICE_ITEM_ID,parame, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject object = new JSONObject(content);
					// The server reports errors in "error_message"; the toast is shown and the
					// screen stays open so the doctor can retry.
					if(object.has("error_message")){
						ToastUtil.showBasicShortToast(getApplicationContext(), object.optString("error_message"));
						return;
					}else{
						setResult(Activity.RESULT_OK, getIntent());
						finish();
					}
				} catch (JSONException e) {
					
				}
			}
		});
	}

	/**
	 * Left empty: nothing can be deleted from the deleted list.
	 */
	@Override
	public void onclick(DoctorServiceContentEntity entity) {
		
	}

}
