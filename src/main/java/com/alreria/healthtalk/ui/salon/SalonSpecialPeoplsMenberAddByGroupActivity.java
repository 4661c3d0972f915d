/*
 * Lets the user pick people from one source list and add them to a target group: the salon
 * special-price group Special_Group_ID when it is set, otherwise the service group
 * Service_Group_ID. onCreate reads the ids and a JSON describing the source list, and onQueryData
 * loads that list into CheckboxListAdapter. Row and checkbox clicks fill mChoosedArray, and
 * mOtherArray collects chosen people whose SPECIAL_GROUP_ID names some other non-empty group. On
 * confirm, a non-empty mOtherArray opens a popup that steps through it by noteIndex so each person
 * can be moved or skipped; whatever is still in mOtherArray is dropped from the selection before
 * onAddMenber posts the rest.
 */
package com.alreria.healthtalk.ui.salon;

import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.PopWindowUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 *特价成员添加
 */
public class SalonSpecialPeoplsMenberAddByGroupActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/** 群id */
	String groudId;
	 /** 特价分组Id */
	String Special_Group_ID;
	/**
	 * Target service group, used by onAddMenber only when Special_Group_ID is null; whether it is
	 * null also decides which endpoint onQueryData calls.
	 */
	String Service_Group_ID;
	/** 患者分组Id */
	String PATIENT_GROUP_ID;
	
	/**
	 * Hidden until the first query succeeds, so select-all cannot run on an empty list.
	 */
	CheckBox mAllBox;
	ListView mListView;
	/**
	 * Describes the source list; only PATIENT_GROUP_ID is read from it, and the whole object is
	 * written back in onSaveInstanceState.
	 */
	JSONObject mJsonObject;
	CheckboxListAdapter mAdapter;
	
	TextView mNoteTxt;
	CheckBox mNoteCheck;
	/**
	 * Null until the first prompt; showAddNoteWindow builds a new window each time it runs.
	 */
	PopupWindow mNoteWindow;
	/**
	 * 将要移到其他群的成员索引
	 * */
	int noteIndex = 0;
	
	/**
	 * 将要移到其他群的成员提示
	 */
	String note;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_special_peopl_add_by_group_layout);
		// After recreation the saved bundle wins over the intent extras; both carry the same four
		// keys.
		if (savedInstanceState != null) {
			groudId = savedInstanceState.getString("groudId");
			Special_Group_ID = savedInstanceState.getString("Special_Group_ID");
			Service_Group_ID = savedInstanceState.getString("Service_Group_ID");
			String json = savedInstanceState.getString("json");
			mJsonObject = JSON.parseObject(json);
		} else {
			groudId = this.getIntent().getStringExtra("groudId");
			Special_Group_ID = this.getIntent().getStringExtra("Special_Group_ID");
			Service_Group_ID = this.getIntent().getStringExtra("Service_Group_ID");
			String json = this.getIntent().getStringExtra("json");
			mJsonObject = JSON.parseObject(json);
		}
		// A missing value or the literal text "null" becomes "", which onQueryData treats like any
		// ordinary patient group id.
		PATIENT_GROUP_ID = mJsonObject.getString("PATIENT_GROUP_ID");
		if (PATIENT_GROUP_ID==null||"null".equalsIgnoreCase(PATIENT_GROUP_ID)) {
			PATIENT_GROUP_ID = "";
		}
		// initUI must run first because the query handler touches mAllBox and mAdapter.
		initUI();
		onQueryData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// SERVICE_ITEM_ID is not saved here; the query and the add read it straight from getIntent
		// each time.
		outState.putString("json", mJsonObject.toJSONString());
		outState.putString("groudId", groudId);
		outState.putString("Special_Group_ID", Special_Group_ID);
		outState.putString("Service_Group_ID", Service_Group_ID);
	}
	
	private void initUI() {
		initTitle();
		setTitle("添加成员");
		titleLeftBtn.setOnClickListener(this);
		setRightBtnYellowBg("确定", this);
		mAllBox = (CheckBox)findViewById(R.id.check_all);
		// QueryResponseHandler makes it visible once data arrives.
		mAllBox.setVisibility(View.GONE);
		mAllBox.setOnClickListener(this);
		
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter = new CheckboxListAdapter(getLayoutInflater()));
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			if (mAdapter.getChooseJSONArray().size() == 0) {
				ToastUtil.showToastPanl("未选择添加成员");
			} else {
				addMenberNote(v);
			}
			break;
		case R.id.check_all:
			if (mAllBox.isChecked()) {
				mAdapter.onSelectAll();
			} else {
				mAdapter.unSelectAll();
			}
			break;
		// Skipping leaves the person in mOtherArray, so onAddMenber drops them. With note_check
		// ticked, the current person and every later one are skipped together.
		case R.id.note_jump:
			if (mNoteCheck.isChecked()) {
				if (mNoteWindow.isShowing()) {
					mNoteWindow.dismiss();
				}
				onAddMenber();
			} else {
				noteIndex ++;
				onUpdateNote();
			}
			break;
		// Moving removes the person from mOtherArray so they stay in the add. Example: [A,B,C]
		// with A skipped gives noteIndex 1; move removes B, leaving [A,C]; if ticked, C at index 1
		// onward is removed too, leaving [A], so B and C are added and A is not.
		case R.id.note_move:
			mAdapter.mOtherArray.remove(noteIndex);
			if (mNoteCheck.isChecked()) {
				if (mNoteWindow.isShowing()) {
					mNoteWindow.dismiss();
				}
				int len = mAdapter.mOtherArray.size();
				JSONArray choosedArray = new JSONArray();
				for (int i=noteIndex;i<len;i++) {
					choosedArray.add(mAdapter.mOtherArray.get(i));
				}
				mAdapter.mOtherArray.removeAll(choosedArray);
				onAddMenber();
			} else {
				onUpdateNote();
			}
			break;
		// Only the index is reset; people already moved stay out of mOtherArray and are not
		// prompted again on the next confirm.
		case R.id.note_cancel://取消
			if (mNoteWindow.isShowing()) {
				mNoteWindow.dismiss();
			}
			noteIndex = 0;
			break;
		default:
			break;
		}
	}
	/**
	 * 是否提示选择了已经分组的成员
	 * */
	private void addMenberNote(View v) {
		// Keeps a second confirm press from opening another popup over one that is showing.
		if (mNoteWindow == null || !mNoteWindow.isShowing()) {
			if (mAdapter.mOtherArray.size() == 0) {
				onAddMenber();
			} else {
				showAddNoteWindow(v);
			}
		}
	}
	/**
	 * 仍有被已添加到其他分组
	 * */
	private void showAddNoteWindow(View v) {
		note = getString(R.string.note_menber_add);
		View popView = getLayoutInflater().inflate(R.layout.window_grou_menber_add, null);
		popView.findViewById(R.id.note_cancel).setOnClickListener(this);
		mNoteCheck = (CheckBox) popView.findViewById(R.id.note_check);
		popView.findViewById(R.id.note_jump).setOnClickListener(this);
		popView.findViewById(R.id.note_move).setOnClickListener(this);
		mNoteTxt = (TextView) popView.findViewById(R.id.note_txt);
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup is full width and only as tall
		// as its content.
		mNoteWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, -2);
		PopWindowUtil.setWindow(mNoteWindow);
		mNoteWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		
		// Every prompt round starts again from the first person in mOtherArray.
		noteIndex = 0;
		onUpdateNote();
	}
	/** 提示下一个已在其他分组的成员，没有则直接添加 */
	private void onUpdateNote() {
		// Once noteIndex passes the last person, every decision has been made and the add is sent.
		if (mAdapter.mOtherArray.size() <= noteIndex) {
			mNoteWindow.dismiss();
			onAddMenber();
		} else {
			// display_name is written by getView. A member added by check-all whose row was never
			// bound has no display_name yet, so the account is shown instead.
			String nickName = mAdapter.mOtherArray.getJSONObject(noteIndex).getString("display_name");
			if (nickName == null) {
				nickName = mAdapter.mOtherArray.getJSONObject(noteIndex).getString("CUSTOMER_ACCOUNTS");
			}
			mNoteTxt.setText(String.format(note,nickName));
		}
	}
	
	/**添加成员
	 * */
	private void onAddMenber() {
		if (Special_Group_ID!=null) {
			RequestParams params = new RequestParams();
			// getChooseJSONArray returns mChoosedArray itself, so the removeAll on the next line
			// also shrinks choosedArray. The removal persists in the adapter's selection.
			JSONArray choosedArray = mAdapter.getChooseJSONArray();
			mAdapter.mChoosedArray.removeAll(mAdapter.mOtherArray);
			int len = choosedArray.size();
			// When every chosen person was skipped, nothing is sent and no message is shown.
			if (len == 0) {
				return ;
			}
			JSONArray groupIdArray = new JSONArray();
			for (int i=0;i<len;i++) {
				String customId = choosedArray.getJSONObject(i).getString("CUSTOMER_ID");
				String prevGroudId =  choosedArray.getJSONObject(i).getString("SPECIAL_GROUP_ID");
				// People whose SPECIAL_GROUP_ID already equals the target are left out; if that
				// leaves nobody, the toast below reports a duplicate add.
				if(prevGroudId==null||!prevGroudId.equals(Special_Group_ID)) {//如果不属于此分组
					groupIdArray.add(customId);
				}
			}
			if (groupIdArray.size() == 0) {
				ToastUtil.showShort("不能重复添加");
				return ;
			}
			params.put("customerId", SmartFoxClient.getLoginUserId());
			params.put("type", "addSalonSpecialPriceGroupMember");
			params.put("specialGroupId", Special_Group_ID);
			// Ids go as one JSON array string, for example ["12","15"].
			params.put("customerIds", groupIdArray.toJSONString());
			HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new AddResponseHandler());
		} else {
			RequestParams params = new RequestParams();
			JSONArray choosedArray = mAdapter.getChooseJSONArray();
			mAdapter.mChoosedArray.removeAll(mAdapter.mOtherArray);
			int len = choosedArray.size();
			if (len == 0) {
				return ;
			}
			JSONArray groupIdArray = new JSONArray();
			for (int i=0;i<len;i++) {
				String customId = choosedArray.getJSONObject(i).getString("CUSTOMER_ID");
				String prevGroudId =  choosedArray.getJSONObject(i).getString("SPECIAL_GROUP_ID");
				// In this branch the target is Service_Group_ID, so members already in it are left out.
				if(prevGroudId==null||!prevGroudId.equals(Service_Group_ID)) {//如果不属于此分组
					groupIdArray.add(customId);
				}
			}
			if (groupIdArray.size() == 0) {
				ToastUtil.showShort("不能重复添加");
				return ;
			}
			params.put("PARAME", groupIdArray.toJSONString());
			params.put("Type", "addSpecialPriceGroupMember");
			params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
			params.put("SPECIAL_GROUP_ID", Service_Group_ID);
			// The service item comes from the launching intent, since it is not kept in a field or
			// saved state.
			params.put("SERVICE_ITEM_ID", this.getIntent().getStringExtra("SERVICE_ITEM_ID"));
			HttpRestClient.doHttpServicesetservletrj320(params,new AddResponseHandler());
		}
	}
	
	
	/**
	 * Special_Group_ID plays no part here. The values "-1", "-2" and "-3" pick fixed query types,
	 * and any other value, including "", is sent as a real patientGroupId.
	 */
	private void onQueryData() {
		if (Service_Group_ID==null) {
			if ("-1".equals(PATIENT_GROUP_ID)) {
				RequestParams params = new RequestParams();
				params.put("customerId", SmartFoxClient.getLoginUserId());
				params.put("type", "findMyFocusFriends");
				params.put("groupId", groudId);
				HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new QueryResponseHandler());
		    } else if("-2".equals(PATIENT_GROUP_ID)){
				RequestParams params = new RequestParams();
				params.put("customerId", SmartFoxClient.getLoginUserId());
				params.put("type", "findFocusMeFriends");
				params.put("groupId", groudId);
				HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new QueryResponseHandler());
		    }  else if("-3".equals(PATIENT_GROUP_ID)){
		    	RequestParams params = new RequestParams();
				params.put("customerId", SmartFoxClient.getLoginUserId());
				params.put("type", "findMyFocusDoctor");
				params.put("groupId", groudId);
				HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new QueryResponseHandler());
		    }else{
		    	RequestParams params = new RequestParams();
				params.put("customerId", SmartFoxClient.getLoginUserId());
				params.put("type", "findPatientsByGroup");
				params.put("patientGroupId",PATIENT_GROUP_ID);
				params.put("groupId", groudId);
				HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new QueryResponseHandler());
		    }
		}else {
			// The same four cases become type codes "0" to "3" for the service endpoint, and
			// patientGroupId is sent in every case.
			RequestParams params = new RequestParams();
			if ("-1".equals(PATIENT_GROUP_ID)) {
				params.put("type","0");
			} else if("-2".equals(PATIENT_GROUP_ID)){
				params.put("type","1");
			} else if("-3".equals(PATIENT_GROUP_ID)){
				params.put("type","2");//我关注的医生
			}else  {
				params.put("type","3");
			} 
			params.put("customerId", SmartFoxClient.getLoginUserId());
			params.put("patientGroupId",PATIENT_GROUP_ID );
			params.put("serviceItemId", this.getIntent().getStringExtra("SERVICE_ITEM_ID"));
			HttpRestClient.doHttpFindFriendsByGroup(params, new QueryResponseHandler());
		}
	}

	/**
	 * A successful load replaces the adapter data, which clears both selection arrays.
	 */
	class QueryResponseHandler extends JsonsfHttpResponseHandler {
		public QueryResponseHandler() {
			super(SalonSpecialPeoplsMenberAddByGroupActivity.this);
		}

		@Override
		public void onSuccess(int statusCode, JSONArray response) {
			mAllBox.setVisibility(View.VISIBLE);
			mAdapter.onDataChange(response);
		}
	}
	
	class AddResponseHandler extends JsonsfHttpResponseHandler {
		public  AddResponseHandler () {
			super(SalonSpecialPeoplsMenberAddByGroupActivity.this);
		}
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			super.onSuccess(statusCode, response);
			// The server reports failure through an error_message key inside a successful
			// response, so its presence decides which toast is shown.
			if (response.containsKey("error_message")) {
				ToastUtil.showShort(response.getString("error_message"));
			} else {
				ToastUtil.showShort("添加成功");
			}
		}
	}
	
	/**
	 * Every path that adds an item to mOtherArray also adds it to mChoosedArray, and items are
	 * compared by JSONObject equality.
	 */
	private class CheckboxListAdapter extends BaseAdapter {
		/**
		 * Holds whichever row was bound last; each getView overwrites it.
		 */
		public ViewHolder viewHolder;
		/** 已选择且已属于其他分组的成员*/
		public final JSONArray mOtherArray = new JSONArray();

		/** 已选择数据源*/
		final JSONArray mChoosedArray = new JSONArray();
		
		/** 当前列表数据源*/
	    public JSONArray mArray = new JSONArray(); 
		
	    LayoutInflater mInflater;

		private final ImageLoader mImageLoader;

		@SuppressWarnings("deprecation")
		public CheckboxListAdapter(LayoutInflater inflater) {
			mInflater = inflater;
			mImageLoader = ImageLoader.getInstance();
		}
		
		/**
		 * New data drops all earlier choices, because the old objects no longer belong to the
		 * list.
		 */
		public void onDataChange(JSONArray array) {
			mChoosedArray.clear();//已选择
			mArray = array;
			mOtherArray.clear();
			notifyDataSetChanged();
		}
		
		/**全部选中*/
		private void onSelectAll() {
			mChoosedArray.clear();
			mChoosedArray.addAll(mArray);
			mOtherArray.clear();
			// The target group follows the same rule as onAddMenber: the special group if set,
			// else the service group.
			String mGroupId = Special_Group_ID==null?Service_Group_ID:Special_Group_ID;
			for (int i=0;i<mArray.size();i++) {
				JSONObject item = mArray.getJSONObject(i);
				String groupid = item.getString("SPECIAL_GROUP_ID");
				// Example: with target "7", items with "7", null or "" are not flagged, while "3"
				// is flagged as belonging to another group.
				if (groupid != null && groupid.length() != 0 && !groupid.equals(mGroupId)) {//如果已经有分组了
					mOtherArray.add(item);
				}
			}
			notifyDataSetChanged();
		}
		/**全部取消*/
		private void unSelectAll() {
			mChoosedArray.clear();
			mOtherArray.clear();
			notifyDataSetChanged();
		}
		
		public JSONArray getChooseJSONArray() {
			return mChoosedArray;
		}
		/**
		 * Also ticks the select-all box exactly when the number chosen equals the list size.
		 */
		private void onChoose(Object what,boolean isChecked) {
			if (isChecked) {
				if (!mChoosedArray.contains(what)) {
					mChoosedArray.add(what);
				}
			} else {
				mChoosedArray.remove(what);
			}
			SalonSpecialPeoplsMenberAddByGroupActivity.this.mAllBox.setChecked(mChoosedArray.size() == mArray.size());
		}

		@Override
		public int getCount() {
			return mArray.size();
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public JSONObject getItem(int position) {
			return mArray.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they change when the data is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JSONObject object = getItem(position);
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.commn_checkbox_list_item,null);
				
			    viewHolder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
			    viewHolder.nameTextV = (TextView) convertView.findViewById(R.id.name);
			    viewHolder.sexImageV = (ImageView) convertView.findViewById(R.id.head_sex);
			    viewHolder.roleImageV = (ImageView) convertView.findViewById(R.id.levl);//角色显示
			    viewHolder.noteTextV= (TextView) convertView.findViewById(R.id.note);
			    viewHolder.chooseBox = (CheckBox) convertView.findViewById(R.id.choose);
			    
			    convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The parsed sex is stored in the item itself, so CustomerInfoEntity.parseSex runs at
			// most once per item.
			int sex;
			if(object.containsKey("SEX_DRAWABLE")){
				sex = object.getIntValue("SEX_DRAWABLE");
			}else{
				String mSex = object.getString("CUSTOMER_SEX");
				sex = CustomerInfoEntity.parseSex(mSex);
				object.put("SEX_DRAWABLE",sex);
			}
			// The sex icon's drawable must be a LevelListDrawable, and the parsed value selects
			// its level.
			LevelListDrawable drawable = (LevelListDrawable) viewHolder.sexImageV.getDrawable();
			drawable.setLevel(sex);

			String note = object.getString("PERSONAL_NARRATE");
			int roleId = object.getIntValue("ROLE_ID");
			boolean isShowDoctorV = CustomerInfoEntity.isShowDoctorV(roleId);//判断角色id
			viewHolder.roleImageV.setVisibility(isShowDoctorV?View.VISIBLE:View.GONE);
			String displayStr ;
			// Built once and cached in the item. Example: nickname "Ann" with account "a1" gives
			// "Ann(a1)", and with no nickname it gives "a1".
			if (object.getString("display_name") == null) {
				String nickName = object.getString("CUSTOMER_NICKNAME");
				displayStr = object.getString("CUSTOMER_ACCOUNTS");
				displayStr = nickName==null?displayStr:nickName+"("+displayStr+")";
				object.put("display_name", displayStr);
			} else {
				displayStr = object.getString("display_name");
			}
			
			viewHolder.noteTextV.setText(note);
			viewHolder.nameTextV.setText(displayStr);
			
			// Recycled rows take their checked state from mChoosedArray rather than from the
			// previous row.
			viewHolder.chooseBox.setChecked(mChoosedArray.contains(object));
			// A new listener is attached on every bind so it captures this row's object. A
			// checkbox click updates both arrays but neither refreshes the list nor syncs the
			// select-all box.
			viewHolder.chooseBox.setOnClickListener(new View.OnClickListener() {
	  			@Override
	  			public void onClick(View v) {
					final CheckBox box = (CheckBox)v;
					if (box.isChecked()) {
						String groupid = object.getString("SPECIAL_GROUP_ID");
						if (groupid != null && groupid.length() != 0) {
							String mGroupId = Special_Group_ID==null?Service_Group_ID:Special_Group_ID;
							if(!groupid.equals(mGroupId)) {//如果已经有分组了
								mOtherArray.add(object);
							}
						}
						mChoosedArray.add(object);
						
					} else {
						mChoosedArray.remove(object);
						mOtherArray.remove(object);
					}
				}
			});
  			mImageLoader.displayImage(String.valueOf(sex),
  					object.getString("CLIENT_ICON_BACKGROUND"),viewHolder.headerImageV);
			return convertView;
		}
		
		/**
		 * Toggles the tapped row in both arrays with the same flagging rule as the checkbox, then
		 * redraws so the checkbox shows the new state.
		 */
		public void isChoose(int position) {
			JSONObject jsonObject = SalonSpecialPeoplsMenberAddByGroupActivity.this.mAdapter.getItem(position);
			
			String groupid = jsonObject.getString("SPECIAL_GROUP_ID");
			if (mChoosedArray.contains(jsonObject)) {
				mChoosedArray.remove(jsonObject);
				mOtherArray.remove(jsonObject);
			} else {
				//如果已经有分组了
				if (groupid != null && groupid.length() != 0) {
					String mGroupId = Special_Group_ID==null?Service_Group_ID:Special_Group_ID;
					if(!groupid.equals(mGroupId)) {
						mOtherArray.add(jsonObject);
					}
				}
				mChoosedArray.add(jsonObject);
			}
			SalonSpecialPeoplsMenberAddByGroupActivity.this.mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 列表布局
	 */
	private static class ViewHolder {
		ImageView headerImageV;
		TextView nameTextV;
		ImageView sexImageV;
		ImageView roleImageV;
		TextView noteTextV;
		CheckBox chooseBox;
	}

	/**
	 * Tapping anywhere on a row toggles it through the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		mAdapter.isChoose(position);
	}
}
