/*
 * Loads the service content options for the given type and subtype, lets the doctor tick rows and
 * enter counts, and returns the ticked rows to the caller. The adapter writes "isSeclted" and
 * "SERVICE_COUNT" back into the same JSONObjects it displays. That keeps state across row
 * recycling, and those objects are exactly what sumitContent reads. New content text comes back
 * from CommonExplainActivity under request code 1000, is posted to the server, and the object the
 * server returns is appended to the list. Both back paths go through sumitContent, which returns a
 * "data" extra with RESULT_OK.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.SimpleBaseAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CommonExplainActivity;
import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.HStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务内容
 */
public class DoctorCustomServiceContentActivity extends BaseFragmentActivity implements View.OnClickListener{

	private MyAdapter adapter;
	private String SERVICE_TYPE_ID;
	private String SERVICE_TYPE_SUB_ID;
	/**
	 * Set once the user picks continue, and never reset while the activity lives, so later
	 * attempts to leave skip the zero-count prompt.
	 */
	private boolean skipCountCheck;
	
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.doctor_custom_service_content_layout);
		initView();
	}
	
	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("服务内容");
		setRight("添加", this);
		mListView = (ListView) findViewById(R.id.list);
		SERVICE_TYPE_ID = getIntent().getStringExtra("SERVICE_TYPE_ID");
		SERVICE_TYPE_SUB_ID = getIntent().getStringExtra("SERVICE_TYPE_SUB_ID");
		adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		initData();
	}
	
	private void initData() {
	    RequestParams params = new RequestParams();
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("Type", "queryEditorDoctorServer");
		params.put("SERVICE_TYPE_ID", SERVICE_TYPE_ID);
		params.put("SERVICE_TYPE_SUB_ID", SERVICE_TYPE_SUB_ID);
	    // The response is expected to be a JSON array of objects; anything else throws, and the
	    // list stays empty.
	    HttpRestClient.doHttpServiceSetServlet420(params, new AsyncHttpResponseHandler(this){
	    	@Override
	    	public void onSuccess(String content) {
	    		super.onSuccess(content);
	    		try {
	    			JSONArray array = new JSONArray(content);
	    			List<JSONObject> lists = new ArrayList<JSONObject>();
	    			for(int i=0 ;i<array.length();i++){
	    				lists.add(array.optJSONObject(i));
	    			}
	    			adapter.onBoundData(lists);
	    		} catch (Exception e) {
	    		}
	    	}
	    });
	
	}
	
	
	@Override
	public void onBackPressed() {
		// Back never finishes directly. The screen closes only when every selected row has a count
		// above zero, or when the user chooses to continue from the prompt.
		sumitContent();
	}
	
	private void sumitContent(){
		JSONObject json;
		boolean isTrue =true;
		List<JSONObject> mLists = new ArrayList<JSONObject>();
		for(int i=0;i<adapter.getDatas().size();i++){
			json = adapter.getDatas().get(i);
			// Rows that were never toggled have no "isSeclted" key, so the default "0" keeps them
			// out.
			String select = json.optString("isSeclted","0");
			if("1".equals(select)){
				mLists.add(json);
			}
		}
		JSONArray array = new JSONArray();
		for(int i=0;i<mLists.size();i++){
			JSONObject json2 = mLists.get(i);
			// optInt coerces the stored string, so "3" becomes 3, while a blank or non-numeric
			// value falls back to 0.
			int count = json2.optInt("SERVICE_COUNT",0);
			// The first ticked row with no count shows the prompt and breaks out of the loop, so
			// at most one dialog appears per call and the screen stays open.
			if(count <=0 && !skipCountCheck){
				DoubleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "选择服务次数未填写,是否继续当前操作?", "取消", "继续", new DoubleBtnFragmentDialog.OnDilaogClickListener() {
					
					@Override
					public void onDismiss(DialogFragment fragment) {
						// Dismissing the prompt keeps the user on this screen.
					}
					
					@Override
					public void onClick(DialogFragment fragment, View v) {
						// The dialog's button text tells the two choices apart; cancel does
						// nothing.
						if(v instanceof TextView && "继续".equals(((TextView) v).getText().toString())){
							skipCountCheck = true;
							// Running again with the flag set lets rows with zero counts through;
							// for example, ticked rows with counts "2" and "" are then both
							// returned.
							sumitContent();
						}
					}
				});
				isTrue = false;
				break;
			}
			array.put(json2);
		}
		if(isTrue){
			// The launching intent is reused as the result, and the caller reads its "data" extra.
			Intent intent = getIntent();
			intent.putExtra("data", array.toString());
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			Intent intent = new Intent(this,CommonExplainActivity.class);
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if(arg1 == RESULT_OK&&arg2!=null){
			switch (arg0) {
			case 1000:
				String content = arg2.getStringExtra("content");
				saveServiceContent(content);
				break;
			default:
				break;
			}
		}
	}
	
	private void saveServiceContent(String content) {
		// Empty input from the text screen sends no request.
		if(HStringUtil.isEmpty(content)) return;
	    RequestParams params = new RequestParams();
		params.put("Type", "addDoctorServler");
		params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		params.put("SERVICE_CONTENT", content);
		params.put("SERVICE_TYPE_ID", "4");
	    HttpRestClient.doHttpSERVICESETSERVLETRJ420(params, new AsyncHttpResponseHandler(this){
	    	@Override
	    	public void onSuccess(String content) {
	    		super.onSuccess(content);
	    		try {
	    			if(!HStringUtil.isEmpty(content)){
	    				JSONObject object = new JSONObject(content);
	    				// The object the server returns becomes a new unticked row at the end of
	    				// the list.
	    				adapter.add(object);
	    			}
	    		} catch (Exception e) {
	    		}
	    		
	    	}
	    });
	}
	
	class MyAdapter extends SimpleBaseAdapter<JSONObject>{

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemResource() {
			return R.layout.doctor_custom_service_content_item_layout;
		}

		@Override
		public View getItemView(final int position, View convertView, ViewHolder holder) {
			JSONObject jsonObject = getDatas().get(position);
			final LinearLayout bottomView = (LinearLayout) holder.getView(R.id.bottom_view);
			final CheckBox mBox = (CheckBox) holder.getView(R.id.name);
			mBox.setText(jsonObject.optString("SERVICE_CONTENT"));
			// The listener is replaced before setChecked, so the state being restored fires this
			// row's listener, not a recycled one. That call writes back the same "isSeclted" value
			// and syncs bottomView's visibility.
			mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						if(isChecked){
							getDatas().get(position).put("isSeclted", "1");
							bottomView.setVisibility(View.VISIBLE);
						}else{
							getDatas().get(position).put("isSeclted", "0");
							bottomView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				}
			});
			String seclted = jsonObject.optString("isSeclted","0");
			mBox.setChecked("1".equals(seclted));
			
			final EditText mCount = (EditText) holder.getView(R.id.count);
			// The previous watcher is kept in a view tag and removed before setText. Otherwise a
			// recycled EditText would write this row's count into an earlier row's data.
			Object oldWatcher = mCount.getTag(R.id.count);
			if(oldWatcher instanceof TextWatcher){
				mCount.removeTextChangedListener((TextWatcher) oldWatcher);
			}
			mCount.setText(jsonObject.optString("SERVICE_COUNT"));
			TextWatcher watcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					try {
						// The count is stored as typed text, and sumitContent later converts it
						// with optInt.
						getDatas().get(position).put("SERVICE_COUNT",mCount.getText().toString());
					} catch (Exception e) {
					}
				}
			};
			mCount.addTextChangedListener(watcher);
			mCount.setTag(R.id.count, watcher);
			return convertView;
		}
		
	}
	
}
