/*
 * Lets a doctor pick the service contents of a service item, create new ones, delete them and open
 * the deleted ones. onCreate reads the type ids and the optional SERVICE_ITEM_ID, and initView
 * wires the buttons and the adapter. initData loads the contents, then getIntentData re-marks the
 * ids passed in as "isChoise" and those returned by the create page. On leaving, the selected ids
 * become a JSON array string: with no item id it goes back in the "parame" extra, otherwise it is
 * submitted and the screen closes once the server accepts it. Both child screens use request code
 * 2000, and a RESULT_OK from either one reloads the list.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alreria.healthtalk.adapter.DoctorServiceContentListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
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
 * @ClassName:  DoctorServiceContentList   
 * @Description 服务内容列表,里面添加1个"创建 的"按钮,如点击进入创建页面 
 */
public class DoctorServiceContentList extends BaseFragmentActivity implements View.OnClickListener,DoctorServiceContentListAdapter.OnClickDeleteListener{
	
	private List<DoctorServiceContentEntity> entities = new ArrayList<DoctorServiceContentEntity>();
	private DoctorServiceContentListAdapter adapter;
	private PullToRefreshListView refreshListView;
	private ListView mListView;
	
	private String SERVICE_TYPE_ID;
	/**
	 * An empty value means the item has no id yet, so selections are handed back to the caller
	 * instead of being submitted.
	 */
	private String SERVICE_ITEM_ID = "";
	private String SERVICE_TYPE_SUB_ID;
	/**
	 * Holds the last selection built on leaving, for example "[]" for none or ["3","5"] for two
	 * ids.
	 */
	private String mParameList;
	/**
	 * Ids returned by the create page; they are applied once after the next load and then cleared.
	 */
	private List<String> createIsCHECK;
	//请求码 2000
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_service_content_list);
		initTitle();
		SERVICE_TYPE_ID = getIntent().getStringExtra("SERVICE_TYPE_ID");
		if(getIntent().hasExtra("SERVICE_ITEM_ID")){
			SERVICE_ITEM_ID = getIntent().getStringExtra("SERVICE_ITEM_ID");
		}
		SERVICE_TYPE_SUB_ID = getIntent().getStringExtra("SERVICE_TYPE_SUB_ID");
		initView();
	}
    /**
     * Together with createIsCHECK, this flag gates the second marking pass in getIntentData.
     */
    private boolean Activity_RESULT_OK = false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Cancelled results do not trigger a reload.
    	if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 2000:
				// The deleted-list screen returns without "array", so it only causes a reload; the
				// create page's result also carries ids to mark.
				if(data.hasExtra("array")){
					Activity_RESULT_OK = true;
					//这个集合是刚刚操作的
					createIsCHECK = data.getStringArrayListExtra("array");
				}
				initData();
				break;

			default:
				break;
			}
    	}
    }
	private void initView() {
		//标题左边
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("服务内容");
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("创建");
		titleRightBtn2.setVisibility(View.VISIBLE);
		findViewById(R.id.deleted_all).setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_fragment);
        mListView = refreshListView.getRefreshableView();
        adapter = new DoctorServiceContentListAdapter(entities, this ,this,0);
        // The footer is added before setAdapter so the list shows it.
        mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.list_line_layout, null));
        mListView.setAdapter(adapter);
        initData();
	}
	
	private void initData() {
		HttpRestClient.doHttpQueryDoctorContent(SERVICE_TYPE_SUB_ID, SERVICE_TYPE_ID, SERVICE_ITEM_ID, new ObjectHttpResponseHandler(this) {
				@Override
				public Object onParseResponse(String content) {
					return DoctorServiceContentEntity.parsoToList(content);
				}
				
				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					// A null parse result is routed to onFailure(null).
					if(response != null){
						adapter.onBoundData((List<DoctorServiceContentEntity>)response);
						// This runs after onBoundData so the marks land on the freshly loaded
						// entities; every reload re-applies them.
						getIntentData();
					}else{
						//返回空
						onFailure(null);
					}
				}
		});
	}
	private void getIntentData() {
		//已选择的服务内容
		if(getIntent().hasExtra("isChoise")){
			List<String >isChoise = getIntent().getStringArrayListExtra("isChoise");
			//从已选中服务内容出发(判断被选中的服务情况,)
			for (int i = 0; i < isChoise.size(); i++) {
				String ischosed = isChoise.get(i);
				int size = adapter.entities.size();
				for (int j = 0; j < size; j++) {
					//判断已选中的服务内容 和 网络服务内容都有
					if(adapter.entities.get(j).getSERVICE_CONTENT_ID().equals(ischosed)){
						adapter.entities.get(j).setISSELECT("1");
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		//如果是创建后返回的集合,并且当前有选择项
		if(Activity_RESULT_OK && createIsCHECK!=null){
			for (int i = 0; i < createIsCHECK.size(); i++) {
				String ischosed = createIsCHECK.get(i);
				int size = adapter.entities.size();
				for (int j = 0; j < size; j++) {
					if(adapter.entities.get(j).getSERVICE_CONTENT_ID().equals(ischosed)){
						adapter.entities.get(j).setISSELECT("1");
						// Each returned id marks only its first matching entity; the isChoise pass
						// above has no break, so it marks every match.
						break;
					}
				}
			}
			adapter.notifyDataSetChanged();
			// Clearing the ids stops later reloads, such as the one after a delete, from applying
			// them again.
			createIsCHECK=null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Android back key. Returning true stops the default finish, so when the
		// selection is submitted the screen stays open until the server accepts it.
		if( 4 == keyCode){
			int size = adapter.entities.size();
			JSONArray array = new JSONArray();
			for (int i = 0; i < size; i++) {
				DoctorServiceContentEntity entity = adapter.entities.get(i);
			 if("1".equals(entity.getISSELECT())){
				 array.put(entity.getSERVICE_CONTENT_ID());
			 	}
			}
			if(array.length()  <= 0){
				mParameList = "[]";
			}else{
				mParameList = array.toString();
			}
			// A null or empty item id means the ids go back to the caller in "parame" rather than
			// to the server.
			if(SERVICE_ITEM_ID == null || "".equals(SERVICE_ITEM_ID)){
				Intent intent = getIntent();
				intent.putExtra("parame", mParameList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				submint(mParameList);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			int size = adapter.entities.size();
			JSONArray array = new JSONArray();
			for (int i = 0; i < size; i++) {
				DoctorServiceContentEntity entity = adapter.entities.get(i);
			 if("1".equals(entity.getISSELECT())){
				 array.put(entity.getSERVICE_CONTENT_ID());
			 	}
			}
			if(array.length()  <= 0){
				mParameList = "[]";
			}else{
				mParameList = array.toString();
			}
			if(SERVICE_ITEM_ID == null || "".equals(SERVICE_ITEM_ID)){
				Intent intent = getIntent();
				intent.putExtra("parame", mParameList);
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
			}else{
				submint(mParameList);
			}
			break;
		case R.id.title_right2:
			// Gathers the currently selected ids so the create page can hand them back and keep
			// them selected.
			int arraysize = adapter.entities.size();
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < arraysize; i++) {
				DoctorServiceContentEntity entity = adapter.entities.get(i);
				 if("1".equals(entity.getISSELECT())){
					 list.add(entity.getSERVICE_CONTENT_ID());
				}
			}
			Intent intent = new Intent(this,DoctorServiceAddContent.class);
			Bundle bundle = new Bundle();
			// The create page receives the whole loaded entity list as well as the selected ids.
			bundle.putParcelableArrayList("entitys", (ArrayList<DoctorServiceContentEntity>) adapter.entities);
			bundle.putStringArrayList("array", (ArrayList<String>) list);
			intent.putExtras(bundle);
			
			startActivityForResult(intent, 2000);
			break;
		case R.id.deleted_all:
			Intent intentDelete = new Intent(this,DoctorServiceContentDeletedListActivity.class);
			// The item id is passed even when it is empty, in which case the deleted list is
			// queried with an empty id.
			intentDelete.putExtra("SERVICE_ITEM_ID", SERVICE_ITEM_ID);
			startActivityForResult(intentDelete, 2000);
			break;

		default:
			break;
		}
	}
	private void submint(String parame) {
		HttpRestClient.doHttpDoctorSubmintServiceContent(SERVICE_ITEM_ID,parame, new AsyncHttpResponseHandler(this){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					JSONObject object = new JSONObject(content);
					// On a server error the toast is shown and the screen stays open, so the
					// selection is not lost.
					if(object.has("error_message")){
						ToastUtil.showBasicShortToast(getApplicationContext(), object.optString("error_message"));
						return;
					}else{
						Intent intent = getIntent();
						intent.putExtra("parame", mParameList);
						setResult(Activity.RESULT_OK, getIntent());
						finish();
						overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
					}
				} catch (JSONException e) {
					
				}
			}
		});
	}
	@Override
	public void onclick(final DoctorServiceContentEntity entity) {
		// This is the adapter's delete callback; nothing is deleted until the doctor confirms, and
		// cancelling only closes the dialog.
		DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "确认要删除服务内容《"+entity.getSERVICE_CONTENT()+"》吗？", "取消", "确定", new DoubleBtnFragmentDialog.OnDilaogClickListener() {
			@Override
			public void onDismiss(DialogFragment dialog) {
				dialog.dismissAllowingStateLoss();
			}
			@Override
			public void onClick(DialogFragment dialog, View v) {
				// The content is deleted by its id; on success initData reloads the list, which
				// also re-applies the "isChoise" marks.
				HttpRestClient.doHttpDeleteServiceItem(entity.getSERVICE_CONTENT_ID(), new AsyncHttpResponseHandler(DoctorServiceContentList.this) {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject object = new JSONObject(content);
							if(object.has("error_message")){
								ToastUtil.showBasicShortToast(getApplicationContext(), object.optString("error_message"));
								return;
							}
							ToastUtil.showBasicShortToast(getApplicationContext(), "删除成功");
							initData();
						} catch (JSONException e) {}
					}
				});
			}
		});
		
	}
}
