/*
 * Screen for choosing people and adding them to a group. One tab searches by nickname or account;
 * the other lists groups fetched from the server. The confirm button reads the checked rows of the
 * first tab's list adapter. If that adapter's mOtherArray holds entries, a bottom popup walks
 * through them one at a time, letting the user skip or keep each before the request is sent.
 * Whether Special_Group_ID is null decides which of two server requests is made, and each is sent
 * only while the first tab is selected; the IDs and selected tab survive recreation through the
 * saved-instance bundle.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.alreria.healthtalk.comm.imageload.StorageUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 添加美情成员
 * 
 * **/
public class SalonSpecialPeoplsMenberAddActivity extends
		BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Group ID handed to the second tab's fragment as "groudId" and sent as "groupId" in the
	 * search request used when Service_Group_ID is null.
	 */
	String groudId;

	/**
	 * When non-null, confirm sends the specialGroupId request; when null, confirm goes through the
	 * service-group path instead.
	 */
	public String Special_Group_ID;
	/**
	 * Target group of the service-group path; when null, search uses the salon search request and
	 * the service-group path adds nobody.
	 */
	public String Service_Group_ID;
	/**
	 * Takes the IDs from the saved bundle on recreation and from the launching intent otherwise.
	 * tabTag is restored only from the bundle, so a fresh start keeps its field default "tab1".
	 * initUI runs after these fields are set because it passes groudId to the second tab and
	 * selects tabTag.
	 */
	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		setContentView(R.layout.salon_special_peoples_menber_add_layout);
		if (saveBundle != null) {
			Special_Group_ID = saveBundle.getString("Special_Group_ID");
			Service_Group_ID = saveBundle.getString("Service_Group_ID");
			tabTag=saveBundle.getString("tabTag");
			groudId=saveBundle.getString("groupid");
		} else {
			Special_Group_ID = getIntent().getStringExtra("Special_Group_ID");
			Service_Group_ID = getIntent().getStringExtra("Service_Group_ID");
			groudId=getIntent().getStringExtra("groupid");
		}
		
		initUI();
	}

	/**
	 * Saves the four values read back in onCreate, including the current tab, so the same tab is
	 * reselected after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tabTag", tabTag);
		outState.putString("groupid", groudId);
		outState.putString("Special_Group_ID", Special_Group_ID);
		outState.putString("Service_Group_ID", Service_Group_ID);
	}

	FragmentTabHost mTabHost;

	private void initUI() {
		initTitle();
		titleTextV.setText("添加成员");
		titleLeftBtn.setOnClickListener(this);
		setRightBtnYellowBg("确定", this);

		// FragmentTabHost uses each tab's tag as the fragment tag, which is how onClick later
		// finds the first tab's fragment with findFragmentByTag("tab1").
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		TabHost.TabSpec mSpec = mTabHost.newTabSpec("tab1");
		Button button=new Button(this);
		button.setGravity(Gravity.CENTER);
		button.setText("按昵称多美号搜索");
		// One ColorStateList is parsed from the selector resource and shared by both indicator
		// buttons; if parsing throws, the exception is only printed and the first button keeps its
		// default text color.
		ColorStateList csl=null;
		try {
			csl = ColorStateList.createFromXml(getResources(), getResources().getXml(R.color.tab_color_selector));
			button.setTextColor(csl);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        button.setBackgroundResource(R.drawable.dtab_left_normal_bg);
		
		mSpec.setIndicator(button);
		mTabHost.addTab(mSpec,CheckBoxListFragment.class , null);
		
		mSpec = mTabHost.newTabSpec("tab2");
		
		
		Button button2=new Button(this);
		button2.setGravity(Gravity.CENTER);
		button2.setText("按分组搜索");
		button2.setTextColor(csl);
        button2.setBackgroundResource(R.drawable.dtab_right_normal_bg);
		
		mSpec.setIndicator(button2);
		// The group ID reaches GroupListFragment as its arguments under the key "groudId".
		Bundle bundle=new Bundle();
		bundle.putString("groudId", groudId);
		mTabHost.addTab(mSpec, GroupListFragment.class,bundle );
		
		// Keeps tabTag in step with the selected tab, since the add methods act only when it
		// equals "tab1".
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String arg0) {
				tabTag = arg0;
			}
		});
		mTabHost.setCurrentTabByTag(tabTag);
	}

	/**
	 * Default tab; overwritten in onCreate from a saved bundle and on every tab change.
	 */
	String tabTag = "tab1";// 默认显示tab1
	CheckBoxListFragment mBoxListFragment;

	EditText mEditText, mEditText2;;
	/**
	 * Handles the title buttons, any view tagged "seach", and the three popup buttons. The
	 * first-tab fragment is looked up lazily here because the tab host creates it, not this
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		if(mBoxListFragment==null){
			mBoxListFragment=(CheckBoxListFragment) getSupportFragmentManager().findFragmentByTag("tab1");
		}
		// A view tagged "seach" supplies the search text, so it must be a TextView for the cast to
		// hold.
		if ("seach".equals(v.getTag())) {
			TextView textView = (TextView) v;
			onSearchByName(textView.getText().toString());
		}
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right2:
			addMenberNote(v);
			break;
		case R.id.note_jump:
			// Skip: with the checkbox set, the current and all later entries stay in mOtherArray
			// and so are removed from the chosen list. Otherwise only the current entry is skipped
			// and the next one shown.
			if (mNoteCheck.isChecked()) {
				if (mNoteWindow.isShowing())
					mNoteWindow.dismiss();
				onAddMenber();
			} else {
				noteIndex++;
				onUpdateNote();
			}
			break;
		case R.id.note_move:
			// Keep: removing the current entry from mOtherArray means onAddMenber will not strip
			// it from the chosen list. noteIndex is not advanced because the removal shifts the
			// next entry into this index.
			mBoxListFragment.mAdapter.mOtherArray.remove(noteIndex);
			if (mNoteCheck.isChecked()) {
				if (mNoteWindow.isShowing())
					mNoteWindow.dismiss();
				// With the checkbox set, every entry from noteIndex to the end is collected and
				// removed too, so all of them are kept. Example: with 4 entries and noteIndex 1,
				// entry 1 is removed first, then entries 1 and 2 of the 3 left.
				int size = mBoxListFragment.mAdapter.mOtherArray.size();
				JSONArray dels = new JSONArray();
				for (int i = noteIndex, n = size; i < n; i++)
					dels.add(mBoxListFragment.mAdapter.mOtherArray.get(i));
				mBoxListFragment.mAdapter.mOtherArray.removeAll(dels);
				onAddMenber();
			} else {
				onUpdateNote();
			}
			break;
		case R.id.note_cancel:
			if (mNoteWindow.isShowing())
				mNoteWindow.dismiss();
			// Cancel resets the walk so the next confirm starts from the first entry; nothing is
			// sent.
			noteIndex = 0;
			break;
		}
	}

	/**
	 * Removes from the chosen list every entry still in mOtherArray, meaning those skipped in the
	 * popup. It then picks the request by whether Special_Group_ID is null.
	 */
	private void onAddMenber() {
		CheckboxListAdapter adapter = mBoxListFragment.mAdapter;

		JSONArray other = adapter.mOtherArray;
		JSONArray mChoosedArray = adapter.mChoosedArray;
		mChoosedArray.removeAll(other);
		if (Special_Group_ID == null) {// 按服务分组添加
			onAddByServiceId();
		} else {
			onAddByGroupId();
		}
	}

	/**
	 * Confirm button: a second press while the popup is open just closes it. With no entries in
	 * mOtherArray the add runs at once; otherwise the popup is shown first.
	 */
	private void addMenberNote(View v) {
		if (mNoteWindow != null && mNoteWindow.isShowing()) {
			mNoteWindow.dismiss();
			return;
		}
		if (mBoxListFragment.mAdapter.mOtherArray.size() == 0) {
			onAddMenber();
		} else {
			showAddNoteWindow(v);
		}
	}

	String note;
	PopupWindow mNoteWindow;
	CheckBox mNoteCheck;
	TextView mNoteTxt;

	/**
	 * Inflates the popup, wires its buttons to this activity's onClick, shows it at the bottom of
	 * the screen and displays the first entry. note is a format string filled with each entry's
	 * display_name.
	 */
	private void showAddNoteWindow(View view) {
		note = getString(R.string.note_menber_add);
		View v = getLayoutInflater().inflate(
				R.layout.window_grou_menber_add, null);
		v.findViewById(R.id.note_cancel).setOnClickListener(this);
		mNoteCheck = (CheckBox) v.findViewById(R.id.note_check);
		v.findViewById(R.id.note_jump).setOnClickListener(this);
		v.findViewById(R.id.note_move).setOnClickListener(this);
		mNoteTxt = (TextView) v.findViewById(R.id.note_txt);
		mNoteWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		PopWindowUtil.setWindow(mNoteWindow);
		mNoteWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		noteIndex = 0;
		onUpdateNote();
	}

	int noteIndex = 0;

	/**
	 * Once noteIndex has passed the last entry the walk is over, so the popup is closed and the
	 * add runs; otherwise the current entry's display_name is shown. Example: with 2 entries,
	 * skipping twice takes noteIndex to 2 and triggers the add.
	 */
	private void onUpdateNote() {
		CheckboxListAdapter adapter = mBoxListFragment.mAdapter;
		if (adapter.mOtherArray.size() <= noteIndex) {
			mNoteWindow.dismiss();
			onAddMenber();
			return;
		}
		JSONObject information = adapter.mOtherArray.getJSONObject(noteIndex);
		String display_name = information.getString("display_name");
		mNoteTxt.setText(String.format(note, display_name));
	}

	/**
	 * Reads the chosen rows from getChooseMap, skips anyone whose SPECIAL_GROUP_ID already equals
	 * Special_Group_ID, and posts the remaining CUSTOMER_IDs as a JSON array string. Nothing is
	 * sent if the second tab is selected, nothing is chosen, or everyone is already in the group.
	 * The response toast shows error_message when the server returns one.
	 */
	private void onAddByGroupId() {// 根据分组的ID号添加
		if ("tab1".equals(tabTag)) {// 如果是按多美号查询
			CheckboxListAdapter adapter = mBoxListFragment.mAdapter;
			JSONArray mChoosedArray = adapter.getChooseMap();
			int size = mChoosedArray.size();
			if (size == 0) {
				return;
			}
			JSONArray mAddArray = new JSONArray();
			for (int i = 0; i < size; i++) {
				String customer_id = mChoosedArray.getJSONObject(i)
						.getString("CUSTOMER_ID");
				// 已经在该分组就不加了
				String special_group_id = mChoosedArray.getJSONObject(i).getString("SPECIAL_GROUP_ID");
				if (special_group_id != null&&special_group_id.equals(Special_Group_ID)) {
					continue;
				}
				mAddArray.add(customer_id);
			}
			if (mAddArray.size() == 0) {
				return;
			}
			
			mAddArray.contains(SmartControlClient.getControlClient().getUserId());
			
			RequestParams params = new RequestParams();
			params.put("customerIds", mAddArray.toJSONString());
			params.put("specialGroupId", Special_Group_ID);
			
			params.put("type", "addSalonSpecialPriceGroupMember");
			HttpRestClient.doHttpSalonSpecialPriceGroupSet(params,new JsonsfHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (response.containsKey("error_message")) {
						ToastUtil.showShort(response.getString("error_message"));
					} else {
						ToastUtil.showShort("添加成功");
					}
				}
			});
		}

	}

	/**
	 * Same selection as onAddByGroupId, but compared against Service_Group_ID; when
	 * Service_Group_ID is null no one qualifies and the method returns without a request. The
	 * customer IDs go in PARAME, along with the login user, the group and the SERVICE_ITEM_ID
	 * extra from the launching intent.
	 */
	private void onAddByServiceId() {// 根据服务分组添加
		if ("tab1".equals(tabTag)) {// 如果是按多美号查询
			CheckboxListAdapter adapter = mBoxListFragment.mAdapter;
			JSONArray mChoosedArray = adapter.getChooseMap();
			int size = mChoosedArray.size();
			if (size == 0) {
				return;
			}
			JSONArray mAddArray = new JSONArray();// 必须多美号
			for (int i = 0; i < size; i++) {
				String customer_id = mChoosedArray.getJSONObject(i)
						.getString("CUSTOMER_ID");
				// 已经在该分组就不加了
				String special_group_id = mChoosedArray.getJSONObject(i).getString("SPECIAL_GROUP_ID");
				if (Service_Group_ID != null&&!Service_Group_ID.equals(special_group_id)) {
					mAddArray.add(customer_id);
				}
			}
			if (mAddArray.size() == 0) {// 已经在该分组的因为重复所以去除了
				return;
			}

			RequestParams params = new RequestParams();
			params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
			params.put("SPECIAL_GROUP_ID", Service_Group_ID);
			params.put("Type", "addSpecialPriceGroupMember");
			params.put("SERVICE_ITEM_ID", getIntent().getStringExtra("SERVICE_ITEM_ID"));
			params.put("PARAME", mAddArray.toJSONString());
			HttpRestClient.doHttpServiceSetServletRJ320(params,new JsonsfHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (response.containsKey("error_message")) {
						ToastUtil.showShort(response.getString("error_message"));
					} else {
						ToastUtil.showShort("添加成功");
					}
				}
			});
		}

	}

	/**
	 * Both branches send the typed text as account together with the login user's ID, and each
	 * response array replaces the first tab's list data. The service branch adds the intent's
	 * SERVICE_ITEM_ID; the other branch sends a type and groudId.
	 */
	private void onSearchByName(final String name) {
		if (Service_Group_ID != null) {
			RequestParams params = new RequestParams();
			params.put("account", name);
			params.put("customerId", SmartFoxClient.getLoginUserId());
			params.put("serviceItemId", getIntent().getStringExtra("SERVICE_ITEM_ID"));
			HttpRestClient.doHttpFindFriendsByNicknameOrAccount(params, new JsonsfHttpResponseHandler(this){
				@Override
				public void onSuccess(int statusCode, JSONArray response) {
					mBoxListFragment.mAdapter.onDataChange(response);
				}
			});
		} else {
			RequestParams params = new RequestParams();
			params.put("account", name);
			params.put("customerId", SmartFoxClient.getLoginUserId());
			params.put("type", "findFriendsByNicknameOrAccount");
			params.put("groupId", groudId);
			HttpRestClient.doHttpSalonSpecialPriceGroupSet(params,new JsonsfHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, JSONArray response) {
					mBoxListFragment.mAdapter.onDataChange(response);
				}
			});
		}

	}

	/**
	 * List adapter for the second tab that shows each group's name, member count and icon set,
	 * taken from the rows of the JSON array given to onDataChange.
	 */
	static class GroupListAdapter extends BaseAdapter
	{
		/**
		 * Uses the placeholder icon while loading and for empty URIs, decodes RGB_565 bitmaps,
		 * caches in memory and on disk, and rounds corners with radius 5.
		 */
		private static DisplayImageOptions createUnknowHeaderDisplayImageOptions(Context context) {
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_jiugong_icon)
			.showImageForEmptyUri(R.drawable.default_jiugong_icon)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisc()
			.cacheInMemory()
			.displayer(new RoundedBitmapDisplayer(5))
			.build();
			return displayImageOptions;
		}
		DisplayImageOptions imageOptions;
		JSONArray mArray = new JSONArray();
		final List<String> mheaderList = new ArrayList<String>();
		LayoutInflater mInflater;
		private final ImageLoader mImageLoader;
		
	    public GroupListAdapter(LayoutInflater inflater,Context context) {
	    	mInflater=inflater;
	    	mImageLoader = ImageLoader.getInstance();
	    	imageOptions=createUnknowHeaderDisplayImageOptions(context);
	    }
	    
	    public void onDataChange(JSONArray array) {
	    	mArray = array;
	        notifyDataSetChanged();
	    }
	    
		@Override
		public int getCount() {
			return mArray.size();
		}
		
		/**
		 * Always reports non-empty, so an AdapterView will not switch to its empty view even with
		 * zero rows.
		 */
		public boolean isEmpty() {
			return false;
		}

		@Override
		public JSONObject getItem(int position) {
			return mArray.getJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject information=getItem(position);
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.special_group_list_item, null);
				mHolder.headerImageV=(ImageView) convertView.findViewById(R.id.head_image);
				mHolder.nameTextV=(TextView) convertView.findViewById(R.id.name);
				convertView.setTag(mHolder);
			}else{
				mHolder=(ViewHolder) convertView.getTag();
			}
			
			// A missing or non-numeric CUSTOMERCOUNT falls back to 0 through the caught exception.
			// Example: PATIENT_GROUP "Family" with count 3 is labelled "Family(3人)".
			int count = 0;
			try {
				count = information.getInteger("CUSTOMERCOUNT");
			} catch (Exception e) {
			}
			mHolder.nameTextV.setText(information.getString("PATIENT_GROUP")+"("+count+"人)");
			
			
			// ICON arrives as a JSON array string. It is parsed once into a String[] and written
			// back into the row, so later binds of the same row take the cast branch. If parsing
			// fails, headerArray stays null and null is passed to the loader.
			Object icon=information.get("ICON");
			String[] headerArray = null; 
			if(icon instanceof String){
				try {
					JSONArray array=JSON.parseArray((String) icon);
					headerArray=new String[array.size()];
					array.toArray(headerArray);
					information.put("ICON", headerArray);
		
				} catch (Exception e) {
				}
			}else{
				headerArray=(String[]) information.get("ICON");
			}
			mImageLoader.displayImage(headerArray, mHolder.headerImageV,imageOptions);
			return convertView;
		}
		
	
	}
	
	private static class ViewHolder{
		ImageView headerImageV;
		TextView nameTextV;
	}
	
	
	
	
	
	
	/**
	 * Second tab: loads the user's groups once its activity is created and opens the per-group add
	 * screen when a row is tapped.
	 */
	public static class GroupListFragment extends Fragment implements AdapterView.OnItemClickListener
	{
		public GroupListAdapter mAdapter;
		protected PullToRefreshListView mListView;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The adapter is built in onCreate so it exists before onActivityCreated attaches it
	        // to the list inflated in onCreateView.
	        mAdapter = new GroupListAdapter(getLayoutInflater(savedInstanceState),getActivity());
	    }
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view=inflater.inflate(R.layout.group_list_layout, null);
			mListView=(PullToRefreshListView) view.findViewById(R.id.pull_refresh_listview);
			
			mListView.setOnItemClickListener(this);
			// A line layout is added as a footer, with its divider turned off.
			mListView.getRefreshableView().addFooterView(inflater.inflate(R.layout.line_layout, null));
			mListView.getRefreshableView().setFooterDividersEnabled(false);
			return view;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			mListView.setAdapter(mAdapter);
			onQueryGroup();
		}
		/**
		 * The bounds check also rejects the footer position. Example: with 3 groups, position 1
		 * opens group 0, and position 4, the footer, is ignored.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String groudId=getArguments().getString("groudId");
			// 列表有下拉刷新头部，位置需减一
			if (position - 1 < 0 || position - 1 >= mAdapter.getCount()) {
				return;
			}
			JSONObject information=mAdapter.getItem(position-1);
			// The activity's own intent is retargeted, so its extras such as Special_Group_ID and
			// SERVICE_ITEM_ID travel with it to the next screen. This also changes the object this
			// activity's getIntent returns.
			Intent intent=getActivity().getIntent();
			intent.setClass(getActivity(), SalonSpecialPeoplsMenberAddByGroupActivity.class);
			intent.putExtra("groudId", groudId);
			intent.putExtra("json", information.toJSONString());
			startActivity(intent);
		}
		
		/**
		 * Requests the user's groups with type queryGongge and replaces the adapter data with the
		 * returned array.
		 */
		private void onQueryGroup() {
			RequestParams params = new RequestParams();
			params.put("CUSTOMER_ID", SmartFoxClient.getLoginUserId());
			params.put("Type", "queryGongge");
			HttpRestClient.doHttpServiceSetServlet320(params, new JsonsfHttpResponseHandler(getActivity()){
				@Override
				public void onSuccess(int arg0, JSONArray array) {
					mAdapter.onDataChange(array);
				}
			});
		}
		
	}
	
}
