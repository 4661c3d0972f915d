/*
 * Shows a two-level list of shop categories in which each group row shows a category name and an
 * arrow, and expanding a group reveals one child row: a four-column grid of that group's entries.
 * The constructor builds one grid adapter per child list, in the same order. Group position i
 * therefore indexes mGroup, mChild and mGridListAdapters alike, so the group and child lists must
 * be aligned and of equal length. Grid cell clicks are sent to the context when it implements
 * AdapterView.OnItemClickListener.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.ShopEntityClassify;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.views.ExpandGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务商城Shop adapter
 *
 */
public class ServerShopExpandListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Category entries shown as group rows; the same list object passed in is kept, not copied.
	 */
	final List<ShopEntityClassify> mGroup ;
	/**
	 * One list of entries per group, at the same index as its group in mGroup.
	 */
	final List<List<ShopEntityClassify>> mChild;
	/**
	 * Built once in the constructor, one per child list, so a child list added later gets no grid
	 * adapter.
	 */
	private final List<ExpandGridListAdapter> mGridListAdapters;
	
	private final LayoutInflater mInflater;
	private final Context mContext;
	public ServerShopExpandListAdapter(Context ctx ,List<ShopEntityClassify> group,List<List<ShopEntityClassify>> child) {
		mContext = ctx;
		mGroup = group;
		mChild = child;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGridListAdapters = new ArrayList<ExpandGridListAdapter>();
		// Each grid adapter holds the child list object itself, so later changes to a list's
		// contents show in its grid.
		for (List<ShopEntityClassify> list : child) {
			mGridListAdapters.add(new ExpandGridListAdapter(list, mInflater));
		}
	}

	@Override
	public int getGroupCount() {
		return mGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The whole grid is a single child row, so a group with 6 entries reports 1 child, drawn
		// as 2 grid rows of 4 cells. An empty group reports 0 and so has nothing to expand.
		return mChild.get(groupPosition).isEmpty() ? 0 : 1;
	}

	@Override
	public ShopEntityClassify getGroup(int groupPosition) {
		return mGroup.get(groupPosition);
	}

	@Override
	public ShopEntityClassify getChild(int groupPosition, int childPosition) {
		// Since each group reports at most one child row, the list view passes childPosition 0,
		// which maps to the group's first entry.
		return mChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they do not follow an item if the lists are reordered.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder ;
		// The holder is created only for a newly inflated row and stored in its tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.location_group_item_layout,null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
			groupViewHolder.mGroupPic = (ImageView) convertView.findViewById(R.id.group_pic);
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// A recycled row may come from a group in the other state, so the arrow is set on every
		// bind.
		if(isExpanded)
			groupViewHolder.mGroupPic.setBackgroundResource(R.drawable.arrows_down_city);
		else
			groupViewHolder.mGroupPic.setBackgroundResource(R.drawable.arrows);
		groupViewHolder.mGroupName.setText(getGroup(groupPosition).getCLASS_NAME());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ExpandGridView mExpandGridView ;
		// The grid is built in code and the click listener is attached only once, when the grid is
		// created.
		if (convertView == null) {
			mExpandGridView =new ExpandGridView(mContext);
			mExpandGridView.setNumColumns(4);
			convertView = mExpandGridView;
			if(mContext instanceof AdapterView.OnItemClickListener){
				mExpandGridView.setOnItemClickListener((AdapterView.OnItemClickListener) mContext);
			}
		}else{
			mExpandGridView = (ExpandGridView) convertView;
		}
		// A recycled grid may last have shown another group, so the adapter for this group is set
		// on every bind.
		ExpandGridListAdapter mExpandGridListAdapetr = mGridListAdapters.get(groupPosition);
		mExpandGridView.setAdapter(mExpandGridListAdapetr);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches the two views of a group row in the row's tag.
	 */
	private static class GroupViewHolder{
		TextView mGroupName;
		ImageView mGroupPic;
	}
	
	/**
	 * Lists one group's entries as grid cells, each showing the entry's class name.
	 */
	public static class ExpandGridListAdapter extends BaseAdapter{

		final List<ShopEntityClassify> mList ;
		final LayoutInflater mInflater;

		public ExpandGridListAdapter(List<ShopEntityClassify> list, LayoutInflater inflater) {
			mList = list;
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public ShopEntityClassify getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShopEntityClassify entity = getItem(position);
			TextView mTextView;
			// The tag holds the TextView itself rather than a holder object.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.server_shop_list_item, null);
				mTextView = (TextView) convertView.findViewById(R.id.text_item);
				convertView.setTag(mTextView);
			}else{
				mTextView = (TextView) convertView.getTag();
			}
			mTextView.setText(entity.getCLASS_NAME());
			mTextView.setTextSize(14);
			return convertView;
		}
		
	}

}
