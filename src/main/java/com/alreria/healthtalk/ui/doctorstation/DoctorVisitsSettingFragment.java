/*
 * Doctor's service settings screen. On view creation it asks the server (queryServiceTypeDefine)
 * for the logged-in user's service definitions, and onParseData walks the returned "list" array.
 * The entry carrying REMIND_ON_OFF sets the two toggles and the free-chat text, and every other
 * entry becomes a DcotorServiceManagerEntity. initDataView then builds one clickable row per
 * entity inside the R.id.line container and attaches the toggle listeners only afterwards, so the
 * checked states set during the first parse send nothing to the server. Row and free-chat clicks
 * start editing activities for result: codes 1000 and 2000 with "isUpdate" clear and reload the
 * rows, and 3000 replaces the free-chat text. Each toggle change is sent to the server and
 * answered with a toast.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.entity.DcotorServiceManagerEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.app.SettingManager;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务设置
 *
 */
public class DoctorVisitsSettingFragment extends RootFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	private LinearLayout mView;
	
	private ToggleButton mToggleButtonSound;//短信提醒声音开关
	
	private ToggleButton mDistractionFreeZone;//防打扰区域
	
	private View view_layout;
	
	/**
	 * Holds either "<max>条/天/人" or "未开通"; onClick reads this text back to decide what to pass to
	 * the free-chat editor.
	 */
	private TextView mChatFreeNuber;
	
	/**
	 * Kept across instance-state saves under the key "mData" and reparsed instead of querying when
	 * it is set.
	 */
	private String mData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view_layout = inflater.inflate(R.layout.doctor_visits_setting_fragment,null);
		initView();
		return view_layout;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle save) {
		super.onActivityCreated(save);
		if(save != null){
			mData = save.getString("mData");
		}
	}
	
	private void initView(){
		
		mToggleButtonSound = (ToggleButton) view_layout.findViewById(R.id.sound_open);
		mDistractionFreeZone = (ToggleButton) view_layout.findViewById(R.id.distraction_free_zone);
		view_layout.findViewById(R.id.free_chat).setOnClickListener(this);
		mChatFreeNuber = (TextView) view_layout.findViewById(R.id.free_number);
		if(mData != null){
			onParseData(mData);
		}else {
			initSeachData();
		}
	}
	
	private void initSeachData(){
        RequestParams params = new RequestParams();
        params.put("Type", "queryServiceTypeDefine");
        params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		HttpRestClient.doHttpSERVICESETSERVLET424(params, new AsyncHttpResponseHandler(mActivity){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                onParseData(content);
            }
        });
    }

    private void onParseData(String content) {
        try {
            // If "list" is absent, optJSONArray returns null and array.length() throws; the empty
            // catch then swallows it and nothing on screen changes.
            JSONArray array = new JSONObject(content).optJSONArray("list");
            List<DcotorServiceManagerEntity> entitys = new ArrayList<DcotorServiceManagerEntity>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                // The settings entry is recognised only by having REMIND_ON_OFF; every other entry
                // is treated as a service definition.
                if(object.has("REMIND_ON_OFF")){
                    int remindOnOff = object.optInt("REMIND_ON_OFF", 0);
                    mDistractionFreeZone.setChecked(remindOnOff == 1);

                    int smsOnOff = object.optInt("SMS_ON_OFF", 0);
                    mToggleButtonSound.setChecked(smsOnOff == 1);
                    //一般聊天存在于 "$list":{"ORDER_MAX":0,"ORDER_ON_OFF":0}
                    int orderOnOff = object.optInt("ORDER_ON_OFF", 0);
                    // With ORDER_ON_OFF 1 and ORDER_MAX 20 the text becomes "20条/天/人"; any other
                    // ORDER_ON_OFF shows "未开通".
                    if(1 == orderOnOff)
                        mChatFreeNuber.setText(object.optInt("ORDER_MAX", 0)+"条/天/人");
                    else
                        mChatFreeNuber.setText("未开通");
                }else{
                    DcotorServiceManagerEntity entity = new DcotorServiceManagerEntity();
                    entity.setOPEN_FLAG(object.optString("OPEN_FLAG"));
                    entity.setSERVICE_TYPE(object.optString("SERVICE_TYPE"));
                    entity.setSERVICE_TYPE_ID(object.optString("SERVICE_TYPE_ID"));
                    entity.setISOPEN(object.optString("ISOPEN"));
                    entity.setSERVICE_TYPE_DESC_DOC(object.optString("SERVICE_TYPE_DESC_DOC"));
                    entity.setSERVICE_TYPE_DESC(object.optString("SERVICE_TYPE_DESC", ""));
                    entitys.add(entity);
                }
            }
            // Runs only after the whole array parsed, so an exception partway through leaves the
            // rows unbuilt even though the toggles may already be set.
            initDataView(entitys);
        }catch (Exception e){
        }
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores mData so a recreated fragment can rebuild the screen from it.
		outState.putString("mData", mData);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,final Intent data) {
		// The request codes match the startActivityForResult calls in this class: 3000 from the
		// free-chat click, 2000 from the leave-message row and 1000 from the other rows.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 3000://聊天
				if(data != null)
					if(data.hasExtra("desc"))
						mChatFreeNuber.setText(data.getStringExtra("desc"));
				break;
			case 1000:
				if(data != null)
					if(data.hasExtra("isUpdate")){
						// mView is the row container assigned in initDataView, so it exists only
						// after a list has been built.
						mView.removeAllViews();
						initSeachData();
					}
				break;
			case 2000://留言订单
				if(data != null)
					if(data.hasExtra("isUpdate")){
						mView.removeAllViews();
						initSeachData();
					}
				break;
			}
		}
	}
	
    private void initDataView(List<DcotorServiceManagerEntity> entitys){
    	mView = (LinearLayout) view_layout.findViewById(R.id.line);
    	// Clearing first keeps a reload from stacking a second set of rows under the old one.
    	mView.removeAllViews();
		LinearLayout linelayout = new LinearLayout(mActivity);
		linelayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linelayout.setOrientation(LinearLayout.VERTICAL);
		
		int size = entitys.size();
		for (int i = 0; i < size; i++) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.doctor_service_option_item_layout, null);
			TextView name = (TextView) view.findViewById(R.id.service_name);//服务名
			TextView status = (TextView) view.findViewById(R.id.action);//服务开通状态
			TextView desc = (TextView) view.findViewById(R.id.service_desc);//服务说明
			final DcotorServiceManagerEntity entity = entitys.get(i);
			name.setText(entity.getSERVICE_TYPE());
			desc.setText(entity.getSERVICE_TYPE_DESC_DOC());
			// ISOPEN "1" marks an opened service and shows the green edit action; any other value
			// shows the orange open action.
			if("1".equals(entity.getISOPEN())){
				status.setText("去编辑");
				status.setBackgroundResource(R.drawable.bt_short_double_green);
			}else{
				status.setText("去开通");
				status.setBackgroundResource(R.drawable.bt_short_double_orange);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows whose OPEN_FLAG is "0" ignore clicks.
					if("0".equals(entity.getOPEN_FLAG())){//没开通无效
					}else{
						// Service type "1" opens the leave-message editor with code 2000. Type "4"
						// opens the custom service list with sub id "9" and code 1000. Every other
						// type opens DoctorSeeServiceActivity, which takes its extras under "type"
						// and "titleName", also with code 1000.
						if("1".equals(entity.getSERVICE_TYPE_ID())){//留言订单
							Intent intnt = new Intent(mActivity, DoctorLeaveMessgeServiceActivity.class);
							intnt.putExtra("SERVICE_TYPE_ID", entity.getSERVICE_TYPE_ID());
							intnt.putExtra("title", entity.getSERVICE_TYPE());
							startActivityForResult(intnt,2000);
						}else if("4".equals(entity.getSERVICE_TYPE_ID())){
							Intent ints = new Intent(mActivity, DoctorCustomServiceListActivity.class);
							ints.putExtra("SERVICE_TYPE_ID", entity.getSERVICE_TYPE_ID());
							ints.putExtra("SERVICE_TYPE_SUB_ID", "9");
							ints.putExtra("title", entity.getSERVICE_TYPE());
							startActivityForResult(ints, 1000);
						}else{
							Intent intent = new Intent(mActivity, DoctorSeeServiceActivity.class);
							intent.putExtra("type", entity.getSERVICE_TYPE_ID());
							intent.putExtra("titleName", entity.getSERVICE_TYPE());
							startActivityForResult(intent,1000);
						}
					}
				}
			});//end 点击事件
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.topMargin = 5;
			layout.bottomMargin = 5;
			linelayout.addView(view, layout);
		}
		// Copies the toggle state parsed from the server into SettingManager each time the rows
		// are rebuilt.
		SettingManager.getInstance().setServiceNote(mDistractionFreeZone.isChecked());
		mView.addView(linelayout);
		// Listeners are attached only here, after onParseData has set the checked states.
		mDistractionFreeZone.setOnCheckedChangeListener(this);
		mToggleButtonSound.setOnCheckedChangeListener(this);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			mActivity.onBackPressed();
			break;
		case R.id.free_chat://免费聊天编辑
			Intent intent = new Intent(mActivity,DoctorSetChatFreeNumber.class);
			// The free-chat text doubles as state. "未开通" sends IS_OPEN "0"; otherwise "20条/天/人" is
			// split on "条/", giving "20" as CHAT_NUMBER.
			if("未开通".equals(mChatFreeNuber.getText().toString())){//未开启
				intent.putExtra("IS_OPEN","0");
			}else{
				intent.putExtra("IS_OPEN","1");
				intent.putExtra("CHAT_NUMBER",mChatFreeNuber.getText().toString().split("条/")[0].toString());//条/天/人
			}
			startActivityForResult(intent,3000);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sound_open:
			RequestParams params = new RequestParams();
			params.put("Type", "updateCustomerinfoServiceSetduanxin");
			params.put("CUSTOMER_ID",SmartFoxClient.getLoginUserId());
			// The server stores the SMS setting as the strings "1" and "0".
			if (isChecked)
				params.put("SMS_ON_OFF", "1");
			else
				params.put("SMS_ON_OFF", "0");
			HttpRestClient.doHttpServiceSetServletRJ320(params, new AsyncHttpResponseHandler(mActivity){
				@Override
				public void onStart() {
					super.onStart();
					// Disabling the toggle while the request is in flight blocks a second change
					// until onFinish re-enables it.
					mToggleButtonSound.setEnabled(false);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					mToggleButtonSound.setEnabled(true);
				}
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						// The server's error_message text is shown as is; a response that is not
						// valid JSON is ignored.
						if(jsonObject.has("error_message")){
							ToastUtil.showShort(jsonObject.getString("error_message"));
						}else{
							ToastUtil.showShort("修改成功...");
						}
					} catch (Exception e) {}
				}
			});
			break;
		case R.id.distraction_free_zone://防打扰开关
			// The local setting is updated before the server answers.
			SettingManager.getInstance().setServiceNote(mDistractionFreeZone.isChecked());
			HttpRestClient.doHttpDoctorFree_zone(isChecked, new AsyncHttpResponseHandler(mActivity){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if(jsonObject.has("error_message")){
							// The listener is detached while the toggle is flipped back, so the
							// revert does not send another request; it is reattached right after.
							mDistractionFreeZone.setOnCheckedChangeListener(null);
							mDistractionFreeZone.setChecked(!mDistractionFreeZone.isChecked());
							mDistractionFreeZone.setOnCheckedChangeListener(DoctorVisitsSettingFragment.this);
							ToastUtil.showShort(jsonObject.getString("error_message"));
						}else{
							ToastUtil.showShort("修改成功...");
						}
					} catch (Exception e) {}
				}
			});
			break;
		}
	}

}
