/*
 * Activity that fetches the logged-in doctor's patient categories and shows them as rows, each
 * with a name, a count and a grid of avatar images. Every onResume requests the list, and
 * onParseTo feeds the parsed entries into the expandable adapter. It then expands both groups. The
 * adapter puts the first two entries in a group whose header has zero height, so they look like
 * plain rows. The remaining entries sit under a visible header. A tap on a row opens a screen
 * chosen by the entry's id.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.BaseFragmentActivity;
import com.alreria.healthtalk.entity.DoctorPatientListEntity;
import com.alreria.healthtalk.entity.UrlEntity;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorAttentionMyListActivity;
import com.alreria.healthtalk.ui.doctorstation.service.DoctorServiceGroupMenberActivity;
import com.alreria.healthtalk.ui.friend.FriendSearchMainActivity;

import java.util.ArrayList;
import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/**
 * 界面类似于群组
 */
public class PatientServiceMainFragmentList  extends BaseFragmentActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener{
	private ExpandableListView mListView;
	private DoctorServicePatientListAdapter madapter;
	List<DoctorPatientListEntity> parseToList;
	private String mData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			// The restored text is kept only so it can be saved again. The list itself is refilled
			// by the request made in onResume.
			mData = savedInstanceState.getString("data");
		}
		setContentView(R.layout.doctor_service_fragment_listview);
		initView();
	}
	
	private void initView() {
		initTitle();
		titleLeftBtn.setOnClickListener(this);
		titleTextV.setText("患者管理");
		// The shared layout holds both a plain list and an expandable list, so the plain one is
		// hidden.
		findViewById(R.id.listview_fragment).setVisibility(View.GONE);
		mListView = (ExpandableListView)findViewById(R.id.expandableListView);
		mListView.setVisibility(View.VISIBLE);
		titleRightBtn2.setVisibility(View.VISIBLE);
		titleRightBtn2.setOnClickListener(this);
		titleRightBtn2.setText("搜索");
		madapter = new DoctorServicePatientListAdapter(this);
		mListView.setCacheColorHint(0);
		mListView.setAdapter(madapter);
		// The default indicator is removed because getGroupView draws its own arrow.
		mListView.setGroupIndicator(null);
		mListView.setOnChildClickListener(this);
	}
	
	class DoctorServicePatientListAdapter extends BaseExpandableListAdapter {
		private List<DoctorPatientListEntity> list = new ArrayList<DoctorPatientListEntity>();
		private LayoutInflater from;
		private Context context;
		
		public DoctorServicePatientListAdapter(Context context) {
			from = LayoutInflater.from(context);
			this.context = context;
		}
		
		/**
		 * The list is copied into the adapter's own list, so later changes to the caller's list do
		 * not reach the adapter.
		 */
		public void onChange(List<DoctorPatientListEntity> parseToList) {
			this.list.clear();
			this.list.addAll(parseToList);
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// For example, 5 entries give 2 children in group 0 and 3 in group 1; 1 entry gives 1
			// and 0; 0 entries give 0 and 0.
			return (groupPosition==0)? Math.min(2, list.size()) : Math.max(0, list.size()-2);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return "服务中的患者";
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Group 1 starts at index 2 because group 0 takes the first two entries.
			return (groupPosition==0)? list.get(childPosition) : list.get(childPosition+2);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = from
					.inflate(R.layout.knowledge_detail_expand_group, null);

			TextView text = (TextView) view.findViewById(R.id.expand_group_text);
			ImageView head = (ImageView) view.findViewById(R.id.expand_group_head);
			text.setText("服务中的患者");
			if(groupPosition==0){
			    // Returning a zero-height TextView hides group 0's header. Its rows then show only
			    // while the group is expanded, which onParseTo ensures.
			    text = new TextView(context);//第一组不显示组头
			    text.setHeight(0);
			    view = text;
			}else if(isExpanded){
				head.setBackgroundResource(R.drawable.friend_group_arrows_down);
			}else {
				head.setBackgroundResource(R.drawable.friend_group_arrows);
			}
			
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = from.inflate(R.layout.doctor_service_all_listview_item, null);
			}else {
				// A recycled view is reused only if it carries a tag; otherwise a fresh row is
				// inflated.
				if (convertView.getTag() == null) {
					convertView = from.inflate(R.layout.doctor_service_all_listview_item, null);
				}
			}
			TextView nameTView = (TextView) convertView.findViewById(R.id.name);
			GridView gridView = (GridView)convertView.findViewById(R.id.image);
			DoctorPatientListEntity lis = (groupPosition==0)? list.get(childPosition) : list.get(childPosition+2);
			nameTView.setText(lis.getName() + "(" + lis.getNum() + ")");
			// Each row gets its own grid adapter built from that entry's URL list.
			gridView.setAdapter(new myGrived(lis.getUrlEntities()));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	private void onParseTo(String content) {
		mData = content;
		// A null or empty response leaves the current rows in place, but both groups are still
		// expanded.
		if (content != null && !"".equals(content)) {
			parseToList = DoctorPatientListEntity.parseToList(content);
			if (parseToList != null) {
				madapter.onChange(parseToList);
			}
		}
		for (int i = 0; i < madapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("data", mData);
	}
	
	/**
	 * 获取我的患者列表
	 */
	private void initData() {
		// This is called from onResume, so the list is reloaded every time the screen returns to
		// the front.
		HttpRestClient.doHttpFindMyPatientList(SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler(PatientServiceMainFragmentList.this) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				onParseTo(content);
			}
		});
	}
	
	class myGrived extends BaseAdapter {
		private List<UrlEntity> urlEntities = new ArrayList<UrlEntity>();
		private ImageLoader instance = ImageLoader.getInstance();
		public myGrived(List<UrlEntity> urlEntities) {
			// A null list becomes an empty grid rather than an error.
			this.urlEntities.clear();
			if (urlEntities != null) {
				this.urlEntities.addAll(urlEntities);
			}
		}
		@Override
		public int getCount() {
			return urlEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new 35x35 image view is built on every call. It passes the entry's sex value
			// together with its URL to the image loader.
			ImageView imageView = new ImageView(getApplicationContext());
			imageView.setLayoutParams(new AbsListView.LayoutParams(35, 35));
			instance.displayImage(urlEntities.get(position).getSex(), urlEntities.get(position).getUrl(),imageView);
			return imageView;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
		break;
		case R.id.title_right2: //搜索
			Intent intent = new Intent(this, FriendSearchMainActivity.class);
			startActivity(intent);
		break;

		default:
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The entry is looked up in parseToList with the same group split as the adapter.
		// parseToList holds the same entries that were last given to onChange.
		DoctorPatientListEntity entit = (groupPosition==0)? parseToList.get(childPosition) : parseToList.get(childPosition+2);
		Intent intent = null;
		// Ids "3", "5" and "6" open their own screens with no extra data. Any other id opens the
		// patient list and passes the entry under "parame".
		if ("3".equals(entit.getId())) {
			intent = new Intent(this, DoctorSettingClientHistoryActivity.class);
		}else if("5".equals(entit.getId())) {
			intent = new Intent(this, DoctorServiceGroupMenberActivity.class);
		} else if("6".equals(entit.getId())) {
			intent = new Intent(this, DoctorAttentionMyListActivity.class);
		}else {
			intent = new Intent(this, DoctorPatientMainListActivity.class);
			intent.putExtra("parame", entit);
		}
		startActivity(intent);
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
