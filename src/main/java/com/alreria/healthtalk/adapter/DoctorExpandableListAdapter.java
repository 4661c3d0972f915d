/*
 * Backs an expandable list of service doctors built from a flat entity list supplied through
 * onBound. Group 0 holds one child, taken from entity 0. A second group appears only when the
 * logged-in user is not a doctor, and holds three children taken from entities 1 to 3. Each child
 * row shows a name, sometimes with a count in brackets, and a grid of small head images from the
 * inner grid adapter. Group 0's header is replaced by a zero-height view, so only the second group
 * shows a heading.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.MyDoctorListEntity;
import com.alreria.healthtalk.entity.UrlEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;

import java.util.ArrayList;
import java.util.List;

import com.alreria.healthtalk.comm.imageload.ImageLoader;

/*
 * 服务医生列表适配器
 */
public class DoctorExpandableListAdapter extends BaseExpandableListAdapter{
	private Context context;
	private LayoutInflater inflater; 
	/**
	 * onBound refills this list in place, so the list object itself is never replaced.
	 */
	public List<MyDoctorListEntity> entities = new ArrayList<MyDoctorListEntity>();
	
	/**
	 * Shared holder field that every getChildView call overwrites.
	 */
	private ViewHolder holder;
	public DoctorExpandableListAdapter (Context context) {
		this.context = context;
		this.inflater  = LayoutInflater.from(context);
	}
	
	//返回子对象
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	
	//返回子对象的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	//返回子对象的布局
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MyDoctorListEntity entity ;
		// Group 0 child 0 reads entities[0]; every other child reads childPosition + 1, so group 1
		// children 0, 1, 2 read entities 1, 2, 3. When two groups show, the list therefore needs
		// at least four entries.
		if(groupPosition == 0 && childPosition ==0) {
			entity = entities.get(0);
		}else{
			entity = entities.get(childPosition+1);
		}
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.nine_image_list_item, null);
			holder.mHeader = (GridView) convertView.findViewById(R.id.head_image);
			holder.mName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Group 0 appends the image count in brackets, e.g. "Name(3)". Group 1 children 0 and 1
		// append it unless the count is -1, in which case only the name is shown.
		if (groupPosition == 0 && childPosition ==0) {
			holder.mName.setText(entity.getName()+"("+entity.getmImageEntity().getNum()+")");
		}else
		if(groupPosition == 1 && childPosition != 2) {
			if(entity.getmImageEntity().getNum() == -1)
				holder.mName.setText(entity.getName());
			else
				holder.mName.setText(entity.getName()+"("+entity.getmImageEntity().getNum()+")");
		}
		
		// Child 2 hides the grid with INVISIBLE, so its space is kept, and shows only the name.
		// Every other child gets a new grid adapter on each bind.
		if(childPosition == 2) {
			holder.mHeader.setVisibility(View.INVISIBLE);
			holder.mName.setText(entity.getName());
		}else{
			holder.mHeader.setVisibility(View.VISIBLE);
			holder.mHeader.setAdapter(new myGrived(entity.getHeaderPath()));
		}
		
		return convertView;
	}
	
	//返回一个分组的子对象个数
	@Override
	public int getChildrenCount(int groupPosition) {
		// With no entities there are no children, matching getGroupCount returning 0.
		if(entities.size() == 0) {
			return 0;
		}else{
			if(groupPosition == 0) {
				return 1;
			}else{
				return 3;
			}
		}
	}
	
	//更新数据并刷新列表
	public void onBound(List<MyDoctorListEntity> datas) {
		entities.clear();
		entities.addAll(datas);
		notifyDataSetChanged();
	}
	
	//返回分组对象
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}
	
	/**
	 * 返回组数，医生为1组，其他用户为2组
	*/
	@Override
	public int getGroupCount() {
		if(entities.size() == 0) {
			// The login user is looked up on every call; a doctor sees only group 0.
			return 0;
		}else if(SmartFoxClient.getLoginUserInfo().isDoctor())return 1;
		return 2;
	}
	
	//返回获取组对象的id
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	
	//返回分组布局，第一组不显示组头
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header view is inflated on every call and convertView is not reused.
		View view = inflater.inflate(
				R.layout.knowledge_detail_expand_group, null);

		TextView name = (TextView) view.findViewById(R.id.expand_group_text);
		ImageView imageView = (ImageView) view.findViewById(R.id.expand_group_head);
		name.setText("服务医生");
		if (groupPosition == 0) {
			// Group 0 swaps the inflated header for an empty zero-height TextView. Only group 1
			// keeps the header and gets the down or right arrow according to its expanded state.
			view = new TextView(context);
			((TextView)view).setHeight(0);
		} else {
			if (isExpanded) {
				imageView.setBackgroundResource(R.drawable.friend_group_arrows_down);
			} else {
				imageView.setBackgroundResource(R.drawable.friend_group_arrows);
			}
		}
		return view;
	}
	
	//返回是否获取稳态的id
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	//返回子对象是否允许被点击
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ViewHolder{
		GridView mHeader;
		TextView mName;
	}
	
	class myGrived extends BaseAdapter {
		private List<UrlEntity> urlEntities = new ArrayList<UrlEntity>();
		private ImageLoader instance ; 
		public  myGrived(List<UrlEntity> urlEntities){
			instance = ImageLoader.getInstance();
			this.urlEntities.clear();
			// The entries are copied into this adapter's own list, and a null list gives an empty
			// grid.
			if(urlEntities != null)this.urlEntities.addAll(urlEntities);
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
			ImageView imageView = new ImageView(context);
			// Each call builds a new 33 by 33 pixel ImageView and loads the image from the entry's
			// sex and url.
			imageView.setLayoutParams(new AbsListView.LayoutParams(33, 33));
			instance.displayImage(urlEntities.get(position).getSex(),urlEntities.get(position).getUrl(), imageView);
			return imageView;
		}
		
	}
}
