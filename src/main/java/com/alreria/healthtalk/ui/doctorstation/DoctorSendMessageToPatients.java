/*
 * Lets a doctor write a text notice and send it to a chosen patient group through SmartFoxClient,
 * with the result reported back by broadcast. onCreate reads the preselected group id and the
 * group list from the launching intent, and initView shows the matching group name and caps input
 * at 1000 characters. Tapping the receiver label opens a popup list whose selection replaces
 * groupId. Sending shows a loading dialog that stays up until a broadcast with action
 * ACTION_REPEAT_STATE arrives. That receiver is registered in onStart and removed in onStop, so
 * results are only seen while the screen is visible.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.PopMenuListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.LodingFragmentDialog;
import com.alreria.healthtalk.comm.SingleBtnFragmentDialog;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.MessageEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.HStringUtil;
import com.alreria.healthtalk.utils.SystemUtils;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生通知所有的患者通知页面
 */
public class DoctorSendMessageToPatients extends BaseFragmentActivity implements View.OnClickListener {

	private EditText mEditText;
	private ListView mListView;
	
	/**
	 * Upper bound on message length; the watcher truncates to it and the counter shows "n/1000".
	 */
	private final int mCount = 1000;
	private TextView textNum;
	/**
	 * Updated only while the text stays within mCount, so it always holds a length of 0 to 1000.
	 */
	private int textNumber = 0;//当前输入的文字个数
	
	private TextView tvReceiver;
	
	private PopupWindow mMenuWindow;
	private PopMenuListAdapter mPopMenuListAdapter;
	
	
	/**
	 * Currently selected patient group; starts from the "id" extra, is overwritten by popup picks
	 * and is the target passed to the send call.
	 */
	private String groupId;
	private LodingFragmentDialog showLodingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_send_msg_patients_layout);
		
		Intent intent=getIntent();
		// initView dereferences both groupId and groups without null checks, so the launching
		// intent must supply the "id" and "groups" extras.
		groupId=intent.getStringExtra("id");
		groups=(ArrayList<HashMap<String, String>>)intent.getSerializableExtra("groups");
		initView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter=new IntentFilter("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE");
		SystemUtils.registerAppReceiver(this, mReceiver, filter);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * Each map is read through the keys PATIENT_GROUP_ID and PATIENT_GROUP, both for the initial
	 * label and for popup selections.
	 */
	private ArrayList<HashMap<String, String>> groups=null;
	
	private void initView(){
		initTitle();
		mEditText = ((EditText) this.findViewById(R.id.setting_feedback_text));
		textNum = (TextView) findViewById(R.id.textcount);
		this.titleRightBtn2.setVisibility(View.VISIBLE);
		this.titleRightBtn2.setText(R.string.chatting_send);
		this.titleRightBtn2.setOnClickListener(this);
		this.titleLeftBtn.setOnClickListener(this);
		this.titleTextV.setText(R.string.send_message_title);
		tvReceiver=(TextView)findViewById(R.id.message_receiver);
		// Linear search for the group whose id equals groupId; if none matches, the label keeps
		// the layout's own text.
		for(int i=0;i<groups.size();i++){
			if(groupId.equals(groups.get(i).get("PATIENT_GROUP_ID"))){
				tvReceiver.setText(groups.get(i).get("PATIENT_GROUP"));
				break;
			}
		}
		tvReceiver.setOnClickListener(this);
		// The adapter is filled once here and reused every time the popup opens.
		mPopMenuListAdapter=new PopMenuListAdapter(this);
		mPopMenuListAdapter.onDataChange(groups);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// start+count is the end offset of the changed range; pasting 30 characters at
				// offset 980 gives 1010, so the else branch cuts the text to 1000. That setText
				// fires this callback again with start 0 and count 1000, which passes and
				// refreshes the counter.
				if(start+count <= mCount && mEditText.getText().toString().length()<=mCount){
					 textNumber = mEditText.getText().toString().length();
					 textNum.setText(textNumber + "/" + mCount);
				}else{
					mEditText.setText(s.subSequence(0, mCount));
					ToastUtil.showShort(DoctorSendMessageToPatients.this , "最多可输入" + 1000 + "个字符");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	private synchronized void loadData() {
		
		// Integer.MAX_VALUE is passed as the page size so that one request covers all matches.
		HttpRestClient.doHttpQueryGroups(SmartFoxClient.getLoginUserId(), "5", "1", String.valueOf(Integer.MAX_VALUE), "", "", groupId,
									new ObjectHttpResponseHandler() {

				@Override
				public Object onParseResponse(String content) {
					Object result = content;
					// A body containing "error_message" is passed through as a String; otherwise
					// "dataList" is parsed into entities. onSuccess tells the two apart by type,
					// and a JSON parse failure returns null, which neither branch handles.
					if(!content.contains("error_message")){
						ArrayList<CustomerInfoEntity> entities = null;
						try {
							JSONObject jsonObject = new JSONObject(content);
							entities = FriendHttpUtil.jsonAnalysisFriendEntity(jsonObject.optString("dataList"),false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						result = entities;
					}
					return result;
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int statusCode, Object response) {
					if (response instanceof String) {
						try {
							JSONObject jo = new JSONObject((String) response);
							ToastUtil.showShort(jo.optString("error_message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (response instanceof List) { 
						ArrayList<CustomerInfoEntity> entities = (ArrayList<CustomerInfoEntity>) response;
						for(int i = 0 ; i < entities.size();i++) {
						}
						
					}
				}
		});
	}
	/**
	 * 根据intent传回的信息来判断发送信息是否成功
	 */
	final BroadcastReceiver mReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!intent.getAction().equals("com.alreria.healthtalk.ui.ACTION_REPEAT_STATE")) return;
			// Only a FLAG of "y", in any letter case, counts as success; any other value, or a
			// missing flag, takes the failure branch.
			if("y".equalsIgnoreCase(intent.getStringExtra("FLAG"))){//发送成功
				if(showLodingDialog!=null){
					// dismissAllowingStateLoss tolerates the activity's state having already been
					// saved when the broadcast arrives.
					showLodingDialog.dismissAllowingStateLoss();
				}
				ToastUtil.showShort(getApplicationContext(), "发送成功");
				finish();
				
				// Packs the picture and text entities from the broadcast (either may be null) into
				// an array and posts it to mHandler with what = 1.
				Message msg = mHandler.obtainMessage();
				MessageEntity pmessage=(MessageEntity) intent.getSerializableExtra("picture");
				MessageEntity tmessage=(MessageEntity) intent.getSerializableExtra("text");
				MessageEntity[] arry={pmessage,tmessage};
				msg.obj =arry;
				msg.what = 1;
				mHandler.sendMessage(msg);
				
			}else{
				if(showLodingDialog!=null){
					showLodingDialog.dismiss();
				}
				ToastUtil.showShort(getApplicationContext(), "发送失败");
				
			}
		}
		
	};
	/**
	 * 自定义的Handler
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				MessageEntity[] entity=(MessageEntity[]) msg.obj;//发送的消息entity
				
			}
		}
	};
	
	
	
	/**
	 * 当前界面监听的view点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every click hides the soft keyboard before it is dispatched.
		SystemUtils.hideSoftBord(getApplicationContext(), editSearch);
		switch(v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.title_right2:
				sendMsgFromDoctor();
				break;
			case R.id.message_receiver:
				onShowFilterDialogMenu();
				break;
				
			default:
				break;
		}
	}

	/**
	 * 发送医生群发消息
	 */
	private void sendMsgFromDoctor(){
		SystemUtils.hideSoftBord(getApplicationContext(), mEditText);
		// Empty text only shows a prompt; otherwise the loading dialog is kept in showLodingDialog
		// so the receiver can dismiss it when the result broadcast comes.
		if(!HStringUtil.isEmpty(mEditText.getText().toString())){
			showLodingDialog = LodingFragmentDialog.showLodingDialog(getSupportFragmentManager(), getResources());
			SmartFoxClient.doctorSendMessageToPersons(mEditText.getText().toString(), groupId);
		}else{
			SingleBtnFragmentDialog.showDefault(getSupportFragmentManager(), "请输入通知内容");
		}
	}
	
	/**
	 * 弹出列表选择对话框
	 */
	private void onShowFilterDialogMenu(){
		SystemUtils.hideSoftBord(getApplicationContext(), mEditText);
		// The popup and its list are built lazily on first open and then reused; the item listener
		// writes to the fields, so later picks still update groupId and the label.
		if (mMenuWindow == null) {
			View layout = getLayoutInflater().inflate(R.layout.window_menu_filter_group_layout, null);
			mMenuWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mMenuWindow.setTouchable(true);
			// Outside-touch dismissal of a PopupWindow depends on a background drawable being set.
			mMenuWindow.setBackgroundDrawable(new BitmapDrawable());
			mMenuWindow.setOutsideTouchable(true);
			mMenuWindow.setContentView(layout);
			mListView = (ListView) layout.findViewById(android.R.id.list);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mMenuWindow.dismiss();
					HashMap<String, String> obj = (HashMap<String, String>) parent.getAdapter().getItem(position);
					groupId=obj.get("PATIENT_GROUP_ID");
					tvReceiver.setText(obj.get("PATIENT_GROUP"));
				}
			});
		}
		mListView.setAdapter(mPopMenuListAdapter);
		int[] location = new int[2];
		titleTextV.getLocationOnScreen(location);
		// Shown directly below the receiver label with no offset.
		mMenuWindow.showAsDropDown(tvReceiver,0,0);
	}
}
