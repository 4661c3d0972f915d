/*
 * Backs a two-level expandable list of areas: each key of the supplied map is a group shown by its
 * area name, and its value list holds the child areas under it. Groups get positions lazily: keyAt
 * records each key under the next free position in map. getChildrenCount and getGroupView must
 * therefore reach a position before getGroup, getChild or getChildView can resolve it. Tapping a
 * child passes its entity to the callback set through setOnChildItemClick.
 */
package com.alreria.healthtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.entity.WeatherEntity;
import com.alreria.healthtalk.ui.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换地址
 */
public class LocationExpandAdapter extends BaseExpandableListAdapter {
    
    private LayoutInflater mInflater = null;
    private final Context mContext;
    /**
     * Group order is the iteration order of this map's key set.
     */
    private Map<WeatherEntity, List<WeatherEntity>> mData = null;
    
    public LocationExpandAdapter(Context context, Map<WeatherEntity, List<WeatherEntity>> data) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        // Keys are taken one by one, in position order, as positions are first asked for, so data
        // must not be null here.
        iterator = mData.keySet().iterator();
        // Position-to-key cache that only keyAt fills; positions 0, 1, 2 and so on follow the
        // order in which keys come off the iterator.
        map=new LinkedHashMap<Integer,WeatherEntity>();
    }
    
    @Override
    public int getGroupCount() {
    	
        // Counts every key, including keys keyAt has not yet pulled into map.
        return mData.size();
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
    	
        // Positions resolve through map; keyAt fills it in position order from iterator when a
        // position has no entry yet.
        return mData.get(keyAt(groupPosition)).size();
    }
    
    @Override
    public List<WeatherEntity> getGroup(int groupPosition) {
        // Returns the key's child list, not the key, and reads map without filling it, so the
        // position must already have passed through keyAt.
        return mData.get(map.get(groupPosition));
    }
    
    @Override
    public WeatherEntity getChild(int groupPosition, int childPosition) {
        return mData.get(map.get(groupPosition)).get(childPosition);
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, as only childPosition is used.
        return childPosition;
    }
    
    @Override
    public boolean hasStableIds() {
        return false;
    }
    private WeatherEntity groupEntity;
    /**
     * Child of the row bound most recently; it changes with each bind.
     */
    private WeatherEntity childEntity;
    private Map<Integer,WeatherEntity>map;
    private Iterator iterator;

    /**
     * Pulls keys until the requested position is filled or the iterator runs out, storing each at
     * map.size(). Example: with an empty map, keyAt(2) stores the first three keys at 0, 1, 2 and
     * returns the third; a later keyAt(1) finds its entry without touching the iterator. Past the
     * last key it returns null.
     */
    private WeatherEntity keyAt(int groupPosition){
    	while(map.get(groupPosition)==null && iterator.hasNext()){
    		groupEntity=(WeatherEntity) iterator.next();
    		map.put(map.size(), groupEntity);
    	}
    	return map.get(groupPosition);
    }
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
            View convertView, final ViewGroup parent) {
    	// Group keys are taken from the iterator in position order, up to this position
    	keyAt(groupPosition);

        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.location_group_item_layout, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
            groupViewHolder.mGroupPic = (ImageView) convertView.findViewById(R.id.group_pic);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        
        // Set on every bind so a recycled row does not keep the previous group's arrow.
        if (isExpanded) {
            groupViewHolder.mGroupPic.setBackgroundResource(R.drawable.arrows_down_city);
        } else {
            groupViewHolder.mGroupPic.setBackgroundResource(R.drawable.arrows);
        }
        groupViewHolder.mGroupName.setText(map.get(groupPosition).getAREA_NAME());
        return convertView;
    }
    
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        childEntity = mData.get(map.get(groupPosition)).get(childPosition);

        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.location_child_item_layout, null);
            
            holder.mChildName = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        
        holder.mChildName.setText(childEntity.getAREA_NAME());
        // The entity is looked up again at click time from the captured positions, and
        // setOnChildItemClick must have been called by then.
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	itemin.onChildItemClick(mData.get(map.get(groupPosition)).get(childPosition));
            }
        });
    
        return convertView;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
   
    private static class GroupViewHolder {
        TextView mGroupName;
        ImageView mGroupPic;
    }

    private static class ChildViewHolder {
        TextView mChildName;
    }
    
    /**
     * map is not cleared, so resolved positions keep their keys and the new iterator only fills
     * positions still missing.
     */
    public void setIterator(Iterator<WeatherEntity> iterator){
    	this.iterator=iterator;
    	notifyDataSetChanged();
    }
    public interface onChildItem{
    	public void onChildItemClick(WeatherEntity entity);
    }
    onChildItem itemin;
    public void setOnChildItemClick(onChildItem itemin){
    	this.itemin=itemin;
    }
}
