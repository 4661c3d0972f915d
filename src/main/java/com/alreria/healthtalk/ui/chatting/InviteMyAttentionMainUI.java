/*
 * Lists the people the logged-in user follows, optionally filtered by a name typed in the search
 * box, so some of them can be invited to the group in the "groupId" extra. Each search sends a new
 * request, clears the adapter and rebinds it from the reply. The result decides whether the list
 * and the select-all box are shown or the empty view is shown. The confirm button sends the invite
 * for the selected entries and closes the screen.
 */
package com.alreria.healthtalk.ui.chatting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alreria.healthtalk.adapter.MyAttentionListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.ObjectHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请我所关注的好友主页面
 *
 */
public class InviteMyAttentionMainUI extends BaseFragmentActivity implements View.OnClickListener{
	private ListView mListView;
	private EditText mSearch;
	private CheckBox selectAll;

	private MyAttentionListAdapter mAdapter;
	
	/**
	 * Set to true after the first non-empty result. After that, an empty search result also shows
	 * a "no such person" toast. An empty first load only shows the empty view.
	 */
	private boolean loaded = false;
	private String groupId;// 群id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_my_attention_main_ui);

		groupId = getIntent().getStringExtra("groupId");
		initView();
		// The first load uses an empty name, which is also what an empty search box sends later.
		loadData("");
	}
	
	//请求数据
	private void loadData(String name) {
		HttpRestClient.doHttpFINDMYFOCUSFRIENDS(getParams(name), new ObjectHttpResponseHandler(){
			
			@Override
			public Object onParseResponse(String content) {
				ArrayList<CustomerInfoEntity> maplist = null ;
				try {
					// A reply that has a dataList field is parsed from that field. Otherwise the
					// whole body is parsed as the list. A JSONException leaves the result null.
					if(content.contains("dataList")) {
						JSONObject json = new JSONObject(content); 
						String dataList = json.optString("dataList") ;
						maplist = FriendHttpUtil.jsonAnalysisFriendEntity(dataList,true);
					}else {
						maplist = FriendHttpUtil.jsonAnalysisFriendEntity(content, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				return maplist;
			}

			@Override
			public void onSuccess(Object response) {
				super.onSuccess(response);
				// The adapter is cleared before the reply is checked, so a failed or unparsable
				// reply still empties the list.
				mAdapter.removeAll();
				// A null parse result, or anything that is not an ArrayList, ends up in the error
				// toast below.
				if(response != null && response instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<CustomerInfoEntity> entities = (ArrayList<CustomerInfoEntity>)response;
					if(entities==null || entities.size()==0){
						if(loaded)	ToastUtil.showShort("没有这个人~");
						// The select-all box is hidden while nothing is listed, so it cannot act
						// on an empty adapter.
						selectAll.setVisibility(View.GONE);
						findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
						findViewById(R.id.invite_attention_listView).setVisibility(View.GONE);
					}else{
						loaded = true;
						mAdapter.onBoundData(entities);
						selectAll.setVisibility(View.VISIBLE);
						findViewById(R.id.empty_view).setVisibility(View.GONE);
						findViewById(R.id.invite_attention_listView).setVisibility(View.VISIBLE);
					}
				}else {
					ToastUtil.showShort("请求错误");
				}
			}
			
		});
	}
	
	//初始化视图
	private void initView(){
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText(getString(R.string.my_attention_people));
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setText(R.string.sure);
		titleRightBtn2.setOnClickListener(this);
		
		
		mSearch = (EditText)findViewById(R.id.invite_attention_edit_search);
		mListView = (ListView)findViewById(R.id.invite_attention_listView);
		selectAll = (CheckBox)findViewById(R.id.invite_attention_select_all);
		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking or unchecking select-all passes that state straight to the adapter for
				// every item.
				mAdapter.selectAllItem(isChecked);
			}
		});
		mAdapter = new MyAttentionListAdapter(this); 
		mListView.setAdapter(mAdapter);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Only the search action is handled and consumed by returning true. Any other
				 // editor action returns false and gets its default handling.
				 if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
			            // 先隐藏键盘  
					    String searchText = mSearch.getText().toString();
			            if(searchText!=null){
			            	((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(  
									mSearch.getWindowToken(),  
									0); 
				            loadData(searchText);
			            }else{
			            	ToastUtil.showShort(getString(R.string.inputThemeName));
			            }
			            return true;  
			        }  
			        return false;  
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2: // 发送邀请
			onSubmitInviteFriends();
			break;
		default:
			break;
		}
	}

	// 发送邀请
	private void onSubmitInviteFriends() {
		// 所有选中的
		ArrayList<String> list = mAdapter.getSelectedList();
		if (list != null && list.size() > 0) {
			// 发送邀请
			SmartFoxClient.sendGroupInvite(this, groupId, list);
			ToastUtil.showShort(getApplicationContext(), "邀请已发出");
			// The screen closes only when an invite was sent. With nothing selected, it stays open
			// and the prompt below is shown.
			onBackPressed();
		} else {
			// 提示请必须至少选择一人
			ToastUtil.showShort(getApplicationContext(), getResources().getString(R.string.please_choose_someone));
		}
	}

	// 请求数据参数
	private RequestParams getParams(String name) {
		RequestParams params = new RequestParams();
		
		// Doctors and other users send different parameter sets. Doctors use lower-case keys with
		// type 5 and patientGroupId 0, and others use upper-case keys with a findMyFocusFriends
		// type.
		if (SmartFoxClient.getLoginUserInfo().isDoctor()) { // 判断是否为医生

			params.put("customerId", SmartFoxClient.getLoginUserId());
			params.put("pageSize", "1");
			// pageSize stays at 1 and pageNum is Integer.MAX_VALUE, which is 2147483647. No later
			// page is ever requested in this activity.
			params.put("pageNum", String.valueOf(Integer.MAX_VALUE));
			params.put("type", "5");
			params.put("patientGroupId", "0");
			params.put("name", name);

		} else {
			params.put("CUSTOMERID", SmartFoxClient.getLoginUserId());
			params.put("NAME", name);
			params.put("PAGESIZE", "1");
			params.put("PAGENUM", String.valueOf(Integer.MAX_VALUE));
			params.put("TYPE", "findMyFocusFriends");
		}
		return params;
	}
	
}
