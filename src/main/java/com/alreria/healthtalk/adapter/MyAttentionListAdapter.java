/*
 * Lists followed users with a checkbox each and keeps the checked ids in an insertion-ordered map.
 * The list only grows through onBoundData, which appends; removeAll empties both the list and the
 * selection. The checkbox state is restored from the map on every bind, and user clicks write back
 * to the map. getSelectedList returns the ids in the order they were checked. selectAllItem
 * rebuilds the map from every loaded user.
 */
package com.alreria.healthtalk.adapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.imageload.ImageLoader;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.ui.R;

/**
 * 我关注的人列表(邀请加入群时勾选)
 */
public class MyAttentionListAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * The adapter owns this list; onBoundData copies references into it rather than keeping the
	 * caller's list.
	 */
	private final List<CustomerInfoEntity> mList = new ArrayList<CustomerInfoEntity>();
	/** 选中的用户id */
	private final Map<String, String> mChoosedMap = new LinkedHashMap<String, String>();

	public MyAttentionListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The selection is cleared too, so ids from the previous data set do not carry over into
	 * getSelectedList.
	 */
	public void removeAll() {
		mList.clear();
		mChoosedMap.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so successive pages add up until removeAll is called.
	 */
	public void onBoundData(List<CustomerInfoEntity> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/** 全选或全不选 */
	public void selectAllItem(boolean isChecked) {
		// Clearing first makes selectAllItem(false) deselect everything and selectAllItem(true)
		// leave no ids that are no longer in the list.
		mChoosedMap.clear();
		if (isChecked) {
			for (CustomerInfoEntity entity : mList) {
				// The id is both key and value; duplicate ids across entries collapse into one
				// selection.
				mChoosedMap.put(entity.getId(), entity.getId());
			}
		}
		notifyDataSetChanged();
	}

	/** 选中的用户id */
	public ArrayList<String> getSelectedList() {
		// A copy is returned, so changing it does not alter the adapter's selection.
		return new ArrayList<String>(mChoosedMap.keySet());
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CustomerInfoEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friendlist_item1, null);
			holder = new ViewHolder();
			holder.headerImageV = (ImageView) convertView.findViewById(R.id.head_image);
			holder.nameTextV = (TextView) convertView.findViewById(R.id.name);
			holder.sexImageV = (ImageView) convertView.findViewById(R.id.head_sex);
			holder.levelImageV = (ImageView) convertView.findViewById(R.id.levl);
			holder.noteTextV = (TextView) convertView.findViewById(R.id.note);
			holder.chooseBox = (CheckBox) convertView.findViewById(R.id.choose);
			// The checkbox visibility and the hidden attention view are set only when the row is
			// inflated, because every row needs them the same way.
			holder.chooseBox.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.attention).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CustomerInfoEntity entity = getItem(position);
		holder.nameTextV.setText(entity.getName());
		holder.noteTextV.setText(entity.getDescription());
		((LevelListDrawable) holder.sexImageV.getDrawable()).setLevel(CustomerInfoEntity.parseSex(entity.getSex()));
		holder.levelImageV.setVisibility(entity.isDoctor() ? View.VISIBLE : View.GONE);
		mImageLoader.displayImage(entity.getSex(), entity.getNormalHeadIcon(), holder.headerImageV);
		// The checked state comes from the map, not the recycled view, so a reused row does not
		// keep the previous user's tick.
		holder.chooseBox.setChecked(mChoosedMap.containsKey(entity.getId()));
		// An OnClickListener is used, and setChecked above does not fire it, so binding never
		// changes the selection.
		holder.chooseBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs, the CheckBox has already toggled, so isChecked is the
				// new state.
				if (((CheckBox) v).isChecked()) {
					mChoosedMap.put(entity.getId(), entity.getId());
				} else {
					mChoosedMap.remove(entity.getId());
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView headerImageV;
		TextView nameTextV;
		ImageView sexImageV;
		ImageView levelImageV;
		TextView noteTextV;
		CheckBox chooseBox;
	}
}
