/*
 * Activity that lets the user pick customers and add them to a special-price group, either from a
 * name-searchable checkbox list or by browsing groups. onCreate takes three ids from the saved
 * bundle or from the launching intent, and initUI puts a CheckBoxListFragment in the by-name
 * container. The right tab hides that container and attaches a GroupListFragment the first time it
 * is needed. On confirm, each entry in the checkbox adapter's mOtherArray is shown in turn in a
 * bottom popup, where the user decides whether it is left out or kept. The remaining chosen
 * customers are then filtered and sent by one of two HTTP requests, picked by whether
 * Special_Group_ID is null. GroupListFragment loads groups into GroupListAdapter and opens another
 * activity for a tapped group.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alreria.healthtalk.adapter.CheckboxListAdapter;
import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.comm.CheckBoxListFragment;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.http.JsonsfHttpResponseHandler;
import com.alreria.healthtalk.net.http.RequestParams;
import com.alreria.healthtalk.net.socket.SmartControlClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.utils.PopWindowUtil;
import com.alreria.healthtalk.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alreria.healthtalk.comm.imageload.StorageUtils;

public class TopicSpecialPriceGroupAddMainUi extends BaseFragmentActivity implements View.OnClickListener{
	
	private CheckBoxListFragment mBoxListFragment;
	private GroupListFragment mGroupListFragment;
	
	//当前是否处于按名称添加的状态
	private boolean isLeft = true;
	
	/**
	 * When null, confirming goes through onAddByServiceId instead of onAddByGroupId.
	 */
	public String Special_Group_ID ;
	public String Service_Group_ID;
	/**the group id passed in with the intent*/
	String groudId;

	private LinearLayout byNameLayout;
	private LinearLayout byGroupLayout;

	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		setContentView(R.layout.topic_special_price_add_member_ui);
		// A saved bundle wins over the intent so the ids survive recreation; the keys must match
		// those written in onSaveInstanceState.
		if(saveBundle !=null){
			Special_Group_ID = saveBundle.getString("Special_Group_ID");
			Service_Group_ID = saveBundle.getString("Service_Group_ID");
			groudId = saveBundle.getString("groupid");
		}else {
			Special_Group_ID = getIntent().getStringExtra("Special_Group_ID");
			Service_Group_ID = getIntent().getStringExtra("Service_Group_ID");
			groudId = getIntent().getStringExtra("groupid");
		}
		initUI();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("groupid", groudId);
		outState.putString("Special_Group_ID", Special_Group_ID);
		outState.putString("Service_Group_ID", Service_Group_ID);
	}
	
	private void initUI() {
		initRadioGroupView();
		leftRadio.setText(R.string.add_by_name);
		rightRadio.setText(R.string.add_by_group);
		
		titleLeftBtn.setOnClickListener(this);
		leftRadio.setOnClickListener(this);
		rightRadio.setOnClickListener(this);
		
		titleRightBtn2.setText(R.string.sure);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		
		byNameLayout = (LinearLayout) findViewById(R.id.special_group_byname_layout);
		byGroupLayout = (LinearLayout) findViewById(R.id.special_group_bygroup_layout);
		
		// Only the by-name list is created up front; the by-group fragment is built lazily on the
		// first right-tab click.
		mBoxListFragment = new CheckBoxListFragment();
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.special_group_byname_layout, mBoxListFragment);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// The tag check is separate from the id switch below, so a tagged view gets a search run
		// and then its id is still matched against the cases.
		if("seach".equals(v.getTag())){
			TextView view = (TextView)v;
			onSearchByName(view.getText().toString());
		}
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.left_radio:
			if(!isLeft){
				isLeft = true;
				byGroupLayout.setVisibility(View.GONE);
				byNameLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.right_radio:
			if(isLeft){
				isLeft = false;
				final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				byNameLayout.setVisibility(View.GONE);
				byGroupLayout.setVisibility(View.VISIBLE);
				// After recreation the fragment manager may already hold a GroupListFragment in
				// this container, so it is looked up first to avoid adding a second one.
				if(mGroupListFragment == null)
					mGroupListFragment = (GroupListFragment) getSupportFragmentManager().findFragmentById(R.id.special_group_bygroup_layout);
				if(mGroupListFragment == null){
					// The arguments carry groudId, which onItemClick reads back when opening a
					// group.
					final Bundle bundle = new Bundle();
					bundle.putString("groudId", groudId);
					mGroupListFragment = new GroupListFragment();
					mGroupListFragment.setArguments(bundle);
					ft.add(R.id.special_group_bygroup_layout, mGroupListFragment);
					ft.commit();
				}
			}
			break;
		case R.id.title_right2:
			addMenberNote(v);
			break;
		//提示窗口中的按钮
		case R.id.note_jump:
			// Jump leaves the current entry in mOtherArray, so onAddMenber will leave it out; with
			// the box ticked that choice covers every remaining entry and the add runs at once.
			if(mNoteCheck.isChecked()){
				if(mNoteWindow.isShowing()){
					mNoteWindow.dismiss();
				}
				onAddMenber();
			}else{
				noteIndex++;
				onUpdateNote();
			}
			break;
		case R.id.note_move:
			// Removing the entry from mOtherArray means it will be added; the next entry slides
			// into noteIndex, so no increment is needed. With the box ticked, all entries from
			// noteIndex onward are removed too. Example: others [A,B,C,D], index 1 gives [A,C,D],
			// then C and D are dropped, leaving [A], so only A is left out.
			mBoxListFragment.mAdapter.mOtherArray.remove(noteIndex);
			if(mNoteCheck.isChecked()){
				if(mNoteWindow.isShowing()){
					mNoteWindow.dismiss();
				}
				int size = mBoxListFragment.mAdapter.mOtherArray.size();
				JSONArray jsonArray = new JSONArray();	//临时的array，用于获取需要移除的客户
				for(int i=noteIndex;i<size;i++){
					jsonArray.add(mBoxListFragment.mAdapter.mOtherArray.get(i));
				}
				mBoxListFragment.mAdapter.mOtherArray.removeAll(jsonArray);//执行移除操作
				onAddMenber();
			}else{
				onUpdateNote();
			}
			break;
		case R.id.note_cancel:
			if(mNoteWindow.isShowing()){
				mNoteWindow.dismiss();
			}
			// Resetting makes a later popup start again from the first entry.
			noteIndex=0;
			break;
		}
	}
	/**
	 * Whatever is still in mOtherArray at this point is subtracted from the chosen list before
	 * either request is built.
	 */
	private void onAddMenber(){
		//去掉不需要添加的项
		mBoxListFragment.mAdapter.mChoosedArray.removeAll(mBoxListFragment.mAdapter.mOtherArray);
		if(Special_Group_ID ==null)
			onAddByServiceId();
		else
			onAddByGroupId();
	}
	/**
	 * add the {@link PopupWindow} select
	 */
	private void addMenberNote(View v){
		// The confirm button closes an open popup instead of adding; with no entries needing a
		// decision it adds directly.
		if(mNoteWindow !=null && mNoteWindow.isShowing()) mNoteWindow.dismiss();
		else if(mBoxListFragment.mAdapter.mOtherArray.size() == 0) onAddMenber();
		else showAddNoteWindow(v);	//有其他情况需要处理
	}
	/**
	 * 添加人员时需要进行操作不能直接添加的好友
	 */
	PopupWindow mNoteWindow;
	/**The index of the  {@link CheckboxListAdapter#mOtherArray}*/
	int noteIndex=0;
	String note;
	private TextView mNoteTxt;
	private CheckBox mNoteCheck;
	/**
	 * Every popup button uses this activity as listener, so the choices arrive in the note_* cases
	 * of onClick.
	 */
	private void showAddNoteWindow(View view) {
		// The format string takes one argument, filled with the current entry's display_name in
		// onUpdateNote.
		note = getString(R.string.note_menber_add);
		final View m = (View) getLayoutInflater().inflate(R.layout.window_grou_menber_add, null);
		//take one of operation
		m.findViewById(R.id.note_cancel).setOnClickListener(this);
		mNoteCheck = (CheckBox) m.findViewById(R.id.note_check);
		m.findViewById(R.id.note_jump).setOnClickListener(this);
		m.findViewById(R.id.note_move).setOnClickListener(this);
		mNoteTxt = (TextView) m.findViewById(R.id.note_txt);
		mNoteWindow = new PopupWindow(m, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		PopWindowUtil.setWindow(mNoteWindow);
		mNoteWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		noteIndex = 0;
		onUpdateNote();
	}
	private void onUpdateNote() {
		// Once the index passes the last entry the popup closes and the add runs. Example: two
		// entries both jumped gives noteIndex 2, and size 2 <= 2 ends the loop.
		if (mBoxListFragment.mAdapter.mOtherArray.size()  <= noteIndex ){
			mNoteWindow.dismiss();
			onAddMenber();
		}else {
			String name = mBoxListFragment.mAdapter.mOtherArray.getJSONObject(noteIndex).getString("display_name");//添加入名称
			mNoteTxt.setText(String.format(note, name));
		}
	}
	/**
	 * 按组添加用户对于已经在组中的成员需要过滤掉
	 */
	private void onAddByGroupId() {
		// Requests are sent only while the by-name radio is checked; otherwise confirming does
		// nothing.
		if(leftRadio.isChecked()){
			// Each chosen item must carry CUSTOMER_ID and SPECIAL_GROUP_ID, read below.
			JSONArray jsonArray = mBoxListFragment.mAdapter.getChooseMap();
			final int size = jsonArray.size();
			if(size ==0)return;
					final JSONArray array = new JSONArray();
					for(int i =0 ; i < size ; i++){
						String userId = jsonArray.getJSONObject(i).getString("CUSTOMER_ID");
						String specialGroup = jsonArray.getJSONObject(i).getString("SPECIAL_GROUP_ID");
						// A customer is kept when it has no group or a group other than
						// Special_Group_ID. Example: with target "5", items in groups null, "5"
						// and "7" keep the first and third.
						if(specialGroup ==null || !Special_Group_ID.equals(specialGroup.toString()))
							array.add(userId);//过滤掉属于该组的用户
					}
					//如果用户数量为0则不需要进行请求
					if(array.size() ==0) return;
					array.contains(SmartControlClient.getControlClient().getUserId());
					    RequestParams params = new RequestParams();
					    // The ids travel as one JSON array string, such as ["a","b"].
					    params.put("customerIds", array.toJSONString());
					    params.put("specialGroupId", Special_Group_ID);//这里得到的是群组
					    params.put("type", "addSalonSpecialPriceGroupMember");
						HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new JsonsfHttpResponseHandler(TopicSpecialPriceGroupAddMainUi.this) {
							@Override
							public void onSuccess(int statusCode, JSONObject response) {
								// The handler treats any response with an error_message key as a
								// failure and shows that message; otherwise a success toast.
								if(response.containsKey("error_message")){
									ToastUtil.showShort(response.getString("error_message"));
								}else {
									ToastUtil.showShort("添加成功");
								}
							}
						});
		}
	}
	/**
	 * 按好友添加用户确定时的操作
	 */
	private void onAddByServiceId() {
		if(leftRadio.isChecked()){
			JSONArray jsonArray = mBoxListFragment.mAdapter.getChooseMap();
			final int size = jsonArray.size();
			if(size ==0)return;
					final JSONArray array = new JSONArray();
					for(int i =0 ; i < size ; i++){
						String userId = jsonArray.getJSONObject(i).getString("CUSTOMER_ID");
						String specialGroup = jsonArray.getJSONObject(i).getString("SPECIAL_GROUP_ID");
						// Here a customer is kept only when Service_Group_ID is non-null and
						// differs from the item's group, and a null item group counts as
						// different. With Service_Group_ID null, nothing is kept and the method
						// returns without a request.
						if(Service_Group_ID != null && !Service_Group_ID.equals(specialGroup))
							array.add(userId);//过滤掉属于该组的用户
					}
					if(array.size() ==0) return;
					    RequestParams params = new RequestParams();
						params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
						params.put("SPECIAL_GROUP_ID", Service_Group_ID);//这里得到的是群组
						params.put("Type", "addSpecialPriceGroupMember");
						// SERVICE_ITEM_ID is read from the launching intent each time; it is not
						// part of the saved state.
						params.put("SERVICE_ITEM_ID", getIntent().getStringExtra("SERVICE_ITEM_ID"));
						params.put("PARAME", array.toJSONString());
						HttpRestClient.doHttpServiceSetServletRJ320(params, new JsonsfHttpResponseHandler(TopicSpecialPriceGroupAddMainUi.this) {
							@Override
							public void onSuccess(int statusCode, JSONObject response) {
								if(response.containsKey("error_message")){
									ToastUtil.showShort(response.getString("error_message"));
								}else {
									ToastUtil.showShort("添加成功");
								}
							}
						});
		}
	}
	/**
	 * 按名称搜索查找
	 * @param search
	 */
	private void onSearchByName(String search){
		// Service_Group_ID picks between the two search endpoints; either result replaces the
		// checkbox adapter's data.
		if(Service_Group_ID != null){
			RequestParams params = new RequestParams();
			params.put("account", search);
			params.put("customerId", SmartFoxClient.getLoginUserId());
		    params.put("serviceItemId",getIntent().getStringExtra("SERVICE_ITEM_ID"));
	        HttpRestClient.doHttpFindFriendsByNicknameOrAccount(params, new JsonsfHttpResponseHandler(this){
				@Override
	        	public void onSuccess(int statusCode, JSONArray response) {
	        		mBoxListFragment.mAdapter.onDataChange(response);
	        	}
	        });
		}else {
			RequestParams params = new RequestParams();
			 params.put("account", search);
			 params.put("customerId", SmartFoxClient.getLoginUserId());
			 params.put("type","findFriendsByNicknameOrAccount");
			 params.put("groupId", groudId);
			 HttpRestClient.doHttpSalonSpecialPriceGroupSet(params, new JsonsfHttpResponseHandler(this){
		        	@Override
		        	public void onSuccess(int statusCode, JSONArray response) {
		        		mBoxListFragment.mAdapter.onDataChange(response);
		        	}
		     });
		}
	}
	/**
	 * 按组显示列表
	 */
	public static class GroupListFragment extends Fragment implements AdapterView.OnItemClickListener{
		PullToRefreshListView mListView;
		public GroupListAdapter mAdapter;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The adapter exists before the view; onActivityCreated binds it and starts the group
			// query.
			mAdapter = new GroupListAdapter(getLayoutInflater(savedInstanceState), getActivity());
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.group_list_layout, container, false);
			mListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_listview);
			mListView.setOnItemClickListener(this);
			// The footer is added as not selectable, and footer dividers are turned off.
			mListView.getRefreshableView().addFooterView(inflater.inflate(R.layout.line_layout, null), null, false);
			mListView.getRefreshableView().setFooterDividersEnabled(false);
			return v;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			  mListView.setAdapter(mAdapter);
			  onQueryGroup();
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String  groudId = getArguments().getString("groudId");// groupId
			// The position is shifted down by one before lookup, so the list is taken to have one
			// leading row ahead of the adapter's items.
			JSONObject object = mAdapter.getItem(position-1);
			// The activity's own intent is reused, so its existing extras, such as the group ids,
			// go along with groudId and the group's JSON.
			Intent intent = getActivity().getIntent();
			intent.setClass(getActivity(), SalonSpecialPeoplsMenberAddByGroupActivity.class);
			intent.putExtra("groudId", groudId);
			intent.putExtra("json", object.toJSONString());
			startActivity(intent);
		}
		/**
		 * 查询分组
		 */
		private void onQueryGroup() {
			RequestParams params = new RequestParams();
		    params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
		    params.put("Type", "queryGongge");
			// The response replaces the adapter's array as a whole and redraws the list.
			HttpRestClient.doHttpServiceSetServlet320(params, new JsonsfHttpResponseHandler(getActivity()) {
				@Override
				public void onSuccess(int statusCode,
						JSONArray response) {
					mAdapter.onDataChange(response);
				}
			});
		}
	}
    /**
     * 按组显示的分组列表适配器
     */
	static class GroupListAdapter extends BaseAdapter{
		LayoutInflater mInflater;
		/**
		 * Starts empty so getCount returns 0 before the first response arrives.
		 */
		JSONArray mArray = new JSONArray();
		final List<String> mheaderList = new ArrayList<String>();
		private final ImageLoader mImageLoader;
		DisplayImageOptions imageOptions;
		public GroupListAdapter(LayoutInflater inflate,Context context){
			mInflater = inflate;
			mImageLoader = ImageLoader.getInstance();
			imageOptions = createUnknowHeaderDisplayImageOptions(context);
		}
		/**
		 * 默认头像显示
		 * @return
		 */
		DisplayImageOptions createUnknowHeaderDisplayImageOptions(Context context) {
			// Uses the default icon for both loading and empty URIs, RGB_565 bitmaps, disk and
			// memory caching, and corners rounded with radius 5.
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_jiugong_icon)
					.showImageForEmptyUri(R.drawable.default_jiugong_icon)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisc()
					.cacheInMemory().displayer(
							new RoundedBitmapDisplayer(5)).build();
			return displayImageOptions;
		}
		public void onDataChange(JSONArray array){
			// The new array replaces the old one; nothing is merged.
			mArray = array;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mArray.size();
		}
		@Override
		public boolean isEmpty() {
			// Always reports non-empty, even with zero rows.
			return false;
		}
		@Override
		public JSONObject getItem(int position) {
			return  mArray.getJSONObject(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject jsonObjectCont = getItem(position);
			ViewHolder  holder;
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.special_group_list_item, null);
				holder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
				holder.nameTextV = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The count stays 0 when CUSTOMERCOUNT is missing or not an integer. Example: name
			// "Family" with count 3 shows "Family(3人)".
			int count = 0;
			try {
				count = jsonObjectCont.getInteger("CUSTOMERCOUNT");
			} catch (Exception e) {
			}
			holder.nameTextV.setText(jsonObjectCont.getString("PATIENT_GROUP") +"("+count +"人)");
			Object urlobj = jsonObjectCont.get("ICON");
			String[] strings = null;
			// ICON may arrive as a JSON array string; it is parsed to String[] and written back,
			// so later getView calls for the same row take the cast branch. If parsing fails,
			// strings stays null.
			if (urlobj instanceof String) {
				try {
					JSONArray array = JSON.parseArray((String)urlobj);
					strings = new String[array.size()];
					array.toArray(strings);
					jsonObjectCont.put("ICON", strings);
				} catch (Exception e) {}
			} else {
				strings = (String[]) jsonObjectCont.get("ICON");
			}
			// The whole URL array, which may be null, is passed with the rounded, cached options
			// built in the constructor.
			mImageLoader.displayImage(strings, holder.headerImageV, imageOptions);
			return convertView;
		}
	}
	/**
	 * Stored in each row view's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder{
		ImageView headerImageV;
		TextView nameTextV;
	}
}
